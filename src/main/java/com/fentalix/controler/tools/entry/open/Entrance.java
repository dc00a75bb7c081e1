/*
 * Static entry points over the EntryManager singleton. Each entry wall id is turned into a URI by
 * UriMaker.fromEntryId, and that URI is handed to the manager to request, lazily request or read
 * entries; release goes through the same singleton. makeOneEntryView wraps a factory-built Entry
 * in a SingleEntranceView.
 */
package com.fentalix.controler.tools.entry.open;

import android.content.Context;

import com.fentalix.controler.tools.entry.EntryData;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.UriMaker;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.view.SingleEntranceView;

import java.util.List;

public class Entrance {

    public static SingleEntranceView makeOneEntryView(Context context, final int matchType, EntryData data) {
        // The factory returns null for any match type other than MATCH_MYAD or MATCH_NULL, so the
        // view can receive a null entry.
        Entry resultEntry = CustomEntryFactory.MakeAnEntry(matchType, data);
        return new SingleEntranceView(context, resultEntry);
    }

    /**
     * init entrys by entry wall id
     *
     * @param context
     * @param entryIds
     */
    public static void initEntrysByIds(Context context, final String... entryIds) {
        // Null ids in the varargs are skipped, and every other id gets its own request, duplicates
        // included.
        for (String entryId : entryIds) {
            if (entryId != null) {
                EntryManager.getInstance(context).requestEntrys(UriMaker.fromEntryId(context, entryId));
            }
        }
    }

    public static void initDataEntrysByIds(Context context, final String... entryIds) {
        for (String entryId : entryIds) {
            if (entryId != null) {
                // Same loop as initEntrysByIds, but each id goes to requestLazyEntrys instead.
                EntryManager.getInstance(context).requestLazyEntrys(UriMaker.fromEntryId(context, entryId));
            }
        }
    }

    /**
     * 获取指定id对应的Entry列表
     * @param context 上下文
     * @param entryId Entry的id
     * @return Entry列表
     */
    public static List<Entry> getEntriesById(Context context, String entryId) {
        // Unlike the init methods, this does not check entryId for null before building the URI.
        return EntryManager.getInstance(context).getEntrys(UriMaker.fromEntryId(context, entryId), -1);
    }

    /**
     * Entrance 的SDK会产生缓存 无用时请调用 清除缓存 释放资源
     */
    public static void release(Context context) {
        EntryManager.getInstance(context).release();
    }
}
