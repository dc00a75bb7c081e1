/*
 * Plain data holder for one advertised app: its id, name, package, version, space, apk, icon,
 * poster and preview addresses, and its display text and points. Each field is set on its own with
 * no checks. The preview list starts as an empty ArrayList and has no setter, so callers add to it
 * through the getter.
 */
package com.fentalix.controler.tools.entry.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * 我们自己的广告信息，由{@link MyEntryAdParse}填充
 */
public class MyAdInfo {
	private String id;
	private String name;
	private String apkUri;
	private String iconUri;
	/**
	 * Created up front so that getImgUriList never returns null, even before any address is added.
	 */
	private List<String> imgUriList = new ArrayList<String>();
	private String title;
	private String info;
	private String points;
	private String unit;
	private String posterUri;
	private String packageName;
	private String version;
	private String space;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApkUri() {
		return apkUri;
	}

	public void setApkUri(String apkUri) {
		this.apkUri = apkUri;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	/** 预览图地址，不为null */
	public List<String> getImgUriList() {
		// Returns the field itself, so a caller that adds or removes entries changes this object's
		// list.
		return imgUriList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPosterUri() {
		return posterUri;
	}

	public void setPosterUri(String posterUri) {
		this.posterUri = posterUri;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSpace(String space) {
		this.space = space;
	}
}
