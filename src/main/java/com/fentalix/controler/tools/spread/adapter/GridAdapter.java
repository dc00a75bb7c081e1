/*
 * Backs a grid with one cell per platform code in the list. getView builds a new centered TextView
 * on every call, shows the platform's label, and on a tap passes the code to the click listener.
 * The list and the display metrics are held by reference, so changes the caller makes to the list
 * show up in getCount and getItem.
 */
package com.fentalix.controler.tools.spread.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.fentalix.controler.tools.spread.view.IShareItemClick;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

/**
 * 分享窗口的平台宫格：每个平台一格，显示平台名称
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mPlatforms;
	private DisplayMetrics mDisplayMetrics;
	private IShareItemClick mShareItemClick;

	/**
	 * The IWXAPI argument is accepted, but no field holds it.
	 */
	public GridAdapter(Context context, List<Integer> platforms, DisplayMetrics metrics, IWXAPI api) {
		mContext = context;
		mPlatforms = platforms;
		mDisplayMetrics = metrics;
	}

	public void setShareItemClick(IShareItemClick listener) {
		mShareItemClick = listener;
	}

	@Override
	public int getCount() {
		return mPlatforms.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlatforms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so that each cell's click listener captures that cell's own platform code.
		final int platform = mPlatforms.get(position);
		TextView cell = new TextView(mContext);
		// Converts 10 dp to pixels with the supplied metrics; for example, density 2.0 gives 20 px
		// of padding on every side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mDisplayMetrics);
		cell.setPadding(padding, padding, padding, padding);
		cell.setGravity(Gravity.CENTER);
		cell.setText(getName(platform));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the cells are built is
				// still used, and a tap with no listener does nothing.
				if (mShareItemClick != null) {
					mShareItemClick.onClick(platform);
				}
			}
		});
		return cell;
	}

	/**
	 * Matches the code against the platform constants in order. Any code that matches none of
	 * them, unknown values included, gets the last label.
	 */
	private String getName(int platform) {
		if (platform == SpreadConsts.Platform.WEIXIN) {
			return "微信好友";
		} else if (platform == SpreadConsts.Platform.FRIENDS) {
			return "朋友圈";
		} else if (platform == SpreadConsts.Platform.QQ_QZONE) {
			return "QQ空间";
		} else if (platform == SpreadConsts.Platform.QQ_MOBILE) {
			return "手机QQ";
		} else if (platform == SpreadConsts.Platform.BLOG_QQ) {
			return "腾讯微博";
		}
		return "新浪微博";
	}
}
