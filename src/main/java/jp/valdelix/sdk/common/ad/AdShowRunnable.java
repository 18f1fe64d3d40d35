/*
 * Captures the arguments of one show request, so that showInLayout can run later on whichever
 * thread runs this Runnable, with exactly the container, bounds, model, location, align and URL
 * given at construction.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.VerticalAlign;

final class AdShowRunnable implements Runnable {
	final ValdelixAdWebView core;
	final ViewGroup container;
	final Rect bounds;
	final AdModel model;
	final String location;
	final VerticalAlign align;
	final String url;

	AdShowRunnable(ValdelixAdWebView core, ViewGroup container, Rect bounds, AdModel model, String location, VerticalAlign align, String url) {
		super();
		this.core = core;
		this.container = container;
		this.bounds = bounds;
		this.model = model;
		this.location = location;
		this.align = align;
		this.url = url;
	}

	@Override
	public final void run() {
		core.showInLayout(container, bounds, model, location, align, url);
	}
}
