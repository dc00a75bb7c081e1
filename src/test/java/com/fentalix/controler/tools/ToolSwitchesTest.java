/*
 * Robolectric tests for the switch tools (flashlight, GPS, Bluetooth, Wi-Fi and mobile data) and
 * their entry matchers. flip matches a fresh Entry and then clicks it twice, giving a
 * three-character status trace. send broadcasts an action and drains the main looper, so tool
 * receivers run before the asserts. Listener tests record onSwitch and onStateChange values in one
 * string to check their order. They also check that release stops any further reports.
 */
package com.fentalix.controler.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fentalix.controler.tools.entry.ParseableIntent;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;
import com.fentalix.controler.tools.entry.match.EntryMatcherBluetooth;
import com.fentalix.controler.tools.entry.match.EntryMatcherFlashlight;
import com.fentalix.controler.tools.entry.match.EntryMatcherMobileData;
import com.fentalix.controler.tools.entry.match.EntryMatcherWifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class ToolSwitchesTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	/** match, then two clicks: the statuses seen, "010" when the switch flips on and back off. */
	private String flip(EntryMatcher matcher) {
		Entry entry = new Entry();
		entry.setImage(Uri.parse("file:///icon.png"));
		entry.setIntent(new ParseableIntent());
		// The status is read right after match and again after each goTo.
		matcher.match(entry, true);
		String seen = "" + entry.getStatus();
		matcher.goTo(ctx, entry);
		seen += entry.getStatus();
		matcher.goTo(ctx, entry);
		return seen + entry.getStatus();
	}

	private void send(String action) {
		ctx.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void flashLightTorchAndMatcher() {
		FlashLight light = new FlashLight();
		// flashOn followed by toggle must give on, then off.
		light.flashOn();
		assertTrue(light.isTurnOn());
		light.toggle();
		assertFalse(light.isTurnOn());
		assertEquals("010", flip(new EntryMatcherFlashlight(ctx)));
	}

	@Test
	public void gpsSettingsOpenOnlyWhileOff() {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// While GPS is enabled, open starts nothing; once GPS is disabled, it opens the location
		// settings screen.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(GPSTool.isOn(ctx));
		GPSTool.open(ctx);
		assertNull(shadowOf(ctx).getNextStartedActivity());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GPSTool.open(ctx);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ctx).getNextStartedActivity().getAction());
	}

	@Test
	public void bluetoothSwitchAndMatcher() {
		// flip runs first and leaves Bluetooth off, so the on() call below must switch it on.
		assertEquals("010", flip(new EntryMatcherBluetooth(ctx)));
		BluetoothTool.on(ctx);
		assertTrue(((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled());
	}

	@Test
	public void bluetoothMissingReadsOff() {
		// Without a supported adapter, on and off must not throw, and isOn reads false.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BluetoothTool.on(ctx);
		BluetoothTool.off(ctx);
		assertFalse(BluetoothTool.isOn(ctx));
	}

	@Test
	public void wifiListenerSetAgainAfterRelease() {
		WifiTool tool = new WifiTool(ctx);
		tool.off();
		final StringBuilder heard = new StringBuilder();
		IToolListener listener = new IToolListener() {
			public void onStateChange(int state) { heard.append(state).append(' '); }
			public void onSwitch(boolean on) { heard.append(on).append(' '); }
		};
		tool.setToolListener(listener);
		tool.release();
		// A second release in a row must not throw.
		tool.release();
		tool.setToolListener(listener);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		tool.release();
		// Only the broadcast after the listener is set again is heard, as false and then 0; the
		// earlier off is not heard.
		assertEquals("false 0 ", heard.toString());
	}

	@Test
	public void wifiLevelsEventsAndMatcher() {
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiTool tool = new WifiTool(ctx);
		final StringBuilder heard = new StringBuilder();
		tool.setToolListener(new IToolListener() {
			public void onStateChange(int state) { heard.append(state).append(' '); }
			public void onSwitch(boolean on) { heard.append(on).append(' '); }
		});
		tool.on();
		assertEquals(1, tool.isOn());
		// A BSSID plus a 100% signal raise the level from 1 to 4.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		shadowOf(wm).setConnectionInfo(info);
		ShadowWifiManager.setSignalLevelInPercent(1f);
		assertEquals(4, tool.isOn());
		send(WifiManager.RSSI_CHANGED_ACTION);
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		tool.off();
		assertEquals(0, tool.isOn());
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		tool.release();
		send(WifiManager.RSSI_CHANGED_ACTION);
		// The expected order is on, level 4 after the RSSI broadcast, -1 once connectivity drops,
		// then false with 0 twice; the RSSI broadcast after release adds nothing.
		assertEquals("true 4 -1 false 0 false 0 ", heard.toString());
		assertEquals("010", flip(new EntryMatcherWifi(ctx)));
	}

	@Test
	public void mobileDataSwitchAndMatcher() {
		assertEquals("010", flip(new EntryMatcherMobileData(ctx)));
		// flip leaves mobile data off, so on() must turn it on.
		new MobileDataTool(ctx).on();
		assertTrue(((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
	}
}
