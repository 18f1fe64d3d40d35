package jp.obririx.android.common;

/**
 * Loads the given URL into the web view.
 */
final class KWebDialogLoadUrlTask implements Runnable{
	final String url;
	KWebDialogLoadUrlTask(String url){
		this.url = url;
	}
	@Override
	public void run() {
		if(KWebDialog.webView != null){
			// The URL is dropped if no web view exists yet.
			KWebDialog.webView.loadUrl(this.url);
		}
	}
}
