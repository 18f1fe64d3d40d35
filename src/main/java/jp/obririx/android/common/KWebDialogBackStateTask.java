package jp.obririx.android.common;

/**
 * Stores whether the web view can go back.
 */
final class KWebDialogBackStateTask implements Runnable{
	KWebDialogBackStateTask(){
	}
	@Override
	public void run() {
		// Defaults to false so that a missing web view reads as having no back history.
		KWebDialog.backAllowed = false;
		if(KWebDialog.webView != null){
			KWebDialog.backAllowed = KWebDialog.webView.canGoBack();
		}
	}
}
