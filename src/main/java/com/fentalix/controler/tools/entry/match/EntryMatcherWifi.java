/*
 * Toggles Wi-Fi through WifiTool: match resets status to 0 regardless of the real state, and goTo
 * turns it on or off by that status, updating the status only when WifiTool.isOn confirms the
 * change.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

import com.fentalix.controler.tools.WifiTool;

/**
 * Wifi 匹配器
 * 
 */
public class EntryMatcherWifi  extends DefaultEntryMatcher{

	public EntryMatcherWifi(Context context) {
		super(context);
		
	}

	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		super.match(entry, lazy);
		entry.setStatus(0);//设置为关闭状态
	}
	

	/**
	 * wifi开关操作
	 */
	@Override
	public void goTo(Context context, Entry entry) {
		WifiTool wifiTool=new WifiTool(mContext);
		if (entry.getStatus() == 0) {
			wifiTool.on();
			// isOn returns an int here: above 0 counts as on and exactly 0 as off, so a negative
			// value changes the status in neither branch.
			if (wifiTool.isOn()>0) {

				entry.setStatus(1);
				//表示打开成功
			}
		} else {
			wifiTool.off();
			if (wifiTool.isOn()==0) {
				//表示关闭成功
				entry.setStatus(0);
			}
		}
	}
	
	
	
	
}
