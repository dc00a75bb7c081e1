package com.fentalix.screensaver.view.tools;

/**
 * 输入监听接口
 * <p>
 * 当某个键被点击时，回调这此接口
 */
public interface OnInputListener {
	/**
	 * key is the pressed Key's code or long code. It is null if that attribute was absent.
	 */
	public void onInput(String key);
}
