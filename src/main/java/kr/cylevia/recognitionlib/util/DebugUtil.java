package kr.cylevia.recognitionlib.util;

import android.util.Log;

/**
 * Log output of the library and the app. Messages go to android.util.Log only in a debuggable
 * build; this build is the debug one.
 */
public class DebugUtil {
	private static final boolean DEBUGGABLE = true;

	public static boolean isDebuggable() {
		return DEBUGGABLE;
	}

	public static void d(String tag, String message) {
		if (DEBUGGABLE) Log.d(tag, message);
	}

	public static void v(String tag, String message) {
		if (DEBUGGABLE) Log.v(tag, message);
	}

	public static void w(String tag, String message) {
		if (DEBUGGABLE) Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		if (DEBUGGABLE) Log.e(tag, message);
	}
}
