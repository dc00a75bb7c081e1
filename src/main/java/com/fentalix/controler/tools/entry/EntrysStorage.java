/*
 * Keeps entry data as files under a hidden .entrydata folder of the selected root folder, each
 * wrapped in a zip with one entry named content. write compresses a stream into the file for a
 * name, and read returns a stream over that entry. The other methods map names to the same paths,
 * so all of them agree on where an entry lives.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.protocol_rw.RootFolderSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

class EntrysStorage implements FilenameFilter
{
	protected String root   = null;

	/**
	 * Creates the folder up front so later writes don't fail on a missing directory.
	 */
	public EntrysStorage(Context context)
	{

		root = new RootFolderSelector().getRootFolder(context) + "/.entrydata/";
		new File(root).mkdirs();
	}

	public String[] getSaveFilesName()
    {
		File file = new File(root);
		return file.list(this);
    }

	public void write(String name, InputStream input)
	{
		FileOutputStream out = null;
		ZipOutputStream zout = null;
		File newfile = new File(filePath(name));

		try
		{
			out = new FileOutputStream(newfile);
			zout = new ZipOutputStream(out);
			ZipEntry zipEntry = new ZipEntry("content");

			zout.putNextEntry(zipEntry);
			int read;
			final int arraysize = 1024;
			final byte[] rawData = new byte[arraysize];

			while ((read = input.read(rawData)) != -1)
			{
				zout.write(rawData, 0, read);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On any failure the partly written file is deleted, so exist won't report it.
			newfile.delete();
		}
		finally
		{
			// The zip and file streams are closed only if both were opened, but the input is
			// closed in either branch, so this method takes ownership of it.
			if (out != null && zout != null)
			{
				try
				{
					zout.flush();
					zout.close();
					out.flush();
					out.close();
					input.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					input.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return;
	}

	public InputStream read(String name)
	{
		InputStream inputStream = null;

		File file = new File(filePath(name));
		if (file.isFile())
		{
			try
			{
				ZipFile zipFile = new ZipFile(file);
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile
						.entries();
				// Only the first zip entry is used; an empty archive or a missing file yields
				// null.
				if (entries.hasMoreElements())
				{
					ZipEntry entry = entries.nextElement();
					inputStream = zipFile.getInputStream(entry);
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return inputStream;

	}

	public File getEntriesFile(String name)
	{
		return new File(filePath(name));
	}

	public boolean exist(String name)
	{
		return getEntriesFile(name).exists();
	}
	
	private String filePath(String name)
	{
		// Names are Uri-encoded so a slash can't create subfolders; e.g. a/b becomes the file
		// a%2Fb.
		return  root + Uri.encode(name);
	}

	@Override
	public boolean accept(File dir, String filename)
	{
		// Lists only regular files and skips subdirectories.
		if (new File(dir, filename).isFile())
			return true;
		else
			return false;
	}
}
