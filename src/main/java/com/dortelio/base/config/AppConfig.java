/*
 * Reads the app path, name and default share URL from string resources through the wrapped Context
 * on every call, so nothing is cached. isProductPhone gives a fixed true.
 */
package com.dortelio.base.config;

import android.content.Context;

import com.dortelio.hubei.jingmen.jiaojing.R;

/**
 * 应用的配置，取自字符串资源。
 */
public class AppConfig {

	private final Context context;
	private boolean historyBack;

	public AppConfig(Context context) {
		this.context = context;
	}

	/** 外部存储下的应用目录，前后都带 / */
	public String getAppPath() {
		return context.getString(R.string.app_path);
	}

	public String getAppName() {
		return context.getString(R.string.app_name);
	}

	public String getDefaultShareUrl() {
		return context.getString(R.string.app_share_url);
	}

	/** 与 WebShareBridge.isProductPhone() 相同：本版本为正式手机 */
	public boolean isProductPhone() {
		return true;
	}

	public void setHistoryBack(boolean historyBack) {
		this.historyBack = historyBack;
	}
}
