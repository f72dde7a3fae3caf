/*
 * Stand-in for the QQ SDK's Tencent. a(...) shares to QQ: it hands the share's Bundle and the app
 * id to QQ (com.tencent.mobileqq) as an Intent, or reports an error to the listener where QQ is not
 * installed. QQ itself is not here: nothing answers for it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

	static final String QQ = "com.tencent.mobileqq";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** 分享给QQ好友 */
	public void a(Activity activity, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError("您未安装QQ，请先安装QQ，谢谢！"));
			return;
		}
		// The listener only ever gets onError here; onComplete and onCancel are never called,
		// unlike the QQ SDK.
		activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ)
				.putExtra("appId", appId).putExtras(params));
	}
}
