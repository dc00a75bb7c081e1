/*
 * Builds a WXMediaMessage from a SpreadBean or InteractionBean and sends it through the given
 * IWXAPI. Each send method fills a different mix of title, description and thumbnail around a
 * text, image, webpage or app object, then passes it to send. The FRIENDS platform goes to the
 * timeline scene, and any other code goes to the chat session. Image-bearing messages also carry a
 * 150x150 PNG thumbnail.
 */
package com.fentalix.controler.tools.spread.datahanding;

import android.graphics.Bitmap;

import com.fentalix.controler.tools.spread.bean.InteractionBean;
import com.fentalix.controler.tools.spread.bean.SpreadBean;
import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 通过微信SDK分享：WEIXIN发送到聊天，FRIENDS发送到朋友圈
 */
public class WeiXinShare {
	/** 缩略图边长 */
	private static final int THUMB_SIZE = 150;
	private int mPlatform;

	public WeiXinShare(int platform) {
		this.mPlatform = platform;
	}

	public void sendText(IWXAPI api, SpreadBean bean) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(bean.getText()));
		// The text serves as both the text object and the description.
		msg.description = bean.getText();
		send(api, "text", msg);
	}

	public void sendImage(IWXAPI api, SpreadBean bean) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bean.getImage()));
		msg.thumbData = thumb(bean.getImage());
		send(api, "img", msg);
	}

	public void sendUrl(IWXAPI api, SpreadBean bean) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(bean.getUrl()));
		msg.title = bean.getTitle();
		msg.description = bean.getText();
		send(api, "webpage", msg);
	}

	public void sendTextAndImage(IWXAPI api, SpreadBean bean) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bean.getImage()));
		msg.title = bean.getTitle();
		msg.description = bean.getText();
		msg.thumbData = thumb(bean.getImage());
		send(api, "img", msg);
	}

	public void sendTextImageAndUrl(IWXAPI api, SpreadBean bean) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(bean.getUrl()));
		msg.title = bean.getTitle();
		msg.description = bean.getText();
		msg.thumbData = thumb(bean.getImage());
		send(api, "webpage", msg);
	}

	/**
	 * 应用消息：互动数据放在extInfo中，图片放在fileData中
	 */
	public void sendApp(IWXAPI api, InteractionBean bean) {
		WXAppExtendObject appData = new WXAppExtendObject();
		// The interaction message goes in extInfo, and the raw bytes become the file payload.
		appData.extInfo = bean.getMessage();
		appData.fileData = bean.getBitMap();
		WXMediaMessage msg = new WXMediaMessage(appData);
		msg.title = bean.getTitle();
		msg.description = bean.getText();
		send(api, "appdata", msg);
	}

	private void send(IWXAPI api, String type, WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is the type word followed by the current millisecond count, so two sends of the
		// same type in the same millisecond share a tag.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		// Only FRIENDS selects the timeline; every other platform value goes to the chat session.
		req.scene = mPlatform == SpreadConsts.Platform.FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private byte[] thumb(Bitmap image) {
		// Scales to exactly 150x150 whatever the source's aspect ratio; the image must be
		// non-null. PNG is lossless, so the quality argument of 100 has no effect on the output.
		Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
