/*
 * Tests the UnionPay path end to end. startPay is called from a plain thread, as page script would
 * call it, and the message reaches the pay handler on the main looper. The handler either starts
 * the plugin with the order or shows a dialog. The plugin counts as good only with the certificate
 * in GENUINE, and versionCode 53 passes where 52 does not. A missing plugin, version 52 or another
 * signature each bring the reinstall dialog. Every dialog button goes back one page in the
 * WebView, and only OK on that dialog also opens the store.
 */
package com.dortelio.hubei.jingmen.jiaojing;

import static com.dortelio.hubei.jingmen.jiaojing.Phone.app;
import static com.dortelio.hubei.jingmen.jiaojing.Phone.install;
import static com.dortelio.hubei.jingmen.jiaojing.Phone.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.dortelio.hubei.jingmen.jiaojing.bridge.WebShareBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

	/** The genuine UnionPay plugin's signing certificate. */
	static final String GENUINE = "30820267308201d0a00302010202044ecb7d98300d06092a864886f70d01010505003078310b30090603550406130238363111300f060355040813085368616e676861693111300f060355040713085368616e6768616931173015060355040a130e4368696e6120556e696f6e50617931173015060355040b130e4368696e6120556e696f6e5061793111300f06035504031308556e696f6e506179301e170d3131313132323130343634385a170d3336313131353130343634385a3078310b30090603550406130238363111300f060355040813085368616e676861693111300f060355040713085368616e6768616931173015060355040a130e4368696e6120556e696f6e50617931173015060355040b130e4368696e6120556e696f6e5061793111300f06035504031308556e696f6e50617930819f300d06092a864886f70d010101050003818d0030818902818100c42e6236d5054ffccaaa430ecd929d562b1ff56cef0e21c87260c63ce3ca868bf5974c14d9255940da7b6cd07483f4b4243fd1825b270508eb9b5c67474d027fa03ce35109b11604083ab6bb4df2c46240f879f8cc1d6ed5e1b2cc00489215aec3fc2eac008e767b0215981cb5ee94ddc285669ec06b8a405dd4341eac4ea7030203010001300d06092a864886f70d0101050500038181001a3e74c601e3beb1b7ae4f9ab2872a0aaf1dbc2cba89c7528cd54aa526e7a37d8ba2311a1d3d2ab79b3fbeaf3ebb9e7da9e7cdd9be1ae5a53595f47b1fdf62b0f540fca5458b063af9354925a6c3505a18ff164b6b195f6e517eaee1fb78364c2f89fdffa16729c9779f99562bc189d2ce4722ba0faedb11aa22d0d9db228fda";

	HuBeiJingMenJiaojingApp app;
	WebShareBridge bridge;
	ShadowWebView page;

	@Before
	public void start() {
		app = Robolectric.setupActivity(HuBeiJingMenJiaojingApp.class);
		bridge = (WebShareBridge) shadowOf(app.getAppWebView()).getJavascriptInterface("jsBridge");
		page = shadowOf(app.getAppWebView());
		// History needs an entry so that the back step after a dialog has somewhere to go;
		// getGoBackInvocations then counts each step.
		page.pushEntryToHistory("http://jingmenjg.yitopapp.com/html/ip.html");
	}

	static void installPlugin(String signature, int version) throws Exception {
		PackageInfo plugin = app("com.unionpay.uppay");
		// The hex text is set as the package's only signature; replace('a','b') on it below gives
		// a package signed by another certificate at the same version.
		plugin.signatures = new Signature[] { new Signature(signature) };
		plugin.versionCode = version;
		install(plugin, false);
	}

	/** Pays from the pay page's thread, as JavaScript does; the latest dialog shown, if any. */
	AlertDialog pay(String tn) throws Exception {
		// Each pay first moves to the pay page, so a dialog's back step returns to the page before
		// it.
		page.pushEntryToHistory("http://jingmenjg.yitopapp.com/html/pay.html");
		// The thread is joined before idling, so the message is already posted when the main
		// looper runs.
		Thread page = new Thread(() -> bridge.startPay(tn));
		page.start();
		page.join();
		// Idling runs the posted message, and with it the handler's check and any dialog, on the
		// main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is kept across calls, so null here means no dialog was shown in this
		// test so far.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles again so that any work the click leaves on the main looper has run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void payHandsOrderToGenuinePlugin() throws Exception {
		installPlugin(GENUINE, 53);
		// With the good plugin, no dialog appears and the order goes straight out.
		assertNull(pay("201612160001"));
		Intent order = started();
		assertEquals("com.unionpay.uppay", order.getPackage());
		assertEquals("201612160001", order.getStringExtra("tn"));
		// The handler sends mode "00" along with the order number.
		assertEquals("00", order.getStringExtra("mode"));
	}

	@Test
	public void pluginNotGenuineOffersReinstall() throws Exception {
		// Missing: OK asks the system to install the plugin and goes back a page.
		AlertDialog dialog = pay("201612160001");
		// No plugin is installed yet, which counts as not genuine.
		assertEquals("银联安全支付控件未被正确安装，检查并重新安装？",
				shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// OK opens the store page for the plugin package and also goes back one page.
		assertEquals("market://details?id=com.unionpay.uppay", started().getDataString());
		assertEquals(1, page.getGoBackInvocations());

		// Too old, then signed by another: Cancel goes back without installing.
		installPlugin(GENUINE, 52);
		click(pay("201612160001"), AlertDialog.BUTTON_NEGATIVE);
		installPlugin(GENUINE.replace('a', 'b'), 53);
		click(pay("201612160001"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, page.getGoBackInvocations());
		// Cancel starts nothing, and the store intent was already read above, so nothing is left.
		assertNull(started());
	}

	@Test
	public void emptyOrderShowsNetworkErrorAlone() throws Exception {
		installPlugin(GENUINE, 53);
		// An empty order number fails before the plugin check: the network error shows even with
		// the good plugin, and it is the only dialog.
		AlertDialog dialog = pay("");
		assertEquals("网络连接失败,请重试!", shadowOf(dialog).getMessage().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Its negative button acts as Cancel and goes back a page.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, page.getGoBackInvocations());
		// A null order gives the same message, and its dialog brings the count to 2.
		assertEquals("网络连接失败,请重试!", shadowOf(pay(null)).getMessage().toString());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertNull(started());
	}
}
