/*
 * Holds one typed value; subclasses build the summary text from it.
 */
package com.fentalix.controler.tools.settings.data;

public abstract class BaseTemplateSetting<T> {
	private T mValue;

	public T getValue() {
		return mValue;
	}

	public void setValue(T value) {
		this.mValue = value;
	}

	public abstract String createSummary();
}
