package com.fentalix.controler.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Switches mobile data through the platform's data switch and reads it back.
 */
public class MobileDataTool {
	private TelephonyManager tm;

	public MobileDataTool(Context context) {
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void on() {
		tm.setDataEnabled(true);
	}

	public void off() {
		tm.setDataEnabled(false);
	}

	public boolean isOn() {
		return tm.isDataEnabled();
	}
}
