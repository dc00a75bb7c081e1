/*
 * Builds a list of SelectedBean entries from the app's "selected" XML resource, one entry per
 * select element. It walks the pull-parser events. A select start tag creates a bean and copies
 * its name, description, download_path and icon_id attributes, and the matching end tag appends
 * that bean. An XML or IO error is printed and ends the walk, so the beans collected so far are
 * returned.
 */
package com.fentalix.controler.tools.selected;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.fentalix.tool.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SelectedManager {

	public static List<SelectedBean> getSelected(Context context) {
		final XmlResourceParser parser = context.getResources().getXml(R.xml(context, "selected"));
		List<SelectedBean> selects = new ArrayList<SelectedBean>();
		SelectedBean curSelected = null;
		try {
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				final String tagName = parser.getName();
				switch (parser.getEventType()) {
				case XmlResourceParser.START_TAG:
					if ("select".equals(tagName)) {
						curSelected = new SelectedBean();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							if (parser.getAttributeName(i).equals("name")) {
								curSelected.setName(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).equals("description")) {
								curSelected.setDescription(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).equals("download_path")) {
								curSelected.setDownloadPath(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).equals("icon_id")) {
								// icon_id must be a decimal integer. Otherwise the
								// NumberFormatException propagates to the caller and the parser is
								// left open.
								curSelected.setIconId(Integer.parseInt(parser.getAttributeValue(i)));
							}
						}
					}
					break;
				case XmlResourceParser.END_TAG:
					if ("select".equals(tagName)) {
						selects.add(curSelected);
					}
					break;
				}
				// Advances to the next event; the loop stops once END_DOCUMENT is reached.
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		parser.close();
		return selects;
	}
}
