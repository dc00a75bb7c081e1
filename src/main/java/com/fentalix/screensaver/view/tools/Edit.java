/*
 * EditText that reads android:maxLength from its layout attributes once, at construction, and
 * exposes the value.
 */
package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框的子输入框
 * <p>
 * 记住布局中写的最大长度 (android:maxLength)
 */
public class Edit extends EditText {
	private int mMaxLength;

	public Edit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Gives 0 when the layout omits the attribute; attrs must be non-null, since it is
		// dereferenced here.
		mMaxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
				"maxLength", 0);
	}

	public int getMaxLength() {
		return mMaxLength;
	}
}
