/*
 * Builds Uris for files, assets, http addresses and entry ids. Asset Uris use the host assets,
 * which UrlHelp checks so it can open them from the APK assets.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 统一资源标识符助手类
 * 
 */
public class UriMaker
{
	public static final String HOST_ASSETS = "assets";

	public static Uri fromFile(File file)
	{
		// Only logs a missing file; the Uri is still returned.
		if (!file.exists())
			Log.w("UriMaker", "文件:" + file.toString() + "不存在");

		return Uri.fromFile(file);
	}

	public static Uri fromFile(String file)
	{
		if (file.startsWith("file://"))
		{
			return Uri.parse(file);
		}
		else
			return fromFile(new File(file));
	}

	public static Uri fromAssets(String location)
	{
		if (location.startsWith("file://"))
		{
			return Uri.parse(location);
		}
		else
		{
			char spit = '/';
			if (TextUtils.indexOf(location, spit) != 0)
				location = spit + location;

			return Uri.parse("file://" + HOST_ASSETS
					+ location);
		}
	}

	public static Uri fromHttp(String location)
	{

		if (location.startsWith("http://"))
		{
			return Uri.parse(location);
		}
		else
		{
			if (TextUtils.indexOf(location, "http://") != 0)
				location = "http://" + location;

			return Uri.parse(location);

		}
	}
	
	/**
	 * 根据id返回资源标识符
	 * @param context
	 * @param id
	 * @return
	 */
	public static Uri fromEntryId(Context context,String id)
	{
		
			// The id becomes a full entrance request URL.
			return Uri.parse(EntryUriGenerate.make(context,id));

	}
}
