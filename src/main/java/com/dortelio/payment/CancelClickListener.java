/*
 * Handles the negative button of UnionPayHandler's reinstall dialog: for an AlertDialog it sets
 * history-back on the config and returns through the activity's backHistory.
 */
package com.dortelio.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

	final UnionPayHandler payHandler;
	
	CancelClickListener(UnionPayHandler payHandler){
		this.payHandler = payHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog instanceof AlertDialog){
			this.payHandler.config.setHistoryBack(true);
			this.payHandler.activity.backHistory();
		}
	}

}
