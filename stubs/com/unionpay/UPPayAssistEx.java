/*
 * Stand-in for UnionPay's payment plugin API, a billing service: it hands the order to the plugin
 * (com.unionpay.uppay) as an Intent and never reports a payment made.
 */
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UPPayAssistEx {

	static final String PLUGIN = "com.unionpay.uppay";

	/** 0 when the order is handed to the plugin, -1 when the plugin is not installed. */
	public static int startPay(Context context, String spId, String sysProvider, String tn,
			String mode) {
		try {
			context.getPackageManager().getPackageInfo(PLUGIN, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		// The order goes out through startActivity rather than for a result, so no
		// onActivityResult carrying the pay result comes back, unlike UnionPay's plugin.
		context.startActivity(new Intent(Intent.ACTION_VIEW).setPackage(PLUGIN)
				.putExtra("tn", tn).putExtra("mode", mode));
		return 0;
	}

	/** Asks the system to install the plugin. */
	public static void installUPPayPlugin(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + PLUGIN)));
	}
}
