/*
 * A boolean setting whose summary depends on its value: the summary_on text when true, the
 * summary_off text when false. Both texts are empty until set.
 */
package com.fentalix.controler.tools.settings.data;

public class BooleanSetting extends BaseTemplateSetting<Boolean> {
	public static final String ATTR_SUMMARY_ON = "summary_on";
	public static final String ATTR_SUMMARY_OFF = "summary_off";

	private String mSummaryOn;
	private String mSummaryOff;

	public BooleanSetting() {
		mSummaryOn = "";
		mSummaryOff = "";
	}

	@Override
	public String createSummary() {
		// The Boolean is unboxed here, so a null value throws NullPointerException.
		return this.getValue() ? mSummaryOn : mSummaryOff;
	}

	public void setSummaryOn(String summaryOn) {
		this.mSummaryOn = summaryOn;
	}

	public void setSummaryOff(String summaryOff) {
		this.mSummaryOff = summaryOff;
	}
}
