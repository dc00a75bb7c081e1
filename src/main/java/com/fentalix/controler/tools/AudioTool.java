/*
 * Wraps AudioManager for the ring stream. Each change sets or reads the volume, maps a volume of
 * zero to vibrate ringer mode and any other volume to normal mode, and passes the new level to the
 * listener's onStateChange. The constructor registers a VolumeReceiver, which also forwards
 * volume-changed broadcasts from outside this class. That receiver stays registered until realse
 * is called.
 */
package com.fentalix.controler.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class AudioTool {
	/**
	 * Every read, adjust, set and broadcast check in this class uses the ring stream.
	 */
	public static final int STREAM_TYPE = AudioManager.STREAM_RING;
	private AudioManager am;
	private Context context;
	private IToolListener toolListener;
	private VolumeReceiver volumeReceiver;

	public void setToolListener(IToolListener listener) {
		toolListener = listener;
	}

	public AudioTool(Context context) {
		// Registering on the application context ties the receiver to the process rather than to
		// the caller's Activity.
		this.context = context.getApplicationContext();
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volumeReceiver = new VolumeReceiver();
		IntentFilter filter = new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION");
		// Registered at construction, so every instance must later call realse.
		this.context.registerReceiver(volumeReceiver, filter);

	}

	public int getMax() {
		return am.getStreamMaxVolume(STREAM_TYPE);
	}

	public void add() {
		// The ringer is returned to normal first, so raising from zero also leaves vibrate mode.
		unMute();

		am.adjustStreamVolume(STREAM_TYPE, AudioManager.ADJUST_RAISE, 0);
		if(toolListener != null){
			toolListener.onStateChange(getVolume());
		}
	}

	public void plus() {
		// Lowers one step. The listener hears the new level before a level of zero switches the
		// ringer to vibrate.
		am.adjustStreamVolume(STREAM_TYPE, AudioManager.ADJUST_LOWER, 0);
		int value = getVolume();
		if(toolListener != null){
			toolListener.onStateChange(value);
		}
		if (value == 0) {
			mute();
		}
	}

	public void setVolume(int value) {
		if (value == 0) {
			mute();
		} else {
			unMute();
		}
		// The listener receives the requested value as passed, not a fresh read of the stream.
		am.setStreamVolume(STREAM_TYPE, value, 0);

		if(toolListener != null){
			toolListener.onStateChange(value);
		}
	}

	public int getVolume() {
		return am.getStreamVolume(STREAM_TYPE);
	}

	private void mute() {
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	private void unMute() {
		if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	class VolumeReceiver extends BroadcastReceiver {
		/**
		 * preVolume holds the last level forwarded, so repeat broadcasts carrying the same level
		 * are dropped.
		 */
		int preVolume = 0;
		int volume = 0;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A zero read from the manager is reported once. For example, preVolume 5 and stream 0
			// sends onStateChange(0) and sets preVolume to 0, so the next zero broadcast sends
			// nothing.
			if((volume = am.getStreamVolume(STREAM_TYPE)) == 0 && toolListener != null){
				if(volume != preVolume){
					toolListener.onStateChange(0);
					preVolume = 0;
				}
				return;
			}
			// The extra is -1 when absent; only a ring stream value that differs from the last one
			// is forwarded.
			volume = intent
					.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
			if (volume != -1 && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", STREAM_TYPE) == STREAM_TYPE) {
				if (volume != preVolume) {
					preVolume = volume;
					if(toolListener != null){
						toolListener.onStateChange(volume);
					}
				}
			}

		}

	}

	/**
	 * Unregisters the receiver added in the constructor.
	 */
	public void realse() {
		context.unregisterReceiver(volumeReceiver);
	}
}
