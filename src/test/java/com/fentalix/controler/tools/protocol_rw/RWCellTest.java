/*
 * Checks RWCell's write, read and list through a small round-trip helper. A cell built with only a
 * context stores files in the app's files directory. A cell built with a folder name is expected
 * under love_phone/<folder> on external storage once storage reports mounted. A cell that was
 * never written to lists nothing.
 */
package com.fentalix.controler.tools.protocol_rw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RWCellTest {
	/**
	 * Writes the text as UTF-8 and reads it back with a single read into a 64-byte buffer, so it
	 * suits only texts of at most 64 bytes that arrive in one read.
	 */
	private static String roundTrip(RWCell cell, String name, String text) throws Exception {
		cell.write(name, new ByteArrayInputStream(text.getBytes("UTF-8")));
		InputStream in = cell.read(name);
		byte[] b = new byte[64];
		String s = new String(b, 0, in.read(b), "UTF-8");
		in.close();
		return s;
	}

	@Test
	public void listsNothingBeforeAnyWrite() {
		assertEquals(0, new RWCell(RuntimeEnvironment.getApplication(), "none").list().length);
	}

	@Test
	public void writesReadsListsInRootAndSubFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RWCell root = new RWCell(app);
		assertEquals("hello", roundTrip(root, "a.txt", "hello"));
		assertTrue(new File(app.getFilesDir(), "a.txt").isFile());
		assertTrue(Arrays.asList(root.list()).contains("a.txt"));

		// Storage is marked mounted before the subfolder cell is built, because the assertions
		// below expect its file on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RWCell sub = new RWCell(app, "sub");
		assertEquals("world", roundTrip(sub, "b.txt", "world"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "love_phone/sub/b.txt").isFile());
		assertArrayEquals(new String[] { "b.txt" }, sub.list());
	}
}
