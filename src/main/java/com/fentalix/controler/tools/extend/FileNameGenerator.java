/*
 * Turns a key into a file name: the lowercase hex MD5 of the key's default-charset bytes, always
 * 32 characters. If MD5 is unavailable it falls back to the decimal hashCode.
 */
package com.fentalix.controler.tools.extend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileNameGenerator
{
	public static String generator(String key)
	{
		String hash = "";

		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			hash = bytesToHexString(digest.digest());
		}
		catch(NoSuchAlgorithmException e)
		{
			hash = String.valueOf(key.hashCode());
		}

		return hash;
	}

	private static String bytesToHexString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking keeps bytes positive, and single digits are padded, so byte -1 becomes "ff"
			// and 10 becomes "0a".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1)
				sb.append('0');
			sb.append(hex);
		}
		return sb.toString();
	}
}
