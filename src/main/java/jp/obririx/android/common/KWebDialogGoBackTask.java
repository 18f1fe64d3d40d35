package jp.obririx.android.common;

/**
 * Goes back in the web view history if possible.
 */
final class KWebDialogGoBackTask implements Runnable{
	KWebDialogGoBackTask(){
	}
	@Override
	public void run() {
		if(KWebDialog.webView != null){
			// Does nothing without a web view or back history.
			if (KWebDialog.webView.canGoBack()){
				KWebDialog.webView.goBack();
			}
		}
	}
}
