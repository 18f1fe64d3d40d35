/*
 * When run, creates a KWebDialog from the stored context, URL, scheme and bounds, gives it a
 * cancel listener that does nothing, makes its window non-focusable, shows it, then copies the
 * activity's system UI visibility flags onto it.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Creates and shows a {@link KWebDialog}.
 */
final class KWebDialogLaunchTask implements Runnable {
	final Context context;
	final String url;
	final String scheme;
	final int dialogX;
	final int dialogY;
	final int dialogWidth;
	final int dialogHeight;
	KWebDialogLaunchTask(Context context, String url, String scheme, int dialogX, int dialogY, int dialogWidth, int dialogHeight) {
		this.context = context;
		this.url = url;
		this.scheme = scheme;
		this.dialogX = dialogX;
		this.dialogY = dialogY;
		this.dialogWidth = dialogWidth;
		this.dialogHeight = dialogHeight;
	}
	@Override
	public void run() {
		final KWebDialog dialog = new KWebDialog(this.context, this.url, this.scheme, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
		// Installing this listener replaces any earlier cancel listener on the dialog, so
		// cancelling triggers no handling of its own.
		dialog.setOnCancelListener(new KWebDialogIgnoreCancelListener(this));
		// not be focusable.
		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// The cast below requires the stored context to be an Activity; with any other context,
		// run throws ClassCastException after the dialog is already showing.
		dialog.show();
		// Use the same system UI visibility as the activity
		dialog.getWindow().getDecorView().setSystemUiVisibility(
			((Activity)this.context).getWindow().getDecorView().getSystemUiVisibility()
		);
	}
}
