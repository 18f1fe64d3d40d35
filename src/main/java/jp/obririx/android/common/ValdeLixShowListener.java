/*
 * Records the ad area's progress in bannerStatus on the ValdeLix object, reached through the popup
 * shower that created this listener. The one-argument a writes 3, b and c write 2, and each
 * overload taking an error code writes -1. Each callback overwrites the last, so the field holds
 * the most recent result and replaces the 1 the shower sets before the SDK call.
 */
package jp.obririx.android.common;

import jp.valdelix.sdk.common.AdAreaListener;
import jp.valdelix.sdk.common.AdCallback;

/**
 * <p>
 *         Updates the banner status from the ad area callbacks.
 * 
 *         result callback
 */
final class ValdeLixShowListener implements AdAreaListener {
	/**
	 * Used only to reach the shower's appLink.
	 */
	final ValdeLixPopupShower shower;

	ValdeLixShowListener(ValdeLixPopupShower shower) {
		this.shower = shower;
	}

	@Override
	public void a(AdCallback callback) {
		this.shower.appLink.bannerStatus = 3;
	}

	@Override
	public void b(AdCallback callback) {
		this.shower.appLink.bannerStatus = 2;
	}

	@Override
	public void c(AdCallback callback) {
		this.shower.appLink.bannerStatus = 2;
	}

	@Override
	public void a(AdCallback callback, int code, String error) {
		this.shower.appLink.bannerStatus = -1;
	}

	@Override
	public void a(AdCallback callback, int code, String error, Throwable cause) {
		this.shower.appLink.bannerStatus = -1;
	}

	@Override
	public void b(AdCallback callback, int code, String error, Throwable cause) {
		this.shower.appLink.bannerStatus = -1;
	}

}
