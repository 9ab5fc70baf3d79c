/*
 * Dialog button listener whose only action is to dismiss the clicked dialog, whichever button was
 * pressed.
 */
package com.zenrazo.devicetest;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogDismissClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
