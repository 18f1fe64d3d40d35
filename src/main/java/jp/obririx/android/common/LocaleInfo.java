/*
 * Returns the default Locale in toString form, such as "en_US", and keeps the last value in a
 * static field.
 */
package jp.obririx.android.common;

import java.util.Locale;

/**
 * Locale情報を提供するだけのクラス。
 *
 */
public class LocaleInfo {
	/**
	 * 取得したLocale文字列を保持する
	 */
	private static String locale = "unknown";

	/**
	 * Locale文字列を返すメソッド。
	 * 取得した文字列は所定の変数に格納する。
	 */
	public static String getLocaleCode(){
		locale = Locale.getDefault().toString();

		return locale;
	}
}
