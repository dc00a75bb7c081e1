/*
 * Plain holder for an item's name, description, download path and icon resource id. Setters store
 * values as given, and the icon id stays 0 until it is set.
 */
package com.fentalix.controler.tools.selected;

public class SelectedBean {
	private String mName;
	private String mDescription;
	private String mDownloadPath;
	private int mIconId;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.mDownloadPath = downloadPath;
	}

	public int getIconId() {
		return mIconId;
	}

	public void setIconId(int iconId) {
		this.mIconId = iconId;
	}
}
