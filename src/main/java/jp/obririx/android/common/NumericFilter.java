/*
 * TextWatcher that, after every edit, deletes each character that is not an ASCII digit and every
 * digit past OnScreenKeyboardDialog.maxLength.
 */
package jp.obririx.android.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 
 * Allow numbers only
 */
public final class NumericFilter implements TextWatcher {
	/**
	 * Guards against re-entry, since each delete below calls afterTextChanged again.
	 */
	boolean busy = false;
	@Override
	public void afterTextChanged(Editable editable) {
			if(!busy){
				busy = true;
				if(!OnScreenKeyboardDialog.hasComposingSpan(editable)){
					// i advances only past a kept digit, and a delete shifts the next
					// character into i. Everything from index maxLength on is removed.
					for (int i = 0; i < editable.length();) {
						// Example with maxLength 3 and text "1a234": 1 is kept (i=1), a is
						// deleted, 2 and 3 are kept (i=3), then 4 is deleted because i is no
						// longer below 3, leaving "123".
						if (String.valueOf(editable.charAt(i)).matches("[0-9]") && i < OnScreenKeyboardDialog.maxLength){
							i++;
						}else{
							editable.delete(i, i+1);
						}
					}
				}
				busy = false;
			}
    }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nothing.
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing.
	}
}
