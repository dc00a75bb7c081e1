/*
 * Switches Wi‑Fi through WifiManager and reports to an IToolListener. onSwitch carries on or off,
 * and onStateChange carries a level: 0 for off, 1–4 for signal, and -1 for enabled without a
 * network according to ConnectionCheck. The broadcast receiver is registered on the application
 * context only when the first listener is set. release removes it and clears the listener.
 */
package com.fentalix.controler.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fentalix.controler.tools.extend.ConnectionCheck;

public class WifiTool {
	private Context context;
	private IToolListener listener;
	private BroadcastReceiver broadcastReceiver;

	public WifiTool(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setToolListener(IToolListener listener) {
		// Only the first listener is kept, so the receiver is never registered twice; later calls
		// are ignored until release clears it.
		if (this.listener == null) {
			this.listener = listener;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			broadcastReceiver = new InnerReceiver();
			this.context.registerReceiver(broadcastReceiver, filter);
			
		}
	}

	public void on() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		if(listener != null){
			// Reported as soon as the request is made, not once Wi‑Fi has actually come up.
			listener.onSwitch(true);
		}
	}

	public void off() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(false);
		if(listener != null){
			listener.onSwitch(false);
			listener.onStateChange(0);
		}
	}

	/**
	 * Returns 0 when off, 1 when on without an access point, else calculateSignalLevel's 0–3 plus one
	 * (1–4), as the receiver reports it.
	 */
	public int isOn() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int result = 0;
		if (wm.isWifiEnabled()) {
			WifiInfo info = wm.getConnectionInfo();
			if(info.getBSSID() != null){
				// Example: the strongest signal gives level 3 of 0–3, reported as 4.
				result = WifiManager.calculateSignalLevel(info.getRssi(), 4) + 1;
			} else {
				result = 1;
			}
		} else {
			result = 0;
		}
		return result;
	}

	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
				try {
					WifiInfo info = wifiManager.getConnectionInfo();
					int value = 0;
					// Without a BSSID, no level is reported for this broadcast.
					if (info.getBSSID() != null) {
						value = WifiManager.calculateSignalLevel(
								info.getRssi(), 4);
						if (listener != null) {
							listener.onStateChange(value + 1);
						}
					}
				} catch (Exception e) {
					
					listener.onStateChange(0);
					e.printStackTrace();
				}
			} else {
				if(listener != null){
					// A connectivity broadcast while enabled reports -1 only when the network
					// check fails; signal levels come from the RSSI broadcasts.
					if (wifiManager.isWifiEnabled()) {
						if(!ConnectionCheck.checkNet(context)){
							listener.onStateChange(-1);
						}
					} else {
						listener.onSwitch(false);
						listener.onStateChange(0);
					}
				}
				
			}
		}

	}

	public void release() {
		// The null check makes a second call do nothing, and clearing listener lets
		// setToolListener register again.
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
			listener = null;
		}
	}
}
