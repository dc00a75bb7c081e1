/*
 * Base for matchers that fill in an Entry from its intent and act on it, plus the icon cache they
 * share. Subclasses implement match and goTo and call one of two saveBitmap overloads: one fetches
 * an http image into a local file, the other writes a bitmap it is given; both then point the
 * entry image at the local file. Every cached file lives under the root folder picked by a static
 * RootFolderSelector, in .entrydata/images, named by FileNameGenerator from the URL or resource
 * name, so one name maps to one file. refresh is static so Entry.getRealImage can call it without
 * a matcher.
 */
package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.UriMaker;
import com.fentalix.controler.tools.entry.UrlHelp;
import com.fentalix.controler.tools.extend.ConnectionCheck;
import com.fentalix.controler.tools.extend.FileNameGenerator;
import com.fentalix.controler.tools.protocol_rw.RootFolderSelector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 匹配器，将Entry的intent解析并且与本地APP进行匹配。然后取出图标等信息。
 * 
 * 
 */
public abstract class EntryMatcher {
	/**
	 * Static and shared with getImageSavePath, so every matcher resolves the same root folder.
	 */
	private static RootFolderSelector mFolderSelector = new RootFolderSelector();
	/**
	 * Context from the constructor; the saveBitmap overloads and the subclasses use it for file
	 * paths and system services.
	 */
	protected Context mContext;

	public EntryMatcher(Context context) {
		this.mContext = context;
	}

	/**
	 * 根据Entry的Intent进行动作
	 * 
	 * @param context
	 * @param entry
	 */
	public abstract void goTo(Context context, Entry entry);

	/**
	 * 根据Entry的Intent填充Entry的属性
	 * 
	 * @param entry
	 * @param lazy
	 *            是否懒加载
	 */
	public abstract void match(Entry entry, boolean lazy);

	/**
	 * PNG is lossless, so Bitmap.compress ignores this quality value for the files written here.
	 */
	private static final int COMPRESSION_QUALITY = 100;// 保存图片的质量

	/**
	 * 刷新某一个资源
	 * 
	 * @param context
	 * @param entry
	 */
	public static void refresh(Context context, Entry entry) {
		// imageUrl is set by saveBitmap when the image is an http URI; an entry whose image was
		// never remote is skipped.
		if (entry.imageUrl != null) {
			Uri uri = Uri.parse(entry.imageUrl);
			if ("http".equals(uri.getScheme())) {// http://
				// Without a network connection the call returns without downloading or touching
				// the entry.
				if (ConnectionCheck.checkNet(context)) {

					// Built the same way as in saveBitmap, so the download targets the file that
					// saveBitmap set as the entry image.
					String path = getImageSavePath(context,
							FileNameGenerator.generator(uri.toString()));

					DownloadTask task = new DownloadTask();
					// The id is refresh_ plus the URL, so repeated refreshes of one image carry
					// the same task id.
					task.mId = "refresh_" + entry.imageUrl;
					task.mPath = path;
					task.mIsSimple = true;
					task.mUrl = entry.imageUrl;

					// The callbacks do nothing, so nothing on the entry changes here; a later
					// getRealImage call reads whatever file is at the path by then.
					DownloadCenter.getInstance(

					).start(task, new DownloadListener() {

						@Override
						public void onDownloadStart(DownloadTask mTask) {
							
						}

						@Override
						public void onDownloadRefresh(DownloadTask mTask, int speed) {
							
						}

						@Override
						public void onDownloadPause(DownloadTask mTask) {
							
						}

						@Override
						public void onDownloadOver(int code,
								DownloadTask mTask, InputStream content) {
							
						}
					});
				}

			}

		}
	}

