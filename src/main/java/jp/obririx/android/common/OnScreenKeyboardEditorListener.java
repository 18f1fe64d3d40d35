/*
 * Calls submitText on the IME Done action and returns true to mark the event handled. Other
 * actions return false, so their default handling runs.
 */
package jp.obririx.android.common;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class OnScreenKeyboardEditorListener implements TextView.OnEditorActionListener {

    final OnScreenKeyboardDialog dialog;

    OnScreenKeyboardEditorListener(OnScreenKeyboardDialog keyboardDialog) {
        this.dialog = keyboardDialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE){
            dialog.submitText();
            return true;
        }

        return false;
    }

}
