/*
 * Drives the share methods of the bridge the activity registered, and the WeChatShare and
 * WeiboShare helpers directly, against fake share apps. It checks the Intent each one hands to the
 * other app. Each share call gets three fields: text, picture and page. The bridge's QQ and Weibo
 * methods take them joined by '#' and split off only the last two, so the text may itself hold
 * '#'. The picture is "null" for none, "localPic" for the saved file under external storage, or a
 * URL. The page is "null" for the start page.
 */
package com.dortelio.hubei.jingmen.jiaojing;

import static com.dortelio.hubei.jingmen.jiaojing.HuBeiJingMenJiaojingAppTest.START_PAGE;
import static com.dortelio.hubei.jingmen.jiaojing.Phone.app;
import static com.dortelio.hubei.jingmen.jiaojing.Phone.install;
import static com.dortelio.hubei.jingmen.jiaojing.Phone.picture;
import static com.dortelio.hubei.jingmen.jiaojing.Phone.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dortelio.hubei.jingmen.jiaojing.bridge.WebShareBridge;
import com.dortelio.share.wechat.WeChatShare;
import com.dortelio.share.weibo.WeiboShare;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * These are the package names the share code looks up; install makes each one present, with or
	 * without a share activity.
	 */
	static final String WECHAT = "com.tencent.mm", QQ = "com.tencent.mobileqq",
			WEIBO = "com.sina.weibo";

	HuBeiJingMenJiaojingApp app;
	WebShareBridge bridge;
	File localPic;
	String pictureUrl;

	@Before
	public void start() throws Exception {
		app = Robolectric.setupActivity(HuBeiJingMenJiaojingApp.class);
		bridge = (WebShareBridge) shadowOf(app.getAppWebView()).getJavascriptInterface("jsBridge");
		// This is the fixed place the "localPic" field points to; tests write it with picture()
		// only when they need it, so in the other tests it is absent.
		localPic = new File(Environment.getExternalStorageDirectory(), "jingmenjiaojing/sharePic.jpg");
		// A file: URI to a 300x500 JPEG in the cache folder, passed where the page would pass a
		// picture URL.
		pictureUrl = picture(new File(app.getCacheDir(), "web.jpg"), 300, 500).toURI().toString();
	}

	/**
	 * Decodes the bytes an Intent carries back into a bitmap, so the test can check its size.
	 */
	static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void weChatSharesTextToFriend() throws Exception {
		install(app(WECHAT), true);
		bridge.sendToWX("路况", "null", "null", false);
		Intent share = started();
		assertEquals(WECHAT, share.getPackage());
		assertEquals("jingmen_wx_app_id", share.getStringExtra("appId"));
		// The WeChat transaction must be "share" followed by digits only.
		assertTrue(share.getStringExtra("transaction").matches("share\\d+"));
		// Scene 0 comes from isSendTimeline false; the timeline call in the next test gives 1.
		assertEquals(0, share.getIntExtra("scene", -1));
		// With text only, the title is fixed, the text becomes the description, and the "null"
		// page becomes START_PAGE.
		assertEquals("荆门交警分享", share.getStringExtra("title"));
		assertEquals("路况", share.getStringExtra("description"));
		assertEquals(START_PAGE, share.getStringExtra("webpageUrl"));
	}

	@Test
	public void weChatPictures() throws Exception {
		install(app(WECHAT), true);
		// A picture from a URL gives the thumbnail only, 80x80, beside the page's link.
		bridge.sendToWX("路况", pictureUrl, "http://jingmenjg.yitopapp.com/a.html", true);
		Intent share = started();
		assertEquals(1, share.getIntExtra("scene", -1));
		assertEquals("http://jingmenjg.yitopapp.com/a.html", share.getStringExtra("webpageUrl"));
		// Only the width is checked here; the direct WeChatShare test below checks the height of
		// 80.
		assertEquals(80, decode(share.getByteArrayExtra("thumbData")).getWidth());
		assertNull(share.getByteArrayExtra("imageData"));

		// The saved picture is sent itself, 400x240 to the circle and 800x480 to a friend.
		picture(localPic, 500, 300);
		// The "localPic" field sends the 500x300 file itself, both as imagePath and as scaled
		// bytes.
		bridge.sendToWX("路况", "localPic", "null", true);
		share = started();
		assertEquals(localPic.getPath(), share.getStringExtra("imagePath"));
		assertEquals(400, decode(share.getByteArrayExtra("imageData")).getWidth());
		// The thumbnail is checked only by its height of 100 pixels.
		assertEquals(100, decode(share.getByteArrayExtra("thumbData")).getHeight());
		bridge.sendToWX("路况", "localPic", "null", false);
		// The same 500x300 file goes to a friend scaled up to 800 wide, so the size depends on the
		// scene and not on the file.
		assertEquals(800, decode(started().getByteArrayExtra("imageData")).getWidth());
	}

	@Test
	public void weChatTooOldGetsAlertAndNoShare() throws Exception {
		install(app(WECHAT), false);
		bridge.sendToWX("路况", "null", "null", false);
		// The alert is a javascript: URL loaded into the page, wrapped in try/catch so a script
		// error there is swallowed.
		assertEquals("javascript:try{alert('您的微信版本过低，请先升级微信，谢谢！')}catch(e){};",
				shadowOf(app.getAppWebView()).getLastLoadedUrl());
		// Nothing is started, so the version check happens before any Intent is sent.
		assertNull(started());
	}

	@Test
	public void qqSharesTheBundle() throws Exception {
		// QQ needs no share activity; being installed is enough.
		install(app(QQ), false);
		// The text may hold '#', as a topic does.
		bridge.shareTOQQHY("#荆门交警#路况#null#null");
		Intent share = started();
		assertEquals(QQ, share.getPackage());
		assertEquals("jingmen_qq_app_id", share.getStringExtra("appId"));
		assertEquals("荆门交警", share.getStringExtra("appName"));
		assertEquals("荆门交警分享", share.getStringExtra("title"));
		// Splitting "#荆门交警#路况#null#null" from the right leaves "#荆门交警#路况" as the summary, and the
		// last "null" gives START_PAGE as the target.
		assertEquals(START_PAGE, share.getStringExtra("targetUrl"));
		assertEquals(1, share.getIntExtra("req_type", 0));
		assertEquals("#荆门交警#路况", share.getStringExtra("summary"));
	}

	@Test
	public void qqPictures() throws Exception {
		install(app(QQ), false);
		bridge.shareTOQQHY("路况#localPic#http://jingmenjg.yitopapp.com/a.html");
		Intent share = started();
		// A local picture switches req_type to 5 and sends the file path, while the page field
		// still sets the target.
		assertEquals(5, share.getIntExtra("req_type", 0));
		assertEquals(localPic.getPath(), share.getStringExtra("imageLocalUrl"));
		assertEquals("http://jingmenjg.yitopapp.com/a.html", share.getStringExtra("targetUrl"));

		bridge.shareTOQQHY("路况#" + pictureUrl + "#null");
		share = started();
		// A URL picture keeps req_type 1, is passed as imageUrl, and leaves the text as the
		// summary.
		assertEquals(1, share.getIntExtra("req_type", 0));
		assertEquals(pictureUrl, share.getStringExtra("imageUrl"));
		assertEquals("路况", share.getStringExtra("summary"));
	}

	@Test
	public void weiboSharesText() throws Exception {
		// Weibo needs the share activity, or the SDK-support toast of a later test appears
		// instead.
		install(app(WEIBO), true);
		// The text may hold '#', as a topic does, and the last field may be empty.
		bridge.shareToSinaWeibo("#荆门交警#路况#null#");
		Intent share = started();
		assertEquals(WEIBO, share.getPackage());
		assertEquals("jingmen_wb_app_key", share.getStringExtra("appKey"));
		// The Weibo transaction is digits only, with no prefix as WeChat's has.
		assertTrue(share.getStringExtra("transaction").matches("\\d+"));
		assertEquals("#荆门交警#路况", share.getStringExtra("text"));
		// The empty last field acts like "null": the link falls back to START_PAGE, and no image
		// is attached.
		assertEquals(START_PAGE, share.getStringExtra("link"));
		assertNull(share.getByteArrayExtra("image"));
	}

	@Test
	public void weiboPictures() throws Exception {
		install(app(WEIBO), true);
		// A picture from a URL links to the target, or to the picture when there is none.
		bridge.shareToSinaWeibo("路况#" + pictureUrl + "#http://jingmenjg.yitopapp.com/a.html");
		Intent share = started();
		// A URL picture is sent at its own 300-pixel width, and the page field becomes the link.
		assertEquals(300, decode(share.getByteArrayExtra("image")).getWidth());
		assertEquals("http://jingmenjg.yitopapp.com/a.html", share.getStringExtra("link"));
		bridge.shareToSinaWeibo("路况#" + pictureUrl + "#null");
		// With no page, the link is the picture URL itself.
		assertEquals(pictureUrl, started().getStringExtra("link"));

		// The saved picture always links to the share page.
		picture(localPic, 500, 300);
		bridge.shareToSinaWeibo("路况#localPic#http://jingmenjg.yitopapp.com/a.html");
		share = started();
		// The saved 500x300 file is sent at full width, and the page given in the field is dropped
		// from the link.
		assertEquals(500, decode(share.getByteArrayExtra("image")).getWidth());
		assertEquals(START_PAGE, share.getStringExtra("link"));

		// A picture that can't be read, or is none: a toast, and nothing is sent.
		bridge.shareToSinaWeibo("路况#" + new File(app.getCacheDir(), "none.jpg").toURI() + "#null");
		// A file URL that does not exist fails to load: a toast appears and nothing is started.
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		// Robolectric decodes any bytes to a bitmap by default; turning that off makes the empty
		// file written next fail to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone decodes
		new FileOutputStream(localPic).close();
		bridge.shareToSinaWeibo("路况#localPic#null");
		assertNull(started());
		// Two toasts in all, one for the missing URL file and one for the empty saved file, so
		// each failure toasts once.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void weiboWithoutSdkSharesGetsToast() throws Exception {
		install(app(WEIBO), false);
		bridge.shareToSinaWeibo("路况#null#null");
		// Installed without a share activity, Weibo fails the support check, and a toast takes the
		// place of the share.
		assertEquals("当前微博版本不支持SDK分享", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void weChatShareSharesWebpage() throws Exception {
		install(app(WECHAT), true);
		// The helper is built on the activity without the bridge, and register() is called before
		// any share.
		WeChatShare weChat = new WeChatShare(app);
		weChat.register();
		weChat.shareWebpage("路况", pictureUrl, "http://jingmenjg.yitopapp.com/a.html", true);
		Intent share = started();
		assertEquals(1, share.getIntExtra("scene", -1));
		assertEquals("http://jingmenjg.yitopapp.com/a.html", share.getStringExtra("webpageUrl"));
		// Height 80 here and width 80 in the bridge test together show the thumbnail is square.
		assertEquals(80, decode(share.getByteArrayExtra("thumbData")).getHeight());

		picture(localPic, 300, 500);
		weChat.shareWebpage("路况", "localPic", "null", false);
		// The 300x500 picture reaches a friend 800 high, and the 500x300 one went 800 wide, so
		// scaling follows the longer side.
		assertEquals(800, decode(started().getByteArrayExtra("imageData")).getHeight());
	}

	@Test
	public void weiboShareSharesText() throws Exception {
		install(app(WEIBO), true);
		WeiboShare weibo = new WeiboShare(app);
		weibo.register();
		// The string is split as in the bridge: the text is "#荆门交警#路况", the "null" page makes the
		// picture URL the link, and the 300x500 picture is sent at its full 500 height.
		weibo.share("#荆门交警#路况#" + pictureUrl + "#null");
		Intent share = started();
		assertEquals("#荆门交警#路况", share.getStringExtra("text"));
		assertEquals(pictureUrl, share.getStringExtra("link"));
		assertEquals(500, decode(share.getByteArrayExtra("image")).getHeight());
	}
}
