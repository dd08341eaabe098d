package kr.cylevia.recognitionlib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardHelper {
	/**
	 * Puts the text on the clipboard under the label. Returns false for an empty text or when
	 * there is no clipboard.
	 */
	public static boolean copy(Context context, String label, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null || TextUtils.isEmpty(text))
			return false;
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
		return true;
	}
}
