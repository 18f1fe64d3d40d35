/*
 * Cancel listener for the keyboard dialog that does nothing. A cancel still closes the dialog, so
 * the dismiss listener runs as well.
 */
package jp.obririx.android.common;

import android.content.DialogInterface;

final class KeyboardCancelListener implements DialogInterface.OnCancelListener {

    final ShowKeyboardRunnable parent;

    KeyboardCancelListener(ShowKeyboardRunnable showKeyboardRunnable) {
        this.parent = showKeyboardRunnable;
    }

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
	}

}
