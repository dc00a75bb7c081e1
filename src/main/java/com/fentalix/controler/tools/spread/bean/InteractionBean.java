/*
 * Mutable holder for one interactive share item: title, text, an image name, raw image bytes, a
 * type mark, a message and points. WeiXinShare.sendApp reads the title, text, message and bytes.
 */
package com.fentalix.controler.tools.spread.bean;

/**
 * 互动分享bean，由BeanFile.xml解析或直接赋值而来；名称与GName沿用父类
 */
public class InteractionBean extends InteractionFactherBean {
	/**
	 * A fixed value keeps serialized instances readable after a recompile, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String text;
	/** 图片名：assets文件夹下的文件、drawable名或文件路径 */
	private String image;
	/**
	 * Raw image bytes, separate from the image name; sendApp sends these bytes as the app
	 * message's fileData.
	 */
	private byte[] bitMap;
	/** 推广类型，如 SpreadConsts.InteractionType.PET */
	private String mark;
	/**
	 * sendApp puts this into the app message's extInfo.
	 */
	private String message;
	private String point;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public byte[] getBitMap() {
		return bitMap;
	}

	public void setBitMap(byte[] bitMap) {
		this.bitMap = bitMap;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
