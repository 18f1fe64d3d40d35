/*
 * Carries a URL and parameter list to the UI thread and there asks its parent callback's core to
 * load that content.
 */
package jp.valdelix.sdk.common.ad;

import java.util.List;

final class AdRequestDispatcher implements Runnable {
	final AdRequestCallback parent;
	final String url;
	final List params;

	AdRequestDispatcher(AdRequestCallback parent, String url, List params) {
		super();
		this.parent = parent;
		this.url = url;
		this.params = params;
	}

	@Override
	public final void run() {
		parent.core.loadContent(url, params);
	}
}
