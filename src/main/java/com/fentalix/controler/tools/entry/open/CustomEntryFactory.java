/*
 * Builds an Entry from an EntryData according to a match-type code. Each built entry is an
 * anonymous Entry whose getRealImage returns the data's own image. For MATCH_MYAD, the text is
 * copied and the entry gets a ParseableIntent that names the "EntryMatcherMyAds" match and carries
 * the ad id and show type as extras. For MATCH_NULL, status, id, text and intent are copied as
 * they are. Any other code returns null.
 */
package com.fentalix.controler.tools.entry.open;

import android.content.Context;
import android.graphics.Bitmap;

import com.fentalix.controler.tools.entry.EntryData;
import com.fentalix.controler.tools.entry.ParseableIntent;
import com.fentalix.controler.tools.entry.match.Entry;

public class CustomEntryFactory {
    /**
     * 根据匹配类型构造一个自定义Entry
     * @param matchType 匹配类型
     * @return 构造的Entry，类型不匹配时返回null
     */
    public static Entry MakeAnEntry(final int matchType, final EntryData data) {
        Entry result = null;
        if (matchType == EntryConsts.MATCH_MYAD) {
            result = new Entry() {
                @Override
                public Bitmap getRealImage(Context context) {
                    return data.getImage();
                }
            };
            result.setText(data.getText());
            ParseableIntent paIntent = new ParseableIntent();
            paIntent.putExtra("ad_id", data.getId());
            paIntent.putExtra("show_type", data.getType());
            paIntent.setMatch("EntryMatcherMyAds");
            result.setIntent(paIntent);
        }
        // This is a separate if rather than an else-if, but the two constants differ, so at most
        // one branch runs.
        if (matchType == EntryConsts.MATCH_NULL) {
            result = new Entry() {
                @Override
                public Bitmap getRealImage(Context context) {
                    return data.getImage();
                }
            };
            result.setStatus(data.getStatus());
            result.setId(data.getId());
            result.setText(data.getText());
            result.setIntent(data.getIntent());
        }
        return result;
    }
}
