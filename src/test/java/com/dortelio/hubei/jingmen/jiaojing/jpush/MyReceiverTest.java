/*
 * Sends JPush broadcasts to the app's receiver and checks what it does. The registration,
 * unregistration, custom message and received notification cases only log under the MyReceiver
 * tag. An opened notification becomes a javascript: call to window.dortelioPush.pushMsg with the
 * title and alert text. How that script reaches the page depends on the app's state. It is loaded
 * straight into a shown window, loaded after a hidden window is brought forward, or parked in
 * pendingPushUrl and run by a new window after its start page finishes.
 */
package com.dortelio.hubei.jingmen.jiaojing.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.b.f;

import com.dortelio.hubei.jingmen.jiaojing.HuBeiJingMenJiaojingApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	/**
	 * Shows the expected escaping: the title's quote becomes \' and the alert's backslash and
	 * newline become \\ and \n, so both fit in single-quoted JS strings; the first argument is
	 * empty.
	 */
	static final String SCRIPT = "javascript:window.dortelioPush.pushMsg('', '违章\\'提醒', "
			+ "'http://jingmenjg.yitopapp.com/a.html?q=C:\\\\x\\n', true);";

	@Before
	public void notRunning() {
		// These statics outlive activities in the same process, so a window or script left from an
		// earlier test would change which case the receiver takes.
		HuBeiJingMenJiaojingApp.currentActivity = null;
		HuBeiJingMenJiaojingApp.pendingPushUrl = null;
	}

	/** Broadcasts as JPush does, to the app's package as category. */
	static void send(Intent intent) {
		// Idling after sending makes the receiver run before the checks.
		RuntimeEnvironment.getApplication().sendBroadcast(
				intent.addCategory("com.dortelio.hubei.jingmen.jiaojing"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sendOpened() {
		// The title and alert hold a quote, a backslash and a newline, which are the characters
		// SCRIPT shows escaped.
		send(new Intent(f.g).putExtra(f.n_2, "违章'提醒")
				.putExtra(f.p_2, "http://jingmenjg.yitopapp.com/a.html?q=C:\\x\n"));
	}

	static void assertLogged(String message) {
		// Passes if any MyReceiver log entry equals the message exactly.
		assertTrue(ShadowLog.getLogsForTag("MyReceiver").stream()
				.anyMatch(item -> item.msg.equals(message)));
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void registrationIsLogged() {
		send(new Intent(f.a_3).putExtra(f.k_2, "reg-1"));
		assertLogged("接收Registration Id : reg-1");
	}

	@Test
	public void unregistrationIsLogged() {
		send(new Intent(f.b).putExtra(f.k_2, "reg-1"));
		assertLogged("接收UnRegistration Id : reg-1");
	}

	@Test
	public void customMessageIsLogged() {
		send(new Intent(f.e).putExtra(f.q_2, "限行"));
		assertLogged("接收到推送下来的自定义消息: 限行");
	}

	@Test
	public void receivedNotificationIsLogged() {
		send(new Intent(f.f).putExtra(f.u, 7));
		assertLogged("接收到推送下来的通知的ID: 7");
	}

	@Test
	public void openedWhileShowingLoadsScriptInPage() {
		HuBeiJingMenJiaojingApp app = Robolectric.setupActivity(HuBeiJingMenJiaojingApp.class);
		sendOpened();
		assertEquals(SCRIPT, shadowOf(app.getAppWebView()).getLastLoadedUrl());
		// A shown window gets the script in its page, and no activity is started.
		assertNull(started());
	}

	@Test
	public void openedWhileHiddenStartsAppAndLoadsScript() {
		ActivityController<HuBeiJingMenJiaojingApp> app = Robolectric
				.buildActivity(HuBeiJingMenJiaojingApp.class).setup().pause().stop();
		// As the system does for a stopped activity.
		app.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
		// The stopped window's decor view is hidden, which is what separates this case from the
		// shown one in these tests.
		sendOpened();
		assertEquals(HuBeiJingMenJiaojingApp.class.getName(), started().getComponent().getClassName());
		// The hidden window is started again and gets the script at once, so nothing is left
		// pending.
		assertEquals(SCRIPT, shadowOf(app.get().getAppWebView()).getLastLoadedUrl());
		assertNull(HuBeiJingMenJiaojingApp.pendingPushUrl);
	}

	@Test
	public void openedWhenNotRunningLoadsScriptOnceAfterStartPage() {
		sendOpened();
		Intent start = started();
		// With no activity to start from, the start Intent must carry FLAG_ACTIVITY_NEW_TASK; the
		// mask checks that bit alone.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Building the activity from that Intent plays the relaunch the receiver asked for.
		HuBeiJingMenJiaojingApp app = Robolectric.buildActivity(HuBeiJingMenJiaojingApp.class, start)
				.setup().get();
		ShadowWebView page = shadowOf(app.getAppWebView());
		assertEquals("http://jingmenjg.yitopapp.com/html/ip.html", page.getLastLoadedUrl());
		// The start page finishes loading, then another page: the script is loaded once.
		page.getWebViewClient().onPageFinished(app.getAppWebView(), page.getLastLoadedUrl());
		// The onPageFinished call reaches the activity's onMessage through Cordova, which loads
		// the parked script and clears it.
		assertEquals(SCRIPT, page.getLastLoadedUrl());
		assertNull(HuBeiJingMenJiaojingApp.pendingPushUrl);
		app.getAppWebView().loadUrl("http://jingmenjg.yitopapp.com/html/a.html");
		page.getWebViewClient().onPageFinished(app.getAppWebView(), page.getLastLoadedUrl());
		// The second finish finds nothing pending, so the last URL stays a.html.
		assertEquals("http://jingmenjg.yitopapp.com/html/a.html", page.getLastLoadedUrl());

		// A finishing app counts as not running.
		app.finish();
		sendOpened();
		assertEquals(SCRIPT, HuBeiJingMenJiaojingApp.pendingPushUrl);
	}
}
