/*
 * Adds one more event to the area listener: a video ad has played through.
 */
package jp.valdelix.sdk.common;

/**
 * An AdAreaListener that also hears when a video ad has played to its end.
 */
public interface MovieEventListener extends AdAreaListener {
	void onMovieFinished(AdCallback callback);
}
