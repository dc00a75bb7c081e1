/*
 * Builds share beans from per-folder asset configuration: each folder holds a BeanFile.xml that
 * TypeXmlParser turns into a bean, and an image is then loaded and attached to it. Write makes a
 * SpreadBean whose image is watermarked. WriteInteraction makes an InteractionBean that holds raw
 * image bytes and the caller's message serialized to XML by XStream. WriteDirectInteraction fills
 * an InteractionBean from its arguments, with no XML parsing. The Context passed at construction
 * supplies assets, resources and the Share_R lookup.
 */
package com.fentalix.controler.tools.spread.datahanding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fentalix.controler.tools.spread.bean.InteractionBean;
import com.fentalix.controler.tools.spread.bean.InteractionFactherBean;
import com.fentalix.controler.tools.spread.bean.SpreadBean;
import com.fentalix.controler.tools.spread.data.Share_R;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;
import com.fentalix.controler.tools.spread.tool.Util;
import com.fentalix.controler.tools.spread.tool.Watermark;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BeanWrite {
	
	private Context mContext = null;
	
	public BeanWrite(Context mContext){
		this.mContext = mContext;
	}
	/**
	 * 向分享接口传入参数，返回此类型组装后的Bean 用于生成SpreadBean
	 * 
	 * @param typeFlag 分享模式 
	 * @param FolderName asset文件名
	 * @param title 替换文本中@的内容
	 */
	public SpreadBean Write(int typeFlag,String FolderName,String title)  {
		// Stays null if the asset cannot be opened, so callers receive null. An IOException after
		// parsing returns the partly filled bean instead.
		SpreadBean mWriteBean = null;
		InputStream in;
		try {
			in = mContext.getResources().getAssets().open(FolderName+"/"+"BeanFile.xml");
			mWriteBean = TypeXmlParser.parse(in);
			in.close();
			mWriteBean.setFolderName(FolderName);
			// Every "@" in the configured text is replaced; for example "Play with @" and title
			// "Tom" gives "Play with Tom", and a null title simply removes the "@".
			if(title != null){
				mWriteBean.setText(mWriteBean.getText().replace("@", title));
			}else{
				mWriteBean.setText(mWriteBean.getText().replace("@", ""));
			}
			String mImagepath = mWriteBean.getImagepath();
			if(mImagepath!=null){
				Bitmap bitmap = null;
				if(Share_R.getInstance(mContext).getDrawableId(mImagepath)!=0){
					// A copy, as Watermark recycles its source and the resource's bitmap is shared.
					bitmap = Util.drawable2Bitmap(mContext.getResources().getDrawable(Share_R.getInstance(mContext).getDrawableId(mImagepath))).copy(Bitmap.Config.ARGB_8888, false);
				}else if(mImagepath.lastIndexOf("http://")!=-1){
					// Downloads the image on the calling thread and decodes it straight from the
					// network stream.
					InputStream is = new URL(mImagepath).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}else{
					in = mContext.getResources().getAssets().open(FolderName+"/"+mImagepath);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				// Every branch ends here, so the stored image is always the watermarked result and
				// never the raw bitmap.
				Watermark mark = new Watermark(mContext,bitmap);
				mWriteBean.setImage(mark.create());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mWriteBean;
	}
	

	/** 
	 * 向分享接口传入参数，返回此类型组装后的 InteractionBean 用于生成SpreadType
	 * 从asset文件夹下的BeanFile.xml中读取配置，
	 * @param type 推广类型,以String方式
	 * @param message 互动后Request数据使用的实体Bean
	 * @param fileName asset中的文件夹名
	 * @return
	 * @function 调用TypeXmlParser将XML数据转换为InteractionBean实体Bean
	 */
	public InteractionBean WriteInteraction(String type ,Object message,String fileName) {
		
		InputStream in ;
		// Starts from an empty bean so that, if BeanFile.xml is missing, the steps below still run
		// and set the mark and message.
		InteractionBean mInteraction = new InteractionBean();
		try {
			in = mContext.getResources().getAssets().open(fileName+"/"+"BeanFile.xml");
			mInteraction = TypeXmlParser.parseInteraction(in);
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.i("", "InteractionFile.xml文件不存在");
		}
		if(mInteraction.getImage()!=null){
			// 依次从asset文件夹、drawable、文件路径中读取图片
			try {
				// Copies the file's bytes unchanged in 4096-byte chunks, so the stored bytes keep
				// the asset's own encoding (PNG, JPEG, etc.).
				InputStream imageIn= mContext.getResources().getAssets().open(fileName+"/"+mInteraction.getImage());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = imageIn.read(buffer, 0, 4096)) != -1) {
					bos.write(buffer, 0, count);
				}
				imageIn.close();
				mInteraction.setBitMap(bos.toByteArray());
			} catch (IOException e) {
				Log.i("","此图片不是"+fileName+"文件夹下的图片");
				// A name that is neither an asset nor a drawable is read as a filesystem path.
				if(Share_R.getInstance(mContext).getDrawableId(mInteraction.getImage())!=0){
					Bitmap bitmap = Util.drawable2Bitmap(mContext.getResources().getDrawable(Share_R.getInstance(mContext).getDrawableId(mInteraction.getImage())));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						// PNG is lossless, so Android ignores the quality argument of 0 here.
						bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
						in = new ByteArrayInputStream(baos.toByteArray());
						// The copy loop yields exactly the bytes already held in baos.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int count = 0;
						while ((count = in.read(buffer, 0, 4096)) != -1) {
							bos.write(buffer, 0, count);
						}
						mInteraction.setBitMap(bos.toByteArray());
					} catch (IOException e1) {
						Log.i("","此图片在drawable里面也没有");
						try {
							// Last fallback: the image name is opened as an absolute or relative
							// filesystem path.
							FileInputStream inputStream = new FileInputStream(mInteraction.getImage());
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							byte[] buffer = new byte[4096];
							int count = 0;
							while ((count = inputStream.read(buffer, 0, 4096)) != -1) {
								bos.write(buffer, 0, count);
							}
							mInteraction.setBitMap(bos.toByteArray());
				        	} catch (Exception e2) {
								Log.i("","没有找到文件");
				        		e2.printStackTrace();
				        	}
					}
					
				}else{
					try {
						// Reached when the name is neither an asset nor a drawable; a missing file
						// only logs, leaving the bitmap bytes unset.
						FileInputStream inputStream = new FileInputStream(mInteraction.getImage());
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int count = 0;
						while ((count = inputStream.read(buffer, 0, 4096)) != -1) {
							bos.write(buffer, 0, count);
						}
						inputStream.close();
						mInteraction.setBitMap(bos.toByteArray());
					} catch (IOException e2) {
						Log.i("","没有找到文件");
						e2.printStackTrace();
					}
				}
			}
		}
		// The mark is set whatever happened with the XML and the image.
		mInteraction.setMark(type);
	
		if(message != null){
			// The alias names the root element after type instead of the full class name; for
			// example, type "petinteraction" gives <petinteraction>…</petinteraction>.
			XStream xStream = new XStream(new DomDriver());
			xStream.alias(type, message.getClass());
			String mXml = xStream.toXML(message);
			mInteraction.setMessage(mXml);
			
			// Any non-null message must be an InteractionFactherBean or a subclass of it,
			// otherwise this cast throws ClassCastException.
			InteractionFactherBean interactionBean = (InteractionFactherBean) message;
			mInteraction.setGName(interactionBean.getGName());
			// The int price becomes a decimal string, for example 30 becomes "30"; this path is
			// how the transient price reaches the bean.
			mInteraction.setPoint(String.valueOf(interactionBean.getPrice()));
			mInteraction.setName(interactionBean.getName());
			}
		return mInteraction;
	}
	
	/** 
	 * 向分享接口传入参数，返回此类型组装后的 InteractionBean 用于生成SpreadType
	 * 功能同上，但是本方法 是用于直接赋值的InteractionBean，避免了复杂的Xml
	 * 解析 
	 * @param title 分享时使用的title
	 * @param image 分享图片的id
	 * @param message 要分享的内容
	 * @return
	 * @function 直接设置InteractionBean
	 */
	public InteractionBean WriteDirectInteraction(String title,String image, String message) {
		InputStream in;
		InteractionBean mInteraction = new InteractionBean();
		
		/** 直接赋值InteractionBean **/
		mInteraction.setTitle(title);
		mInteraction.setText(message);
		mInteraction.setImage(image);
		// The same message string serves as both the display text and the message payload.
		mInteraction.setMessage(message);
	
		// Only the drawable lookup is tried here; there is no asset-folder step, and if no
		// drawable matches, no image bytes are set.
		if(mInteraction.getImage()!=null && Share_R.getInstance(mContext).getDrawableId(mInteraction.getImage())!=0){
			Bitmap bitmap = Util.drawable2Bitmap(mContext.getResources().getDrawable(Share_R.getInstance(mContext).getDrawableId(mInteraction.getImage())));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Converts the drawable's bitmap to PNG bytes, which become the bean's image data.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
				in = new ByteArrayInputStream(baos.toByteArray());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = in.read(buffer, 0, 4096)) != -1) {
					bos.write(buffer, 0, count);
				}
				mInteraction.setBitMap(bos.toByteArray());
			} catch (IOException e1) {
				Log.i("","此图片在drawable里面也没有");
				try {
					FileInputStream inputStream = new FileInputStream(mInteraction.getImage());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int count = 0;
					while ((count = inputStream.read(buffer, 0, 4096)) != -1) {
						bos.write(buffer, 0, count);
					}
					mInteraction.setBitMap(bos.toByteArray());
		        	} catch (Exception e2) {
						Log.i("","没有找到文件");
		        		e2.printStackTrace();
		        	}
			}
		}
		
		return mInteraction;
	}
}
