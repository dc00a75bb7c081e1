/*
 * Converts a Drawable to a Bitmap. A BitmapDrawable gives back its own bitmap, and a
 * NinePatchDrawable is drawn onto a new bitmap at its intrinsic size.
 */
package com.fentalix.controler.tools.spread.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class Util {
	/**
	 * Only BitmapDrawable and NinePatchDrawable are converted; any other drawable type returns
	 * null.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
	    if (drawable instanceof BitmapDrawable) {
	        bitmap = ((BitmapDrawable) drawable).getBitmap();
	    } else if (drawable instanceof NinePatchDrawable) {
	        bitmap = Bitmap.createBitmap(
	                drawable.getIntrinsicWidth(), 
	                drawable.getIntrinsicHeight(),(drawable.getOpacity()!=PixelFormat.OPAQUE )? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(bitmap);
	        // Setting the bounds to the intrinsic size makes draw fill the whole new bitmap.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        drawable.draw(canvas);
	    }
	    return bitmap ;
	}
}
