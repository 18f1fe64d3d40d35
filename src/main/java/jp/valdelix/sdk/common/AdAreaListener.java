/*
 * Interface driven by AdCallback. Each on-method of AdCallback calls exactly one method here,
 * passing itself first, and the failure events also carry a code and a message.
 */
package jp.valdelix.sdk.common;

/**
 * Events of an ad area, list or video, each with the AdCallback that reports it:
 * a = closed, b = loaded, c = opened; a(code, message) = open failed,
 * a(code, message, cause) = failed, b(code, message, cause) = error.
 */
public interface AdAreaListener {
	void a(AdCallback callback);

	void b(AdCallback callback);

	void c(AdCallback callback);

	void a(AdCallback callback, int code, String message);

	void a(AdCallback callback, int code, String message, Throwable cause);

	void b(AdCallback callback, int code, String message, Throwable cause);
}
