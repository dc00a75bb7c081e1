/*
 * Null and whitespace-only text count as empty, and so does a null Uri or one whose text is blank.
 */
package com.fentalix.controler.tools.entry;

import android.net.Uri;

public class EntryUtil
{
	public static boolean isEmpty(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(Uri uri)
	{
		return uri == null || isEmpty(uri.toString());
	}
}
