/*
 * Starts a search by building a fresh Entry whose intent carries only the data of the given
 * entry's intent and whose text is the search key. That entry is handed to a new
 * EntryMatcherSearch's goTo, so the given entry and its intent must be non-null.
 */
package com.fentalix.controler.tools.entry.search;

import android.content.Context;

import com.fentalix.controler.tools.entry.ParseableIntent;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcherSearch;

public class EntrySearch {
	
	public static void search(Context context, String key, Entry entry){
		Entry searchEntry = new Entry();
		ParseableIntent intent = new ParseableIntent();
		intent.setData(entry.getIntent().getData());
		searchEntry.setIntent(intent);
		searchEntry.setText(key);
		EntryMatcherSearch matcher = new EntryMatcherSearch(context);
		matcher.goTo(context, searchEntry);
	}
}
