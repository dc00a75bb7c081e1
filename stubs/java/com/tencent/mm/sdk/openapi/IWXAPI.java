/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which talks to the WeChat app and
 * cannot run here. Only the members this project calls.
 */
package com.tencent.mm.sdk.openapi;

/** Stands for the SDK's handle on the WeChat app. */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
