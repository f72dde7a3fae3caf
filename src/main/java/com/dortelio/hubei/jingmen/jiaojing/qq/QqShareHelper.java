/*
 * Sends QQ share requests through the Tencent SDK from a "text#image#target" string supplied by
 * the web bridge. The constructor sets the local picture path, and initTencent creates the SDK
 * client. shareToQq creates that client itself if it is still missing, builds the request bundle
 * and attaches a QqShareListener. That listener reports every outcome back to onShareFinished with
 * the image field of the request.
 */
package com.dortelio.hubei.jingmen.jiaojing.qq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.Tencent;
import com.dortelio.base.BaseCordovaActivity;
import com.dortelio.base.config.AppConfig;
import com.dortelio.hubei.jingmen.jiaojing.R;

public class QqShareHelper  {
	final Activity activity;

	private String picFileName = "sharePic.jpg";
	private String storageDir = Environment.getExternalStorageDirectory()
			.toString();
	private String localPicPath = null;
	
	private Tencent tencent;
	private AppConfig appInfo;

	public QqShareHelper(BaseCordovaActivity app) {
		this.activity = app;
		this.appInfo = app.getAppConfig();
		// Plain concatenation with no separators added: external storage path + getAppPath() +
		// "sharePic.jpg", so any '/' has to come from the app path.
		this.localPicPath = storageDir + appInfo.getAppPath() +picFileName;
	}

	/**
	 * Every outcome reported by QqShareListener ends up here with the image field of that request.
	 */
	final void onShareFinished(String imageUrl) {
	}

	public void initTencent() {
		/** QQ好友接口初始化 */
		this.tencent = Tencent.createInstance(activity.getString(R.string.app_qqapp_id),
				activity.getApplicationContext());

	}

	public void shareToQq(String contents) {
		if (tencent == null) {
			initTencent();
		}

		// 1. 分割分享信息
		// contents is "text#image#target"; the last two '#' split off image and target, so the
		// text may hold '#' itself. The literal "null" marks an absent field.
		int targetAt = contents.lastIndexOf('#');
		// Splitting at the last two '#' works like this: "a#b#c.png#page" gives text "a#b", image
		// "c.png" and target "page".
		int imageAt = contents.lastIndexOf('#', targetAt - 1);
		String textContent = contents.substring(0, imageAt).trim();
		String imageUrl = contents.substring(imageAt + 1, targetAt).trim();
		String targetUrl = contents.substring(targetAt + 1).trim();

		// 2. 封装分享提交信息
		Bundle params = new Bundle();
		params.putString("appName", appInfo.getAppName());
		params.putString("title", appInfo.getAppName()+"分享");
		// A target of "null" is replaced by the default share URL from AppConfig.
		params.putString("targetUrl",
				!"null".equals(targetUrl) ? targetUrl : appInfo.getDefaultShareUrl());
		
		// 2.1 判断是否文字类型的分享
		if (!"null".equals(textContent) && "null".equals(imageUrl)) {
			params.putInt("req_type", 1);
			params.putString("summary", textContent); // 文字内容
		} else if (!"null".equals(imageUrl)) {

			if ("localPic".equals(imageUrl)) {
				// 本地图片
				params.putInt("req_type", 5);
				params.putString("imageLocalUrl", localPicPath);
			} else {
				// 2.3 网络图片
				params.putInt("req_type", 1);
				params.putString("imageUrl", imageUrl); // 网络图片
				params.putString("summary", textContent); // 文字内容
			}
		}

		// 3. 发起请求
		tencent.a(activity, params, new QqShareListener(
				this, imageUrl));
	}
}
