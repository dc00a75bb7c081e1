/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which talks to the WeChat app and
 * cannot run here. Only the members this project calls.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Stands for the SDK's image content, which holds the bitmap as JPEG bytes. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
