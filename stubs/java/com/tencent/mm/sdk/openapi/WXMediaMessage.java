/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which talks to the WeChat app and
 * cannot run here. Only the members this project calls.
 */
package com.tencent.mm.sdk.openapi;

/** Stands for the SDK's message: a media object with title, description and thumbnail. */
public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
