/*
 * Shares text, images and links by sending ACTION_SEND intents to the app of the chosen platform.
 * Each send method fills an intent from a SpreadBean and passes it to send. When that platform's
 * package is installed, send pins the intent to it; otherwise it wraps the intent in a system
 * chooser. Images are first written as PNG to one file in the external cache, and that file's URI
 * goes in EXTRA_STREAM. Every call works through the context most recently handed to getInstance.
 */
package com.fentalix.controler.tools.spread.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fentalix.controler.tools.spread.bean.SpreadBean;
import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分享平台管理：配置中的平台列表，以及通过平台自身应用的分享
 */
public class SharePlatform {
	/**
	 * Process-wide instance, created lazily by getInstance without any locking.
	 */
	private static SharePlatform mSharePlatform;
	/**
	 * Used for config parsing, package lookup, starting activities and finding the cache
	 * directory; replaced on each getInstance call.
	 */
	private Context mContext;

	/**
	 * One shared instance; like WXAPIEventHandler, its context is swapped for the caller's on
	 * every call.
	 */
	public static SharePlatform getInstance(Context context, IWXAPI api) {
		if (mSharePlatform == null) {
			mSharePlatform = new SharePlatform();
		}
		mSharePlatform.mContext = context;
		return mSharePlatform;
	}

	/**
	 * 配置中给了编号(非0)的平台，按编号排列
	 */
	public List<Integer> getPlatformList() {
		// Parsing runs on the application context, and it runs before the six platform values
		// below are read.
		TypeXmlParser.parseConfig(mContext.getApplicationContext());
		List<Integer> list = new ArrayList<Integer>();
		int[] platforms = { SpreadConsts.Platform.WEIXIN, SpreadConsts.Platform.QQ_QZONE, SpreadConsts.Platform.FRIENDS,
				SpreadConsts.Platform.QQ_MOBILE, SpreadConsts.Platform.BLOG_QQ, SpreadConsts.Platform.BLOG_SINA };
		for (int platform : platforms) {
			// Zeros are dropped and the rest are sorted ascending, so values 5, 0, 2 give [2, 5];
			// duplicates are kept.
			if (platform != 0) {
				list.add(platform);
			}
		}
		Collections.sort(list);
		return list;
	}

	public void sendText(int platform, SpreadBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, bean.getText());
		send(platform, intent);
	}

	public void sendImage(int platform, SpreadBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, saveImage(bean.getImage()));
		send(platform, intent);
	}

	public void sendUrl(int platform, SpreadBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, bean.getUrl());
		send(platform, intent);
	}

	public void sendTextAndImage(int platform, SpreadBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, bean.getText());
		intent.putExtra(Intent.EXTRA_STREAM, saveImage(bean.getImage()));
		send(platform, intent);
	}

	public void sendTextImageAndUrl(int platform, SpreadBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
		// Text and URL share EXTRA_TEXT, joined by one space, so text T and url U give "T U".
		intent.putExtra(Intent.EXTRA_TEXT, bean.getText() + " " + bean.getUrl());
		intent.putExtra(Intent.EXTRA_STREAM, saveImage(bean.getImage()));
		send(platform, intent);
	}

	/**
	 * 平台应用已安装时直接交给它，否则弹出选择框
	 */
	private void send(int platform, Intent intent) {
		String packageName = getPackageName(platform);
		try {
			// Throws NameNotFoundException when the package is not installed, which selects the
			// chooser branch.
			mContext.getPackageManager().getApplicationInfo(packageName, 0);
			intent.setPackage(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			// On this path no package is set, so the user may pick any app that accepts the
			// intent.
			intent = Intent.createChooser(intent, "分享到");
		}
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private String getPackageName(int platform) {
		// WEIXIN and FRIENDS map to the same package; any value not matched here, including an
		// unknown one, falls through to the last package.
		if (platform == SpreadConsts.Platform.WEIXIN || platform == SpreadConsts.Platform.FRIENDS) {
			return "com.tencent.mm";
		} else if (platform == SpreadConsts.Platform.QQ_QZONE) {
			return "com.qzone";
		} else if (platform == SpreadConsts.Platform.QQ_MOBILE) {
			return "com.tencent.mobileqq";
		} else if (platform == SpreadConsts.Platform.BLOG_QQ) {
			return "com.tencent.WBlog";
		} else {
			return "com.sina.weibo";
		}
	}

	/**
	 * 图片存为外部缓存中的文件，供其他应用读取
	 */
	private Uri saveImage(Bitmap image) {
		// The file name is fixed, so each call overwrites the image written by the previous call.
		File file = new File(mContext.getExternalCacheDir(), "share.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(file);
	}
}
