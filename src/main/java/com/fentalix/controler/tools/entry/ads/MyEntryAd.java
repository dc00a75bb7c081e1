/*
 * Singleton that handles one promoted app at a time: init selects the ad id and prepares its APK
 * download task and cache folder, then activityCreate loads the ad description from a cache
 * younger than a day or from the server and announces it through ADINFO_LOADED. Images are fetched
 * with loadImageByType and getImageByType, and downloadApk launches, installs or downloads the
 * APK, reporting through the DOWNLOAD_* broadcasts and getAdStatus. The download callbacks and the
 * public methods share adInfo, adStatus and the notification, so init must run before the others.
 * AppListener records installs of the current ad in the lf_myad_installation_log preferences.
 */
package com.fentalix.controler.tools.entry.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.fentalix.controler.tools.datacollect.DataCollect;
import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.extend.ApkUtil;
import com.fentalix.controler.tools.extend.ConnectionCheck;
import com.fentalix.controler.tools.protocol_rw.RootFolderSelector;
import com.fentalix.tool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class MyEntryAd {
	/**
	 * The status codes are all negative so they can share adStatus with download progress, which
	 * onDownloadRefresh stores there as 0 to 100.
	 */
	public static final int STATUS_NULL = -1;
	public static final int STATUS_FAILURE = -2;
	public static final int STATUS_SUCCESS = -3;
	public static final int STATUS_REQUEST_FAILE = -4;
	/**
	 * 应用程序广告信息已经读取完成<br>
	 * ad_type:String，广告类别
	 */
	public static String ADINFO_LOADED = "com.fentalix.controler.tools.entry.ads.adinfo_loaded";
	/**
	 * 广告图片已经下载完<br>
	 * image_type : int,图片类别{@link #IMAGE_TYPE_ICON}、{@link #IMAGE_TYPE_POSTER} 、{@link #IMAGE_TYPE_IMAGE_1}、{@link #IMAGE_TYPE_IMAGE_2}
	 */
	public static String IMAGE_LOADED = "com.fentalix.controler.tools.entry.ads.image_loaded";	
	/**
	 * apk下载进度回调<br>
	 * progress:int 进度0~100
	 */
	public static String DOWNLOAD_PROGRESS = "com.fentalix.controler.tools.entry.ads.apk_progress";
	/**
	 * apk开始下载
	 */
	public static String DOWNLOAD_START = "com.fentalix.controler.tools.entry.ads.apk_start";
	/**
	 * apk下载结束
	 */
	public static String DOWNLOAD_FINISH = "com.fentalix.controler.tools.entry.ads.apk_finish";
	/**
	 * apk下载失败
	 */
	public static String DOWNLOAD_FAILURE = "com.fentalix.controler.tools.entry.ads.apk_fail";
	/**
	 * 获取广告的时候无网络
	 */
	public static String DOWNLOAD_NONET = "com.fentalix.controler.tools.entry.ads.nonet";
	/** 图标 */
	public static final int IMAGE_TYPE_ICON = 0;
	/** 推荐大图 */
	public static final int IMAGE_TYPE_POSTER = 1;
	/** 预览图1 */
	public static final int IMAGE_TYPE_IMAGE_1 = 2;
	/** 预览图2 */
	public static final int IMAGE_TYPE_IMAGE_2 = 3;
	private static MyEntryAd instance;
	private MyAdInfo adInfo;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Holds either one of the STATUS_* codes or the latest download percentage of the current ad.
	 */
	private int adStatus;
	private String saveFolder;
	/** -- 配置区 -- */
	private Context context;
	private String adId;
	private String adType;
	/** 是否已经调用activity.create */
	private boolean isActicityCreate = false;
	/**
	 * Set once handleInfo has stored adInfo; activityCreate uses it to send ADINFO_LOADED when the
	 * info was handled before isActicityCreate became true.
	 */
	private boolean isBroadcastSended = false;
	/**
	 * Guards handleInfo, which is reached both from the cache path and from the download callback
	 * in loadAdInfo.
	 */
	private Object handleInfoLock = new Object();

	static {
		// Every action string gets the same random suffix when the class loads, so the actions
		// differ on each process start and receivers must build their IntentFilter from these
		// fields, not from the literal text; a suffix of 7 would turn ADINFO_LOADED into
		// ...adinfo_loaded7.
		Random random = new Random();
		String rn = String.valueOf(random.nextLong());
		ADINFO_LOADED += rn;
		IMAGE_LOADED += rn;
		
		DOWNLOAD_PROGRESS += rn;
		DOWNLOAD_START += rn;
		DOWNLOAD_FINISH += rn;
		DOWNLOAD_FAILURE += rn;
		DOWNLOAD_NONET += rn;
	}

	private static String ADINFO_URI = "/EntranceReturn/getAd.xml";
	
	/** 广告生效时间，默认一天，单位毫秒 */
	private static long AD_EFFECT_TIME = 24*3600*1000;

	private RootFolderSelector rootFolderSelector = new RootFolderSelector();
	/**
	 * 下载工具
	 */
	private DownloadTask downloadTask;
	/**
	 * AppListener is registered once, on the application context, for ACTION_PACKAGE_ADDED with
	 * the package scheme, so it keeps receiving after the calling activity ends.
	 */
	private MyEntryAd(Context context) {
		mNotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context=context.getApplicationContext();
		IntentFilter intentfFilter = new IntentFilter();
		intentfFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentfFilter.addDataScheme("package");
		this.context.registerReceiver(new AppListener(), intentfFilter);
	}
	
	
	/**
	 * 准备
	 */
	public void init(String adId,String adType) {
		// Calling init again with the current ad id keeps the loaded info, status and download
		// task; adId must not be null.
		if (adId.equals(this.adId)) {
			return;
		}
		downloadTask = new DownloadTask();
		//		广告种类
		downloadTask.mId = "ad_"+adId;
		downloadTask.mTag = adId;
		
		downloadTask.mIsBreakPoint = true;
		// The APK is saved as <download folder>/<adId>.apk, e.g. .../42.apk for ad 42.
		downloadTask.mPath = rootFolderSelector.getDownloadFolder(this.context) + File.separator
		+ adId+ ".apk";
		downloadTask.mIsSimple = false;
		adStatus = STATUS_NULL;
		adInfo = null;
		isActicityCreate = false;

		// Per-ad folder for the info XML and images, e.g. <root>/.entrydata/.ad/42, created here
		// so later downloads can write into it.
		saveFolder = rootFolderSelector.getRootFolder(context) + "/.entrydata/.ad/" + adId;
		new File(saveFolder).mkdirs();

		this.adId = adId;
		this.adType = adType;
	}

	public void activityCreate() {
		// A missing network is only announced; loadAdInfo still runs, so a valid cache can still
		// supply the info.
		if(!ConnectionCheck.checkNet(context)) {
			context.sendBroadcast(new Intent(DOWNLOAD_NONET));
			Log.d("MyEntryAd", "发送DOWNLOAD_NONET");
		}
		// On the first call after init, loadAdInfo may run handleInfo synchronously from the cache
		// while isActicityCreate is still false, so handleInfo only sets isBroadcastSended and the
		// block below sends ADINFO_LOADED; setting isActicityCreate last lets a later server
		// response broadcast from handleInfo itself.
		loadAdInfo(this.adType);
		// 信息在activity创建前已处理完时，补发加载完成广播
		if (isBroadcastSended && adInfo != null) {
			Intent intent = new Intent(ADINFO_LOADED);
			intent.putExtra("ad_type", adType);
			this.context.sendBroadcast(intent);
			Log.d("MyEntryAd", "广告信息加载完成");
			isBroadcastSended = true;
		}
		isActicityCreate = true;
	}

	public static MyEntryAd getInstance(Context context) {
		if (instance == null) {
			instance = new MyEntryAd(context);
		}
		return instance;
	}

	public MyAdInfo getAdInfo() {
		return adInfo;
	}

	public int getPreviewImageCount() {
		return adInfo != null ? adInfo.getImgUriList().size() : 0;
	}

	private void handleInfo(List<MyAdInfo> list) {
		synchronized (handleInfoLock) {
			Log.d("MyEntryAd", "handleInfo--准备发送");
			
			// An XML without any ad_item becomes a placeholder with an expired-content title and
			// text, so adInfo is non-null after every call; only the first item is ever used.
			if (list.size() == 0) {
				MyAdInfo adInfo = new MyAdInfo();
				adInfo.setTitle("内容过期~");
				adInfo.setInfo("内容已经过期了，看官请回吧。");
				list.add(adInfo);
			}
			
			MyAdInfo adInfo = list.get(0);
			this.adInfo = adInfo;
			if (isActicityCreate) {
				Intent intent = new Intent(ADINFO_LOADED);
				Log.d("MyEntryAd", "广告信息加载完成");
				intent.putExtra("ad_type", adType);
				this.context.sendBroadcast(intent);
			}
			isBroadcastSended = true;
		}
	}

	private void loadAdInfo(final String adType) {
		String savePath = saveFolder + "/" + adId;
		final File file = new File(savePath);
		// The cache is the file saveFolder/adId, e.g. .../.ad/42/42, reused while younger than
		// AD_EFFECT_TIME: written at 10:00, it serves until 10:00 the next day, then the info is
		// downloaded again. A parse error leaves adInfo unset and sends nothing.
		if (file.exists() && file.lastModified() + AD_EFFECT_TIME>System.currentTimeMillis()) {// 之前有缓存的时候
			try {
				List<MyAdInfo> list = MyEntryAdParse.parse(new FileInputStream(file));
				handleInfo(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {// 没有缓存的时候
			DownloadTask task = new DownloadTask();
			task.mId = "load_ad_info" + adId;
			task.mIsSimple = true;
			task.mPath = savePath;
			// The host comes from a system property with a built-in fallback; for ad 42 the path
			// is /EntranceReturn/getAd.xml?id=42.
			task.mUrl = "http://" + System.getProperty("fentalix.server", "203.0.113.10") + ADINFO_URI + "?id=" + adId;

			DownloadCenter.getInstance().start(task, new DownloadAdapter() {
				@Override
				public void onDownloadOver(int status, DownloadTask task, InputStream instream) {
					// Only status 0 leads to parsing; the file written to task.mPath is the cache
					// read by the next call.
					if (status == 0) {
						try {
							List<MyAdInfo> list = MyEntryAdParse.parse(new FileInputStream(task.mPath));
							handleInfo(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
			});
		}
	}

	/**
	 * 判断推广软件是否已安装
	 */
	public boolean isInstall() {
		return adInfo != null ? ApkUtil.isInstall(context, adInfo.getPackageName()) : false;
	}
	
	/**
	 * 启动/安装/下载推广软件
	 */
	public void downloadApk() {
		if (adInfo == null) {
			return;
		}

		// This file holds two kinds of entries: ad id mapped to true once its APK was downloaded,
		// written below, and "package:<name>" mapped to an ad id, written by AppListener and
		// removed by JustListenAdUninstall.
		final SharedPreferences	sharedPreferences = context.getSharedPreferences("lf_myad_installation_log", Context.MODE_PRIVATE);
		Intent intent = ApkUtil.getLaunchIntent(this.context, adInfo.getPackageName());

		// Order of choice: launch the app if it is installed; otherwise install the APK downloaded
		// earlier if its flag is set and the file still exists; otherwise download it.
		// downloadTask comes from init.
		if(intent != null){
			context.startActivity(intent);
		}else if(sharedPreferences.getBoolean((String)downloadTask.mTag, false) && new File(downloadTask.mPath).exists()){
			ApkUtil.install(context, downloadTask.mPath);
		}else{
			//apk下载
			if(!ConnectionCheck.checkNet(context)) {
				// Without a network the caller gets DOWNLOAD_FAILURE, not DOWNLOAD_NONET, and no
				// download is started.
				context.sendBroadcast(new Intent(DOWNLOAD_FAILURE));
				return;
			}
			downloadTask.mUrl = adInfo.getApkUri();
			DownloadCenter.getInstance().start(downloadTask, new DownloadAdapter() {
				@Override
				public void onDownloadStart(DownloadTask task) {
					initNotification();
					DataCollect.getInstance(context).onEvent("ggtj",task.mTag+"_ggxz");
					context.sendBroadcast(new Intent(DOWNLOAD_START));
				}

				@Override
				public void onDownloadRefresh(DownloadTask task, int process) {
					//进度更新
					if (task.mTag.equals(adId)) {
						adStatus = process;
					}
					notifyNotification(process+"");
					Intent intent = new Intent(DOWNLOAD_PROGRESS);
					intent.putExtra("progress", process);
					context.sendBroadcast(intent);
				}

				@Override
				public void onDownloadOver(int status, DownloadTask task, InputStream instream) {
					switch (status) {
						case DownloadCenter.RESULT_SUCCESS: {
							//下载成功
							if (task.mTag.equals(adId)) {
								adStatus = STATUS_SUCCESS;
							}
							//apk download
							DataCollect.getInstance(context).onEvent("ggtj",task.mTag+"_ggxzcg");
							context.sendBroadcast(new Intent(DOWNLOAD_FINISH));
							// Install is requested before the flag is written; the flag lets a
							// later downloadApk call install the existing file instead of
							// downloading again.
							ApkUtil.install(MyEntryAd.this.context, task.mPath);	
							sharedPreferences.edit().putBoolean((String)task.mTag, true).commit();
							cancelNotification();
							break;
						}
						// A cancel sets the status back to STATUS_NULL and sends no broadcast.
						case DownloadCenter.RESULT_CANCELED: {
							//下载取消
							cancelNotification();
							if (task.mTag.equals(adId)) {
								adStatus = STATUS_NULL;
							}
							break;
						}
						case DownloadCenter.RESULT_RUNNING: {
						break;
						}
						// Any result other than success, cancel or running counts as a failure.
						default:
							//下载失败
							if (task.mTag.equals(adId)) {
								adStatus = STATUS_FAILURE;
							}
							context.sendBroadcast(new Intent(DOWNLOAD_FAILURE));
							cancelNotification();
							break;
					}
				}
			});
		}
	}

	/**
	 * 获取图片，如果不存在，则返回为空
	 * 
	 * @param type
	 *            图片类型
	 */
	public Bitmap getImageByType(int type) {
		String imagePath = null;

		if (adInfo != null) {
			switch (type) {
			case IMAGE_TYPE_ICON:
				imagePath = saveFolder + "/" + "icon" + "_" + Uri.encode(adInfo.getIconUri());
				break;
			case IMAGE_TYPE_IMAGE_1:
				// A preview path is chosen only when the list has enough entries; otherwise
				// imagePath stays null.
				if (adInfo.getImgUriList().size() > 0) {
					imagePath = saveFolder + "/" + "img_1" + "_" + Uri.encode(adInfo.getImgUriList().get(0));
				}
				break;

			case IMAGE_TYPE_IMAGE_2:
				if (adInfo.getImgUriList().size() > 1) {
					imagePath = saveFolder + "/" + "img_2" + "_" + Uri.encode(adInfo.getImgUriList().get(1));
				}
				break;
			case IMAGE_TYPE_POSTER:
				imagePath = saveFolder + "/" + "poster" + "_" + Uri.encode(adInfo.getPosterUri());
				break;
			default:
				break;
			}
		}

		return BitmapFactory.decodeFile(imagePath);
		
	}

	/**
	 * 异步下载图片，会有图片下载完成的回调，如果下载失败，则什么也不做
	 */
	public void loadImageByType(int type) {
		if (adInfo == null) {
			return;
		}
		String saveFilePath = null;
		String url = null;

		switch (type) {
		case IMAGE_TYPE_ICON:
			saveFilePath = saveFolder + "/" + "icon" + "_" + Uri.encode(adInfo.getIconUri());
			url = adInfo.getIconUri();
			break;
		case IMAGE_TYPE_IMAGE_1:
			if (adInfo.getImgUriList().size() > 0) {
				saveFilePath = saveFolder + "/" + "img_1" + "_" + Uri.encode(adInfo.getImgUriList().get(0));
				url = adInfo.getImgUriList().get(0);
			}
			break;

		case IMAGE_TYPE_IMAGE_2:
			if (adInfo.getImgUriList().size() > 1) {
				saveFilePath = saveFolder + "/" + "img_2" + "_" + Uri.encode(adInfo.getImgUriList().get(1));
				url = adInfo.getImgUriList().get(1);
			}
			break;
		case IMAGE_TYPE_POSTER:
			saveFilePath = saveFolder + "/" + "poster" + "_" + Uri.encode(adInfo.getPosterUri());
			url = adInfo.getPosterUri();
			break;
		default:
			break;
		}

		// Copied into a final local so the anonymous callback below can read it.
		final int imageType = type;

		if (saveFilePath != null) {
			File imageFile = new File(saveFilePath);
			// An image already on disk is announced at once without checking that it decodes;
			// otherwise it is downloaded under task id adId_type and announced only on success,
			// with nothing sent on failure.
			if (imageFile.exists()) {
				Intent intent = new Intent(IMAGE_LOADED);
                intent.putExtra("image_type", type);
				context.sendBroadcast(intent);
			}else{
				DownloadTask task = new DownloadTask();
				task.mId = adId + "_" + type;
				task.mIsSimple = true;
				task.mPath = saveFilePath;
				task.mUrl = url;

				DownloadCenter.getInstance().start(task,
						new DownloadAdapter() {
							@Override
							public void onDownloadOver(int status, DownloadTask task, InputStream instream) {
								if (status == DownloadCenter.RESULT_SUCCESS) {
									Intent intent = new Intent(IMAGE_LOADED);
			                        intent.putExtra("image_type", imageType);
									context.sendBroadcast(intent);
								}
							}
						});
			}

		}
		 
	}

	/**
	 * 下载监听的空实现，按需重写回调
	 * 
	 */
	class DownloadAdapter implements DownloadListener {
		@Override
		public void onDownloadStart(DownloadTask task) {

		}

		@Override
		public void onDownloadPause(DownloadTask task) {

		}

		@Override
		public void onDownloadRefresh(DownloadTask task, int process) {

		}

		@Override
		public void onDownloadOver(int status, DownloadTask task, InputStream instream) {

		}

	}
	
	public class AppListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String pkgName = intent.getDataString();
			String action = intent.getAction();
			final SharedPreferences	sharedPreferences = context.getSharedPreferences("lf_myad_installation_log", Context.MODE_PRIVATE);
			
			if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
				// getDataString gives "package:<name>", hence the prefix; the same string is the
				// key JustListenAdUninstall looks up on removal. Only installs of the current ad's
				// package are recorded.
				if(adInfo != null && pkgName.equals("package:"+adInfo.getPackageName())){
					sharedPreferences.edit().putString(pkgName, adInfo.getId()).commit();
					DataCollect.getInstance(context).onEvent("ggtj",adInfo.getId()+"_ggaz");
				}
			}

		}
	}

	private void initNotification()
	{
		// Every notification call uses id 0, so progress updates replace this notification and
		// cancelNotification removes it.
		mNotification = new Notification(R.drawable(context, "icon"), "开始下载", System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_INSISTENT;
		CharSequence contentTitle="下载中...";
		CharSequence contentText="进度：0%";
		Intent notificationIntent = new Intent("com.fentalix.entrance.ad_download.notification.click");
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
		mNotification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(0,mNotification);
	}
	/**
	 * Relies on initNotification having set mNotification; cancelNotification sets it back to
	 * null.
	 */
	private void notifyNotification(String progress){
		CharSequence contentTitle="下载中...";
		CharSequence contentText="进度："+progress+"%";
		Intent notificationIntent = new Intent("com.fentalix.entrance.ad_download.notification.click");
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
		mNotification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(0,mNotification);
	}
	
	private void cancelNotification(){
		if(mNotificationManager!=null){
			mNotification=null;
			mNotificationManager.cancel(0);
		}
	}

	public int getAdStatus() {
		return adStatus;
	}

	/**
	 * 取消下载
	 */
	public void cancelDownload() {
		// Cancels by the "ad_"+adId id that init gave downloadTask; nothing is done before adInfo
		// is loaded.
		if(adInfo!=null){
			DownloadCenter.getInstance().cancel("ad_"+adId);
		}
		
	}


}
