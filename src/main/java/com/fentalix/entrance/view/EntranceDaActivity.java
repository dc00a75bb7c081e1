/*
 * Builds an ad detail screen in code and fills it as MyEntryAd broadcasts arrive. onCreate lays
 * out the views, registers a receiver for seven actions, and only then obtains MyEntryAd and calls
 * activityCreate. ADINFO_LOADED leads to showAdInfo, which fills the text fields and requests the
 * images. Each IMAGE_LOADED then puts its bitmap into the slot chosen by its image_type extra.
 * Download broadcasts only change the status line, and the button calls downloadApk. The receiver
 * is unregistered in onDestroy.
 */
package com.fentalix.entrance.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.ads.MyAdInfo;
import com.fentalix.controler.tools.entry.ads.MyEntryAd;

/**
 * 自助广告详情页：标题、介绍、积分、图标、推荐大图、预览图和一个打开/下载按钮
 */
public class EntranceDaActivity extends Activity {
	private MyEntryAd myEntryAd;
	private TextView titleView;
	private TextView infoView;
	private TextView pointsView;
	private TextView statusView;
	private Button button;
	/**
	 * Indexed by the MyEntryAd image type constants, so every IMAGE_TYPE value used here must lie
	 * in 0..3.
	 */
	private ImageView[] imageViews = new ImageView[4];

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (MyEntryAd.ADINFO_LOADED.equals(action)) {
				showAdInfo();
			} else if (MyEntryAd.IMAGE_LOADED.equals(action)) {
				int type = intent.getIntExtra("image_type", -1);
				// Types outside the array are ignored; this includes the -1 default used when the
				// extra is missing.
				if (type >= 0 && type < imageViews.length) {
					imageViews[type].setImageBitmap(myEntryAd.getImageByType(type));
				}
			} else if (MyEntryAd.DOWNLOAD_START.equals(action)) {
				statusView.setText("开始下载");
			} else if (MyEntryAd.DOWNLOAD_PROGRESS.equals(action)) {
				// A missing progress extra shows as 0%.
				statusView.setText("下载中：" + intent.getIntExtra("progress", 0) + "%");
			} else if (MyEntryAd.DOWNLOAD_FINISH.equals(action)) {
				statusView.setText("下载完成");
			} else if (MyEntryAd.DOWNLOAD_FAILURE.equals(action)) {
				statusView.setText("下载失败");
			} else if (MyEntryAd.DOWNLOAD_NONET.equals(action)) {
				statusView.setText("网络不可用");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		infoView = new TextView(this);
		pointsView = new TextView(this);
		statusView = new TextView(this);
		button = new Button(this);
		button.setText("下载");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myEntryAd.downloadApk();
			}
		});
		layout.addView(titleView);
		// All four ImageViews must exist before the addView calls below pick them out by type.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = new ImageView(this);
		}
		layout.addView(imageViews[MyEntryAd.IMAGE_TYPE_ICON]);
		layout.addView(infoView);
		layout.addView(pointsView);
		layout.addView(button);
		layout.addView(statusView);
		layout.addView(imageViews[MyEntryAd.IMAGE_TYPE_POSTER]);
		layout.addView(imageViews[MyEntryAd.IMAGE_TYPE_IMAGE_1]);
		layout.addView(imageViews[MyEntryAd.IMAGE_TYPE_IMAGE_2]);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);

		IntentFilter filter = new IntentFilter();
		filter.addAction(MyEntryAd.ADINFO_LOADED);
		filter.addAction(MyEntryAd.IMAGE_LOADED);
		filter.addAction(MyEntryAd.DOWNLOAD_START);
		filter.addAction(MyEntryAd.DOWNLOAD_PROGRESS);
		filter.addAction(MyEntryAd.DOWNLOAD_FINISH);
		filter.addAction(MyEntryAd.DOWNLOAD_FAILURE);
		filter.addAction(MyEntryAd.DOWNLOAD_NONET);
		// Registered before activityCreate runs, so broadcasts that call triggers can already
		// reach the receiver.
		registerReceiver(receiver, filter);

		myEntryAd = MyEntryAd.getInstance(this);
		myEntryAd.activityCreate();
	}

	private void showAdInfo() {
		MyAdInfo adInfo = myEntryAd.getAdInfo();
		titleView.setText(adInfo.getTitle());
		infoView.setText(adInfo.getInfo());
		pointsView.setText(adInfo.getPoints());
		// The label is chosen from the install state at the moment the info loads.
		button.setText(myEntryAd.isInstall() ? "打开" : "下载");
		myEntryAd.loadImageByType(MyEntryAd.IMAGE_TYPE_ICON);
		myEntryAd.loadImageByType(MyEntryAd.IMAGE_TYPE_POSTER);
		// Preview images are requested as consecutive types starting at IMAGE_TYPE_IMAGE_1; a
		// count of 2 requests IMAGE_1 and IMAGE_1 + 1.
		for (int i = 0; i < myEntryAd.getPreviewImageCount(); i++) {
			myEntryAd.loadImageByType(MyEntryAd.IMAGE_TYPE_IMAGE_1 + i);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps broadcasts away from the views of a destroyed
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
