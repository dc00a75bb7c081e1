package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fentalix.controler.tools.entry.ParseableIntent;
import com.fentalix.controler.tools.entry.UrlHelp;

import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 入口实体，包含入口的信息。用户可以自定义其他想要的状态值
 * 
 *
 */
public class Entry {
	/**
	 * 开 状态
	 */
	public static final int STATUS_OPEN = -110;

	/**
	 * 错误状态
	 */
	public static final int STATUS_ERR = -250;

	/**
	 * 实体id
	 */
	private String id;
	/**
	 * 实体名称
	 */
	private String text;
	/**
	 * 实体图标，如果图标不存在，则会去下载
	 */
	private Uri image;
	/**
	 * 软引用用于防止多次读取和占用空间
	 */
	private SoftReference<Bitmap> imageReference;
	/**
	 * 实体的Intent，是一个拥有解析能力的Intent，能够根据实体的描述定义一个Intent
	 * 
	 */
	private ParseableIntent intent;
	/**
	 * 实体状态。通常小于0为错误状态，等于0为初始值，大于0为正常状态。通常用于取图标。当然用户可自行定义。
	 */
	private int status = STATUS_OPEN;

	/**
	 * Keeps the original http address after saveBitmap replaces image with the local file URI.
	 * refresh() and a later non-lazy saveBitmap download from it.
	 */
	protected String imageUrl;

	private IEntryStatusListener statusListener;

	/**
	 * 图片加载完成回调接口
	 */
	public interface IEntryImageLoad {
		public void onImageLoaded(Bitmap bitmap);
	}

	/**
	 * 状态改变监听者
	 */
	public interface IEntryStatusListener {
		public void onStatusChange(int status);
	}

	/**
	 * 获取实体id
	 * 
	 * @return 实体id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置实体id
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取实体名称
	 * 
	 * @return 实体名称
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置实体名称
	 * 
	 * @param text
	 */
	public void setText(String text) {

		this.text = text;

	}

	/**
	 * 获取实体图标路径
	 * 
	 * @return 实体图标路径
	 */
	public Uri getImage() {
		return image;
	}

	/**
	 * 设置实体图标路径
	 * 
	 * @param image
	 */
	public void setImage(Uri image) {
		this.image = image;
	}

	/**
	 * 获取实体解析后可用的Intent
	 * 
	 * @return 实体解析后可用的Intent
	 */
	public ParseableIntent getIntent() {
		return intent;
	}

	/**
	 * 设置实体解析后可用的Intent
	 * 
	 * @param intent
	 *            参见{@link Entry#getIntent()}
	 */
	public void setIntent(ParseableIntent intent) {

		this.intent = intent;

	}

	/**
	 * 获取实体状态
	 * 
	 * @return 实体状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置实体状态
	 * 
	 * @param status
	 *            参见{@link Entry#getStatus()}
	 */
	public void setStatus(int status) {
		// The listener is called before the field changes, so getStatus() inside the callback
		// still returns the old status.
		if (statusListener != null)
			statusListener.onStatusChange(status);
		this.status = status;

	}

	public void setStatusListener(IEntryStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * 加载图标。
	 * 
	 * @return 返回一个可用的图标，当图标无法实时加载时返回null。
	 */
	public Bitmap getRealImage(Context context) {

		Bitmap bitmap = null;
		// A cached bitmap is reused until the garbage collector clears the soft reference. After
		// that the image is read again.
		if (imageReference != null && imageReference.get() != null) {
			bitmap = imageReference.get();
		} else {
			// image must be non-null here. A blank URI string returns null without reading
			// anything.
			if (!"".equals(image.toString().trim())) {
				// An http URI returns null here. Only non-http URIs are read.
				if ("http".equals(image.getScheme())) {//http://
				} else {
					UrlHelp urlHelp = new UrlHelp(image);
					try {

						// When the reported length is not positive, refresh() is triggered and
						// null is returned this time.
						if (urlHelp.length(context) > 0) {

							InputStream in = urlHelp.getContent(context);
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
							imageReference = new SoftReference<Bitmap>(bitmap);
							// 加载图标成功
						} else {
							EntryMatcher.refresh(context, this);
							// 加载图标失败
						}
					} catch (Exception e) {

						e.printStackTrace();

					}

				}

			}
		}
		return bitmap;

	}

}
