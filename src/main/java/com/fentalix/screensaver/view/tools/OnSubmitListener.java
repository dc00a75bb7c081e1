/*
 * Callbacks from PasswordKeyboard: onComplete when the input fills up, and onSubmit on OK.
 */
package com.fentalix.screensaver.view.tools;

/**
 * 提交输入监听接口
 * <p>
 * 当输入按下OK键（提交输入）时，回调此接口
 */
public interface OnSubmitListener {
	void onSubmit(String input);
	void onComplete(String input);
}
