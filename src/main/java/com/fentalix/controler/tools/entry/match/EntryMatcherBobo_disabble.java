package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.graphics.Bitmap;

import com.fentalix.AdInfo;
import com.fentalix.AppConnect;

import java.util.List;

/**
 * 自助广告启动，点击交叉广告推广
 */
public class EntryMatcherBobo_disabble extends DefaultEntryMatcher {

	/**
	 * 构造一个Bobo实体匹配器
	 * 
	 * @param context
	 */
	public EntryMatcherBobo_disabble(Context context) {
		super(context);

	}

	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		try {
			String adId = entry.getIntent().getStringExtra("ad_id");
			if (adId == null) {
				AdInfo adInfo = AppConnect.getInstance(mContext).getAdInfo();
				if (adInfo != null) {
					Bitmap bitmap = adInfo.getAdIcon();
					entry.getIntent().putExtra("ad_id", adInfo.getAdId());
					saveBitmap(entry, bitmap, adInfo.getAdId());

				}
				else
				{
				entry.setStatus(Entry.STATUS_ERR);
				
				}
			}else
			{
				List<AdInfo> adInfos = AppConnect
						.getInstance(mContext).getAdInfoList();

				// Every list item with a matching id is saved; saveBitmap keeps the first file
				// written under that id.
				for (AdInfo info : adInfos) {
					if (adId.equals(info.getAdId())) {
						Bitmap bitmap = info.getAdIcon();
						saveBitmap(entry, bitmap, info.getAdId());
					}
				}
			}
		} catch (Exception e) {
			// Any exception here, such as a null intent or ad list, ends with STATUS_ERR.
			entry.setStatus(Entry.STATUS_ERR);
		}

	}

	@Override
	public void toDo(Context context, Entry entry) {
		try {
			String adId = entry.getIntent().getStringExtra("ad_id");
			// 点击时调用自助广告的接口
			if (adId != null) {
				// Without an ad_id a tap does nothing.
				AppConnect.getInstance(mContext).clickAd(mContext, adId);
			}
		} catch (Exception e) {
		
		}
	}
}
