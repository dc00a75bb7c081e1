/*
 * Parses an ad XML stream into one MyAdInfo per ad_item element, filling its fields from that
 * element's attributes while other elements and text are passed over.
 */
package com.fentalix.controler.tools.entry.ads;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于解析我们自己的广告数据
 */
class MyEntryAdParse {
	public static List<MyAdInfo> parse(InputStream instream){
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例  
        List<MyAdInfo> adList = new ArrayList<MyAdInfo>();
        MyAdInfo adInfo = null;
        try {
			parser.setInput(instream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for events that have no name, so the comparisons put the literal
				// first.
				String tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("ad_item".equals(tagname)) {
						adInfo = new MyAdInfo();
						int count = parser.getAttributeCount();

						// Unknown attributes are ignored; img1 and img2 are appended in attribute
						// order and only when non-blank, so the image list holds 0 to 2 entries
						// and a lone img2 ends up at index 0.
						for (int i = 0; i < count; i++) {
							if (parser.getAttributeName(i).equals("id")) {
								adInfo.setId(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals("name")) {
								adInfo.setName(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("apk")) {
								adInfo.setApkUri(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("icon")) {
								adInfo.setIconUri(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("img1")) {
								String imgUri = parser.getAttributeValue(i);
								if (imgUri != null && !("".equals(imgUri.trim()))) {
									adInfo.getImgUriList().add(imgUri);
								}
							} else if(parser.getAttributeName(i).equals("img2")) {
								String imgUri = parser.getAttributeValue(i);
								if (imgUri != null && !("".equals(imgUri.trim()))) {
									adInfo.getImgUriList().add(imgUri);
								}
							} else if(parser.getAttributeName(i).equals("title")) {
								adInfo.setTitle(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("info")) {
								adInfo.setInfo(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("points")) {
								adInfo.setPoints(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("pointsUnit")) {
								adInfo.setUnit(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("poster")) {
								adInfo.setPosterUri(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("packageName")) {
								adInfo.setPackageName(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("versions")) {
								adInfo.setVersion(parser.getAttributeValue(i));
							} else if(parser.getAttributeName(i).equals("space")) {
								adInfo.setSpace(parser.getAttributeValue(i));
							}
						}
					}
					break; 
				case XmlPullParser.END_TAG:
					// An item is added only at its end tag, so an item cut off by an error is
					// dropped.
					if ("ad_item".equals(tagname)) {
						adList.add(adInfo);
					}
					break; 
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        return adList;
	}
}
