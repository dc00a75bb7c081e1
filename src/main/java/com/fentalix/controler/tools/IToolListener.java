package com.fentalix.controler.tools;

/**
 * Told by a tool when its level changes or it is switched on or off.
 */
public interface IToolListener {
	public void onStateChange(int state);

	public void onSwitch(boolean on);
}
