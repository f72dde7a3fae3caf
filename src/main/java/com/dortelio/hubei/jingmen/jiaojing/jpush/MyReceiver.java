/*
 * Broadcast receiver for push intents that logs every intent with its extras and does further work
 * only for the notification-opened action. For that action it builds a javascript: call to
 * window.dortelioPush.pushMsg with the escaped title and address. It runs the call in the live web
 * view, or starts the activity first and then runs it when the view is hidden. When no live
 * activity exists, it stores the call in pendingPushUrl and launches the activity. currentActivity
 * and pendingPushUrl are static fields of the activity class that this receiver reads and writes.
 */
package com.dortelio.hubei.jingmen.jiaojing.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.b.f;

import com.dortelio.hubei.jingmen.jiaojing.HuBeiJingMenJiaojingApp;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	/**
	 * Produces one log line per extra: the key equal to f.u is read with getInt, and every other
	 * key with getString.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(f.u)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 转义 JavaScript 单引号字符串中的特殊字符
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added later for quotes and line breaks
		// are not doubled again. For example, it's becomes it\'s, which keeps the value inside a
		// single-quoted JavaScript argument.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Every action is logged with all its extras before the action is matched below.
		Log.d("MyReceiver",
				"onReceive - " + intent.getAction() + ", extras: "
						+ bundleToString(bundle));

		if (f.a_3.equals(intent.getAction())) {
			Log.d("MyReceiver", "接收Registration Id : "
					+ bundle.getString(f.k_2));

		} else if (f.b.equals(intent
				.getAction())) {
			Log.d("MyReceiver", "接收UnRegistration Id : "
					+ bundle.getString(f.k_2));

		} else if (f.e.equals(intent.getAction())) {
			Log.d("MyReceiver",
					"接收到推送下来的自定义消息: "
							+ bundle.getString(f.q_2));

		} else if (f.f.equals(intent
				.getAction())) {
			Log.d("MyReceiver", "接收到推送下来的通知");

			int notificationId = bundle.getInt(f.u);

			Log.d("MyReceiver", "接收到推送下来的通知的ID: " + notificationId);

		} else if (f.g.equals(intent
				.getAction())) {
			Log.d("MyReceiver", "用户点击打开了通知");

			String title = bundle.getString(f.n_2);
			String addr = bundle.getString(f.p_2);

			// A non-null activity that is not finishing counts as a running app; any other state
			// takes the saved-for-later branch.
			if (HuBeiJingMenJiaojingApp.currentActivity != null
					&& !HuBeiJingMenJiaojingApp.currentActivity.isFinishing()) {
				// 应用还在运行
				if (HuBeiJingMenJiaojingApp.currentActivity.getAppWebView().isShown()) {
					// 窗口正显示
					Log.d("MyReceiver", "应用正打开着");
					HuBeiJingMenJiaojingApp.currentActivity.getAppWebView().loadUrl(
							"javascript:window.dortelioPush.pushMsg('', '" + escapeJs(title)
									+ "', '" + escapeJs(addr) + "', true);");

				} else {
					// 窗口隐藏，重新打开
					Log.d("MyReceiver", "应用运行着，但隐藏了");

					Intent cordovaWindow = new Intent(context,
							HuBeiJingMenJiaojingApp.class);
					// The receiver's context is not an activity, so Android needs
					// FLAG_ACTIVITY_NEW_TASK to start one from it.
					cordovaWindow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(cordovaWindow);

					HuBeiJingMenJiaojingApp.currentActivity.getAppWebView().loadUrl(
							"javascript:window.dortelioPush.pushMsg('', '" + escapeJs(title)
									+ "', '" + escapeJs(addr) + "', true);");
				}
			} else { // 应用已经退出
				Log.d("MyReceiver", "应用已退出");

				// No activity is live, so there is no web view to run the script in yet; the
				// script is stored in the static field instead of being loaded.
				HuBeiJingMenJiaojingApp.pendingPushUrl = "javascript:window.dortelioPush.pushMsg('', '"
						+ escapeJs(title) + "', '" + escapeJs(addr) + "', true);";
				Intent cordovaWindow = new Intent(context,
						HuBeiJingMenJiaojingApp.class);
				cordovaWindow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(cordovaWindow);
			}
		} else {
			Log.d("MyReceiver",
					"Unhandled intent - " + intent.getAction());
		}
	}

}
