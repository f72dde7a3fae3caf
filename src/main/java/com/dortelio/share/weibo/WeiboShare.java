/*
 * Shares text, or text with a picture, through the Weibo SDK classes imported here. register
 * creates weiboApi from the activity and the app id resource, passes the activity's intent along
 * with the activity cast to j, and sets imagePath; share needs register to have run first. share
 * parses a '#'-separated string and builds a u message holding a TextObject and, for pictures, an
 * ImageObject. It then sends that message in an n request.
 */
package com.dortelio.share.weibo;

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

public class WeiboShare {

	private g weiboApi = null;
	private String imageFileName = "sharePic.jpg";
	private String storageRoot = Environment.getExternalStorageDirectory().toString();// 外部存贮路径
	private String imagePath = null;

	private final Activity activity;

	public WeiboShare(Activity activity) {
		this.activity = activity;
	}

	public void register() {
		weiboApi = a_2.a(this.activity,
				this.activity.getString(R.string.app_wbapp_id));
		// The activity must implement j, or this cast throws ClassCastException.
		weiboApi.a(this.activity.getIntent(), (j) this.activity);
		imagePath = this.storageRoot + this.activity.getString(R.string.app_path)
				+ imageFileName;
	}

	// content 格式：文字#图片地址#链接地址
	public void share(String content) {

		weiboApi.a();
		if (!weiboApi.b()) {
			Toast.makeText(this.activity,
					"您未安装新浪微博，请先安装新浪微博，谢谢！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (!weiboApi.c()) {
			Toast.makeText(this.activity, "当前微博版本不支持SDK分享", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Expects "text#imgUrl#link" with "null" for absent parts. The last two "#" split off
		// imgUrl and link, so the text may hold "#" itself.
		int viewUrlAt = content.lastIndexOf('#');
		// Content needs at least two '#', or substring gets -1 and throws
		// StringIndexOutOfBoundsException. For example, "a#b#localPic#null" gives text "a#b",
		// imgUrl "localPic" and viewUrl "null".
		int imgUrlAt = content.lastIndexOf('#', viewUrlAt - 1);
		String text = content.substring(0, imgUrlAt).trim();
		String imgUrl = content.substring(imgUrlAt + 1, viewUrlAt).trim();
		String viewUrl = content.substring(viewUrlAt + 1).trim();
		u message = new u();

		// When text and imgUrl are both "null", neither branch runs and the empty message is still
		// sent.
		if (!text.equals("null") && imgUrl.equals("null")) {
			TextObject textObject = new TextObject();
			textObject.g = text;
			textObject.a_3 = this.activity.getString(R.string.app_share_url);
			message.a_3 = textObject;
		} else if (!imgUrl.equals("null")) {
			try {
				Bitmap bmp = null;
				ImageObject imgObj = null;
				// A local picture's text object carries the app_share_url resource and ignores
				// viewUrl.
				if ("localPic".equals(imgUrl)) {
					File file = new File(imagePath);
					FileInputStream fis = new FileInputStream(file);
					bmp = BitmapFactory.decodeStream(fis);
					fis.close();
					if (bmp == null)
						throw new IOException("not a picture");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					imgObj = new ImageObject();
					imgObj.c = b.a();
					imgObj.e = text;
					imgObj.d = text;
					imgObj.a(bmp);
					TextObject textObject = new TextObject();
					textObject.a_3 = this.activity.getString(R.string.app_share_url);
					textObject.g = text;
					// 用ImageObject 和 TextObject 组合分享文字与图片
					message.b = imgObj;
					message.a_3 = textObject;
				} else {
					URL url = new URL(imgUrl);
					InputStream in = url.openStream();
					bmp = BitmapFactory.decodeStream(in);
					in.close();
					// A download that does not decode to a bitmap becomes an IOException, so the
					// toast below shows and nothing is sent.
					if (bmp == null)
						throw new IOException("not a picture");

					imgObj = new ImageObject();
					imgObj.c = b.a();
					imgObj.e = text;
					imgObj.d = text;
					imgObj.a(bmp);
					TextObject textObject = new TextObject();
					// A viewUrl of "null" falls back to the image address itself.
					textObject.a_3 = viewUrl.equals("null") ? imgUrl : viewUrl;
					textObject.g = text;
					// 用ImageObject 和 TextObject 组合分享文字与图片
					message.b = imgObj;
					message.a_3 = textObject;
				}
			} catch (MalformedURLException e) {
				Toast.makeText(this.activity, "获取图片失败", Toast.LENGTH_SHORT)
						.show();
				return;
			} catch (IOException e) {
				Toast.makeText(this.activity, "获取图片失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		// 初始化从第三方到微博的消息请求
		n request = new n();
		// 用transaction唯一标识一个请求
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = message;
		this.weiboApi.a(this.activity, request);

	}

}
