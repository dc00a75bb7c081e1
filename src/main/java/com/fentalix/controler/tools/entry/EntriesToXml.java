/*
 * Serializes a list of Entry objects into a UTF-8 XML file in the layout that EntryParse reads
 * back. The file has a list_entry root with one entry element per Entry. Each entry holds open and
 * status leaves, optional id, text and image leaves, and an optional intent block. convert drives
 * the whole write and hands every leaf element to writeOneNode. If serialization throws, the
 * partly written file is deleted, so a failed call leaves no file behind.
 */
package com.fentalix.controler.tools.entry;

import android.util.Log;
import android.util.Xml;

import com.fentalix.controler.tools.entry.match.Entry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

class  EntriesToXml {
	
	public static void convert(File file, ArrayList<Entry> mEntrys){
		// A null list only logs an error; the target file is neither created nor truncated.
		if(mEntrys == null){
			Log.e("EntriesToXml", "转化的对象为空");
			return ;
		}
		XmlSerializer serializ = Xml.newSerializer();
		FileOutputStream writer = null;
		try {
			writer = new FileOutputStream(file);
			 serializ.setOutput(writer, "utf-8");
			 serializ.startDocument("utf-8", true);
			 serializ.startTag(null, "list_entry");
			 for(Entry entry : mEntrys){
				 serializ.startTag(null, "entry");
				 // open carries the same information as status: it is "1" only when the status
				 // equals STATUS_OPEN. Because status is written after it, the parser's status
				 // value is the one that stays on read.
				 writeOneNode(serializ, "open", entry.getStatus() == Entry.STATUS_OPEN?"1":"0");
				 writeOneNode(serializ, "status", String.valueOf(entry.getStatus()));
				 if(!EntryUtil.isEmpty(entry.getId())){
					 writeOneNode(serializ, "id", entry.getId());
				 }
				 if(!EntryUtil.isEmpty(entry.getText())){
					 writeOneNode(serializ, "text", entry.getText());
				 }
				 if(!EntryUtil.isEmpty(entry.getImage())){
					 writeOneNode(serializ, "image", entry.getImage().toString());
				 }
				 if(entry.getIntent()!=null){
					serializ.startTag(null, "intent");
					if(!EntryUtil.isEmpty(entry.getIntent().getMatch())){
						writeOneNode(serializ, "match", entry.getIntent().getMatch());
					}
					if(!EntryUtil.isEmpty(entry.getIntent().getPackage())){
						writeOneNode(serializ, "package",entry.getIntent().getPackage());
					}else if(entry.getIntent().getComponent()!=null){
						// 没有包名时写组件的包名，否则读回时会当作本应用的类
						writeOneNode(serializ, "package",entry.getIntent().getComponent().getPackageName());
					}
					if(entry.getIntent().getComponent()!=null && !EntryUtil.isEmpty(entry.getIntent().getComponent().getClassName())){
						writeOneNode(serializ, "class",entry.getIntent().getComponent().getClassName());
					}
					if(!EntryUtil.isEmpty(entry.getIntent().getAction())){
						writeOneNode(serializ, "action", entry.getIntent().getAction());
					}
					if(!EntryUtil.isEmpty(entry.getIntent().getType())){
						writeOneNode(serializ, "type",entry.getIntent().getType());
					}
					if(!EntryUtil.isEmpty(entry.getIntent().getData())){
						writeOneNode(serializ, "data", entry.getIntent().getData().toString());
					}
					// The extra element is written for every intent, even when extraMap is empty.
					// Each item holds two string children, key first and then value, which is the
					// order parseItem expects.
					serializ.startTag(null, "extra");
					Iterator<Map.Entry<String, String>> entrySet = entry.getIntent().extraMap.entrySet().iterator();
					while(entrySet.hasNext()){
						serializ.startTag(null, "item");
						Map.Entry<String, String> item = entrySet.next();
						writeOneNode(serializ, "string", item.getKey());
						writeOneNode(serializ, "string", item.getValue());
						serializ.endTag(null, "item");
					}
					serializ.endTag(null, "extra");
					serializ.endTag(null, "intent");
				 }
				 serializ.endTag(null, "entry");
			 }
			 serializ.endTag(null, "list_entry");
			 serializ.endDocument();
		} catch (Exception e) {
			// Deleting here keeps a later read from parsing a truncated XML file as a shorter
			// list.
			file.delete();
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Writes one element with text content and no namespace; for example ("id", "a1") gives
	 * <id>a1</id>.
	 */
	private static void writeOneNode(XmlSerializer serializ , String nodeName ,String nodeValue) throws IllegalArgumentException, IllegalStateException, IOException{
		serializ.startTag(null, nodeName);
		serializ.text(nodeValue);
		serializ.endTag(null, nodeName);
	}
	
}
