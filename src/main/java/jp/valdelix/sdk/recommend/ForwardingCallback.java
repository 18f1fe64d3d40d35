/*
 * Passes each success value and error through unchanged to the wrapped callback, and drops both
 * silently when that callback is null.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.http.ResultListener;

final class ForwardingCallback extends ResultListener {

    final RecommendNetworkCore core;
    final ResultListener callback;

    ForwardingCallback(RecommendNetworkCore core, ResultListener callback) {
        this.core = core;
        this.callback = callback;
    }

    /**
     * The object is forwarded as is, so its type is whatever the upstream step produced.
     */
    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onSuccess(object);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

}
