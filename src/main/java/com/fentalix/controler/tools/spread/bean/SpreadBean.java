/*
 * Mutable holder for content to share. The text starts as an empty string, and every other field
 * starts null. WeiXinShare reads the text, title, url and the decoded image.
 */
package com.fentalix.controler.tools.spread.bean;

import android.graphics.Bitmap;

/**
 * 分享内容bean，由BeanFile.xml解析而来
 */
public class SpreadBean {
	private String text = "";
	private String imagepath;
	private String music;
	private String video;
	private String url;
	private String app;
	private String look;
	private String title;
	private String describe;
	private String folderName;
	/**
	 * A decoded Bitmap kept apart from imagepath; the WeiXin senders read this Bitmap, not the
	 * path.
	 */
	private Bitmap image;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getLook() {
		return look;
	}

	public void setLook(String look) {
		this.look = look;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
