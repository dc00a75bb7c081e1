/*
 * Reads and writes the system brightness settings through Settings.System. It offers two scales: a
 * 0–10 step scale, which is a percentage divided by coefficient, and a five-state cycle made of
 * automatic plus four manual levels. setState writes the mode and the brightness, launches
 * BrightnessActivity to apply the level to a window, and then notifies the listener. getState
 * works back from the raw 0–255 setting. toggle, add and plus are built on these.
 */
package com.fentalix.controler.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessTool {
	private Context context;

	/**
	 * Percentage limits that setBrightness checks after multiplying its input by coefficient.
	 */
	public static final int MAX_BRIGHTNESS = 100;
	public static final int MIN_BRIGHTNESS = 0;
	/**
	 * Value for SCREEN_BRIGHTNESS_MODE setting: Manual brightness mode.
	 */
	public static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;

	/**
	 * Value for SCREEN_BRIGHTNESS_MODE setting: Auto brightness mode.
	 */
	public static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
	/**
	 * A window screenBrightness of -1 means the window follows the system setting.
	 */
	public static final int ACTIVITY_BRIGHTNESS_AUTOMATIC = -1;
	public static final int SCREEN_BRIGHTNESS_DEFAULT = 75;
	
	/**
	 * Converts between the 0–10 step scale and a 0–100 percentage.
	 */
	private static final int coefficient = 10;
	/**
	 * Raw setting bounds. setBrightness writes values from mMinBrighrness (15) up to 255.
	 */
	protected static final int mMaxBrighrness = 255;
	protected static final int mMinBrighrness = 15;
	public final static int STATE_AUTO = 0;
	public final static int STATE_1 = 1;
	public final static int STATE_2 = 2;
	public final static int STATE_3 = 3;
	public final static int STATE_4 = 4;

	/**
	 * getState splits the raw range 15–255 into STATE_NUM parts of 60 each.
	 */
	protected static final int STATE_NUM = 4;
	private IToolListener toolListener;

	public BrightnessTool(Context context) {
		this.context = context;
	}
	
	public void setToolListener(IToolListener listener){
		toolListener = listener;
	}

	public boolean getSystemAutomaticMode() {
		// A missing setting is caught and reported as manual mode (false).
		boolean automicBrightness = false;
		try {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				automicBrightness = true;
			} else {
				automicBrightness = false;
			}

		} catch (SettingNotFoundException e) {
			e.printStackTrace();

		}
		return automicBrightness;

	}

	protected int getSystemBrightness() {
		// A missing setting yields 0.
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}

	public void setMode(int mode) {
		if (mode == SCREEN_BRIGHTNESS_MODE_AUTOMATIC
				|| mode == SCREEN_BRIGHTNESS_MODE_MANUAL) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		}
	}

	/**
	 * percent:0~MAX_BRIGHTNESS / coefficient
	 * */
	public void setBrightness(int percent) {
		// Example: an input of 5 becomes 50, so bright = 15 + 240 × 50 / 100 = 135. Inputs outside
		// 0–10 are ignored without a write, so add at 10 does nothing.
		percent *= coefficient;
		if (percent >= MIN_BRIGHTNESS && percent <= MAX_BRIGHTNESS) {
			// The mode is forced to manual before the brightness value is written.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

			int range = 240;
			int bright = (int) (mMinBrighrness + 1.0f * range * percent / 100);
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, bright);
			Log.d("BrightnessTool", "亮度" + bright);

			// Only an Activity context gets its own window updated straight away.
			if (context instanceof Activity) {
				preview((Activity) context, bright);
				Log.d("BrightnessTool", "可以改变亮度");
			}

		}
	}

	/**
	 * percent:0~MAX_BRIGHTNESS / coefficient
	 * */
	public int getBrightness() {
		int brightness = getSystemBrightness();
		// The 15 floor is not subtracted here. For example, raw 135 gives 135/255 × 100 = 52.9,
		// truncated to 52, then divided by 10 to give 5, which matches setBrightness(5).
		int percent = (int) (1f * brightness / mMaxBrighrness * 100) / coefficient;
		return percent;
	}

	public void setState(int state) {
		switch (state) {
		case STATE_1:
		case STATE_2:
		case STATE_3:
		case STATE_4:
			setMode(SCREEN_BRIGHTNESS_MODE_MANUAL);
			// Rounded to tenths 3, 5, 8 and 10 for states 1–4, which getState reads back.
			setBrightness((25 * state + coefficient / 2) / coefficient);
			break;
		case STATE_AUTO:
			setMode(SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}

		// The activity is launched for every state, including STATE_AUTO (level 0 means
		// automatic). NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(context, BrightnessActivity.class)
				.putExtra("level", state).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
		if(toolListener != null){
			toolListener.onStateChange(state);
		}
	}

	protected void preview(Activity context, int value) {
		Window window = context.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Scales the raw 0–255 value to the window's 0.0–1.0 range.
		lp.screenBrightness = (value) / (float) mMaxBrighrness;

		window.setAttributes(lp);

	}

	public int getState() {
		if (getSystemAutomaticMode()) {
			return STATE_AUTO;
		} else {
			int value = getSystemBrightness();
			// rate is (255 − 15) / 4 = 60. Raw 135 gives 2 and raw 255 gives 4. Any raw value
			// below 75 yields 0, the same number as STATE_AUTO.
			int rate = (mMaxBrighrness - mMinBrighrness) / STATE_NUM;
			return (value - mMinBrighrness) / rate;
		}
	}

	public void add() {
		// Moves one step on the 0–10 scale; a step past either end is dropped by setBrightness's
		// range check.
		setBrightness(getBrightness() + 1);
	}

	public void plus() {
		setBrightness(getBrightness() - 1);
	}
	
	public void toggle(){
		int state = getState();
		// Cycles through 0, 1, 2, 3, 4 and then back to 0 (automatic).
		if (++state > STATE_4) {
			state = STATE_AUTO;
		}
		setState(state);
	}
	
	public int getMax() {
		return MAX_BRIGHTNESS / coefficient;
	}
	
	public static void brightnessPreview(Activity context, float brightness) {
		Window window = context.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness;
		window.setAttributes(lp);
	}

	public static void brightnessPreviewFromPercent(Activity context,
			float percent) {

		// Maps 0–1 onto 15/255–1. For example, 0 gives about 0.059, 0.5 gives about 0.53, and 1
		// gives 1.
		float brightness = percent + (1 - percent)
				* ((float) mMinBrighrness / mMaxBrighrness);
		brightnessPreview(context, brightness);
	}

	
	/**
	 * A static version of getSystemAutomaticMode that compares against the platform constant and
	 * returns false when the setting is missing.
	 */
	public static boolean isAutoBrightness(Context context) {
		boolean automicBrightness = false;
		try {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				automicBrightness = true;
			} else {
				automicBrightness = false;
			}

		} catch (SettingNotFoundException e) {
			e.printStackTrace();

		}
		return automicBrightness;

	}
}
