/*
 * Builds and shows the keyboard dialog on the UI thread. It attaches show, cancel and dismiss
 * listeners, which read this runnable's context and input mode. The listeners are attached before
 * show(), so the show callback fires for this display.
 */
package jp.obririx.android.common;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
final class ShowKeyboardRunnable implements Runnable {

	final Context context;
    final int inputMode;

    ShowKeyboardRunnable(Context context, int mode) {
        this.context = context;
        this.inputMode = mode;
    }

    @Override
    public final void run() {
        Dialog dialog = new OnScreenKeyboardDialog(context);
        dialog.setOnShowListener(new KeyboardShowListener(this, dialog));
        dialog.setOnCancelListener(new KeyboardCancelListener(this));
        dialog.setOnDismissListener(new KeyboardDismissListener(this));
        dialog.show();
    }
}
