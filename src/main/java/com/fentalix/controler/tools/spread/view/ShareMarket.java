/*
 * Finds which of a fixed set of app-market packages are installed and picks a preferred one for
 * each of two uses, publishing and giving praise. The first getInstance call queries activities
 * that declare ACTION_MAIN and matches their package names against the set. For each match it
 * copies the market's priorities from the parsed config into two TreeMaps keyed by priority. The
 * getters walk each map's sorted keys and return the package with the smallest non-zero priority,
 * or null when none qualifies.
 */
package com.fentalix.controler.tools.spread.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fentalix.controler.tools.spread.bean.ConfigBean;
import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 市场管理工具
 * 1.查询本地安装应用市场
 * 2.获取最大优先应用市场
 */
public class ShareMarket {

	/**
	 * 应用市场列表
	 */
	private Map<Integer, MarketBean> publishHotMarketMap;
	/**
	 * Keyed by the config priority; the TreeMap keeps keys ascending, so iteration meets the
	 * preferred market first.
	 */
	private Map<Integer, MarketBean> givePraiseMarketMap;

	/**
	 * Built on the first call; later calls ignore their context and reuse the result of the first
	 * scan.
	 */
	private static ShareMarket mShareMarket;
	private Context mContext;

	private ShareMarket(Context context) {
		mContext = context;
		initMarket();
	}

	public static ShareMarket getInstance(Context context) {
		if (mShareMarket == null) {
			mShareMarket = new ShareMarket(context);
		}
		return mShareMarket;
	}

	/**
	 * 获得好评的首选应用市场包名
	 */
	public String getGivePraiseMarket() {
		// A key of 0 means no priority and is skipped; e.g. keys {0, 2, 5} return the market at 2.
		if (givePraiseMarketMap.size() != 0) {
			for (Map.Entry<Integer, MarketBean> entry : givePraiseMarketMap.entrySet()) {
				if (entry.getKey() != 0) {
					return entry.getValue().packageName;
				}
			}
		}
		return null;
	}

	/**
	 * 获得发布热门的首选应用市场包名
	 */
	public String getPublishHotMarket() {
		// Uses the same rule as getGivePraiseMarket, applied to the publish map.
		if (publishHotMarketMap.size() != 0) {
			for (Map.Entry<Integer, MarketBean> entry : publishHotMarketMap.entrySet()) {
				if (entry.getKey() != 0) {
					return entry.getValue().packageName;
				}
			}
		}
		return null;
	}

	/**
	 * 查询已安装的应用市场
	 * 优先级数值越小越优先，0表示无优先级
	 */
	private void initMarket() {
		publishHotMarketMap = new TreeMap<Integer, ShareMarket.MarketBean>();
		givePraiseMarketMap = new TreeMap<Integer, ShareMarket.MarketBean>();
		ConfigBean config = TypeXmlParser.parseConfig(mContext);

		// 所有MarketBean
		MarketBean qihoo_marketBean = new MarketBean("com.qihoo.appstore");
		MarketBean anzhi_marketBean = new MarketBean("com.hiapk.marketpho");
		MarketBean xyb_marketBean = new MarketBean("com.tencent.android.qqdownloader");
		MarketBean gfan_marketBean = new MarketBean("com.mappn.gfan");
		MarketBean wdj_marketBean = new MarketBean("com.wandoujia.phoenix2");
		MarketBean baidu_marketBean = new MarketBean("com.baidu.appsearch");
		MarketBean goapk_marketBean = new MarketBean("cn.goapk.market");
		MarketBean appchina_marketBean = new MarketBean("com.yingyonghui.market");
		MarketBean google_marketBean = new MarketBean("com.android.vending");

		PackageManager pm = mContext.getPackageManager();
		// With only ACTION_MAIN set, the query lists activities declaring that action, so a
		// package with several such activities is matched more than once and repeats the same
		// puts.
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo info : resolveInfos) {
			String packageName = info.activityInfo.packageName;
			/**
			 * 设置市场的包名
			 */
			if (packageName.equals(qihoo_marketBean.packageName)) {
				qihoo_marketBean.isLocal = true;
				// The SpreadConsts.Market ids are the keys looked up in the config priority maps.
				setMarketInfo(config, SpreadConsts.Market.QIHOO, qihoo_marketBean);
			}
			if (packageName.equals(anzhi_marketBean.packageName)) {
				anzhi_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.HIAPK, anzhi_marketBean);
			}
			if (packageName.equals(xyb_marketBean.packageName)) {
				xyb_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.QQ, xyb_marketBean);
			}
			if (packageName.equals(gfan_marketBean.packageName)) {
				gfan_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.GFAN, gfan_marketBean);
			}
			if (packageName.equals(wdj_marketBean.packageName)) {
				wdj_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.WDJ, wdj_marketBean);
			}
			if (packageName.equals(baidu_marketBean.packageName)) {
				baidu_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.BAIDU, baidu_marketBean);
			}
			if (packageName.equals(goapk_marketBean.packageName)) {
				goapk_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.GOAPK, goapk_marketBean);
			}
			if (packageName.equals(appchina_marketBean.packageName)) {
				appchina_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.APPCHINA, appchina_marketBean);
			}
			if (packageName.equals(google_marketBean.packageName)) {
				google_marketBean.isLocal = true;
				setMarketInfo(config, SpreadConsts.Market.GOOGLE, google_marketBean);
			}
		}
	}

	/**
	 * 设置优先列表应用市场
	 * 1.无优先级的应用市场将不入选
	 * @param config
	 * @param id
	 * @param marketBean
	 */
	private void setMarketInfo(ConfigBean config, int id, MarketBean marketBean) {
		// Only a priority present in the config adds the market. If two markets share a priority,
		// the one matched later in the scan replaces the earlier one.
		if (config.getPublishHotPriorityMap().get(id) != null) {
			publishHotMarketMap.put(config.getPublishHotPriorityMap().get(id), marketBean);
		}
		if (config.getGivePraisePriorityMap().get(id) != null) {
			givePraiseMarketMap.put(config.getGivePraisePriorityMap().get(id), marketBean);
		}
	}

	/**
	 * Holds a package name and whether it was found installed; the getters read only the package
	 * name.
	 */
	class MarketBean {
		String packageName;
		boolean isLocal;

		public MarketBean(String packageName) {
			this.packageName = packageName;
		}
	}
}
