package jp.obririx.android.common;

/**
 * Stores whether the web view shows the base URL, ignoring the query.
 */
final class KWebDialogSchemeCheckTask implements Runnable{
	KWebDialogSchemeCheckTask(){
	}
	@Override
	public void run() {
		KWebDialog.onTopPage = true;
		if(KWebDialog.webView != null && KWebDialog.webView.getUrl() != null){
			// Only the text before the first "?" is compared, so "p?a=1" matches base "p?b=2".
			// With no web view, or none of its pages committed yet, the flag stays true.
			final String[] sepaUrl1 = KWebDialog.webView.getUrl().split("\\?", 0);
			final String[] sepaUrl2 = KWebDialog.baseUrl.split("\\?", 0);
			KWebDialog.onTopPage = sepaUrl1[0].equals(sepaUrl2[0]);
		}
	}
}
