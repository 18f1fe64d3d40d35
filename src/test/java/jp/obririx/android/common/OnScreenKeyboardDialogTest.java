/*
 * Robolectric test of OnScreenKeyboardDialog's input modes, length limits and ways of finishing.
 * show opens the keyboard, drains the main looper and finds the edit box by view id 1. submit
 * presses the IME Done action, drains again and reads the result. isDone must be false before
 * submitting and true after. The results come from static state, so each show replaces the
 * previous one.
 */
package jp.obririx.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// B5
@RunWith(RobolectricTestRunner.class)
public class OnScreenKeyboardDialogTest {
	/**
	 * Set at the start of the test; show and submit both rely on it.
	 */
	private Activity a;

	/** Opens the keyboard (max < 0: without a maximum), types, and returns the edit box. */
	private EditText show(String initial, int mode, int max, String typed) {
		if (max < 0) OnScreenKeyboardDialog.showOnScreenKeyboard(a, initial, mode);
		else OnScreenKeyboardDialog.showOnScreenKeyboard(a, initial, mode, max);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(OnScreenKeyboardDialog.isDone());
		EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(1);
		if (typed != null) edit.setText(typed);
		return edit;
	}

	private String submit(EditText edit) {
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(OnScreenKeyboardDialog.isDone());
		return OnScreenKeyboardDialog.getText();
	}

	@Test
	public void modesAndFilters() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("12a34", show("12a34", 0, -1, null).getText().toString());
		assertEquals("hello world", submit(show("", 0, -1, "hello world")));
		// With the limit 5, the emoji (a surrogate pair) comes out as "？". Only the first three
		// characters are checked.
		assertEquals("ab？", submit(show("", 0, 5, "ab\uD83D\uDE00c")).substring(0, 3));
		assertEquals("abc", submit(show("", 0, 3, "abcde")));
		// Mode 1 keeps digits only and then applies the limit: 12a345 gives 12345, then 1234.
		assertEquals("1234", submit(show("", 1, 4, "12a345")));
		assertEquals("12345", submit(show("", 1, -1, "1x2345")));
		// Mode 2 uppercases and drops '-': ab-1c gives AB1C, then AB1 at the limit 3.
		assertEquals("AB1", submit(show("", 2, 3, "ab-1c")));
		EditText pass = show("", 3, 8, "secret");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
		assertEquals("secret", submit(pass));
		EditText num = show("", 4, 2, "123");
		assertEquals(InputType.TYPE_CLASS_NUMBER, num.getInputType());
		assertEquals("12", submit(num));
		// Mode 5 keeps digits and '-' but drops letters: 090-12a gives 090-12.
		assertEquals("090-12", submit(show("", 5, 10, "090-12a")));

		// the OK button submits too; cancelling keeps the initial text
		EditText ok = show("", 0, 10, "by button");
		Dialog d = ShadowDialog.getLatestDialog();
		((LinearLayout) ok.getParent()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("by button", OnScreenKeyboardDialog.getText());
		assertFalse(d.isShowing());
		show("keep", 0, 10, "typed");
		// Cancelling after typing still counts as done but gives back the initial text "keep".
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(OnScreenKeyboardDialog.isDone());
		assertEquals("keep", OnScreenKeyboardDialog.getText());
	}
}
