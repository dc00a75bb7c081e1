/*
 * Picks the storage root: a love_phone folder on mounted external storage, otherwise the app's
 * internal files directory. Each getRootFolder call recomputes the root and stores it in the
 * field.
 */
package com.fentalix.controler.tools.protocol_rw;

import android.content.Context;
import android.os.Environment;

public class RootFolderSelector {
	private String root;

	public String getRootFolder(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory() + "/love_phone";
		} else {
			root = context.getFilesDir().toString();
		}
		return root;
	}

	public String getDownloadFolder(Context context) {
		return getRootFolder(context) + "/download";
	}

	public void setRootFolder(String folder) {
		this.root = folder;
	}
}
