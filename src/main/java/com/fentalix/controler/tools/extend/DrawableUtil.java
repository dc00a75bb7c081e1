/*
 * Loads a Drawable from one of four sources picked by the tag. The url is read as an asset path, a
 * file path, a drawable resource name or a web URL, depending on the tag. Caught exceptions are
 * printed and leave the result null, and an unknown tag also returns null.
 */
package com.fentalix.controler.tools.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DrawableUtil {
	public static String ASSETS = "assets";
	public static String SD = "sd";
	public static String DRAWABLE = "drawable";
	public static String NET = "net";

	public static Drawable convertByTag(Context context, String tag, String url) {
		Drawable d = null;
		// equals is called on the constant, so a null tag matches no branch and the method returns
		// null.
		if (ASSETS.equals(tag)) {
			try {
				InputStream is = context.getAssets().open(url);
				d = Drawable.createFromStream(is, "");
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (SD.equals(tag)) {
			try {
				InputStream is = new FileInputStream(url);
				d = Drawable.createFromStream(is, "");
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (DRAWABLE.equals(tag)) {
			// getIdentifier returns 0 when no drawable named url exists in this package, and d
			// then stays null.
			int resId = context.getResources().getIdentifier(url, DRAWABLE,
					context.getPackageName());
			if (resId != 0) {
				d = context.getResources().getDrawable(resId);
			}
		} else if (NET.equals(tag)) {
			try {
				URL u = new URL(url);
				// The object from getContent is cast to InputStream and then decoded in the same
				// way as the asset and file branches.
				InputStream is = (InputStream) u.getContent();
				d = Drawable.createFromStream(is, "");
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

}
