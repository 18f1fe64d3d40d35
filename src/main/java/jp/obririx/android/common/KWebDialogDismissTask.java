package jp.obririx.android.common;

/**
 * Dismisses the web dialog popup window.
 */
final class KWebDialogDismissTask implements Runnable{
	KWebDialogDismissTask(){
	}
	@Override
	public void run() {
		/** dismiss!! **/
		if (KWebDialog.popupWindow != null) {
			try {
				KWebDialog.popupWindow.dismiss();
			} catch (IllegalArgumentException e) {
				// nothing to do.
			}
			// Cleared even if dismiss threw, so a second run does nothing.
			KWebDialog.popupWindow = null;
		}
	}
}
