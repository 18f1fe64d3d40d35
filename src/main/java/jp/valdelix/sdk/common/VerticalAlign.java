/*
 * getValue gives the number that is sent: 1 for MIDDLE and 2 for BOTTOM, one more than each
 * ordinal.
 */
package jp.valdelix.sdk.common;

/**
 * Vertical position of an ad area, sent as vertical_align and filled into [[VARTICAL_ALIGN]].
 */
public enum VerticalAlign {
	MIDDLE(1), BOTTOM(2);

	private final int value;

	private VerticalAlign(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
