/*
 * Declares the calls page script makes through the jsBridge object; subclasses supply the test
 * flags and the three share calls. startPay runs on whatever thread WebView uses for JavaScript
 * calls. It therefore only posts the order number as message 0 to the handler given at
 * construction, and the pay work runs later on that handler's looper.
 */
package com.dortelio.base.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaActivity;

/**
 * 页面 JavaScript 通过 jsBridge 调用的方法。
 */
public abstract class BaseJsBridge {

	private final Handler handler;

	public BaseJsBridge(CordovaActivity activity, Handler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public abstract boolean isTest();

	@JavascriptInterface
	public abstract boolean isProductPhone();

	@JavascriptInterface
	public abstract void sendToWX(String textContent, String imgUrl, String pageUrl,
			boolean isSendTimeline);

	@JavascriptInterface
	public abstract void shareTOQQHY(String contents);

	@JavascriptInterface
	public abstract void shareToSinaWeibo(String contents);

	/** 银联支付：订单号交给主线程上的支付处理器 */
	@JavascriptInterface
	public void startPay(String tn) {
		handler.obtainMessage(0, tn).sendToTarget();
	}
}
