/*
 * Click listener that cancels the dialog given at construction when the bound view is clicked.
 */
package jp.obririx.android.common;

import android.view.View;

final class KWebDialogCancelListener implements View.OnClickListener {
	final KWebDialog dialog;
	KWebDialogCancelListener(KWebDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}
}
