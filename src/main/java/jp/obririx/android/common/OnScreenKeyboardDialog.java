/*
 * Single-line text entry shown at the bottom of the screen, with results passed through static
 * fields so that code on another thread can poll them. showOnScreenKeyboard stores the initial
 * text and the limit, clears done, and posts ShowKeyboardRunnable, which builds the dialog. The OK
 * button or the IME Done action calls submitText, which dismisses the dialog and writes the
 * limited text. The dismiss listener sets done. If the dialog closes without a submit, text keeps
 * the initial value.
 */
package jp.obririx.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.BreakIterator;

@SuppressLint("NewApi")
public class OnScreenKeyboardDialog extends Dialog {

	/**
	 * Shared between the UI thread and the polling thread, hence volatile.
	 */
	public static volatile String text;
	public static volatile boolean done;
	/**
	 * Maximum number of user-perceived characters that submitText keeps.
	 */
	public static int maxLength;
	private Context context;
    private EditText editText;

    /**
     * True when any span on the text carries SPAN_COMPOSING, meaning the IME is still composing.
     */
    protected static boolean hasComposingSpan(Editable text) {
        final Object[] spans = text.getSpans(0, text.length(), Object.class);
        if(spans == null){
            return false;
        }
        final int N = spans.length;
        for (int i = 0; i < N; i++) {
            final Object span = spans[i];
            final int flags = text.getSpanFlags(span);

            /* Spanflags Enum Composing == 0x100 */
            if ((flags & Spanned.SPAN_COMPOSING) == Spanned.SPAN_COMPOSING) {
                return true;
            }
        }

        return false;
    }

    public OnScreenKeyboardDialog(Context context) {
		super(context);
		this.context = context;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String initText = OnScreenKeyboardDialog.text;
		DisplayMetrics dis = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dis);
		// The box takes 70% of the screen width; for example, 1080 pixels gives 756.
		int width = (int) (dis.widthPixels * 0.7F);
		ColorDrawable dialogBackground = new ColorDrawable();
		dialogBackground.setColor(0xc0000000);
		getWindow().setBackgroundDrawable(dialogBackground);

		//テキストと送信ボタンを表示したいので横に並べる
		LinearLayout layout = new LinearLayout(this.context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		//テキストボックスを作成
		editText = new EditText(this.context);
		// KeyboardShowListener finds the box through this id.
		editText.setId(1);
		editText.setText(initText);
		final LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		editTextLayout.width = width;
		editText.setLayoutParams(editTextLayout);
		editText.setSingleLine(true);
		// With everything selected, the first keystroke replaces the initial text.
		editText.selectAll(); //全選択状態に設定

		//送信ボタンを作成
		Button button = new Button(this.context);
		// Looks up the platform's "ok" string by name; setText(int) treats the result as a
		// resource id.
		button.setText(this.context.getResources().getIdentifier("ok", "string", "android"));

		layout.addView(editText);
		layout.addView(button);

		//イベント登録
		editText.setOnEditorActionListener(new OnScreenKeyboardEditorListener(this));
		button.setOnClickListener(new OnScreenKeyboardClickListener(this));

		//ダイアログ配置
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.setContentView(layout);
	}

    /**
     * Walks the text with BreakIterator, one user-perceived character at a time, and keeps at most
     * maxLength of them. Any character longer than one char becomes "？". Example: maxLength 3 and
     * "ab" followed by an emoji and "cd" gives "ab？".
     */
    final void submitText() {
    	dismiss();
    	String inputText = editText.getEditableText().toString();
        StringBuilder builder = new StringBuilder();
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(inputText);
        int counter = 0;
        // counter is pre-incremented, so the loop stops on the first character past maxLength.
        for (int start = iterator.first(); start != BreakIterator.DONE && OnScreenKeyboardDialog.maxLength >= (++counter);) {
            int end = iterator.next();
            if (end == BreakIterator.DONE) {
                break;
            }
            int span = end - start;
            if (span > 1) {
            	builder.append("？");
            } else {
                builder.append(inputText.substring(start, end));
            }
            start = end;
        }
        text = builder.toString();
    }

    public static void showOnScreenKeyboard(Context context, String initialText, int mode) {
    	// Integer.MAX_VALUE means no practical limit.
    	showOnScreenKeyboard(context, initialText, mode, Integer.MAX_VALUE);
    }

    public static void showOnScreenKeyboard(Context context, String initialText, int mode, int max) {
    	// initialText must not be null, or new String throws NullPointerException.
    	OnScreenKeyboardDialog.text = new String(initialText);
    	done = false;
    	OnScreenKeyboardDialog.maxLength = max;
    	Activity a = (Activity)context;
		a.runOnUiThread(new ShowKeyboardRunnable(context,mode));
    }

    public static String getText() {
    	return text;
    }

    public static boolean isDone() {
    	return done;
    }
}
