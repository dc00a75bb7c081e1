/*
 * Shared constants: ad display type strings and integer match-type codes, of which
 * CustomEntryFactory acts on MATCH_MYAD and MATCH_NULL.
 */
package com.fentalix.controler.tools.entry.open;

public class EntryConsts {

	public static final String AD_TYPE_IMAGE = "image";
	public static final String AD_TYPE_DIALOG = "dialog";
	public static final String AD_TYPE_ACTIVITY = "activity";

	public static final int MATCH_WAPS = 0;

	public static final int MATCH_MYAD = 1;

	public static final int MATCH_NULL = -1;
}
