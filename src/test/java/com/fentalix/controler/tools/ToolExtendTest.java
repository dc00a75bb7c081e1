/*
 * Robolectric tests for ConnectionCheck, DrawableUtil and FileUtils. Network state is faked by
 * installing an active NetworkInfo on the shadow ConnectivityManager. Drawables are loaded three
 * ways: by resource name, from a file copied from the app icon, and from an asset added through a
 * zip. The file helpers are checked against a directory tree built under the app's files
 * directory.
 */
package com.fentalix.controler.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentalix.controler.tools.extend.ConnectionCheck;
import com.fentalix.controler.tools.extend.DrawableUtil;
import com.fentalix.controler.tools.extend.FileUtils;
import com.fentalix.screensaverson.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolExtendTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	private void network(int type, String name) {
		// Builds a connected NetworkInfo of the given type; newInstance takes no type name, so the
		// name is written by reflection.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void connectionTypes() {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		assertTrue(ConnectionCheck.checkNet(ctx));
		assertEquals(ConnectionCheck.TYPE_WIFI, ConnectionCheck.getConType(ctx));
		// Lower-case "mobile" still reads as TYPE_MOBILE, while ETHERNET falls into TYPE_OTHER.
		network(ConnectivityManager.TYPE_MOBILE, "mobile");
		assertEquals(ConnectionCheck.TYPE_MOBILE, ConnectionCheck.getConType(ctx));
		network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
		assertEquals(ConnectionCheck.TYPE_OTHER, ConnectionCheck.getConType(ctx));
		// With no active network, checkNet is false and the type is TYPE_DISCONNECT.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(ConnectionCheck.checkNet(ctx));
		assertEquals(ConnectionCheck.TYPE_DISCONNECT, ConnectionCheck.getConType(ctx));
	}

	@Test
	public void missingDrawableNameGivesNull() {
		assertNull(DrawableUtil.convertByTag(ctx, DrawableUtil.DRAWABLE, "no_such_icon"));
	}

	@Test
	public void drawablesByTagAndFiles() throws Exception {
		File root = new File(ctx.getFilesDir(), "t");
		File png = FileUtils.createFile(root + "/a/icon.png");
		File txt = FileUtils.createFile(root + "/a/b/note.txt");
		InputStream in = ctx.getResources().openRawResource(R.drawable.icon);
		FileOutputStream out = new FileOutputStream(png);
		byte[] buf = new byte[4096];
		// Copies the raw icon bytes into the file; read returns -1 at the end, which stops the
		// loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		// The drawable decoded from the file path must have the same intrinsic width as the
		// resource.
		assertEquals(ctx.getResources().getDrawable(R.drawable.icon).getIntrinsicWidth(),
				DrawableUtil.convertByTag(ctx, DrawableUtil.SD, png.getPath()).getIntrinsicWidth());
		assertTrue(DrawableUtil.convertByTag(ctx, DrawableUtil.DRAWABLE, "icon") != null);
		File zip = new File(root, "assets.zip");
		ZipOutputStream assets = new ZipOutputStream(new FileOutputStream(zip));
		assets.putNextEntry(new ZipEntry("assets/icon.png"));
		assets.write(Files.readAllBytes(png.toPath()));
		assets.close();
		// Adds the zip as an extra asset path, so an ASSETS lookup of icon.png finds the
		// assets/icon.png entry.
		ctx.getAssets().addAssetPath(zip.getPath());
		assertEquals(48, DrawableUtil.convertByTag(ctx, DrawableUtil.ASSETS, "icon.png").getIntrinsicWidth());
		// An unknown tag gives null.
		assertNull(DrawableUtil.convertByTag(ctx, "ftp", "icon"));

		// With suffix ".txt", only matching files are removed, leaving icon.png and the now-empty
		// directory b.
		FileUtils.removeFileFromSD(ctx, root + "/a", ".txt");
		assertFalse(txt.exists());
		assertTrue(png.exists() && txt.getParentFile().exists());
		// A null suffix removes everything under a, including a itself.
		FileUtils.removeFileFromSD(ctx, root + "/a", null);
		assertFalse(png.getParentFile().exists());
		FileUtils.createFile(root + "/c/d/e.txt");
		// deleteDir removes the nested directories and the root, and returns true.
		assertTrue(FileUtils.deleteDir(root));
		assertFalse(root.exists());
	}
}
