/*
 * Text watcher that cuts the text to OnScreenKeyboardDialog.maxLength user-perceived characters,
 * counting with a character BreakIterator, and skips the check while an input-method composition
 * is active.
 */
package jp.obririx.android.common;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.BreakIterator;

/**
 * 
 * Restrict maximum of characters
 */
public final class MaxCharacterFilter implements TextWatcher {
	/**
	 * Stops the delete below from running the cut again through the nested afterTextChanged call.
	 */
	boolean busy = false;
	@Override
	public void afterTextChanged(Editable editable) {
		if(!busy){
			busy = true;
			if(!OnScreenKeyboardDialog.hasComposingSpan(editable)){
				BreakIterator boundary = BreakIterator.getCharacterInstance();
				boundary.setText(editable.toString());
				int start = boundary.first();
				int counter = 0;
				// Boundary 0 is counted too, so counter first exceeds maxLength at the boundary
				// after maxLength characters. With maxLength 2 and "abc", counter reaches 3 at end
				// 2 and "c" is deleted.
				for (int end = start; end != BreakIterator.DONE; end = boundary.next()) {
					counter ++;
					if (OnScreenKeyboardDialog.maxLength < counter) {
						editable.delete(end, editable.length());
						break;
						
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
