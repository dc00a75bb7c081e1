/*
 * Front door for loading entry lists. A request runs on a background thread, which takes the list
 * from the in-memory cache, a stored file or the raw content behind the Uri. It then applies any
 * binding, runs InitEntry.match, caches the list and broadcasts success or failure. It also builds
 * placeholder single-entry lists, fills entry content lazily and starts the matcher for a chosen
 * entry. All work goes through one EntryOperate, and release clears it so the next getInstance
 * builds a fresh manager.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class EntryManager {
	
	private static EntryManager mInstance;
	/**更新浪璟数据的广播*/
	public static String LOADED_ENTRY_DATA = "com.fentalix.entry.LOADED_ENTRY_DATA";
	/**更新浪璟数据失败请重新更新的广播*/
	public static String LOADED_ENTRY_DATA_FAILE = "com.fentalix.entry.LOADED_ENTRY_FAILE";
	/**懒加载网络数据广播*/
	public static String LOADED_LAZYENTRY_DATA = "com.fentalix.entry.LOADED_LAZYENTRY_DATA";
	/**动态招待完图片资源后通知界面更新数据的广播*/
	public static String LOADED_LAZYENTRY_CONTENT = "com.fentalix.entry.LOADED_LAZYENTRY_CONTENT";
	
	static{
		// A random long is appended to every action once per class load, so receivers must
		// register with these fields and not with the literal strings. For example,
		// LOADED_ENTRY_DATA becomes "com.fentalix.entry.LOADED_ENTRY_DATA" followed by that
		// number.
		Random random = new Random();
		String RANDOM_ID = String.valueOf(random.nextLong());
		LOADED_ENTRY_DATA = LOADED_ENTRY_DATA+RANDOM_ID;
		LOADED_ENTRY_DATA_FAILE = LOADED_ENTRY_DATA_FAILE + RANDOM_ID;
		LOADED_LAZYENTRY_DATA = LOADED_LAZYENTRY_DATA + RANDOM_ID;
		LOADED_LAZYENTRY_CONTENT = LOADED_LAZYENTRY_CONTENT + RANDOM_ID;
	}	
	
	private Context mContext;
	/**浪璟的数据集合*/
	private EntryOperate mEntrys;
	
	private EntryManager(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		mContext = context.getApplicationContext();
		mEntrys = new EntryOperate(mContext);
	}
	/**获取单例的manager*/
	public static EntryManager getInstance(Context context){
		if(mInstance == null){
			mInstance = new EntryManager(context);
		}
		return mInstance;
	}
	
	/**
	 * 获取浪璟集合对象
	 * @param uri 浪璟的标识
	 * @param flag 浪璟模板的类型
	 * @return 如果类型为-1的模板会返回整个集合，否则，就只会返回一个浪璟对象的集合
	 */
	public ArrayList<Entry> getEntrys(Uri uri,int flag) {
		// With -1, the cached list is copied without its STATUS_ERR entries. If the Uri has not
		// been loaded yet, null is returned.
		if(flag == -1){
			ArrayList<Entry> entriesFromNet = mEntrys.getEntrys(uri);
			ArrayList<Entry> entries = null;
			if(entriesFromNet != null){
				entries = new ArrayList<Entry>();
				for (Entry entry : entriesFromNet) {
					if(entry.getStatus() != Entry.STATUS_ERR){
						entries.add(entry);
					}
				}
			}
			return entries;
		}
		// Any other flag yields a one-entry list. Flags 0 and 1 put the Uri in the ad_id extra and
		// name a matcher; any other flag gives one entry with no intent.
		ArrayList<Entry> entries = new ArrayList<Entry>();
		ParseableIntent intent = new ParseableIntent();
		Entry entry = new Entry();
		switch (flag) {
		case 0:
			intent.putExtra("ad_id",uri.toString());
			intent.setMatch("EntryMatcherBobo");
			entry.setIntent(intent);
			break;
		case 1:
			intent.putExtra("ad_id",uri.toString());
			intent.putExtra("show_type", "image");
			intent.setMatch("EntryMatcherMyAds");
			entry.setIntent(intent);
			break;
		}
		entries.add(entry);
		return entries;
	}
	/**
	 * 请求浪璟数据
	 * @param uri 请求的标识
	 */
	public void requestEntrys(Uri uri){
		loadEntry(uri, false);
	}
	
	/**
	 * 懒加载数据
	 * @param uri
	 */
	public void requestLazyEntrys(Uri uri){
		loadEntry(uri, true);
	}
	
	/**
	 * 懒加载网络数据
	 * @param list
	 */
	public void requestLazyEntrysContent(final ArrayList<Entry> list){
		if(list != null){
			Thread fillingThread = new Thread(){
				public void run() {
					InitEntry initEntry = new InitEntry();
					// Once match finishes on this thread, a single LOADED_LAZYENTRY_CONTENT
					// broadcast with no extras signals that the list has been filled.
					initEntry.match(mContext, list, false);
					Intent intent = new Intent(LOADED_LAZYENTRY_CONTENT);
					mContext.sendBroadcast(intent);
				};
			};
			fillingThread.setName("filling entry content");
			fillingThread.start();
		}
	}
	
	/**
	 * 跳转至指定的页面
	 * @param act  当前的activity
	 * @param entry 跳转的对象封装的类
	 */
	public void goTo(Context act,Entry entry){
		InitEntry initEntry = new InitEntry();
		// InitEntry picks the matcher from the entry. The page is started from act, not from the
		// stored application context.
		EntryMatcher matcher = initEntry.getEntryMatcherByEntry(mContext, entry);
		matcher.goTo(act, entry);
	}
	
	/**
	 * 更新数据的广播
	 * @param uri
	 * @param isLazy true判断为懒加载的数据，否则就是加载网络数据的广播
	 */
	private void refreshEntrys(Uri uri,boolean isLazy) {
		Log.d("EntryManager", "发送入口数据广播：" + uri.toString());
		Intent intent = new Intent();
		if(isLazy){
			intent.setAction(LOADED_LAZYENTRY_DATA);
		}else{
			intent.setAction(LOADED_ENTRY_DATA);
		}
		// Receivers tell lists apart by the "uri" extra, which holds the Uri's string form.
		intent.putExtra("uri", uri.toString());
		mContext.sendBroadcast(intent);
	}
	/**
	 * 加载资源数据
	 * @param uri 请求的标识
	 * @param isLazy 如果为true就是获取懒加载网络数据，否则就是加载网络资源数据的广播
	 */
	private void loadEntry(final Uri uri,final boolean isLazy) {
		Runnable downloadThread = new Runnable() {
			@Override
			public void run() {
				ArrayList<Entry> entrys = null;
				try {
					Log.d("EntryManager", "获取入口数据：" + uri.toString());
					UrlHelp url = new UrlHelp(uri);
					entrys = mEntrys.getEntrys(uri);
					if(entrys==null){
						/**如果文件来自assets文件夹下面或者直接是http协议的资源，就会使用InputStream读取配置文件*/
						if("assets".equals(uri.getHost())){
							if(!mEntrys.exist(uri)){
								mEntrys.saveEntrys(uri,url.getContent(mContext));
							}
							entrys = mEntrys.readEntryData(uri);
						}else if("http".equals(uri.getScheme())){
							mEntrys.saveEntrys(uri, url.getContent(mContext));
							entrys = mEntrys.readEntryData(uri);
						}else{
							entrys = parseEntriesByUri(url);
						}
					}
					if (entrys != null) {
						if (entrys.size() > 0) {
							// This is created after parsing, so the binding that EntryParse
							// registered for this Uri is already in the map when the constructor
							// looks it up.
							EntryBindingManager.BindingProgress bindingProgress = 
									EntryBindingManager.getInstance().startBinding(mContext, uri);
							/**绑定的是缓存里的集合，所以先缓存这一份*/
							mEntrys.addEntrys(uri, entrys);
							bindingProgress.bind();
							InitEntry initEntry = new InitEntry();
							/**请求网路数据*/
							initEntry.match(mContext, entrys, isLazy);
						}
					}
					// An empty list is treated as a failure, the same as null.
					if (entrys != null && entrys.size() > 0) {
						/**保存数据到缓存*/
						mEntrys.addEntrys(uri, entrys);
						refreshEntrys(uri,isLazy);
					} else {
						mContext.sendBroadcast(new Intent(LOADED_ENTRY_DATA_FAILE));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mContext!=null){
						mContext.sendBroadcast(new Intent(LOADED_ENTRY_DATA_FAILE));
					}
				}
			}
		};
		new Thread(downloadThread).start();
	}
	
	protected EntryOperate getEntryOperate(){
		return mEntrys;
	}
	
	private ArrayList<Entry> parseEntriesByUri(UrlHelp help) throws IOException{
        return  EntryParse.parse(mContext, help.getContent(mContext), help.toUri().toString());
    }
    
    public void createCustomEntries(Uri uri,ArrayList<Entry> entries) {
    	mEntrys.createCustomEntries(uri, entries);
    }
    
    /**
     * Does the same as createCustomEntries: it writes the list to the Uri's storage file and
     * replaces the cached list.
     */
    public void modifyEntryies(Uri uri,ArrayList<Entry> entries) {
    	mEntrys.createCustomEntries(uri, entries);
    }
    
    public void release() {
    	// The cached entries are blanked and the instance is dropped, so the next getInstance
    	// builds a new manager.
    	mEntrys.release();
    	mInstance = null;
    }
}
