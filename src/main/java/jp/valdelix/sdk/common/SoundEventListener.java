/*
 * Both calls carry the ad's AdCallback, so an app with several ads can tell which one is using
 * sound.
 */
package jp.valdelix.sdk.common;

/**
 * An AdAreaListener that also hears when an ad starts and stops playing sound, so the app can
 * stop its own.
 */
public interface SoundEventListener extends AdAreaListener {
	void onSoundUseStarted(AdCallback callback);

	void onSoundUseFinished(AdCallback callback);
}
