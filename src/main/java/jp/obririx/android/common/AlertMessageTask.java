/*
 * Builds and shows an alert dialog from the stored context, title and message each time run is
 * called, so running one task twice shows two separate alerts.
 */
package jp.obririx.android.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a non-cancelable alert with the given title and message.
 */
final class AlertMessageTask implements Runnable{
	final Context context;
	final String title;
	final String message;

	AlertMessageTask(Context context, String title, String message){
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		final AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(this.context);
		alert_dialog_builder.setTitle(this.title);
		alert_dialog_builder.setMessage(this.message);
		// With cancel turned off, the back key and touches outside the alert leave it open.
		alert_dialog_builder.setCancelable(false);
		alert_dialog_builder.create().show();
	}
}
