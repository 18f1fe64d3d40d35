/*
 * Marks input as finished however the keyboard dialog closes, by setting the static done flag that
 * OnScreenKeyboardDialog.isDone reports to polling code.
 */
package jp.obririx.android.common;

import android.content.DialogInterface;

final class KeyboardDismissListener implements DialogInterface.OnDismissListener {

    final ShowKeyboardRunnable parent;

    KeyboardDismissListener(ShowKeyboardRunnable showKeyboardRunnable) {
        this.parent = showKeyboardRunnable;
    }

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		OnScreenKeyboardDialog.done = true;
	}

}
