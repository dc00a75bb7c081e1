/*
 * Mutable holder for one entry's id, text, type, status, decoded image and intent, stored by
 * setters with no checks. The status starts as Entry.STATUS_OPEN, so a caller that never sets it
 * gets an open entry.
 */
package com.fentalix.controler.tools.entry;

import android.graphics.Bitmap;

import com.fentalix.controler.tools.entry.match.Entry;

/**
 * 调用者交给CustomEntryFactory用来生成Entry的数据
 */
public class EntryData
{
	private String id;
	private String text;
	/** 展示类型，参见EntryConsts.AD_TYPE_* */
	private String type;
	private int status = Entry.STATUS_OPEN;
	private Bitmap image;
	private ParseableIntent intent;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public Bitmap getImage()
	{
		return image;
	}

	public void setImage(Bitmap image)
	{
		this.image = image;
	}

	public ParseableIntent getIntent()
	{
		return intent;
	}

	public void setIntent(ParseableIntent intent)
	{
		this.intent = intent;
	}
}
