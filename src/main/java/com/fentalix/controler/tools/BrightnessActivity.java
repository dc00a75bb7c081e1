/*
 * An invisible Activity that applies a window brightness taken from the "level" extra and then
 * finishes itself after 350 ms. BrightnessTool.setState launches it.
 */
package com.fentalix.controler.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class BrightnessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(layout);
		Intent intent = getIntent();
		// The launching intent must carry extras; an absent level reads as 0, which selects
		// automatic brightness.
		int level = intent.getExtras().getInt("level", 0);
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		if (level > 0) {
			int rate = 60;
			// Maps the level to (15 + level × 60) / 255. For example, level 1 gives 75/255 ≈ 0.29
			// and level 4 gives 255/255 = 1.0.
			lp.screenBrightness = (BrightnessTool.mMinBrighrness + level * rate)
					/ (float) BrightnessTool.mMaxBrighrness;
		} else {
			// A level of 0 or below sets -1, which tells the window to follow the system
			// brightness.
			lp.screenBrightness = BrightnessTool.ACTIVITY_BRIGHTNESS_AUTOMATIC;
		}
		getWindow().setAttributes(lp);

		// The timer calls finish on its own thread and then cancels itself so that thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				finish();
				timer.cancel();
			}
		}, 350);

		super.onCreate(savedInstanceState);
	}
}
