package jp.obririx.pawasaka;

import android.view.View;

/**
 * UI 表示状態の変化リスナ.
 */
final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

	/** Activity. */
	final NativeLibLoader activity;

	/**
	 * 生成.
	 *
	 * @param activity
	 *            Activity
	 */
	UiVisibilityListener(final NativeLibLoader activity) {
		// The reference is stored but never read. Visibility changes are ignored;
		// onWindowFocusChanged reapplies the flags instead.
		this.activity = activity;
	}

	/**
	 * 表示状態の変化を受け取る。処理は行わない。
	 *
	 * @param visibility
	 *            表示状況
	 */
	@Override
	public final void onSystemUiVisibilityChange(final int visibility) {

	}
}
