/*
 * Treats an entry as a Bluetooth switch: match fills the common fields and sets status 1 or 0 from
 * the radio's current state, and goTo flips it, updating the status only when BluetoothTool.isOn
 * confirms the change.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

import com.fentalix.controler.tools.BluetoothTool;

/**
 * 蓝牙管理器，可以开启和关闭蓝牙
 */
public class EntryMatcherBluetooth extends DefaultEntryMatcher {
	public EntryMatcherBluetooth(Context context) {
		super(context);
	}

	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		super.match(entry, lazy);
		// Status 0 means off and 1 means on, as the radio is now.
		entry.setStatus(BluetoothTool.isOn(mContext) ? 1 : 0);
	}

	@Override
	public void goTo(Context context, Entry entry) {
		if (entry.getStatus() == 0) {
			BluetoothTool.on(mContext);
			// Checked right after the request; if the radio has not switched yet, the status stays
			// as it was.
			if (BluetoothTool.isOn(mContext)) {
				entry.setStatus(1);
			}
		} else {
			BluetoothTool.off(mContext);
			if (!BluetoothTool.isOn(mContext)) {
				entry.setStatus(0);
			}
		}
	}
}
