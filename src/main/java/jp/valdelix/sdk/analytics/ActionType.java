/*
 * Lists the actions reported to the server, each tied to a fixed number. The numbers are not
 * consecutive: SET_USERID uses 14.
 */
package jp.valdelix.sdk.analytics;

/**
 * アクションタイプ定義
 */
public enum ActionType
{
	/** 初回起動 */
	FIRST_BOOT(1),
	/** ユーザ登録DAU */
	REGIST_DAU(2),
	/** 到達ポイント */
	REACH_POINT(3),
	/** 広告インプレッション */
	REGIST_SHOW(4),
	/** 広告クリック */
	REGIST_CLICK(5),
	/** ユーザ設定 */
	SET_USERID(14);
	
	private int code;
	private ActionType(int i) {
		code = i;
	}
	/**
	 * Returns the number in decimal form, e.g. REACH_POINT gives "3", ready to use as a form
	 * value.
	 */
	public final String getCode() {
		return String.valueOf(code);
	}
}
