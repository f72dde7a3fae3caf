/*
 * Stand-in for the Sina Weibo SDK's share API. It asks the PackageManager whether Weibo
 * (com.sina.weibo) is installed and takes SDK shares, and hands each request to Weibo as an
 * Intent. Weibo itself is not here: nothing answers for it.
 */
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class g {

	static final String WEIBO = "com.sina.weibo";

	private final Context context;
	private final String appKey;
	private boolean registered;
	private Intent intent;
	private j handler;

	public g(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	/** Keeps the intent and the response handler. */
	public void a(Intent intent, j handler) {
		this.intent = intent;
		this.handler = handler;
	}

	/** Registers the app key. */
	public void a() {
		registered = true;
	}

	/** Weibo installed. */
	public boolean b() {
		try {
			context.getPackageManager().getPackageInfo(WEIBO, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Weibo takes SDK shares. */
	public boolean c() {
		return context.getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_SEND).setPackage(WEIBO), 0) != null;
	}

	/** Hands the request to Weibo. */
	public void a(Activity activity, n request) {
		Intent share = new Intent(Intent.ACTION_SEND).setPackage(WEIBO)
				.putExtra("appKey", appKey).putExtra("transaction", request.a);
		if (request.b.a_3 != null) {
			share.putExtra("text", request.b.a_3.g).putExtra("link", request.b.a_3.a_3);
		}
		if (request.b.b != null) {
			share.putExtra("image", request.b.b.imageData);
		}
		activity.startActivity(share);
	}
}
