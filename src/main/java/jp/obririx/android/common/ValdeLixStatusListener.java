package jp.obririx.android.common;

import jp.valdelix.sdk.common.ab;
import jp.valdelix.sdk.common.ap;

/**
 * 
 *         result callback
 */
final class ValdeLixStatusListener implements ap {

	/**
	 * Same mapping as ValdeLixShowListener but for listStatus: 3 from a, 2 from b and c, -1 for
	 * error overloads. d and e only set needStopSound.
	 */
	final ValdeLix appLink;

	ValdeLixStatusListener(ValdeLix appLink) {
		this.appLink = appLink;
	}

	@Override
	public void a(ab callback) { 
		this.appLink.listStatus = 3;
	}

	@Override
	public void b(ab callback) { 
		this.appLink.listStatus = 2;
	}

	@Override
	public void c(ab callback) { 
		this.appLink.listStatus = 2;
	}

	@Override
	public void a(ab callback, int error, String message) { 
		this.appLink.listStatus = -1;
	}

	@Override
	public void a(ab callback, int error, String message, Throwable cause) { 
		this.appLink.listStatus = -1;
	}

	@Override
	public void b(ab callback, int error, String message, Throwable cause) { 
		this.appLink.listStatus = -1;
	}

	@Override
	public void d(ab callback) { 
		this.appLink.needStopSound = true;
	}

	@Override
	public void e(ab callback) { 
		this.appLink.needStopSound = false;
	}

}
