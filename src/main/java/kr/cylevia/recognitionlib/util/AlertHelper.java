/*
 * Builds and shows single-button message dialogs from string and drawable resources, and
 * showErrorDialog always uses the platform's alert icon. The OK button has no listener, so tapping
 * it just closes the dialog; the dialog returned is already showing.
 */
package kr.cylevia.recognitionlib.util;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import kr.cylevia.recognitionlib.R;

/**
 * Message dialogs with one confirm button.
 */
public class AlertHelper {
	public static AlertDialog showDialog(Activity activity, @DrawableRes int iconRes, @StringRes int titleRes, @StringRes int messageRes) {
		return new AlertDialog.Builder(activity)
				.setIcon(iconRes)
				.setTitle(titleRes)
				.setMessage(messageRes)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	public static AlertDialog showErrorDialog(Activity activity, @StringRes int titleRes, @StringRes int messageRes) {
		return showDialog(activity, android.R.drawable.ic_dialog_alert, titleRes, messageRes);
	}
}
