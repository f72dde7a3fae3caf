/*
 * Stand-in for Apache Cordova's CordovaActivity (the served versions need AndroidX resources that
 * Debian's aapt cannot build): an Activity whose content view is the page's WebView.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaActivity extends Activity {

	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				onMessage("onPageFinished", url);
			}
		});
		setContentView(appView);
	}

	/**
	 * This needs onCreate to have run first; Cordova's own loadUrl builds the WebView itself when
	 * appView is still null.
	 */
	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	/** Goes back a page; false when there is none. */
	public boolean backHistory() {
		if (appView.canGoBack()) {
			appView.goBack();
			return true;
		}
		return false;
	}

	/** Called with "onPageFinished" and the URL when a page has loaded. */
	public Object onMessage(String id, Object data) {
		return null;
	}
}
