/*
 * Toggles mobile data: match resets status to 0 whatever the real state is, and goTo calls on or
 * off by that status and sets 1 or 0 only when MobileDataTool.isOn confirms the change.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

import com.fentalix.controler.tools.MobileDataTool;

/**
 * 移动数据匹配
 */
public class EntryMatcherMobileData extends DefaultEntryMatcher{
	public EntryMatcherMobileData(Context context) {
		super(context);
	}
	
	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		super.match(entry, lazy);
		entry.setStatus(0);
	}
	
	@Override
	public void goTo(Context context, Entry entry) {
		
		MobileDataTool dataTool=new MobileDataTool(mContext);
		if (entry.getStatus() == 0) {
			dataTool.on();
			if (dataTool.isOn()) {

				entry.setStatus(1);
			}
		} else {
			dataTool.off();
			if (!dataTool.isOn()) {
				entry.setStatus(0);
			}
		}
	}
}
