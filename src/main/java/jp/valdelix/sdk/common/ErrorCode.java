/*
 * Fixed numbering from 1 to 11 that listeners receive through AdError.getCode and AdCallback. Each
 * constant's message becomes the exception message of an AdError built from it. These codes are
 * positive, unlike the negative HELPER_ codes of the billing helper.
 */
package jp.valdelix.sdk.common;

/**
 * Error codes reported to listeners, with their messages.
 */
public enum ErrorCode {
	VALDELIX_UNEXPECTED_ERROR(1, "unexpected error"),
	VALDELIX_SDK_VERSION_NOT_SUPPORTED(2, "android version not supported"),
	VALDELIX_NEED_TO_INITIALIZE(3, "sdk not initialized"),
	VALDELIX_NO_AD_CONTENT(4, "no ad content"),
	VALDELIX_PARAMETER_ERROR(5, "parameter error"),
	VALDELIX_AD_TRACKING_LIMITED(6, "ad tracking limited"),
	VALDELIX_APPLICATION_NOT_FOUND(7, "application not found"),
	VALDELIX_APPLICATION_INSTALL_ERROR(8, "application install error"),
	VALDELIX_AUTH_LOGIN_ERROR(9, "login error"),
	VALDELIX_NETWORK_ERROR(10, "network error"),
	VALDELIX_ADNATIVE_JSON_ERROR(11, "ad data json error");

	private final int code;
	private final String message;

	private ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public final int getCode() {
		return code;
	}

	public final String getMessage() {
		return message;
	}
}
