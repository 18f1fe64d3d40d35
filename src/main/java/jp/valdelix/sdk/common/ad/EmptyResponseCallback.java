/*
 * A result listener that ignores both success and error, for calls whose result goes unused.
 */
package jp.valdelix.sdk.common.ad;

import jp.valdelix.sdk.common.http.ResultListener;

final class EmptyResponseCallback extends ResultListener {
	@Override
	public final void onError(Throwable throwable) {
	}

	@Override
	public final void onSuccess(Object obj) {
	}
}
