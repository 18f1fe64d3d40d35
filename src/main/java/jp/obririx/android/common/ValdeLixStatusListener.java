/*
 * Sound-event listener that writes ad progress into listStatus on the given ValdeLix object and
 * tracks in needStopSound whether the ad is using sound.
 */
package jp.obririx.android.common;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.SoundEventListener;

/**
 * 
 *         result callback
 */
final class ValdeLixStatusListener implements SoundEventListener {

	/**
	 * Same mapping as ValdeLixShowListener but for listStatus: 3 from a, 2 from b and c, -1 for
	 * error overloads. d and e only set needStopSound.
	 */
	final ValdeLix appLink;

	/**
	 * Bound straight to the ValdeLix object, unlike ValdeLixShowListener, which goes through its
	 * shower.
	 */
	ValdeLixStatusListener(ValdeLix appLink) {
		this.appLink = appLink;
	}

	@Override
	public void a(AdCallback callback) { 
		this.appLink.listStatus = 3;
	}

	@Override
	public void b(AdCallback callback) { 
		this.appLink.listStatus = 2;
	}

	@Override
	public void c(AdCallback callback) { 
		this.appLink.listStatus = 2;
	}

	/**
	 * Each error overload writes the same -1, and the code, message and cause are not stored.
	 */
	@Override
	public void a(AdCallback callback, int error, String message) { 
		this.appLink.listStatus = -1;
	}

	@Override
	public void a(AdCallback callback, int error, String message, Throwable cause) { 
		this.appLink.listStatus = -1;
	}

	@Override
	public void b(AdCallback callback, int error, String message, Throwable cause) { 
		this.appLink.listStatus = -1;
	}

	@Override
	public void onSoundUseStarted(AdCallback callback) { 
		// Stays true from a sound-start callback until a sound-finish callback; a start with no
		// finish leaves it true.
		this.appLink.needStopSound = true;
	}

	@Override
	public void onSoundUseFinished(AdCallback callback) { 
		this.appLink.needStopSound = false;
	}

}
