/*
 * On tap, opens the system share sheet for a plain-text message instead of starting the entry
 * intent; the text sent is the fixed string in EXTRA_TEXT, not anything from the entry.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.content.Intent;

/**
 * 分享匹配器
 *
 */
public class EntryMatcherShare extends DefaultEntryMatcher {

    public EntryMatcherShare(Context context) {
        super(context);
    }

    @Override
    public void toDo(Context context, Entry entry) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "测试");
        context.startActivity(shareIntent);
        
    }
}
