/*
 * Robolectric tests for AudioTool, BrightnessTool, BrightnessActivity and MemoryTool. Listener
 * tests append each reported state to a string, so one assertion checks the whole sequence. Volume
 * changes come both from tool calls and from VOLUME_CHANGED broadcasts, which are drained from the
 * main looper. Memory figures are compared with the host's /proc/meminfo, and clear is checked
 * against a shadow process list.
 */
package com.fentalix.controler.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolLevelsTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	private static final String VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";

	/**
	 * Sends no stream type extra; idle runs the receiver on the main looper before returning.
	 */
	private void sendVolume(int value) {
		ctx.sendBroadcast(new Intent(VOLUME_CHANGED).putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void audioStepsRingerModeAndBroadcast() {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		AudioTool tool = new AudioTool(ctx);
		final StringBuilder heard = new StringBuilder();
		tool.setToolListener(new IToolListener() {
			public void onStateChange(int state) { heard.append(state).append(' '); }
			public void onSwitch(boolean on) { }
		});
		tool.setVolume(0);
		// Volume 0 puts the ringer into vibrate mode.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		tool.setVolume(2);
		tool.add();
		tool.plus();
		tool.setVolume(tool.getMax());
		sendVolume(5);
		sendVolume(5);
		tool.realse();
		sendVolume(6);
		// Reading the trace: setVolume 0 gives 0, setVolume 2 gives 2, add gives 3, plus gives 2,
		// then the maximum, then 5 from the first broadcast; the repeated 5 is not reported, and
		// the 6 sent after realse is not heard.
		assertEquals("0 2 3 2 " + tool.getMax() + " 5 ", heard.toString());
		tool.setVolume(0);
		// Raising the volume from 0 restores normal ringer mode.
		tool.add();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
	}

	@Test
	public void audioHearsOnlyTheRingStream() {
		AudioTool tool = new AudioTool(ctx);
		tool.setVolume(2);
		final StringBuilder heard = new StringBuilder();
		tool.setToolListener(new IToolListener() {
			public void onStateChange(int state) { heard.append(state).append(' '); }
			public void onSwitch(boolean on) { }
		});
		// Only the ring stream's value, 3 + STREAM_RING, should reach the listener; the music
		// stream change is ignored.
		for (int type : new int[] { AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING }) {
			ctx.sendBroadcast(new Intent(VOLUME_CHANGED).putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 3 + type)
					.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", type));
		}
		shadowOf(Looper.getMainLooper()).idle();
		tool.realse();
		assertEquals((3 + AudioManager.STREAM_RING) + " ", heard.toString());
	}

	@Test
	public void brightnessTenthsStatesAndActivity() throws Exception {
		BrightnessTool tool = new BrightnessTool(ctx);
		// The sequence goes 5, then 6 and 7 after the two adds, then 6 after plus;
		// setBrightness(11) leaves it at 6.
		tool.setBrightness(5);
		tool.add();
		tool.add();
		tool.plus();
		tool.setBrightness(11);
		assertEquals(6, tool.getBrightness());
		tool.setMode(BrightnessTool.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		String states = "", levels = "";
		Intent first = null;
		// Each toggle steps the state through 1, 2, 3, 4, 0 and starts an activity whose level
		// extra equals the new state.
		for (int i = 0; i < 5; i++) {
			tool.toggle();
			states += tool.getState();
			Intent started = shadowOf(ctx).getNextStartedActivity();
			levels += started.getIntExtra("level", -1);
			first = first == null ? started : first;
		}
		assertEquals("12340", states);
		assertEquals("12340", levels);
		assertTrue(BrightnessTool.isAutoBrightness(ctx));

		// The first started intent, with level 1, is replayed into BrightnessActivity, which sets
		// the window to 75/255 and finishes within half a second.
		Activity activity = Robolectric.buildActivity(BrightnessActivity.class, first).setup().get();
		assertEquals(75 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		Thread.sleep(500);
		assertTrue(activity.isFinishing());
		// Level 10 on an activity context sets window brightness to the full 1.0.
		new BrightnessTool(activity).setBrightness(10);
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	/**
	 * Returns the second whitespace-separated field of the first line that starts with key, or -1
	 * when no line does; "MemFree:   1234 kB" gives 1234.
	 */
	private static long kb(List<String> lines, String key) {
		for (String line : lines) {
			if (line.startsWith(key)) {
				return Long.parseLong(line.split("\\s+")[1]);
			}
		}
		return -1;
	}

	@Test
	public void memoryFromProcMeminfoAndClear() throws Exception {
		MemoryTool tool = new MemoryTool();
		long free = tool.getFreeMemory(ctx);
		List<String> lines = Files.readAllLines(Paths.get("/proc/meminfo"));
		long cached = kb(lines, "Cached:");
		// Total memory must equal MemTotal in kB read from the host's /proc/meminfo.
		assertEquals(kb(lines, "MemTotal:"), tool.getTotalMemory(ctx));
		// nearer MemFree + Cached than MemFree + Buffers
		assertEquals(kb(lines, "MemFree:") + cached, free, Math.abs(cached - kb(lines, "Buffers:")) / 2.0);
		int state = tool.getState(ctx);
		// The state is a percentage strictly between 0 and 100.
		assertTrue(state > 0 && state < 100);

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// org.other, at importance 400, is expected to be the package passed to
		// killBackgroundProcesses; com.fentalix.own at the same importance and org.visible at 100
		// are not.
		shadowOf(am).setProcesses(Arrays.asList(process("org.other", 400), process("com.fentalix.own", 400),
				process("org.visible", 100)));
		tool.clear(ctx);
		assertEquals("org.other", shadowOf(am).getBackgroundPackage());
	}

	private static RunningAppProcessInfo process(String pkg, int importance) {
		// Pid 1, with the package as the only entry in its package list; importance is set
		// afterwards.
		RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		info.importance = importance;
		return info;
	}
}
