/*
 * Reads the size, modification time and content for a Uri that is http, file with host assets, or
 * a plain file path. Asset paths drop their leading slash before opening through AssetManager,
 * which matches UriMaker.fromAssets. Any other scheme gives 0 or null.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlHelp
{
	private Uri uri;

	public UrlHelp(Uri uri)
	{
		this.uri = uri;
	}

	public int length(Context context) throws IOException
	{
		URL url = null;

		int length = 0;
		String scheme = uri.getScheme();
		if ("http".equals(scheme))
		{
			url = new URL(uri.toString());
			
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();
			// Asks for an uncompressed body so the reported length matches the bytes served;
			// getContentLength gives -1 when the server sends no length.
			connection.setRequestProperty("Accept-Encoding", "identity");
			
			length = connection.getContentLength();
			
			connection.disconnect();
		}
		else if ("file".equals(scheme))
		{
			if (UriMaker.HOST_ASSETS.equals(uri.getHost()))
			{
				String location = uri.getPath();

				InputStream inputStream = context.getAssets()
						.open(
								TextUtils.substring(location, 1,
										location.length()));
				// The size is taken from available() on a freshly opened asset stream.
				length = inputStream.available();
				inputStream.close();
			}
			else
			{
				File file = new File(uri.getPath());
				// Narrowed to int; a missing file has length 0.
				length = (int) file.length();
			}
		}

		return length;

	}

	public long lastModified(Context context) throws IOException
	{
		long modifytime = 0;

		String scheme = uri.getScheme();
		if ("http".equals(scheme))
		{

			URL url = new URL(uri.toString());
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Gives 0 when the server sends no Last-Modified header.
			modifytime = connection.getLastModified();

			connection.disconnect();
		}
		else if ("file".equals(scheme))
		{
			if (UriMaker.HOST_ASSETS.equals(uri.getHost()))
			{
				// Assets have no timestamp, so the current time is reported.
				modifytime = System.currentTimeMillis();
			}
			else
			{
				File file = new File(uri.getPath());
				modifytime = file.lastModified();
			}
		}

		return modifytime;
	}

	public InputStream getContent(Context context) throws IOException
	{
		InputStream inputStream = null;
		String scheme = uri.getScheme();
		if ("http".equals(scheme))
		{

			URL url = new URL(uri.toString());
			
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Both waits are capped at 10000 ms, i.e. 10 seconds.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// A status of 400 or more yields null rather than an exception, so callers must check
			// for null.
			if (connection.getResponseCode() >= 400)
			{
				inputStream = null;
			}
			else
			{
				inputStream = (InputStream) url.getContent();
			}

		}
		else if ("file".equals(scheme))
		{
			
			if (UriMaker.HOST_ASSETS.equals(uri.getHost()))// 如果返回的地址是assets
			{
				String location = uri.getPath();

				inputStream = context.getAssets()
						.open(
								TextUtils.substring(location, 1,
										location.length()));

			}
			else
			{
				File file = new File(uri.getPath());
				if (file.exists())
				{
					// The caller owns and must close the returned stream; a missing file yields
					// null.
					inputStream = new FileInputStream(file);
				}
				else
				{
					inputStream = null;
				}
			}
		}

		return inputStream;
	}
	
	public Uri toUri()
	{
		return uri;
	}
}
