/*
 * Links one entry list to another. While a list is parsed, its source key is mapped to a target
 * alias. A BindingProgress later loads the target list and merges matching entries into the cached
 * source list. The alias map is static and shared through the singleton. A binding must be set
 * before startBinding, because BindingProgress looks up its target only once, in its constructor.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.entry.match.Entry;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class EntryBindingManager {
	/**用来存储资源的别名和值*/
	private static Map<String,String> bindMap;
	
	private static EntryBindingManager manager;
	
	private EntryBindingManager() {
		bindMap = new ConcurrentHashMap<String, String>();
	}
	
	public static synchronized EntryBindingManager getInstance(){
		if(manager == null){
			manager = new EntryBindingManager();
		}
		return manager;
	}
	
	public void setBinding(String src,String tar){
		bindMap.put(src, tar);
	}
	
	/**
	 * The source key is the Uri's string form, which is the same string EntryParse passes to
	 * setBinding as its path.
	 */
	public BindingProgress startBinding(Context context,Uri src){
		return new BindingProgress(context, src.toString());
	}
	
	class BindingProgress{
		private String srcAlias;
		private EntryOperate operate;
		private Context context;
		private Uri dataUri;
		public BindingProgress(Context context,String src) {
			this.context = context.getApplicationContext();
			operate = EntryManager.getInstance(this.context).getEntryOperate();
			srcAlias = src;
			// With no binding for this source, dataUri stays null and bind does nothing.
			String tar = bindMap.get(src);
			if(tar!=null){
				dataUri = UriMaker.fromEntryId(this.context, tar);
			}
		}
		
		public void bind(){
			if(dataUri != null){
				//使用新数据去更新原来的数据
				ArrayList<Entry> netEntry = operate.getEntrys(dataUri);
				// The stored file is read only while it is still fresh; an expired file is never
				// parsed here.
				if(netEntry == null && !operate.isExpired(dataUri)){
					netEntry = operate.readEntryData(dataUri);
				}
				if(netEntry != null && !operate.isExpired(dataUri)){
					dataCross(operate.getEntrys(Uri.parse(srcAlias)), netEntry);
				}else{
					// When no fresh target data exists, it is downloaded and stored on a
					// background thread. No merge happens in this call; the stored data is there
					// for a later bind.
					Thread downloadTar = new Thread(){
						public void run() {
							try {
								operate.saveEntrys(dataUri, new UrlHelp(dataUri).getContent(context));
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					};
					downloadTar.start();
				}
			}
		}
		
		/**
		 * 用一个数据的值替换(赋值)另一个数据(可能是没有位置需要插入进去的数据)的值
		 * @param srcCollection 数据
		 * @param targetCollection 需要更新的数据对象
		 */
		private void dataCross(ArrayList<Entry> srcCollection,ArrayList<Entry> targetCollection){
			// For each target entry, the first source entry with the same id gives the target
			// entry its image, and the target entry then takes that slot in the source list. For
			// example, source [id x, image P] and target [id x, image Q] leave the source slot
			// holding the target entry with image P.
			if(srcCollection == null || targetCollection == null){
				return ;
			}
			for(Entry entry : targetCollection){
				for(int i=0;i < srcCollection.size();i++){
					Entry srcEntry = srcCollection.get(i);
					if(srcEntry.getId().equals(entry.getId())){
						entry.setImage(srcEntry.getImage());
						srcCollection.set(i, entry);
						break;
					}
				}
			}
		}
	}
	
}
