/* Stand-in for the WeChat SDK's IWXAPI (the old com.tencent.mm.sdk SDK is not served). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Only these five calls are declared; the WeChat SDK's IWXAPI also has unregisterApp, openWXApp
 * and sendResp.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
