/*
 * Lazily created singleton that turns a resource type and name into an int resource ID by looking
 * it up in the app's own package.
 */
package com.fentalix.controler.tools.spread.data;

import android.content.Context;

public class Share_R {
	private static Share_R mShare_R = null;
	private Context mContext = null;

	private Share_R(Context pContext) {
		this.mContext = pContext;
	}

	/**
	 * Only the Context from the first call is stored; Contexts passed on later calls are ignored.
	 */
	public static Share_R getInstance(Context pContext) {
		if (null == mShare_R) {
			mShare_R = new Share_R(pContext);
		}

		return mShare_R;
	}

	/**
	 * Returns 0 for a null or blank name, and getIdentifier also returns 0 when nothing matches,
	 * so callers treat 0 as "no such resource".
	 */
	public int getId(String pType, String pName) {
		if ((null != pName) && (!"".equals(pName.trim()))) {
			return this.mContext.getResources().getIdentifier(pName, pType,
					this.mContext.getPackageName());
		} else {
			return 0;
		}
	}

	public int getDrawableId(String pName) {
		return getId("drawable", pName);
	}

	public int getColorId(String pName) {
		return getId("color", pName);
	}
}
