/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which talks to the WeChat app and
 * cannot run here. Only the members this project calls.
 */
package com.tencent.mm.sdk.openapi;

/** Stands for the SDK's app message content: info handed back to the app, and a file. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public byte[] fileData;
}
