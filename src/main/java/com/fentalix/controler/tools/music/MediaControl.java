/*
 * Plays one sound clip from a local folder through a single-stream SoundPool, and downloads the
 * clip first when the file is missing and a source prefix is set. playVoice builds the local path
 * from MEDIA_PATH plus the relative path. If the file exists, it swaps the sample stored under key
 * 101 and plays it when loading completes, at a volume scaled to the music stream's level.
 * releaseRecoverSound switches the pool between released and recreated, and getSoundStatu reports
 * which state it is in. While the pool is released, playVoice does nothing.
 */
package com.fentalix.controler.tools.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class MediaControl {
	private Context mContext;
	protected String MEDIA_PATH = "";
	protected String VOICESRC = "";
	/**
	 * With maxStreams set to 1, only one stream of this pool sounds at a time.
	 */
	private SoundPool sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private HashMap<Integer, Integer> soundPoolMap;

	protected MediaControl(Context context) {
		mContext = context;
		soundPoolMap = new HashMap<Integer, Integer>();
	}
	
	public void playVoice(String path) {
		File file = new File(MEDIA_PATH + path);
		if (sound != null) {
			if (file.exists()) {
				// Key 101 holds only the latest loaded sample id; the previous sample is unloaded.
				if (soundPoolMap.containsKey(101)) {
					sound.unload(soundPoolMap.get(101));
				}
				soundPoolMap.put(101, sound.load(MEDIA_PATH + path, 1));
				// The listener is registered on the whole pool and replaced on each call. It plays
				// the id stored under key 101 rather than the sampleId it receives.
				sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					float volumnCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// The volume is current/max for both channels; for example, level 6 of 15
					// gives 0.4. Priority is 1, loop 0 plays once, and rate is 1.
					int streamId = sound.play(soundPoolMap.get(101), volumnCurrent / audioMaxVolumn, volumnCurrent / audioMaxVolumn, 1, 0, 1);
					// Playback failed: recreate the pool and try once more
					if(streamId == 0){
						sound.release();
						sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
						sound.play(soundPoolMap.get(101), volumnCurrent / audioMaxVolumn, volumnCurrent / audioMaxVolumn, 1, 0, 1);
					}
				}
				});
			} else {
				// The download runs only when a source prefix is set. It saves to the same local
				// path checked above, so a later call finds the file.
				if (!"".equals(VOICESRC)) {
					// Creates the parent folders so the download target can be written.
					file.getParentFile().mkdirs();
					DownloadTask task = new DownloadTask();
					task.mId = "petmusic";
					task.mUrl = VOICESRC + path;
					task.mIsSimple = true;
					task.mPath = MEDIA_PATH + path;

					DownloadCenter.getInstance().start(task, new DownloadListener() {

						@Override
						public void onDownloadStart(DownloadTask task) {

						}

						@Override
						public void onDownloadRefresh(DownloadTask task, int percent) {
						}

						@Override
						public void onDownloadPause(DownloadTask task) {

						}

						@Override
						public void onDownloadOver(int resultCode, DownloadTask task, InputStream is) {
							
						}
					});
				}
			}
		}
	}

	/**
	 * Each call toggles the pool: a live pool is released and nulled, and a null pool is recreated
	 * empty.
	 */
	public void releaseRecoverSound() {
        if (sound != null) {
            sound.release();
            sound = null;
        } else {
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public boolean getSoundStatu() {
        return sound != null;
    }
}