	/**
	 * 保存图标，并且将路径保存在Entry里面
	 * 
	 * @param entry
	 * @param lazy
	 *            懒加载，用于悬浮框快捷方式
	 * @return 保存的路径
	 */
	protected String saveBitmap(Entry entry, boolean lazy) {
		String path;
		Uri uri = entry.getImage();
		// A lazy pass left image at the local file named after imageUrl: fetch from imageUrl.
		if (entry.imageUrl != null && uri.equals(Uri.fromFile(new File(getImageSavePath(mContext,
				FileNameGenerator.generator(entry.imageUrl)))))) {
			uri = Uri.parse(entry.imageUrl);
		}
		if ("http".equals(uri.getScheme())) {// http://
			// Set before any download is tried, so it is recorded even when the fetch is skipped
			// or fails.
			entry.imageUrl = uri.toString();
			UrlHelp urlHelp = new UrlHelp(uri);
			path = getImageSavePath(mContext,
					FileNameGenerator.generator(uri.toString()));
			FileOutputStream fos;
			File file = new File(path);
			// A lazy call never uses the network, even when the file is missing; the entry still
			// gets the local file URI, so the next non-lazy call takes the mapping at the top of
			// this method.
			if (file.exists() || lazy) {// 本地图片存在或者是懒加载，则直接获取本地图标

			} else {
				if (ConnectionCheck.checkNet(mContext)) {

					try {

						// The image is decoded and re-encoded as PNG rather than copied byte for
						// byte, so the cached file is PNG whatever format the server sent.
						InputStream in = urlHelp.getContent(mContext);
						Bitmap bm = BitmapFactory.decodeStream(in);
						// Parent folders are created on demand because the images folder may not
						// exist yet.
						file.getParentFile().mkdirs();
						fos = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.PNG,
								COMPRESSION_QUALITY, fos);
						fos.close();
						in.close();
						// Recycled once saved; the icon is read back later from the file, not from
						// this bitmap.
						bm.recycle();
					} catch (Exception e) {

						// Errors are only printed and the status is left as it was, so the image
						// is still switched to the local file below.
						e.printStackTrace();

					}
				} else {
					// Offline with no cached file: STATUS_ERR makes DefaultEntryMatcher.goTo
					// ignore taps, though the switch subclasses overwrite the status right after
					// calling super.match.
					entry.setStatus(Entry.STATUS_ERR);
				}
			}

			// The image becomes the local file URI whether or not that file exists; getRealImage
			// later reads it and calls refresh when it is empty.
			entry.setImage(UriMaker.fromFile(file));

		} else {
			// For a non-http image the returned path is the image URI string, not a file path.
			path = entry.getImage().toString();
		}

		return path;
	}

	/**
	 * 保存图标
	 * 
	 * @param entry
	 * @param bitmap
	 * @param resourceName
	 *            资源名称
	 * @return
	 */
	protected String saveBitmap(Entry entry, Bitmap bitmap, String resourceName) {
		FileOutputStream fos;
		String path = null;

		// A null bitmap changes nothing and returns null.
		if (bitmap != null) {
			try {
				path = getImageSavePath(mContext,
						FileNameGenerator.generator(resourceName));
				File file = new File(path);
				// An existing file is kept, so the first icon saved under a resource name stays;
				// the bitmap passed in is then neither written nor recycled.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG,
							COMPRESSION_QUALITY, fos);
					fos.close();
					// Recycled only after it was written, so callers must not use this bitmap
					// again in that case.
					bitmap.recycle();

				}

				// The image points at the file even when it already existed.
				entry.setImage(UriMaker.fromFile(path));
			} catch (IOException e) {

				// Only IOException is caught; when the file cannot be opened the image is not
				// updated, but the computed path is still returned.
				e.printStackTrace();

			}

		}

		return path;
	}

	/**
	 * 保存动态状态图片，并取得本地路径
	 * 
	 * @param entry
	 */
	private void saveStatusImages(Entry entry) {
		// Reads a comma-separated list of image addresses from the status_images extra; a missing
		// extra does nothing.
		String images = entry.getIntent().getStringExtra(
				"status_images");
		boolean isChange = false;
		if (images != null) {
			String[] imageArray = images.split(",");
			Uri uri;
			for (int i = 0, count = imageArray.length; i < count; i++) {
				uri = Uri.parse(imageArray[i]);
				// Only http items are fetched; any other item stays in the list unchanged.
				if ("http".equals(uri.getScheme())) {// http://
					isChange = true;
					File file = new File(getImageSavePath(mContext,
							FileNameGenerator.generator(uri.toString())));
					// The download is skipped when the file exists, so each address is fetched at
					// most once per file.
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						FileOutputStream out = null;
						InputStream in = null;
						try {
							out = new FileOutputStream(file);
							UrlHelp http = new UrlHelp(uri);
							in = http.getContent(mContext);
							int bytesRead = 0;
							// Bytes are copied as received, unlike saveBitmap which re-encodes to
							// PNG.
							byte[] buf = new byte[1024];
							while ((bytesRead = in.read(buf)) != -1) {
								out.write(buf, 0, bytesRead);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								out.flush();
								out.close();
								in.close();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					// The item becomes the local file URI even if the download failed.
					imageArray[i] = UriMaker.fromFile(file).toString();

				}
			}
			if (isChange) {
				StringBuilder sb = new StringBuilder();
				for (String image : imageArray) {
					sb.append(image).append(',');
				}
				// Removes the comma after the last item; the list is never empty here because
				// isChange needs at least one item.
				sb.deleteCharAt(sb.length() - 1);
				entry.getIntent().putExtra("status_images",
						sb.toString());
			}

		}
	}

	/**
	 * Every cached icon path in this class is built here, so changing the layout moves all of them
	 * at once.
	 */
	public static String getImageSavePath(Context context, String fileName) {
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(mFolderSelector.getRootFolder(context));
		pathBuilder.append("/.entrydata/images/");
		pathBuilder.append(fileName);
		return pathBuilder.toString();
	}

}
