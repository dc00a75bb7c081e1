/*
 * Wires a grid of Key views to a PasswordEdit and reports results to an OnSubmitListener. On
 * attach it finds the keyboard and edit views by resource name and registers itself as each key's
 * input listener. onInput then sends codes starting with "cmd" to delete, submit or clear, and
 * appends any other code. Keys respond only after attach, since their listeners are set there.
 */
package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentalix.tool.R;

/**
 * 密码键盘
 * <p>
 * 键盘由嵌套的LinearLayout组成，
 * 每按下一个Key view，就会回调OnInputListener
 */
public class PasswordKeyboard extends LinearLayout implements OnInputListener {
	private PasswordEdit mEidt;
	private LinearLayout mKeyBoard;
	private OnSubmitListener mListener;
	
	public PasswordKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		mKeyBoard = (LinearLayout)findViewById(R.id(getContext(),"password_keyboard_keyboard"));
		mEidt = (PasswordEdit)findViewById(R.id(getContext(),"password_keyboard_edit"));
		setOnInputListener();
	}
	//通过xml构造，find key设置 输入监听
	private void setOnInputListener(){
		// The keyboard must hold exactly two levels, rows that are ViewGroups each holding only
		// Key views. Any other child throws ClassCastException.
		for(int i = 0;i < mKeyBoard.getChildCount();i++){
			ViewGroup viewGroup = (ViewGroup)mKeyBoard.getChildAt(i);
			for(int j = 0;j < viewGroup.getChildCount();j++){
				Key key = (Key)viewGroup.getChildAt(j);
				key.setOnInputListener(this);
			}
		}
	}
	
	public void setOnSubmitListener(OnSubmitListener listener){
		this.mListener = listener;
	}
	
	@Override
	public void onInput(String code) {
		// code must not be null. A Key without a code attribute passes null and would throw here.
		// Other "cmd" codes do nothing.
		if(code.startsWith("cmd")){
			if("cmd_del".equals(code)){
				this.mEidt.delete();
			}else if("cmd_ok".equals(code)){
				// OK submits only when the text has reached at least full capacity and a listener
				// is set.
				if(mEidt.getText().length() >= mEidt.getMaxLength() && this.mListener != null){
					this.mListener.onSubmit(this.mEidt.getText());
				}	
			}else if("cmd_del_all".equals(code)){
				this.mEidt.deleteAll();
			}
		}else{
			this.mEidt.input(code);
			// onComplete fires only when an input leaves the length exactly at capacity. An
			// overshoot from a multi-character code skips it.
			if(this.mEidt.getMaxLength() == this.mEidt.getText().length() && this.mListener != null){
				this.mListener.onComplete(this.mEidt.getText());
			}
		}
	}
		
	public void setPasswordVisiable(boolean visiable) {
		// The lookup is done lazily so visibility can be set before attach has found the edit
		// view.
		if(mEidt == null)
			mEidt = (PasswordEdit)findViewById(R.id(getContext(),"password_keyboard_edit"));
		mEidt.setPasswordVisiable(visiable);
	}
}
