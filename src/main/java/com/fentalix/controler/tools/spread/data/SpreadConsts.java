/*
 * Integer codes for share content kinds, markets and platforms, plus string keys for interaction
 * kinds.
 */
package com.fentalix.controler.tools.spread.data;

public class SpreadConsts {
	
	/** 推广类型 **/
	public static final int TEXT = 1;
	/**
	 * Content-kind codes run from 1 to 9 and are distinct.
	 */
	public static final int IMAGE = 2;
	public static final int URL = 3;
	public static final int MUSIC = 4;
	public static final int VIDEO = 5;
	public static final int APP = 6;
	public static final int LOOK = 7;
	public static final int TEXT_IMAGE = 8;
	public static final int TEXT_IMAGE_URL = 9;
	
	/**
	 * These fields are not final, so code can reassign them. A string passed as type to
	 * BeanWrite.WriteInteraction becomes the root element name of the message XML.
	 */
	public static class InteractionType {
		/** 宠物推广类型 **/
		public static String PET = "petinteraction";
		/** 宠物商店推广类型 **/
		public static String PET_SHOP = "petshopinteraction";
		/** 直播互动推广类型 **/
		public static String SHOW = "showinteraction";
	}
	
	/**
	 * Market codes run from 1 (QIHOO) to 9 (GOOGLE).
	 */
	public static class Market{
		/** 360手机助手 **/
		public static final int QIHOO = 1;
		public static final int HIAPK = 2;
		/** 腾讯应用宝 **/
		public static final int QQ = 3;
		public static final int GFAN = 4;
		/** 豌豆荚 **/
		public static final int WDJ = 5;
		/** 百度应用 **/
		public static final int BAIDU = 6;
		public static final int GOAPK = 7;
		/** 应用汇 **/
		public static final int APPCHINA = 8;
		/** Google **/
		public static final int GOOGLE = 9;
		
	}
	
	/**
	 * Every platform code starts at 0 and none is final, so the six values cannot be told apart
	 * unless something assigns them at runtime.
	 */
	public static class Platform{
		/** 微信好友 **/
		public static int WEIXIN = 0;
		/** QQ空间 **/
		public static int QQ_QZONE = 0;
		/** QQ好友 **/
		public static int FRIENDS = 0;
		/** 手机QQ ***/
		public static int QQ_MOBILE = 0;
		/** 腾讯微博 ***/
		public static int BLOG_QQ = 0;
		/** 新浪微博 ***/
		public static int BLOG_SINA = 0;
	}
}
