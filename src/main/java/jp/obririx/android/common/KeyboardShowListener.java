/*
 * Configures the dialog's text box for the requested input mode when the dialog appears, then asks
 * the input method to show the soft keyboard. The input type and text watchers are chosen from
 * ShowKeyboardRunnable.inputMode, and InputFilters are gathered and applied in a single setFilters
 * call.
 */
package jp.obririx.android.common;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
final class KeyboardShowListener implements DialogInterface.OnShowListener {

    final ShowKeyboardRunnable parent;
	final Dialog dialog;

    KeyboardShowListener(ShowKeyboardRunnable showKeyboardRunnable, Dialog dialog) {
        this.parent = showKeyboardRunnable;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Id 1 is the id that OnScreenKeyboardDialog gives its EditText.
        EditText editText = (EditText) this.dialog.findViewById(1);
        // Mode 2 is the only mode that adds a filter.
        ArrayList<InputFilter> filters = new ArrayList<InputFilter>();

        // 入力モードごとに入力種別とフィルタを設定
        switch (this.parent.inputMode) {
        // Modes 0 to 5 are handled; any other value keeps the default input type and adds no
        // watcher.
        case 0:
            editText.addTextChangedListener(new MaxCharacterFilter());
            break;
        case 1:
            editText.addTextChangedListener(new NumericFilter());
            break;
        case 2:
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            editText.addTextChangedListener(new AlphanumericFilter());
            filters.add(new InputFilter.AllCaps());
            break;
        case 3:
        	editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            break;
        case 4:
        	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
        case 5:
        	editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.addTextChangedListener(new NumericDashFilter());
            break;
        default:
            break;
        }

        // setFilters runs only when a filter was gathered, so the other modes keep the box's
        // existing filters.
        if (filters.size() > 0) {
            editText.setFilters(filters.toArray(new InputFilter[0]));
        }
        ((InputMethodManager) this.parent.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

}
