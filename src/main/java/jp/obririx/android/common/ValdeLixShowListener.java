package jp.obririx.android.common;

import jp.valdelix.sdk.common.ab;
import jp.valdelix.sdk.common.ao;

/**
 * <p>
 *         Updates the banner status from the ad area callbacks.
 * 
 *         result callback
 */
final class ValdeLixShowListener implements ao {
	/**
	 * Each callback only writes bannerStatus: 3 from a, 2 from b and c, and -1 from every overload
	 * carrying an error code.
	 */
	final ValdeLixPopupShower shower;

	ValdeLixShowListener(ValdeLixPopupShower shower) {
		this.shower = shower;
	}

	@Override
	public void a(ab callback) {
		this.shower.appLink.bannerStatus = 3;
	}

	@Override
	public void b(ab callback) {
		this.shower.appLink.bannerStatus = 2;
	}

	@Override
	public void c(ab callback) {
		this.shower.appLink.bannerStatus = 2;
	}

	@Override
	public void a(ab callback, int code, String error) {
		this.shower.appLink.bannerStatus = -1;
	}

	@Override
	public void a(ab callback, int code, String error, Throwable cause) {
		this.shower.appLink.bannerStatus = -1;
	}

	@Override
	public void b(ab callback, int code, String error, Throwable cause) {
		this.shower.appLink.bannerStatus = -1;
	}

}
