/*
 * Calls submitText when the OK button is tapped; submitText also dismisses the dialog.
 */
package jp.obririx.android.common;

import android.view.View;

final class OnScreenKeyboardClickListener implements View.OnClickListener {

    final OnScreenKeyboardDialog dialog;

    OnScreenKeyboardClickListener(OnScreenKeyboardDialog keyboardDialog) {
        this.dialog = keyboardDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.submitText();
    }
}
