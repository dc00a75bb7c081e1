/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which talks to the WeChat app and
 * cannot run here. Only the members this project calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stands for the SDK's factory. The api it makes hands nothing to WeChat: it keeps the last
 * request it was sent in {@link #lastReq}.
 */
public class WXAPIFactory {
	/** The last request sent through any api made here; null before the first. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
