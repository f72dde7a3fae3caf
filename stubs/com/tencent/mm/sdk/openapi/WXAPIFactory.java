/*
 * Stand-in for the WeChat SDK's WXAPIFactory. Its IWXAPI asks the PackageManager whether WeChat
 * (com.tencent.mm) is installed and takes shares, and hands each request to WeChat as an Intent.
 * WeChat itself is not here: nothing answers for it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	static final String WECHAT = "com.tencent.mm";

	/**
	 * checkSignature is ignored here, and the returned IWXAPI never checks WeChat's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId,
			boolean checkSignature) {
		return new IWXAPI() {
			String registeredAppId;
			Intent intent;
			IWXAPIEventHandler handler;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			// Unlike the WeChat SDK, which reads the Intent and calls the handler's onReq or
			// onResp, this stub only stores both and returns true, so the handler is never called.
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				this.intent = intent;
				this.handler = handler;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return context.getPackageManager().resolveActivity(
						new Intent(Intent.ACTION_SEND).setPackage(WECHAT), 0) != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent share = new Intent(Intent.ACTION_SEND).setPackage(WECHAT)
						.putExtra("appId", registeredAppId != null ? registeredAppId : appId)
						.putExtra("transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req send = (SendMessageToWX.Req) req;
					share.putExtra("scene", send.scene);
					WXMediaMessage message = send.message;
					if (message != null) {
						share.putExtra("title", message.title)
								.putExtra("description", message.description)
								.putExtra("thumbData", message.thumbData);
						if (message.mediaObject instanceof WXTextObject) {
							share.putExtra("text", ((WXTextObject) message.mediaObject).text);
						} else if (message.mediaObject instanceof WXWebpageObject) {
							share.putExtra("webpageUrl",
									((WXWebpageObject) message.mediaObject).webpageUrl);
						} else if (message.mediaObject instanceof WXImageObject) {
							WXImageObject image = (WXImageObject) message.mediaObject;
							share.putExtra("imageData", image.imageData)
									.putExtra("imagePath", image.imagePath);
						}
					}
				}
				context.startActivity(share);
				return true;
			}
		};
	}
}
