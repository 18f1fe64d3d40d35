/*
 * Keeps one ValdelixAdWebView so that its raise-and-focus call can be deferred to a posted run; it
 * does nothing else.
 */
package jp.valdelix.sdk.common.ad;

/**
 * Runs bringToFrontAndFocus on whatever thread handles the post, which is the main thread for
 * posts from AdViewRegistry.
 */
final class BringToFrontRunnable implements Runnable {

	final ValdelixAdWebView view;
	
	BringToFrontRunnable(ValdelixAdWebView view) {
		this.view = view;
	}
	
    @Override
    public final void run() {
    	view.bringToFrontAndFocus();
	}
	
}
