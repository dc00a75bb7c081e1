/*
 * Exercises MediaControl's voice playback against a local BackendServer and Robolectric's
 * SoundPool shadow. An anonymous subclass points MEDIA_PATH at a temporary folder and VOICESRC at
 * the server. A voice already on disk is loaded and played at the music stream's volume ratio, and
 * a missing one is downloaded into the media folder. Finally, two calls to releaseRecoverSound
 * toggle the sound status.
 */
package com.fentalix.controler.tools.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fentalix.backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the private sound field by reflection, because the SoundPool is needed to reach its
	 * Robolectric shadow.
	 */
	private static SoundPool pool(MediaControl control) throws Exception {
		Field f = MediaControl.class.getDeclaredField("sound");
		f.setAccessible(true);
		return (SoundPool) f.get(control);
	}

	@Test
	public void playsExistingVoiceDownloadsMissingOneAndToggles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Setting volume 3 fixes the expected playback level at 3 divided by the stream maximum;
		// for example, a maximum of 15 gives 0.2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		File served = tmp.newFolder("served");
		new File(served, "voice/sub").mkdirs();
		Files.write(new File(served, "voice/sub/b.ogg").toPath(), "voice-b".getBytes());
		final File media = tmp.newFolder("media");
		File a = new File(media, "a.ogg");
		Files.write(a.toPath(), "voice-a".getBytes());
		final BackendServer server = BackendServer.start(served);
		try {
			// The instance initializer runs after MediaControl's constructor, so these assignments
			// replace whatever the constructor left in the fields before any play call.
			MediaControl control = new MediaControl(app) {
				{
					MEDIA_PATH = media + "/";
					VOICESRC = "http://" + server.address() + "/voice/";
				}
			};
			control.playVoice("a.ogg");
			ShadowSoundPool shadow = shadowOf(pool(control));
			// The shadow finishes a load only when told to, and the playback checked next follows
			// this notification.
			shadow.notifyPathLoaded(a.getPath(), true);
			ShadowSoundPool.Playback played = shadow.getPathPlaybacks(a.getPath()).get(0);
			assertEquals(3f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), played.leftVolume, 1e-6);

			control.playVoice("sub/b.ogg");
			File b = new File(media, "sub/b.ogg");
			// The download is asynchronous, so this polls up to 100 × 100 ms for the seven bytes
			// of "voice-b" to arrive.
			for (int i = 0; i < 100 && b.length() < 7; i++) {
				Thread.sleep(100);
			}
			assertEquals("voice-b", new String(Files.readAllBytes(b.toPath())));
			// The downloaded voice is stored, but this call does not play it.
			assertFalse(shadow.wasPathPlayed(b.getPath()));

			// The first call leaves the status false, and the second brings it back to true.
			control.releaseRecoverSound();
			assertFalse(control.getSoundStatu());
			control.releaseRecoverSound();
			assertTrue(control.getSoundStatu());
		} finally {
			server.close();
		}
	}
}
