/*
 * Checked exception that carries an ErrorCode; AdCallback reads getCode to report the number.
 */
package jp.valdelix.sdk.common;

/**
 * SDK error. Built from an ErrorCode (message and code taken from it) or from a plain message
 * (code VALDELIX_UNEXPECTED_ERROR).
 */
public class AdError extends Exception {
	private final ErrorCode errorCode;

	public AdError(ErrorCode errorCode) {
		super(errorCode.getMessage());
		this.errorCode = errorCode;
	}

	public AdError(String message) {
		super(message);
		// An error built from a message only reports code 1.
		this.errorCode = ErrorCode.VALDELIX_UNEXPECTED_ERROR;
	}

	public final int getCode() {
		return errorCode.getCode();
	}
}
