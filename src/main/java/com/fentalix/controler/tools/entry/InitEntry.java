/*
 * Runs each entry through a matcher chosen by the class name in the entry's intent, created
 * reflectively with the Context. An empty name, or a name that can't be loaded either way, ends in
 * DefaultEntryMatcher.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;

import com.fentalix.controler.tools.entry.match.DefaultEntryMatcher;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

class InitEntry
{
	protected EntryMatcher getEntryMatcherByEntry(Context context,Entry entry)
	{
		String className=entry.getIntent().getMatch();		
		if(EntryUtil.isEmpty(className))
		{
			className=DefaultEntryMatcher.class.getName();
		}
		
		EntryMatcher match = null;
		// Try the name as given, then relative to the matcher package, then fall back to the default matcher
		try
		{
			Constructor<? extends EntryMatcher> constructor = matcherConstructor(className);
			match = constructor.newInstance(context);

		}
		catch(Exception e)
		{
			
			try
			{
				Constructor<? extends EntryMatcher> constructor = matcherConstructor(EntryMatcher.class.getPackage().getName()+"."+className);
				match = constructor.newInstance(context);
			}
			catch(Exception ex)
			{
				
				match=new DefaultEntryMatcher(context);
			}
		}
		return match;
	}
	
	/**
	 * Loads the class without static initialization. A class not extending EntryMatcher throws
	 * ClassCastException, and one without a public (Context) constructor throws
	 * NoSuchMethodException; either sends the caller to its next attempt.
	 */
	private static Constructor<? extends EntryMatcher> matcherConstructor(String name) throws ClassNotFoundException, NoSuchMethodException
	{
		return Class.forName(name, false, InitEntry.class.getClassLoader())
				.asSubclass(EntryMatcher.class)
				.getConstructor(Context.class);
	}
	
	protected boolean match(Context context,ArrayList<Entry> entries,boolean islocalfirst)
	{
		boolean isDone=true;
		
		for(Entry entry:entries)
		{
			// A new matcher is built for each entry, and islocalfirst is passed through unchanged.
			EntryMatcher match =getEntryMatcherByEntry(context, entry);
			match.match(entry, islocalfirst);
		}
		
		return isDone;
	}
}
