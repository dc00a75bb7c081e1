/*
 * Keeps entry lists per Uri in a concurrent in-memory map, backed by EntrysStorage files. A stored
 * file counts as fresh for 24 hours after its last modification. Reads parse the stored file with
 * EntryParse; writes go through storage and then refresh the map.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.net.Uri;

import com.fentalix.controler.tools.entry.match.Entry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class EntryOperate {
	private Context mContext;
	private static long EFFECTIVE_TIME = 86400000;// 数据的有效时间 24*60*60*1000
	private EntrysStorage mStorage;
    private ConcurrentHashMap<Uri , ArrayList<Entry>>  mEntrys = new ConcurrentHashMap<Uri , ArrayList<Entry>>(); 
	
	public EntryOperate(Context mContext) {
		super();
		this.mContext = mContext;
		mStorage = new EntrysStorage(mContext);
	} 
	
	public ArrayList<Entry> getEntrys(Uri uri) {
		return mEntrys.get(uri);
	}
	
	public void addEntrys(Uri uri , ArrayList<Entry> data) {
		mEntrys.put(uri , data);
	}
	
	public void saveEntrys(Uri uri , InputStream is) {
		File file = mStorage.getEntriesFile(uri.toString());
		// A missing file, or one older than EFFECTIVE_TIME, is rewritten from the stream and
		// reparsed into the cache. Otherwise the fresh file is kept and the stream is only closed.
		if(!file.exists() || (file.lastModified()+EFFECTIVE_TIME) < System.currentTimeMillis()){
			mStorage.write(uri.toString(),is);
			ArrayList<Entry> data = readEntryData(uri);
			if(data != null){
				addEntrys(uri , data);
			}
		}else if(is != null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 读取缓存的数据
	 * @param uri
	 * @return
	 */
	protected ArrayList<Entry> readEntryData(Uri uri){
		InputStream input = mStorage.read(uri.toString());
        return EntryParse.parse(mContext, input, uri.toString());
	}
	/**
	 * 是否存有资源
	 * @param uri
	 * @return
	 */
	public boolean exist(Uri uri) {
		return mStorage.exist(uri.toString());
	}
	/**
	 * 数据是否过期
	 * @param uri
	 * @return
	 */
	public boolean isExpired(Uri uri ) {
		File file = mStorage.getEntriesFile(uri.toString());
		// File.lastModified returns 0 for a missing file, so 0 + 86400000 is below the current
		// time and a missing file counts as expired.
		return (file.lastModified()+EFFECTIVE_TIME) < System.currentTimeMillis();
	}
        
	public void createCustomEntries(Uri uri , ArrayList<Entry> entries) {
		// The XML goes first into a temporary file in the storage root, named by the current
		// milliseconds. It is then copied into the Uri's file and deleted.
		File targetFile = new File(mStorage.root , String.valueOf(System.currentTimeMillis()));
		EntriesToXml.convert(targetFile, entries);
		try {
			mStorage.write(uri.toString(),new FileInputStream(targetFile));
		} catch (FileNotFoundException e) {
			targetFile.delete();	
			e.printStackTrace();
		}
		targetFile.delete();
		mEntrys.put(uri, entries);
	}
	
	public void release() {
		Set<Uri> key = mEntrys.keySet();
		// Each list is removed from the map and its entries' fields are set to null, so any list
		// still held elsewhere is left with blank entries.
		for (Uri uri : key) {
			ArrayList<Entry> enties = mEntrys.remove(uri);
			if(enties != null){
				for (Entry entry : enties) {
					entry.setId(null);
					entry.setImage(null);
					entry.setText(null);
					entry.setIntent(null);
				}
			}
		}
	}
}
