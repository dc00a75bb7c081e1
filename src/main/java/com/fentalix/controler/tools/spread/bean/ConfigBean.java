/*
 * Mutable holder for share settings: app id and key, package, follow text, title, icon, watermark,
 * visibility and register flags, description, and two priority maps. The title starts as an empty
 * string, not null, and both maps start empty. Getters return the live maps, and the map setters
 * replace them by reference.
 */
package com.fentalix.controler.tools.spread.bean;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享配置bean，由assets/cfg_share_sdk.xml解析而来
 */
public class ConfigBean {
	private String appId;
	private String packageName;
	private String appKey;
	private String follow;
	private String title = "";
	private Drawable icon;
	private Drawable waterMark;
	private boolean visible;
	private boolean regWeixin;
	private String describe;
	/** 应用市场编号 -> 优先级 */
	private Map<Integer, Integer> publishHotPriorityMap = new HashMap<Integer, Integer>();
	/**
	 * Same key and value shape as the map above, kept separately.
	 */
	private Map<Integer, Integer> givePraisePriorityMap = new HashMap<Integer, Integer>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(Drawable waterMark) {
		this.waterMark = waterMark;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isRegWeixin() {
		return regWeixin;
	}

	public void setRegWeixin(boolean regWeixin) {
		this.regWeixin = regWeixin;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Map<Integer, Integer> getPublishHotPriorityMap() {
		return publishHotPriorityMap;
	}

	/**
	 * Stores the caller's map itself, so the caller's later changes show up here, and a null
	 * argument leaves the field null.
	 */
	public void setPublishHotPriorityMap(Map<Integer, Integer> publishHotPriorityMap) {
		this.publishHotPriorityMap = publishHotPriorityMap;
	}

	public Map<Integer, Integer> getGivePraisePriorityMap() {
		return givePraisePriorityMap;
	}

	public void setGivePraisePriorityMap(Map<Integer, Integer> givePraisePriorityMap) {
		this.givePraisePriorityMap = givePraisePriorityMap;
	}
}
