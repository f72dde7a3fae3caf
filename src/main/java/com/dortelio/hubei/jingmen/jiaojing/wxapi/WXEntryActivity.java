/*
 * Shares content to WeChat on behalf of a Cordova activity: registerApi creates and registers the
 * WeChat API client, and shareToWeixin later uses it to send a text, web page or image message.
 * shareToWeixin chooses the message type from the literal text "null" in its string arguments and
 * from the "localPic" marker. Images are read from a fixed file path under external storage or
 * fetched from a URL, then scaled and JPEG-encoded into payload and thumbnail bytes. registerApi
 * must run before shareToWeixin, which reads api unchecked.
 */
package com.dortelio.hubei.jingmen.jiaojing.wxapi;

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
import com.dortelio.core.util.BitmapUtil;
import com.dortelio.hubei.jingmen.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class WXEntryActivity implements IWXAPIEventHandler {
	private IWXAPI api; // IWXAPI 是第三方app和微信通信的openapi接口
	private BaseCordovaActivity activity;
	private AppConfig shareInfo = null;

	// 默认的分享图片文件名为：sharePic.jpg
	private String picFileName = "sharePic.jpg";
	/**
	 * Read once when the object is constructed, so a later change in external storage is not
	 * picked up.
	 */
	private String storageDir = Environment.getExternalStorageDirectory().toString();
	private String picPath = null;

	// 构造方法
	public WXEntryActivity() {
	}

	/**
	 * Only this constructor sets activity, shareInfo and picPath; the no-argument one leaves them
	 * null, and registerApi and shareToWeixin both need them.
	 */
	public WXEntryActivity(BaseCordovaActivity activity) {
		this.activity = activity;
		this.shareInfo = activity.getAppConfig();
		// Storage dir, share dir and file name are joined with no separator added, so
		// getAppPath() must begin and end with one: "/sdcard" + "/share/" + "sharePic.jpg" gives
		// "/sdcard/share/sharePic.jpg".
		picPath = storageDir + shareInfo.getAppPath() + picFileName;
	}

	/*
	 * 构造追加时间戳字符串
	 */
	private String appendTimestamp(String trans) {
		// Gives a unique transaction id, for example "share" followed by the current epoch
		// milliseconds.
		if (trans == null)
			return String.valueOf(System.currentTimeMillis());
		else
			return trans + System.currentTimeMillis();
	}

	/*
	 * 对bitmap进行缩放,shareTimeline朋友圈为true，圈内为false
	 *
	 * 结果为横图：width=400,height=240(圈内800x480);或竖图：width=240,height=400(圈内480x800)
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, boolean shareTimeline) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int drawWidth = shareTimeline ? 400 : 800, drawHeight = shareTimeline ? 240
				: 480;
		// A square image falls into the landscape branch. Width and height are scaled
		// independently, so aspect ratio is lost: 500x500 with shareTimeline gives scale 0.8 by
		// 0.48 into 400x240.
		if (height > width) {
			drawWidth = shareTimeline ? 240 : 480;
			drawHeight = shareTimeline ? 400 : 800;
		}
		float scaleWidth = (float) drawWidth / width;
		float scaleHeight = (float) drawHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	// 将图片从左上角裁剪为正方形，再缩放为80x80的JPEG缩略图数据
	private static byte[] compressThumb(Bitmap bmp, boolean recycle) {
		Bitmap thumbBmp;
		int des_width = 80;
		int des_height = 80;
		thumbBmp = Bitmap.createBitmap(des_width, des_height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbBmp);
		int xSrc;
		int ySrc;
		// Takes a top-left square whose side is the shorter dimension: for 300x500 the source is
		// the 300x300 region at the origin, drawn into 80x80.
		if (bmp.getHeight() > bmp.getWidth()) {
			xSrc = bmp.getWidth();
			ySrc = bmp.getWidth();
		} else {
			xSrc = bmp.getHeight();
			ySrc = bmp.getHeight();
		}
		while (true) {
			canvas.drawBitmap(bmp, new Rect(0, 0, xSrc, ySrc),
					new Rect(0, 0, des_width, des_height), null);
			// Safe to recycle here because the pixels have already been copied into thumbBmp.
			if (recycle)
				bmp.recycle();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
			thumbBmp.recycle();
			byte[] result = output.toByteArray();
			try {
				output.close();
				return result;
			} catch (Exception e) {
				xSrc = bmp.getHeight();
				ySrc = bmp.getHeight();
			}
		}
	}

	/*
	 * 注册微信分享
	 */
	public void registerApi() {
		// Assigns the api field that shareToWeixin depends on, so this must run first.
		api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.app_wxapi_id), false);

		// 将应用的APP_ID注册到微信
		api.registerApp(activity.getString(R.string.app_wxapi_id));

		// 处理微信返回数据
		api.handleIntent(activity.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq data) {

	}

	@Override
	public void onResp(BaseResp data) {

	}

	/**
	 * 微信分享
	 *
	 * @param desc     分享的描述文字
	 * @param imgUrl   缩略图路径 有三种类型，分别是"localPic","null",真实路径
	 * @param pageUrl  链接地址，为"null"时使用默认分享地址
	 * @param shareTimeline  fasle：圈内,true:朋友圈
	 */
	public void shareToWeixin(String desc, final String imgUrl, String pageUrl, boolean shareTimeline) {
		if (!api.isWXAppInstalled()) { // 检查是否安装微信
			activity.getAppWebView().loadUrl("javascript:try{alert('您未安装微信，请先安装微信，谢谢！')}catch(e){};");
			return;
		}
		if (!api.isWXAppSupportAPI()) { // 检查微信版本
			activity.getAppWebView().loadUrl("javascript:try{alert('您的微信版本过低，请先升级微信，谢谢！')}catch(e){};");
			return;
		}

		WXMediaMessage msg = null;

		WXWebpageObject webpage = new WXWebpageObject();
		// Every message links to this page, whatever branch builds it below.
		webpage.webpageUrl = pageUrl.equals("null") ? shareInfo.getDefaultShareUrl() : pageUrl;

		// The inputs are compared with the literal text "null", not a null reference. A null
		// argument throws here. When desc and imgUrl are both "null", msg stays null and nothing
		// is sent.
		if (!desc.trim().equals("null") && imgUrl.trim().equals("null")) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = desc;
			msg = new WXMediaMessage(textObj);
			msg.title = shareInfo.getAppName() + "分享";
			msg.mediaObject = webpage;
			msg.description = desc;
		}
		// Mutually exclusive with the text branch above, which needs imgUrl to be "null", so this
		// never overwrites a text message.
		if (!imgUrl.trim().equals("null")) {
			msg = new WXMediaMessage(webpage);
			msg.title = shareInfo.getAppName() + "分享";
			msg.description = desc;

			// Matched without trim, unlike the "null" checks, so " localPic" is treated as a URL.
			if ("localPic".equals(imgUrl)) {
				try {
					File sharePic = new File(picPath);
					InputStream in = new FileInputStream(sharePic);
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					Bitmap scaledBmp = scaleBitmap(bmp, shareTimeline);
					// The thumbnail is always 55x100 from the scaled bitmap, even for landscape
					// images.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(scaledBmp,
							55, 100, true);
					WXImageObject imgObj = new WXImageObject();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					scaledBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					imgObj.imageData = bos.toByteArray();
					imgObj.setImagePath(picPath);
					// Replaces the web page object, so a local picture is shared as an image
					// without the link.
					msg.mediaObject = imgObj;
					scaledBmp.recycle();
					msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				try {
					InputStream in = new URL(imgUrl).openStream();
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// A remote image is used only as the thumbnail; the message stays a web page
					// share.
					msg.thumbData = compressThumb(bmp, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (msg == null)
			return;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("share");
		req.message = msg;
		// Scene 1 posts to the timeline and 0 to a chat, matching the shareTimeline parameter.
		req.scene = shareTimeline ? 1 : 0;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

}
