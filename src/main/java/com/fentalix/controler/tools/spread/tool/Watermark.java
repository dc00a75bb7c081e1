/*
 * Stamps the configured watermark onto a bitmap before it is shared. The constructor takes the
 * source and turns the cached config's watermark drawable into a bitmap. create then scales that
 * bitmap to a square and draws it near the bottom-right corner of a new bitmap.
 */
package com.fentalix.controler.tools.spread.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.fentalix.controler.tools.spread.bean.ConfigBean;

public class Watermark {
	private Bitmap src, water;
	private ConfigBean configBean;

	public Watermark(Context context, Bitmap bm) {
		src = bm;
		configBean = TypeXmlParser.parseConfig(context);
		if (configBean.getWaterMark() != null) {
			water = Util.drawable2Bitmap(configBean.getWaterMark());
		}
	}

	public void setRawBitmap(Bitmap src) {
		this.src = src;
	}

	public void setWaterBitmap(Bitmap water) {
		this.water = water;
	}

	/**
	 * With a watermark, the source bitmap is recycled, so set a new one before calling again; the
	 * configured watermark is kept for the next share. Without a watermark, the source is returned
	 * unchanged.
	 */
	public Bitmap create() {
		// 设置水印大小
		int with = src.getWidth() / 4;
		// Both sides come from the source width, so an 800x600 source gives a 200x200 mark.
		int height = src.getWidth() / 4;
		if (water != null) {
			return drawLogo(zoom(water, with, height));
		}
		else {
			return src;
		}
	}

	private Bitmap drawLogo(Bitmap watermark) {
		int width = src.getWidth();
		int hight = src.getHeight();
		Bitmap bmp = null;
		// RGB_565 has no alpha channel, so the result is opaque.
		bmp = Bitmap.createBitmap(width, hight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(src, 0, 0, null);
		// The mark sits 5 px from the right and bottom edges: (595, 395) for the example above.
		canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - 5, src.getHeight() - watermark.getHeight() - 5, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		src.recycle();
		return bmp;
	}

	/**
	 * 水印图片的缩放
	 */
	private Bitmap zoom(Bitmap bitmap, int newHeight, int newWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For example, a 100x50 image scaled to 200x200 gets factors 2 and 4.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return result != null ? result : bitmap;
	}

}
