/*
 * Cancel listener whose callback does nothing, so cancelling the dialog runs no extra handling;
 * the task passed in is only stored.
 */
package jp.obririx.android.common;

import android.content.DialogInterface;

/**
 * Ignores cancellation of the web dialog.
 */
final class KWebDialogIgnoreCancelListener implements DialogInterface.OnCancelListener{
	final KWebDialogLaunchTask task;
	KWebDialogIgnoreCancelListener(KWebDialogLaunchTask task){
		this.task = task;
	}
	@Override
	public void onCancel(DialogInterface dialog){
		// nothing!!
	}
}
