/*
 * Runs the UnionPay payment step when a Handler message arrives. handleMessage takes the order
 * data string from message.obj and shows a network error dialog if it is missing; otherwise it
 * checks the installed UnionPay plugin and hands the data to UPPayAssistEx.startPay. A failed
 * check, or a startPay result of 2 or -1, opens a reinstall dialog. That dialog's Confirm and
 * Cancel listeners read this object's activity and config fields directly. setConfig supplies the
 * config: without it the pay mode stays "01", and it must be set before a dialog button is
 * pressed.
 */
package com.dortelio.payment;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.dortelio.base.config.AppConfig;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

public class UnionPayHandler implements Handler.Callback{
	
	final CordovaActivity activity;
	/**
	 * May stay null until setConfig; handleMessage tolerates null, but both dialog listeners call
	 * setHistoryBack on it.
	 */
	AppConfig config;
	
	public UnionPayHandler(CordovaActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Returns 1 when the com.unionpay.uppay package's first signature matches expectedSig and its
	 * versionCode is at least 53. It returns 0 when the package is installed but either check
	 * fails, and -1 when the activity or the package is not found.
	 */
	private int checkInstalledVersion() {
		String expectedSig[] = {
				"30820267308201d0a", "00302010202044", "ecb7d98300d06092a8",
				"64886f70d01010505003078310b30090603550",
				"406130238363111300f060355040813085",
				"368616e676",
				"861693111300f060355040713085368616e67686169311730",
				"15060355040a130e4368696e6120556e696f6e50617931173015060355040b130e4",
				"368696e612055",
				"6e696f6e5061793111300f06035504031308556e696f6e5061",
				"79301e170d3131313132323130343634385a170d333631313135313034",
				"3634385a3078310b300906035504061302383631",
				"11300f060355040813085368616e67686169311130",
				"0f060355040713085368616e676861693117",
				"3015060355040a130e4368696e6120556e696",
				"f6e50617931173015060355040b130e4368696e6120556e696",
				"f6e5061793111300f06035504031308556e696f6e50617930819f300d060",
				"92a864886f70d010101050003818d0030818902818100c42e6236d5054ffccaa",
				"a430ecd929d562",
				"b1ff56cef0e21c87260c63ce3ca868bf5974c14",
				"d9255940da7b6cd07483f4b4243fd1825b2705",
				"08eb9b5c67474d027fa03ce35109b11604083ab6bb4df2c46240f879f",
				"8cc1d6ed5e1b2cc00489215aec3fc2eac008e767b0215981cb5e",
				"e94ddc285669ec06b8a405dd4341eac4ea7030203010001300d06092a864886f70d010105050003818",
				"1001a3e74c601e3beb1b7ae4f9ab2872a0aaf1dbc2cba89c7528cd",
				"54aa526e7a37d8ba2311a1d3d2ab79b3fbeaf3ebb9e7da9e7cdd9be1ae5a53595f47",
				"b1fdf62b0f540fca5458b063af9354925a6c3505a18ff164b6b195f6e517eaee1fb783",
				"64c2f89fdffa16729c9779f99562bc189d2ce4722ba0faedb11aa22d0d9db228fda" };

		// The pieces are joined in order into one string, which is compared against the whole
		// signature's char string.
		StringBuffer expectedSig_str = new StringBuffer();
		for (String value : expectedSig) {
			expectedSig_str.append(value);
		}

		int ret;
		try {
			// 1、获得包管理器对象
			PackageManager act_manager = activity.getPackageManager();

			PackageManager app_manager = activity.getPackageManager();

			// 2、确认当前Activity与银联支付控件都存在，否则抛出NameNotFoundException
			act_manager.getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			app_manager.getApplicationInfo(
					"com.unionpay.uppay",
					PackageManager.GET_UNINSTALLED_PACKAGES);

			PackageInfo packinfo = act_manager.getPackageInfo(
					"com.unionpay.uppay",
					PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
			String signature = packinfo.signatures[0].toCharsString();
			int version = packinfo.versionCode;
			// 签名一致且版本不低于53时控件可用
			if (signature != null && signature.equals(expectedSig_str.toString())
					&& version >= 53) {
				ret = 1;
			}else{
				ret = 0;
			}
			LOG.i("版本检查", version + "");
			LOG.i("版本检查", ret + "");
		} catch (PackageManager.NameNotFoundException e) {
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Both buttons end by calling backHistory; only the positive one also starts the plugin
	 * install.
	 */
	private void showReinstallDialog(){
		
		ConfirmClickListener confirmListener = new ConfirmClickListener(this);
		CancelClickListener cancelListener = new CancelClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("银联安全支付");
		builder.setMessage("银联安全支付控件未被正确安装，检查并重新安装？");
		builder.setPositiveButton("确定", confirmListener);
		builder.setNegativeButton("取消", cancelListener);
		builder.create().show();
	}
	
	public void setConfig(AppConfig config){
		this.config = config;
	}

	@Override
	public boolean handleMessage(Message message) {
		String data = "";
		// Null or empty obj shows the network error dialog and stops there.
		if ((message.obj != null) && (((String)message.obj).length() != 0))
			data = (String)message.obj;
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", 
					new NetworkErrorClickListener(this));
			builder.create().show();
			return false;
		}
		// Any result other than 1, including -1 for a missing package, goes to the reinstall
		// dialog instead of paying.
		int ret = checkInstalledVersion();
		if( ret != 1 ) {
			showReinstallDialog();
		} else {
			// Mode is "00" only when a config is set and reports isProductPhone; a null config
			// keeps "01".
			String mode = "01";
			if(config != null){
				if(config.isProductPhone()){
					mode = "00";
				}
			}
			ret = UPPayAssistEx.startPay(activity, null, null, data, mode);
            if (ret == 2 || ret == -1) {
            	showReinstallDialog();
            }
		}
		// The callback returns false on both the error path and the pay path.
		return false;
	}

}
