/*
 * Drives the flashlight as a two-state entry: match resets status to 0, and goTo turns the light
 * on or off by that status, moving to 1 or 0 only when FlashLight.isTurnOn confirms it.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;

import com.fentalix.controler.tools.FlashLight;

/**
 * 手电筒
 */
public class EntryMatcherFlashlight extends DefaultEntryMatcher {
	public EntryMatcherFlashlight(Context context) {
		super(context);
	}

	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		super.match(entry, lazy);
		entry.setStatus(0);
	}

	@Override
	public void goTo(Context context, Entry entry) {
		// A new FlashLight is made on each tap; the entry status carries the on or off state
		// between taps.
		FlashLight flashLight = new FlashLight();
		if (entry.getStatus() == 0) {
			flashLight.flashOn();
			if (flashLight.isTurnOn()) {

				entry.setStatus(1);
			}
		} else {
			flashLight.flashOff();
			if (!flashLight.isTurnOn()) {
				entry.setStatus(0);
			}
		}
	}

}
