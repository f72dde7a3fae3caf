/*
 * Shares a web page, text or picture to WeChat through the IWXAPI SDK. register must run first,
 * since it creates api and registers the app id read from resources. shareWebpage then checks that
 * WeChat is installed and supports the API, builds a WXMediaMessage from its arguments and sends
 * it, with scene 1 when circleOfFriendsFlag is true and 0 otherwise. Arguments use the literal
 * string "null" for absent values. The image value "localPic" reads the file at imagePath, which
 * is built from external storage, the config's app path and sharePic.jpg.
 */
package com.dortelio.share.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.dortelio.base.BaseCordovaActivity;
import com.dortelio.base.config.AppConfig;
import com.dortelio.hubei.jingmen.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class WeChatShare implements IWXAPIEventHandler {

	private AppConfig shareInfo = null;
	private IWXAPI api;
	private BaseCordovaActivity plugin;
	private String imageFileName = "sharePic.jpg";
	private String storageRoot = Environment.getExternalStorageDirectory().toString();// 外部存贮路径

	/**
	 * Stays null with the no-argument constructor, which also leaves plugin and shareInfo null.
	 */
	private String imagePath = null;

	public WeChatShare() {
	}

	public WeChatShare(BaseCordovaActivity plugin) {
		this.plugin = plugin;
		this.shareInfo = plugin.getAppConfig();
		this.imagePath = this.storageRoot + shareInfo.getAppPath() + this.imageFileName;
	}

	public void register() {
		api = WXAPIFactory.createWXAPI(this.plugin, this.plugin.getString(R.string.app_wxapi_id), false); // 通过WXAPIFactory工厂，获取IWXAPI的实例
		api.registerApp(this.plugin.getString(R.string.app_wxapi_id)); // 将应用的appid注册到微信
		// Passes the activity's launch intent to the SDK with this object as handler; onReq and
		// onResp do nothing.
		api.handleIntent(this.plugin.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	/**
	 * 
	 * @param content
	 *            微信分享内容，当图片为空时显示
	 * @param imageUrl
	 *            分享图片URL
	 * @param link
	 *            分享链接
	 * @param circleOfFriendsFlag
	 *            分享到朋友圈类型（0：分享给好友 1：分享到朋友圈）
	 */
	public void shareWebpage(String content, String imageUrl, String link,
			boolean circleOfFriendsFlag) {

		if (!api.isWXAppInstalled()) {
			this.plugin.getAppWebView().loadUrl(
					"javascript:try{alert('您未安装微信，请先安装微信，谢谢！')}catch(e){};");
			return;
		}

		if (!api.isWXAppSupportAPI()) {
			this.plugin.getAppWebView().loadUrl(
					"javascript:try{alert('您的微信版本过低，请先升级微信，谢谢！')}catch(e){};");
			return;
		}

		WXMediaMessage myMsg = null;
		WXWebpageObject webpage = new WXWebpageObject();
		// A link of "null" is replaced by the config's default share URL. This webpage object is
		// the media of every message sent here, except when a localPic image loads successfully.
		webpage.webpageUrl = link.equals("null") ? this.shareInfo.getDefaultShareUrl() : link;
		// Text-only share still ends with the webpage object as mediaObject. When content and
		// imageUrl are both "null", myMsg stays null and nothing is sent.
		if (!content.trim().equals("null") && imageUrl.trim().equals("null")) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			myMsg = new WXMediaMessage(textObj);
			myMsg.title = this.shareInfo.getAppName() + "分享";
			myMsg.mediaObject = webpage;
			myMsg.description = content;
		}

		// Any non-"null" imageUrl first gets a webpage message, so if the picture cannot be read,
		// the caught exception still leaves the page to be sent without it.
		if (!imageUrl.trim().equals("null")) {
			myMsg = new WXMediaMessage(webpage);
			myMsg.title = this.shareInfo.getAppName() + "分享";
			myMsg.description = content;
			if ("localPic".equals(imageUrl)) {
				try {
					File file = new File(this.imagePath);
					FileInputStream fis = new FileInputStream(file);
					Bitmap bmp = BitmapFactory.decodeStream(fis);
					fis.close();
					// The local picture is stretched to 480x800 or 800x480 before compression. Its
					// 55x100 copy is then cropped again into an 80x80 thumbnail by
					// createThumbnail.
					bmp = scaleBitmap(bmp);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 55, 100,
							true);

					WXImageObject imgObj = new WXImageObject();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					imgObj.imageData = stream.toByteArray();
					imgObj.setImagePath(this.imagePath);
					myMsg.mediaObject = imgObj;
					bmp.recycle();
					myMsg.thumbData = createThumbnail(thumbBmp, true);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else {
				Bitmap thumbBmp = null;
				try {
					URL url = new URL(imageUrl);
					InputStream in = url.openStream();
					thumbBmp = BitmapFactory.decodeStream(in);
					in.close();
					// A remote image only supplies the thumbnail, and the shared object stays the
					// webpage. A null decode makes createThumbnail throw; that is caught, so the
					// message goes out without thumbData.
					myMsg.thumbData = createThumbnail(thumbBmp, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
		if (myMsg == null) {
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "share" followed by System.currentTimeMillis, giving each request a
		// time-based id.
		req.transaction = appendTimestamp("share");
		req.message = myMsg;
		req.scene = circleOfFriendsFlag == true ? 1 : 0;

		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 添加时间
	 * 
	 * @param prefix
	 * @return String
	 */
	private String appendTimestamp(String prefix) {
		if (prefix == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return prefix + System.currentTimeMillis();
	}

	/**
	 * Crops a square from the top-left corner, with the bitmap's shorter edge as its side, and
	 * draws it into an 80x80 RGB_565 bitmap returned as JPEG bytes. For example, a 55x100 input
	 * uses a 55x55 source square. recycle frees the source bitmap once it is drawn.
	 */
	private static byte[] createThumbnail(Bitmap bitmap, boolean recycle) { 
		final int THUMB_SIZE = 80;
		Bitmap thumbBmp = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbBmp);
		int width = 0;
		int height = 0;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = bitmap.getWidth();
			height = bitmap.getWidth();
		} else {
			width = bitmap.getHeight();
			height = bitmap.getHeight();
		}

		Rect rect = new Rect(0, 0, width, height);
		Rect dstRect = new Rect(0, 0, THUMB_SIZE, THUMB_SIZE);
		canvas.drawBitmap(bitmap, rect, dstRect, null);

		if (recycle) {
			bitmap.recycle();
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		thumbBmp.recycle();
		byte[] thumbByte = stream.toByteArray();
		try {
			stream.close();
		} catch (Exception e) {
		}
		return thumbByte;
	}

	/**
	 * Stretches to 480x800 for portrait or 800x480 otherwise, ignoring aspect ratio, and a square
	 * image counts as landscape. For example, 1000x2000 scales by 0.48 horizontally and 0.4
	 * vertically to give 480x800.
	 */
	public Bitmap scaleBitmap(Bitmap origin) {
		int newHeight = 0;
		int newWidth = 0;
		int width = origin.getWidth();
		int height = origin.getHeight();
		if (height > width) {
			newWidth = 480;
			newHeight = 800;
		} else {
			newWidth = 800;
			newHeight = 480;
		}
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

}
