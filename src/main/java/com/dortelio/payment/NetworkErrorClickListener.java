/*
 * Passes the pay handler straight to CancelClickListener and adds no behavior.
 */
package com.dortelio.payment;

/** 网络错误对话框的按钮：与取消相同，返回上一页 */
class NetworkErrorClickListener extends CancelClickListener {

	NetworkErrorClickListener(UnionPayHandler payHandler) {
		super(payHandler);
	}
}
