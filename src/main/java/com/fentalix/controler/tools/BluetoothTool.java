/*
 * Static helpers that switch the device Bluetooth adapter on or off and report whether it is
 * enabled. Each call fetches the adapter afresh. When no adapter exists (null), on and off do
 * nothing and isOn returns false.
 */
package com.fentalix.controler.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BluetoothTool {
	public static void on(Context context) {
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
		// enable is only requested while the adapter is off, so repeated calls send no extra
		// requests.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
	}

	public static void off(Context context) {
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
		}
	}

	public static boolean isOn(Context context) {
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	private static BluetoothAdapter getBluetoothAdapter(Context context) {
		BluetoothAdapter bluetoothAdapter = null;
		// Up to API 17 the static default adapter is used; later versions go through the
		// BluetoothManager system service.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else {
			// The bluetooth system service is a BluetoothManager, not an adapter
			bluetoothAdapter = ((BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		}
		return bluetoothAdapter;
	}
}
