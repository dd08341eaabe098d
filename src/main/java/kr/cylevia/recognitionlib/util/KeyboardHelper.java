/*
 * Hides or shows the soft keyboard for an activity through the system InputMethodManager.
 */
package kr.cylevia.recognitionlib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view's window token still names the window, so hiding
		// still works.
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows the keyboard for the view that has the focus.
	 */
	public static void showKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// showSoftInput needs a view to take the input, so with no focused view nothing happens.
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
