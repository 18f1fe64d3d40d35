/*
 * Receives the JSON reply of the display template request and passes it to AdManager2 for parsing
 * along with the parent's successCallback. Request errors go to the parent's errorCallback if it
 * is set, and the error JSON itself is dropped.
 */
package jp.valdelix.sdk.recommend;

import org.json.JSONObject;

import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.http.JsonCallback;

final class DisplayTemplateResultCallback extends JsonCallback {

    final DisplayTemplateCallback parent;

    DisplayTemplateResultCallback(DisplayTemplateCallback parent) {
        this.parent = parent;
    }

    @Override
    protected void onSuccess(JSONObject result) {
        AdManager2.parseTemplateResponse(result, parent.successCallback);
    }

    @Override
    protected void onError(Throwable error, JSONObject result) {
        if (parent.errorCallback != null) {
            parent.errorCallback.onError(error);
        }
    }

}
