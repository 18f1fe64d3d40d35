/*
 * Removes the view's parent from its grandparent layout, then dismisses and clears the core's
 * popup, skipping each step whose target is null.
 */
package jp.valdelix.sdk.common.ad;

import android.view.View;
import android.view.ViewGroup;

final class DialogDismisser implements Runnable {
	final ValdelixAdWebView core;
	final View view;

	DialogDismisser(ValdelixAdWebView core, View view) {
		super();
		this.core = core;
		this.view = view;
	}

	@Override
	public final void run() {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			ViewGroup grandParent = (ViewGroup) parent.getParent();
			if (grandParent != null) {
				grandParent.removeView(parent);
			}
		}
		if (core.popup != null) {
			// IllegalArgumentException from dismiss is swallowed, so popup is still set to null
			// afterwards.
			try {
				core.popup.dismiss();
			} catch (IllegalArgumentException e) {
				// ignore
			}

			core.popup = null;
		}
	}
}
