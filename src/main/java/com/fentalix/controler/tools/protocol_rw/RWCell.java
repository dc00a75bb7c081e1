/*
 * Reads and writes files under a root chosen by RootFolderSelector, optionally inside a named
 * subfolder, passing names and contents through an IRWProtocol. write encodes the caller's stream
 * and copies it to the encoded path. read opens the encoded path and decodes it, and list decodes
 * the stored names. Both constructors install a DefaultProtocol. Failures are printed and
 * swallowed rather than thrown.
 */
package com.fentalix.controler.tools.protocol_rw;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RWCell {
	private Context mContext;

	private RootFolderSelector mRootFolderSelector;

	private String folder;

	private IRWProtocol mProtocol;

	public RWCell(Context context) {
		this.mContext = context.getApplicationContext();
		this.mRootFolderSelector = new RootFolderSelector();
		this.mProtocol = new DefaultProtocol();
	}

	/**
	 * Use a new folder. The path of file-list will be root/folder/*.
	 * 
	 * @param context
	 * @param folder
	 */
	public RWCell(Context context, String folder) {
		this.mContext = context.getApplicationContext();
		this.folder = folder;
		this.mRootFolderSelector = new RootFolderSelector();
		this.mProtocol = new DefaultProtocol();
	}

	public InputStream read(String filename) {
		InputStream is = null;

		try {
			// If the file is missing or opening throws, the exception is printed and read returns
			// null.
			InputStream in = new FileInputStream(this.getAbsolutePath(filename));
			is = mProtocol.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	public void write(String filename, InputStream input) {
		InputStream is = mProtocol.encodeStream(input);
		// A null encoded stream means nothing is written.
		if (is == null) {
			return;
		}
		File file = new File(this.getAbsolutePath(filename));
		// Creates the parent folders first so FileOutputStream can open the path.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		BufferedOutputStream bufferedOut = null;
		try {
			out = new FileOutputStream(file);
			bufferedOut = new BufferedOutputStream(out);
			byte[] buff = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(buff)) != -1) {
				bufferedOut.write(buff, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedOut != null) {
					bufferedOut.flush();
					bufferedOut.close();
					out.flush();
					out.close();
				}
				// Closes the caller's input stream as well, so the caller must not reuse it.
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String[] list() {
		String[] list = new File(this.getAbsoluteFolder()).list();
		// File.list gives null when the folder is missing or is not a directory; an empty array is
		// returned instead.
		if (list == null) {
			return new String[0];
		}
		for (int i = 0, length = list.length; i < length; i++) {
			list[i] = mProtocol.decodeName(list[i]);
		}
		return list;
	}

	public String getAbsolutePath(String filename) {
		return this.getAbsoluteFolder() + File.separator + mProtocol.encodeName(filename);
	}

	private String getAbsoluteFolder() {
		// For example, folder "cache" resolves to the root plus "/cache", and a null folder
		// resolves to the root itself.
		return this.folder == null ? mRootFolderSelector.getRootFolder(mContext) : mRootFolderSelector
				.getRootFolder(mContext)
				+ File.separator + this.folder;
	}
}
