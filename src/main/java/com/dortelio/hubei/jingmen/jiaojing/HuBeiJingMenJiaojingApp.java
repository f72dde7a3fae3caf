/*
 * Cordova activity for this app that puts a share bridge into the web page and connects WeChat,
 * Weibo and QQ share helpers to it. initBridge creates the WebShareBridge, and initShareModules
 * then builds each helper and passes it to that bridge. The bridge must therefore exist before
 * initShareModules runs; otherwise the helpers are still created but never reach the page.
 */
package com.dortelio.hubei.jingmen.jiaojing;

import android.os.Handler;

import com.dortelio.base.BaseCordovaActivity;
import com.dortelio.hubei.jingmen.jiaojing.bridge.WebShareBridge;
import com.dortelio.hubei.jingmen.jiaojing.qq.QqShareHelper;
import com.dortelio.hubei.jingmen.jiaojing.weibo.WeiboShareHelper;
import com.dortelio.hubei.jingmen.jiaojing.wxapi.WXEntryActivity;

public class HuBeiJingMenJiaojingApp extends BaseCordovaActivity {

	WXEntryActivity wxEntryActivity = null;

	QqShareHelper qqShare = null;
	/**
	 * Created together with the activity object; the Weibo API and the picture path are only set
	 * later, in initWeibo.
	 */
	final WeiboShareHelper weiboShare = new WeiboShareHelper(this);

	@Override
	protected void initBridge() {
		jsBridge = new WebShareBridge(this, new Handler(handlerCallback));
	}

	@Override
	public boolean isIpUrl(String url) {
		// Only this exact address counts as the IP page, compared without regard to letter case.
		return "http://jingmenjg.yitopapp.com/html/ip.html"
				.equalsIgnoreCase(url);
	}

	@Override
	public void initShareModules() {
		/** 微信接口初始化 */
		wxEntryActivity = new WXEntryActivity(this);
		wxEntryActivity.registerApi();
		if (jsBridge instanceof WebShareBridge) {
			((WebShareBridge) jsBridge).setWxEntryActivity(wxEntryActivity);
		}

		/** 新浪微博接口初始化 */
		weiboShare.initWeibo();
		if (jsBridge instanceof WebShareBridge) {
			((WebShareBridge) jsBridge).setSinaWeiboPlugin(weiboShare);
		}

		/** QQ好友接口初始化 */
		qqShare = new QqShareHelper(this);
		qqShare.initTencent();
		if (jsBridge instanceof WebShareBridge) {
			((WebShareBridge) jsBridge).setQqHaoYouSharePlugin(qqShare);
		}

	}

}
