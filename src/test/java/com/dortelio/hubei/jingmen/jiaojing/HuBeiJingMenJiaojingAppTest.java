/*
 * Runs the real activity under Robolectric and checks startup and the back button through the
 * WebView shadow: the URL it loaded, the JS interface it registered and its history. The first
 * test calls each share method of the registered bridge with no share app installed. WeChat
 * answers with an alert script loaded into the page, and QQ and Weibo answer with a toast. The
 * second test walks the three back cases and checks that currentActivity follows only the window
 * that set it.
 */
package com.dortelio.hubei.jingmen.jiaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dortelio.hubei.jingmen.jiaojing.bridge.WebShareBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HuBeiJingMenJiaojingAppTest {

	/**
	 * This must equal the app_start_url resource, since the first test compares it with what
	 * onCreate loaded; ShareTest imports it too.
	 */
	static final String START_PAGE = "http://jingmenjg.yitopapp.com/html/ip.html";

	@Test
	public void startLoadsStartPageWithBridgeAndShareHelpers() {
		HuBeiJingMenJiaojingApp app = Robolectric.setupActivity(HuBeiJingMenJiaojingApp.class);
		ShadowWebView page = shadowOf(app.getAppWebView());
		assertEquals(START_PAGE, page.getLastLoadedUrl());
		assertSame(app, HuBeiJingMenJiaojingApp.currentActivity);

		// Each share helper is set on the bridge: with no app installed, each answers.
		WebShareBridge bridge = (WebShareBridge) page.getJavascriptInterface("jsBridge");
		// "null" for picture and page is the value the page sends for none, so only the
		// missing-app answer is checked here.
		bridge.sendToWX("路况", "null", "null", false);
		assertEquals("javascript:try{alert('您未安装微信，请先安装微信，谢谢！')}catch(e){};",
				page.getLastLoadedUrl());
		bridge.shareTOQQHY("路况#null#null");
		assertEquals("您未安装QQ，请先安装QQ，谢谢！", ShadowToast.getTextOfLatestToast());
		bridge.shareToSinaWeibo("路况#null#null");
		assertEquals("您未安装新浪微博，请先安装新浪微博，谢谢！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesOnStartPageAndGoesBackElsewhere() {
		ActivityController<HuBeiJingMenJiaojingApp> start = Robolectric
				.buildActivity(HuBeiJingMenJiaojingApp.class).setup();
		ShadowWebView page = shadowOf(start.get().getAppWebView());
		page.pushEntryToHistory(START_PAGE);
		page.pushEntryToHistory("http://jingmenjg.yitopapp.com/html/news.html");
		// History ends on a page that is not the start page, so back steps back once and the
		// window stays open.
		start.get().onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(start.get().isFinishing());

		// Pushing the start page makes it the current URL, so isIpUrl holds and back finishes
		// without going back.
		page.pushEntryToHistory(START_PAGE);
		start.get().onBackPressed();
		assertTrue(start.get().isFinishing());

		// Elsewhere with no page to go back to, back leaves too.
		HuBeiJingMenJiaojingApp other = Robolectric.setupActivity(HuBeiJingMenJiaojingApp.class);
		shadowOf(other.getAppWebView()).pushEntryToHistory("http://jingmenjg.yitopapp.com/html/a.html");
		other.onBackPressed();
		assertTrue(other.isFinishing());

		// Destroying the first window must not clear currentActivity, which a later window set;
		// the last window built then clears it on its own destroy.
		start.destroy();
		assertSame(other, HuBeiJingMenJiaojingApp.currentActivity);
		Robolectric.buildActivity(HuBeiJingMenJiaojingApp.class).setup().destroy();
		assertNull(HuBeiJingMenJiaojingApp.currentActivity);
	}
}
