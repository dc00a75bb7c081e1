/*
 * Reads three kinds of XML with Android's pull parser: share content into a SpreadBean,
 * interaction content into an InteractionBean, and the assets file cfg_share_sdk.xml into a
 * ConfigBean. Each method walks events up to the end of the document. On a start tag whose name it
 * knows, it reads the element text with nextText and passes it to a setter, and it ignores all
 * other tags, so nesting does not matter. The config result is kept in a static field and shared
 * by later callers such as Watermark, and parsing it also overwrites platform numbers in
 * SpreadConsts.Platform.
 */
package com.fentalix.controler.tools.spread.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import com.fentalix.controler.tools.spread.bean.ConfigBean;
import com.fentalix.controler.tools.spread.bean.InteractionBean;
import com.fentalix.controler.tools.spread.bean.SpreadBean;
import com.fentalix.controler.tools.spread.data.Share_R;
import com.fentalix.controler.tools.spread.data.SpreadConsts;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TypeXmlParser {

	/**
	 * Cache for parseConfig: null until a parse gets past opening the asset, then returned as is
	 * for the rest of the process.
	 */
	private static ConfigBean mConfigBean;

	/**
	 * A repeated element overwrites the earlier value, and the stream is not closed here. If an
	 * exception occurs after the bean is created, the bean is still returned with the fields read
	 * so far; null comes back only when creating the parser or setting the input fails.
	 */
	public static SpreadBean parse(InputStream inputStream) {
		XmlPullParser parser;
		SpreadBean spreadBean = null;
		try {
			// 1. 创建一个XmlPullParser解析对象
			parser = Xml.newPullParser();
			// 2. 设置xml文档
			parser.setInput(inputStream, "utf-8");
			// 3. 获取当前事件标识号
			int event = parser.getEventType(); // 开始解析
			spreadBean = new SpreadBean();

			while (event != XmlPullParser.END_DOCUMENT) {
				/**
				 * 解析xml结束
				 */
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					/**
					 * 解析运行事件
					 */
					if ("text".equals(parser.getName())) {
						// nextText leaves the parser on this element's END_TAG, so the later name
						// checks see the same name and cannot match, and next() at the bottom
						// moves past it.
						String text = parser.nextText();
						spreadBean.setText(text);
					}
					if ("image".equals(parser.getName())) {
						String image_path = parser.nextText();
						spreadBean.setImagepath(image_path);
						Log.i("", "测试路径" + image_path);
					}
					if ("music".equals(parser.getName())) {
						String music_path = parser.nextText();
						spreadBean.setMusic(music_path);
					}
					if ("vedio".equals(parser.getName())) {
						String vedio_path = parser.nextText();
						spreadBean.setVideo(vedio_path);
					}
					if ("url".equals(parser.getName())) {
						String url_path = parser.nextText();
						spreadBean.setUrl(url_path);
					}
					if ("app".equals(parser.getName())) {
						String app_path = parser.nextText();
						spreadBean.setApp(app_path);
					}

					if ("look".equals(parser.getName())) {
						String look = parser.nextText();
						spreadBean.setLook(look);
					}
					if ("title".equals(parser.getName())) {
						String title = parser.nextText();
						spreadBean.setTitle(title);
					}
					if ("describe".equals(parser.getName())) {
						String describe = parser.nextText();
						spreadBean.setDescribe(describe);
					}

					break;
				case XmlPullParser.END_TAG:
					if ("bean".equals(parser.getName())) {
					}
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return spreadBean;

	}

	/**
	 * 从Asset中加载配置文件
	 */
	public static ConfigBean parseConfig(Context context) {
		XmlPullParser parser;
		// Only the first successful open parses. The bean is assigned before the loop, so an
		// exception partway through leaves a partly filled bean cached, which later calls return
		// without parsing again.
		if (mConfigBean == null) {

			try {
				// 1. 创建一个XmlPullParser解析对象
				parser = Xml.newPullParser();
				// A missing asset throws here, before mConfigBean is assigned, so the cache stays
				// null and the next call tries again.
				InputStream is_xml = context.getAssets().open("cfg_share_sdk.xml");// 打开assets下的配置文件
				// 2. 设置xml文档
				parser.setInput(is_xml, "utf-8");
				// 3. 获取当前事件标识号
				int event = parser.getEventType(); // 开始解析
				mConfigBean = new ConfigBean();
				String tag = null;
				Map<Integer, Integer> prioritys = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					/**
					 * 解析xml结束
					 */
					tag = parser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						/**
						 * 解析运行事件
						 */
						if ("appid".equals(tag)) {
							mConfigBean.setAppId(parser.nextText());
						}
						if ("package".equals(tag)) {
							mConfigBean.setPackageName(parser.nextText());
						}
						if ("appkey".equals(tag)) {
							mConfigBean.setAppKey(parser.nextText());
						}
						if ("follow".equals(tag)) {
							mConfigBean.setFollow(parser.nextText());
						}
						if (tag.equals("title")) {
							mConfigBean.setTitle(parser.nextText());
						}
						if (tag.equals("icon")) {
							// An empty value leaves the icon unset. The name is first looked up as
							// a drawable resource through Share_R, and an id of 0 means no
							// resource, so the text is then opened as an asset path.
							String text = parser.nextText().trim();
							if (!text.equals("")) {
								int resId = Share_R.getInstance(context).getDrawableId(text);
								Drawable drawable = null;
								if (resId != 0) {
									drawable = context.getResources().getDrawable(resId);
								}
								else {
									InputStream is_icon = context.getAssets().open(text);
									drawable = Drawable.createFromStream(is_icon, "icon");
									is_icon.close();
								}
								mConfigBean.setIcon(drawable);
							}
						}
						if (tag.equals("water_mark")) {
							// Uses the same resource-then-asset lookup as the icon; Watermark
							// draws this drawable onto shared images.
							String text = parser.nextText().trim();
							if (!text.equals("")) {
								int resId = Share_R.getInstance(context).getDrawableId(text);
								Drawable drawable = null;
								if (resId != 0) {
									drawable = context.getResources().getDrawable(resId);
								}
								else {
									InputStream is_mark = context.getAssets().open(text);
									drawable = Drawable.createFromStream(is_mark, "water_mark");
									is_mark.close();
								}
								mConfigBean.setWaterMark(drawable);
							}
						}
						if (tag.equals("title_layout_visible")) {
							// parseBoolean gives true only for "true" in any letter case, and any
							// other text gives false.
							mConfigBean.setVisible(Boolean.parseBoolean(parser.nextText()));
						}
						if (tag.equals("weixin_register")) {
							mConfigBean.setRegWeixin(Boolean.parseBoolean(parser.nextText()));
						}
						if (tag.equals("weixin")) {
							// These set static fields, so the values reach all code that reads
							// SpreadConsts.Platform afterwards. A value that is not an integer
							// throws and stops parsing, so the remaining tags are not read.
							SpreadConsts.Platform.WEIXIN = Integer.parseInt(parser.nextText());
						}
						if (tag.equals("qq_qzone")) {
							SpreadConsts.Platform.QQ_QZONE = Integer.parseInt(parser.nextText());
						}
						if (tag.equals("friends")) {
							SpreadConsts.Platform.FRIENDS = Integer.parseInt(parser.nextText());
						}
						if (tag.equals("qq_mobile")) {
							SpreadConsts.Platform.QQ_MOBILE = Integer.parseInt(parser.nextText());
						}
						if (tag.equals("blog_qq")) {
							SpreadConsts.Platform.BLOG_QQ = Integer.parseInt(parser.nextText());
						}
						if (tag.equals("blog_sina")) {
							SpreadConsts.Platform.BLOG_SINA = Integer.parseInt(parser.nextText());
						}
						if (tag.equals("describe")) {
							mConfigBean.setDescribe(parser.nextText());
						}
						// Each priority section starts a new map, and the market tags that follow
						// add to the latest one; for example,
						// <publishHot_priority><baidu>2</baidu></publishHot_priority> gives
						// {Market.BAIDU=2}.
						if (tag.equals("publishHot_priority") || tag.equals("givePraise_priority")) {
							prioritys = new HashMap<Integer, Integer>();
						}
						// 应用商店编号 -> 优先级
						if (tag.equals("qihoo360")) {
							prioritys.put(SpreadConsts.Market.QIHOO, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("hiapk")) {
							prioritys.put(SpreadConsts.Market.HIAPK, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("qq")) {
							prioritys.put(SpreadConsts.Market.QQ, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("gfan")) {
							prioritys.put(SpreadConsts.Market.GFAN, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("wdj")) {
							prioritys.put(SpreadConsts.Market.WDJ, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("baidu")) {
							prioritys.put(SpreadConsts.Market.BAIDU, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("goapk")) {
							prioritys.put(SpreadConsts.Market.GOAPK, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("appchina")) {
							prioritys.put(SpreadConsts.Market.APPCHINA, Integer.parseInt(parser.nextText()));
						}
						if (tag.equals("google")) {
							prioritys.put(SpreadConsts.Market.GOOGLE, Integer.parseInt(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						// When a section closes, its map is handed to the bean, and the next
						// section's start tag creates a fresh map, so the two sections never share
						// one.
						if (tag.equals("publishHot_priority")) {
							mConfigBean.setPublishHotPriorityMap(prioritys);
						}
						if (tag.equals("givePraise_priority")) {
							mConfigBean.setGivePraisePriorityMap(prioritys);
						}
						break;
					}
					event = parser.next();
				}
				if (is_xml != null) {
					is_xml.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mConfigBean;
	}

	/**
	 * 游戏互动xml解析
	 */
	public static InteractionBean parseInteraction(InputStream inputStream) {
		// Uses the same event loop and return rules as parse: title, text, image and gname fill an
		// InteractionBean, and the caller keeps the stream.
		XmlPullParser parser;
		InteractionBean interactionBean = null;
		try {
			// 1. 创建一个XmlPullParser解析对象
			parser = Xml.newPullParser();
			// 2. 设置xml文档
			parser.setInput(inputStream, "utf-8");
			// 3. 获取当前事件标识号
			int event = parser.getEventType(); // 开始解析
			interactionBean = new InteractionBean();

			while (event != XmlPullParser.END_DOCUMENT) {
				/**
				 * 解析xml结束
				 */
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					/**
					 * 解析运行事件
					 */
					if ("title".equals(parser.getName())) {
						String title = parser.nextText();
						interactionBean.setTitle(title);
					}
					if ("text".equals(parser.getName())) {
						String text = parser.nextText();
						interactionBean.setText(text);
					}
					if ("image".equals(parser.getName())) {
						String image = parser.nextText();
						interactionBean.setImage(image);
					}
					if ("gname".equals(parser.getName())) {
						String gname = parser.nextText();
						interactionBean.setGName(gname);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("interaction".equals(parser.getName())) {
					}
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return interactionBean;
	}

}
