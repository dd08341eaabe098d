package kr.cylevia.recognitionlib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * The user's account on the device.
 */
public class AccountHelper {
	/**
	 * 사용자의 이메일 계정을 조회한다.
	 *
	 * @return the first device account whose name is an e-mail address; null when there is none
	 */
	public static Account getUsersEmail(Context context) {
		for (Account account : AccountManager.get(context).getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account;
			}
		}
		return null;
	}
}
