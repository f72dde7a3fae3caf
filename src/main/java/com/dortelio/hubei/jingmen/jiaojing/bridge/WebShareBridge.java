/*
 * JavaScript bridge that passes share calls from the web page on to the WeChat, QQ and Weibo
 * helpers the activity sets on it. The setters must run before page script calls a share method,
 * because each share method calls straight through its matching field. isTest and isProductPhone
 * give the page fixed answers.
 */
package com.dortelio.hubei.jingmen.jiaojing.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.dortelio.base.bridge.BaseJsBridge;
import com.dortelio.hubei.jingmen.jiaojing.qq.QqShareHelper;
import com.dortelio.hubei.jingmen.jiaojing.weibo.WeiboShareHelper;
import com.dortelio.hubei.jingmen.jiaojing.wxapi.WXEntryActivity;

import org.apache.cordova.CordovaActivity;

public class WebShareBridge extends BaseJsBridge {

	// 微信
	private WXEntryActivity wxEntryActivity;

	// QQ
	private QqShareHelper qqShare;

	// 新浪微博
	private WeiboShareHelper weiboShare;

	public WebShareBridge(CordovaActivity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	@JavascriptInterface
	public boolean isTest() {
		// Constant answers: page script always gets false here and true from isProductPhone.
		return false;
	}

	@Override
	@JavascriptInterface
	public boolean isProductPhone() {
		return true;
	}


	@Override
	@JavascriptInterface
	public void sendToWX(String textContent, String imgUrl, String pageUrl,
			boolean isSendTimeline) {
		wxEntryActivity.shareToWeixin(textContent, imgUrl, pageUrl, isSendTimeline);
	}

	public void setQqHaoYouSharePlugin(QqShareHelper qqShare) {
		this.qqShare = qqShare;
	}

	public void setSinaWeiboPlugin(WeiboShareHelper weiboShare) {
		this.weiboShare = weiboShare;
	}

	public void setWxEntryActivity(WXEntryActivity wxEntryActivity) {
		this.wxEntryActivity = wxEntryActivity;
	}

	@Override
	@JavascriptInterface
	public void shareTOQQHY(String contents) {
		// contents is passed on whole, and QqShareHelper splits it at its last two '#' characters.
		qqShare.shareToQq(contents);
	}

	@Override
	@JavascriptInterface
	public void shareToSinaWeibo(String contents) {
		// The raw "text#image#target" string is passed on, and WeiboShareHelper checks the
		// installed client before parsing it.
		weiboShare.shareToWeibo(contents);
	}

}
