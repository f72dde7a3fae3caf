/*
 * Handles the positive button of UnionPayHandler's reinstall dialog: for an AlertDialog it starts
 * UPPayAssistEx's plugin install from the activity, then sets history-back on the config and calls
 * backHistory.
 */
package com.dortelio.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

class ConfirmClickListener implements DialogInterface.OnClickListener{

	final UnionPayHandler payHandler;
	
	ConfirmClickListener(UnionPayHandler payHandler){
		this.payHandler = payHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog instanceof AlertDialog){
			UPPayAssistEx.installUPPayPlugin(this.payHandler.activity);
			this.payHandler.config.setHistoryBack(true);
			this.payHandler.activity.backHistory();
		}
	}

}
