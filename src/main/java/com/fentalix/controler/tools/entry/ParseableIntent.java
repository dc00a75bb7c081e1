/*
 * An Intent that records its string extras and a matcher name, kept alongside the normal Intent
 * data.
 */
package com.fentalix.controler.tools.entry;

import android.content.Intent;

import java.util.LinkedHashMap;

/**
 * 可由入口描述解析出来的Intent，记住匹配器名和字符串extra以便写回xml
 */
public class ParseableIntent extends Intent
{
	/** 字符串extra，EntriesToXml会写回 */
	public LinkedHashMap<String, String> extraMap = new LinkedHashMap<String, String>();

	/** 匹配器的类名 */
	private String match;

	public String getMatch()
	{
		return match;
	}

	public void setMatch(String match)
	{
		this.match = match;
	}

	/**
	 * Only this String overload is overridden, so other putExtra types reach the Intent but are
	 * not recorded in extraMap.
	 */
	@Override
	public Intent putExtra(String name, String value)
	{
		extraMap.put(name, value);
		return super.putExtra(name, value);
	}
}
