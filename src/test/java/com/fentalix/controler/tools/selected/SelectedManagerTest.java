/*
 * Checks that SelectedManager reads the app's selection list in order: two entries, with 时钟 first.
 * The second entry's name, description, download path and icon id are joined by bars so one
 * comparison covers all four.
 */
package com.fentalix.controler.tools.selected;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectedManagerTest {
	@Test
	public void readsSelectsInOrder() {
		List<SelectedBean> list = SelectedManager.getSelected(RuntimeEnvironment.getApplication());
		assertEquals(2, list.size());
		SelectedBean b = list.get(1);
		assertEquals("天气|天气预报|download/weather.apk|2",
				b.getName() + "|" + b.getDescription() + "|" + b.getDownloadPath() + "|" + b.getIconId());
		assertEquals("时钟", list.get(0).getName());
	}
}
