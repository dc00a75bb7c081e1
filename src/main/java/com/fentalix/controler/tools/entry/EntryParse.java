/*
 * Parses entry XML written by EntriesToXml into Entry objects with a pull parser, walking all
 * events in one loop. Start tags create or fill the current entry, intent or extra item. End tags
 * attach the finished item to the intent, the intent to the entry, and the entry to the list. A
 * first attribute on list_entry registers a binding from path to that attribute's value in
 * EntryBindingManager. Any exception yields null, and the stream is closed on both the success and
 * the failure path.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.fentalix.controler.tools.entry.match.Entry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class EntryParse {

	/**
	 * Holds one extra's key and value while parseItem reads them.
	 */
	class Item {
		Object key;
		Object value;
	}

	/**
	 * @param context
	 * @param in
	 * @param path : from uri
	 * @return
	 */
	public static ArrayList<Entry> parse(Context context, InputStream in,
			String path) {
		// A null stream returns null, the same result as a parse failure.
		if (in == null) {
			return null;
		}
		ArrayList<Entry> entries = null;
		Entry entry = null;
		ParseableIntent intent = null;
		Item item = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "utf-8");
			int type = parser.getEventType();
			String name;
			while (type != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				switch (type) {
				case  XmlPullParser.START_TAG:
					// Only the value of the first attribute is used; its name is never checked.
					if ("list_entry".equals(name)) {
						entries = new ArrayList<Entry>();
						int attr = parser.getAttributeCount();
						if(attr>0){
							String target = parser.getAttributeValue(0);
							EntryBindingManager.getInstance().setBinding(path, target);
						}
					}
					if ("entry".equals(name)) {
						entry = new Entry();
					} 
					
					else if ("open".equals(name)) {
						// Any value other than "1" leaves the status unchanged, and a later status
						// element overwrites it anyway.
						if("1".equals(parser.nextText())){
							entry.setStatus(Entry.STATUS_OPEN);
						}
						
					} else if ("status".equals(name)) {
						entry.setStatus(Integer.valueOf(parser.nextText()));
					} else if ("id".equals(name)) {
						entry.setId(parser.nextText());
					} else if ("text".equals(name)) {
						entry.setText(parser.nextText());
					} else if ("image".equals(name)) {
						entry.setImage(Uri.parse(parser.nextText()));
					} else if ("intent".equals(name)) {
						intent = new ParseableIntent();
					} else if ("match".equals(name)) {
						intent.setMatch(parser.nextText().trim());
					} else if ("package".equals(name)) {
						String pckName = parser.nextText();
						if (!"".equals(pckName.trim())) {
							intent.setPackage(pckName);
						}
					} else if ("class".equals(name)) {
						String clsName = parser.nextText();
						if (!"".equals(clsName.trim())) {
							// If no package has been read yet, the class is resolved against the
							// calling app's package. The package element must therefore come
							// before class in the XML for another app's class to be used.
							String pckName = intent.getPackage();
							if (EntryUtil.isEmpty(pckName)) {
								intent.setClassName(context, clsName);
							} else {
								intent.setClassName(intent.getPackage(),
										clsName);
							}
						}
					} else if ("action".equals(name)) {
						intent.setAction(parser.nextText());
					} else if ("type".equals(name)) {
						// setDataAndType sets both values at once, so type and data each pass on
						// the other's current value. For example, data followed by type keeps the
						// Uri.
						intent.setDataAndType(intent.getData(), parser.nextText());
					} else if ("data".equals(name)) {
						intent.setDataAndType(Uri.parse(parser.nextText()), intent.getType());
					} else if ("item".equals(name)) {
						// Item is an inner class, so it needs an enclosing instance, which is why
						// a throwaway EntryParse is created here.
						item = new EntryParse().new Item();
						parseItem(item, parser);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(name)) {
						// This runs at the item's closing tag. The main loop reaches that tag
						// after parseItem returns at the second string.
						intent.putExtra((String) item.key, (String) item.value);
					}
					if ("intent".equals(name)) {
						entry.setIntent(intent);
					}
					if ("entry".equals(name)) {
						entries.add(entry);
					}
					break;
				}
				type = parser.next();
			}
			in.close();
			return entries;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				in.close();
			} catch (IOException e1) {
			}
		}
		return null;

	}

	/*
	 * Reads the first "string" tag as the key and the second as the value.
	 */
	private static void parseItem(Item item, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int count = 0;
		int type = parser.next();
		String tagName ;
		// Walks forward from the item's start tag, counting string start tags. It returns right
		// after reading the value, so the main loop still sees the item's END_TAG.
		while(type != XmlPullParser.END_DOCUMENT){
			switch(type){
			case XmlPullParser.START_TAG :
				tagName = parser.getName();
				if("string".equals(tagName)){
					count++;
					switch(count){
					case 1 : 
						item.key = parser.nextText();
						break;
					case 2 :
						item.value = parser.nextText();
						return;
					}
				}
				break;
			}
			type = parser.next();
		}
	}
}
