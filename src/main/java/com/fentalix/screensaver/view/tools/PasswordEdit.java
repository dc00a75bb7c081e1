/*
 * Keeps a typed password string and spreads it across child Edit boxes, each taking up to its own
 * max length. The total capacity is summed from the children on attach, so until then capacity is
 * zero and input is ignored. input, delete and deleteAll change mText first and then call
 * refreshText, which rewrites every child from the start of the string.
 */
package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 密码输入框
 * <p>
 * 此控件接收一个按键指令，然后把按键符号显示出来
 */
public class PasswordEdit extends LinearLayout implements View.OnTouchListener {
	// 已输入的密码
	private String mText = "";
	// 所有子输入框的最大长度之和
	private int mMaxLength;

	public PasswordEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Children ignore touches because onTouch returns true. Text changes only through input,
		// delete and deleteAll. The lengths are summed afresh on each attach.
		mMaxLength = 0;
		for (int i = 0; i < getChildCount(); i++) {
			Edit child = getChildAt(i);
			child.setOnTouchListener(this);
			mMaxLength += child.getMaxLength();
		}
	}

	/**
	 * 按键符号输入
	 * @param code  按键符号
	 */
	public void input(String code) {
		// Only the length before appending is checked, so a code of several characters is appended
		// whole: with capacity 4, 3 typed and code "12", the text becomes 5 long.
		if (mText.length() < mMaxLength) {
			mText = mText + code;
			refreshText();
		}
	}

	/**
	 * 删除最后一个符号
	 */
	public void delete() {
		if (mText.length() > 0) {
			mText = mText.substring(0, mText.length() - 1);
			refreshText();
		}
	}

	/**
	 * 删除全部
	 */
	public void deleteAll() {
		if (mText.length() > 0) {
			mText = "";
			refreshText();
		}
	}

	@SuppressWarnings("static-access")
	public void refreshText() {
		String remainingText = mText;
		int curLength = 0;
		for (int i = 0; i < getChildCount(); i++) {
			Edit child = getChildAt(i);
			int length = child.getMaxLength();
			// requestFocus is called on every child whose start offset is at most the text length,
			// so the last such child is asked last. Example: children of max 2 and 2 with text
			// "abc" are both asked, the second one last.
			if (mText.length() >= curLength) {
				child.requestFocus();
			}
			curLength += length;
			// Each child is given the whole remaining tail, and then the tail is cut by that
			// child's max length. With "abc" and children of 2 and 2, the first gets "abc" and the
			// second gets "c".
			child.setText(remainingText);
			// Clamping to the tail length keeps substring in range once the text runs out, leaving
			// "" for the later children.
			remainingText = remainingText.substring(length < remainingText.length() ? length
					: remainingText.length());
		}
	}

	/**
	 * 获取输入框的值
	 * @return 返回已经输入的值
	 */
	public String getText() {
		return mText;
	}

	public int getMaxLength() {
		return mMaxLength;
	}

	@Override
	public Edit getChildAt(int index) {
		// Every child must be an Edit, or onAttachedToWindow and refreshText throw
		// ClassCastException.
		return (Edit) super.getChildAt(index);
	}

	public void setPasswordVisiable(boolean visiable) {
		for (int i = 0; i < getChildCount(); i++) {
			Edit child = getChildAt(i);
			if (visiable)
				child.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			else
				child.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
