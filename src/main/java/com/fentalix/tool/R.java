package com.fentalix.tool;

import android.content.Context;

import com.fentalix.controler.tools.spread.data.Share_R;

/**
 * Resource ids looked up by name in the running app's package.
 */
public class R {

	public static int id(Context context, String name) {
		return Share_R.getInstance(context).getId("id", name);
	}

	public static int xml(Context context, String name) {
		return Share_R.getInstance(context).getId("xml", name);
	}

	public static int drawable(Context context, String name) {
		return Share_R.getInstance(context).getId("drawable", name);
	}
}
