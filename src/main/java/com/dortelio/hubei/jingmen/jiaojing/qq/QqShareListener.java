/*
 * Listener that receives the result of one QQ share and passes cancel, error and completion alike
 * to QqShareHelper.onShareFinished with that request's image field. On error only, it also shows a
 * long toast built from the UiError.
 */
package com.dortelio.hubei.jingmen.jiaojing.qq;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ好友分享的监听器 */
class QqShareListener implements IUiListener {

	final QqShareHelper qqShareHelper;
	/**
	 * Stored per request, so the helper is told which image field the finished share used.
	 */
	private final String imageUrl;

	QqShareListener(QqShareHelper qqShareHelper, String imageUrl) {
		this.qqShareHelper = qqShareHelper;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onCancel() {
		qqShareHelper.onShareFinished(imageUrl);
	}

	@Override
	public void onError(UiError uiError) {
		qqShareHelper.onShareFinished(imageUrl);
		Toast.makeText(qqShareHelper.activity, uiError.b, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onComplete(Object response) {
		qqShareHelper.onShareFinished(imageUrl);
	}

}
