/*
 * Checks how settings build their summary text. BooleanSetting picks the on or off summary by its
 * value. IntSetting shows its number until summaries are added, then uses the value as an index,
 * so value 1 picks the second summary, "high".
 */
package com.fentalix.controler.tools.settings.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingSummaryTest {
	@Test
	public void summariesFollowTheValue() {
		BooleanSetting b = new BooleanSetting();
		b.setSummaryOn("on");
		b.setSummaryOff("off");
		b.setValue(true);
		assertEquals("on", b.createSummary());
		b.setValue(false);
		assertEquals("off", b.createSummary());

		IntSetting i = new IntSetting();
		i.setValue(5);
		assertEquals("5", i.createSummary());
		i.addSummary("low");
		i.addSummary("high");
		i.setValue(1);
		assertEquals("high", i.createSummary());
	}
}
