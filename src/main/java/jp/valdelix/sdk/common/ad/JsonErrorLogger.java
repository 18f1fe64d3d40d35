/*
 * Logs the result of one JSON request, with success only when error_code equals the string
 * 100000000 and three separate error messages otherwise.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.JsonCallback;

final class JsonErrorLogger extends JsonCallback {
	@Override
	protected final void onError(Throwable throwable, JSONObject obj) {
		/* L-12のログ出力 Start */
		Logger.debug("########## Error 3 : L-12 Error. ##########");
		Logger.debug(String.valueOf(obj));
		Logger.error(throwable);
		/* L-12のログ出力 End */
	}

	@Override
	protected final void onSuccess(JSONObject obj) {
		/* L-12のログ出力 Start */
		try {
			// A missing error_code makes getString throw, which is logged under Error 2.
			if ("100000000".equals(obj.getString("error_code"))) {
				Logger.debug("########## Success : L-12 Success. ##########");
				Logger.debug(obj.toString(4));
			} else {
				Logger.debug("########## Error 1 : L-12 Error. ##########");
				Logger.debug(obj.toString(4));
			}
		} catch (JSONException e) {
			Logger.debug("########## Error 2 : L-12 Error. ##########");
			Logger.error(e);
		}
		/* L-12のログ出力 End */
	}
}
