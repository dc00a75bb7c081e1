/*
 * Checks that AboutManager reads every field of the about XML. The ten values are joined with | so
 * one assertion compares them all in order.
 */
package com.fentalix.controler.tools.about;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutManagerTest {
	@Test
	public void readsEveryTagOfAboutXml() {
		// The values come from the app's own about resource, loaded under Robolectric.
		AboutBean b = AboutManager.getAbout(RuntimeEnvironment.getApplication());
		assertEquals("关于|分享给好友|安装|给个好评|蓝牙分享|微博|@ScreenSaverSon|微信|最新版本|1.0",
				b.getTitle() + "|" + b.getShareChannel() + "|" + b.getInstallApk() + "|" + b.getGoodEvaluate()
						+ "|" + b.getShareBluetooth() + "|" + b.getMircolog() + "|" + b.getMircologValue() + "|"
						+ b.getMicroChannel() + "|" + b.getInstallVersion() + "|" + b.getCurVersion());
	}
}
