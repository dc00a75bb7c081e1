package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class Key extends Button implements View.OnClickListener,View.OnLongClickListener {
	private OnInputListener mListener;
	private String mCode;
	private String mLongCode;

	/**
	 * Attributes are read with a null namespace, so layout XML must write "code" and "long_code"
	 * without a prefix. A missing code leaves it null, and that null reaches the listener; a
	 * missing long_code makes a long press input the code.
	 */
	public Key(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCode = attrs.getAttributeValue(null, "code");
		mLongCode= attrs.getAttributeValue(null, "long_code");
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}
	
	public void setOnInputListener(OnInputListener listener){
		this.mListener = listener;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(mListener != null){
			mListener.onInput(mLongCode != null ? mLongCode : mCode);
		}
		// Returning true consumes the long press, so onClick does not fire after it.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if(mListener != null){
			mListener.onInput(mCode);
		}
	}
}
