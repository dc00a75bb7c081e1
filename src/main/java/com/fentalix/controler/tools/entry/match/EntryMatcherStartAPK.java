package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * APP匹配。
 * 
 * 
 */
public class EntryMatcherStartAPK extends DefaultEntryMatcher {

	public EntryMatcherStartAPK(Context context) {
		super(context);

	}

	/**
	 * 匹配实体，根据实体的intent进行匹配。
	 */
	@Override
	public synchronized void match(
			Entry entry, boolean lazy) {
		// Runs first, so comResourceName and any http icon are handled before the app check; an
		// installed app's icon then replaces the image through the other saveBitmap.
		super.match(entry, lazy);
		PackageManager pm = mContext.getPackageManager();
		// A package that is not installed, or has no launcher activity, gives null and leaves the
		// entry without apk_is_install.
		Intent localIntent = pm.getLaunchIntentForPackage(entry.getIntent()
				.getPackage());
		if (localIntent != null) {

			// FILL_IN_ACTION plus FILL_IN_COMPONENT force the launch intent's action and component
			// onto the entry intent.
			entry.getIntent().fillIn(localIntent, Intent.FILL_IN_ACTION | Intent.FILL_IN_COMPONENT);
			entry.getIntent().putExtra("apk_is_install", true);

			try {
				Drawable icon = pm.getActivityIcon(localIntent);
				// The drawable is drawn onto a bitmap of its intrinsic size, so any Drawable type
				// can be saved, not only bitmap drawables.
				Bitmap bmp = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				icon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
				icon.draw(new Canvas(bmp));
				// Named from the component's package, which fillIn has just copied from the launch
				// intent.
				saveBitmap(entry, bmp, entry.getIntent().getComponent().getPackageName());
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();

			}
		}

	}

	@Override
	public void toDo(Context context, Entry entry) {
		boolean isInstall = entry.getIntent().getBooleanExtra(
				"apk_is_install", false);
		if (isInstall) {
			context.startActivity(entry.getIntent());
		} else {
			// Apps that are not installed get a chooser for their market details link.
			Uri uri = Uri.parse("market://details?id=" + entry.getIntent().getPackage());
			context.startActivity(Intent
					.createChooser(
							new Intent(Intent.ACTION_VIEW, uri),
							"还未安装")
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

}
