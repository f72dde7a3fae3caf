/*
 * Shares to Weibo through the Sina Weibo SDK from a "text#image#target" string. initWeibo must run
 * first: it creates the API object, hands it the activity's launch intent and sets the local
 * picture path. shareToWeibo checks that the client is installed and supports SDK sharing, then
 * splits the string. It builds a message with a text object, plus an image object when there is a
 * picture, and sends it.
 */
package com.dortelio.hubei.jingmen.jiaojing.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.sina.weibo.sdk.a_2;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.g;
import com.sina.weibo.sdk.api.j;
import com.sina.weibo.sdk.api.n;
import com.sina.weibo.sdk.api.u;
import com.sina.weibo.sdk.c.b;
import com.dortelio.hubei.jingmen.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeiboShareHelper {

	private final Activity activity;

	private g weiboApi = null;

	private String picFileName = "sharePic.jpg";
	private String storageDir = Environment.getExternalStorageDirectory()
			.toString();
	private String localPicPath = null;

	public WeiboShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void initWeibo() {
		weiboApi = a_2.a(activity,
				activity.getString(R.string.app_wbapp_id));

		// The activity given to the constructor must implement j; if it does not, this cast throws
		// ClassCastException.
		weiboApi.a(activity.getIntent(), (j) activity);
		// The same concatenation as for QQ, except that the middle part comes from the app_path
		// string resource.
		this.localPicPath = storageDir + activity.getString(R.string.app_path)
				+ picFileName;
	}

	public void shareToWeibo(String contents) {
		weiboApi.a();

		// 2. 判断是否安装新浪微博客户端
		if (!weiboApi.b()) {
			Toast.makeText(activity, "您未安装新浪微博，请先安装新浪微博，谢谢！",
					Toast.LENGTH_LONG).show();
			return;
		}

		// 3.1 判断是否支持SDK分享
		if (!weiboApi.c()) {
			Toast.makeText(activity, "当前微博版本不支持SDK分享", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 4. 分割分享信息
		// The last two '#' split off the image and the target, so the text may hold '#' itself.
		int targetAt = contents.lastIndexOf('#');
		// For example, "x#y#localPic#null" gives text "x#y", image "localPic" and target "null".
		int imageAt = contents.lastIndexOf('#', targetAt - 1);
		String textContent = contents.substring(0, imageAt).trim();
		String imageUrl = contents.substring(imageAt + 1, targetAt).trim();
		String targetUrl = contents.substring(targetAt + 1).trim();

		// 5. 初始化消息体
		u weiboMessage = new u();

		// 6. 是否文字
		if (!"null".equals(textContent) && "null".equals(imageUrl)) {
			// 设置文字对象
			TextObject textObject = new TextObject();
			// Text only: the link is always the app_share_url resource. If both text and image are
			// "null", the message is sent empty.
			textObject.g = textContent;
			textObject.a_3 = activity.getString(R.string.app_share_url);
			weiboMessage.a_3 = textObject;
		} else if (!"null".equals(imageUrl)) {

			// A read failure shows a toast and sends nothing.
			try {
				// 7. 是否本地图片
				Bitmap bi = null;

				// "localPic" means reading the file at localPicPath; any other image value is
				// opened as a URL.
				if ("localPic".equals(imageUrl)) {

					File f = new File(localPicPath);
					InputStream in = new FileInputStream(f);
					bi = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data that is not an image, and that case is
					// turned into an IOException so it ends in the same toast.
					if (bi == null)
						throw new IOException("not a picture");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					// 设置图片对象
					ImageObject imageObject = new ImageObject();
					imageObject.c = b.a();
					imageObject.e = textContent;
					imageObject.d = textContent;
					imageObject.a(bi);

					// 设置文字对象
					TextObject textObject = new TextObject();
					textObject.a_3 = activity
							.getString(R.string.app_share_url);
					textObject.g = textContent;

					weiboMessage.b = imageObject;
					weiboMessage.a_3 = textObject;

				} else {

					// An image value that is not a full URL throws MalformedURLException here and
					// ends in the failure toast.
					URL imagePath = new URL(imageUrl);
					InputStream in = imagePath.openStream();
					bi = BitmapFactory.decodeStream(in);
					in.close();
					if (bi == null)
						throw new IOException("not a picture");

					// 设置图片对象
					ImageObject imageObject = new ImageObject();
					imageObject.c = b.a();
					imageObject.e = textContent;
					imageObject.d = textContent;
					imageObject.a(bi);

					// 设置文字对象
					TextObject textObject = new TextObject();
					// The link is the target, or the image URL when the target is "null".
					textObject.a_3 = !"null".equals(targetUrl) ? targetUrl
							: imageUrl;
					textObject.g = textContent;

					weiboMessage.b = imageObject;
					weiboMessage.a_3 = textObject;
				}

			} catch (MalformedURLException e) {
				Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show();
				return;
			} catch (IOException e) {
				Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 组装请求
		n request = new n();
		// The current millisecond clock value, as a string, is stored in the request's a field.
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;

		weiboApi.a(activity, request);
	}
}
