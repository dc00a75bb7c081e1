/*
 * Each match resets status to 0, and every tap calls GPSTool.open without reading or changing the
 * status, so this entry never toggles.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

import com.fentalix.controler.tools.GPSTool;

public class EntryMatcherGPS extends DefaultEntryMatcher{
	public EntryMatcherGPS(Context context) {
		super(context);
	}
	
	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		super.match(entry, lazy);
		entry.setStatus(0);
	}
	
	@Override
	public void goTo(Context context, Entry entry) {
		GPSTool.open(mContext);
	}

}
