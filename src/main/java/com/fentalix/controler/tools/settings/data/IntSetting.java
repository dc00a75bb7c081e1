/*
 * An integer setting whose summary is the added label at the index given by its value, or the
 * value as text when no labels exist.
 */
package com.fentalix.controler.tools.settings.data;

import java.util.ArrayList;

public class IntSetting extends BaseTemplateSetting<Integer> {
	private ArrayList<String> mSummarys;

	public IntSetting() {
		this.mSummarys = new ArrayList<String>();
	}

	@Override
	public String createSummary() {
		// For example, with labels "Low" and "High", value 1 gives "High", while value 2 throws
		// IndexOutOfBoundsException.
		return mSummarys.size() > 0 ? mSummarys.get(this.getValue().intValue()) : this.getValue().toString();
	}

	public void addSummary(String summary) {
		mSummarys.add(summary);
	}

	public ArrayList<String> getSummarys() {
		return mSummarys;
	}
}
