/*
 * Sets up the Cordova page for a subclass and connects its parts. On create it records itself as
 * the running window, builds the config and the UnionPay handler, and lets the subclass make the
 * JS bridge and share helpers. It then exposes the bridge to page script as jsBridge and loads the
 * start page named in resources. A push script parked in pendingPushUrl runs once, on the first
 * onPageFinished message after it was set. Back leaves the app on the start page or when history
 * is empty, and otherwise steps back a page.
 */
package com.dortelio.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.dortelio.base.bridge.BaseJsBridge;
import com.dortelio.base.config.AppConfig;
import com.dortelio.hubei.jingmen.jiaojing.R;
import com.dortelio.payment.UnionPayHandler;
import com.sina.weibo.sdk.api.j;

import org.apache.cordova.CordovaActivity;

/**
 * 应用的主窗口：页面、JS 桥、分享模块与银联支付在此连接。
 */
public abstract class BaseCordovaActivity extends CordovaActivity implements j {

	/** 正在运行的窗口，没有时为 null */
	public static BaseCordovaActivity currentActivity;

	/** 应用未运行时收到的推送脚本，首页加载完成后执行一次 */
	public static String pendingPushUrl;

	protected BaseJsBridge jsBridge;
	protected UnionPayHandler handlerCallback;
	private AppConfig appConfig;

	protected abstract void initBridge();

	public abstract boolean isIpUrl(String url);

	public abstract void initShareModules();

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public WebView getAppWebView() {
		return appView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		appConfig = new AppConfig(this);
		handlerCallback = new UnionPayHandler(this);
		handlerCallback.setConfig(getAppConfig());
		// initBridge has to set jsBridge here, because the next line exposes whatever the field
		// holds; the config is already built by now, so the bridge may read it.
		initBridge();
		appView.addJavascriptInterface(jsBridge, "jsBridge");
		initShareModules();
		loadUrl(getString(R.string.app_start_url));
	}

	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id) && pendingPushUrl != null) {
			String script = pendingPushUrl;
			// The static is cleared before the script loads, so a later page's onPageFinished does
			// not run the same script again.
			pendingPushUrl = null;
			appView.loadUrl(script);
		}
		return super.onMessage(id, data);
	}

	@Override
	public void onBackPressed() {
		// 首页直接退出，其他页面后退，无可后退时退出
		if (isIpUrl(appView.getUrl()) || !backHistory()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The static is cleared only if it still points here, so destroying an older window leaves
		// a newer one registered.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
