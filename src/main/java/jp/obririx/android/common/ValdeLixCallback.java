/*
 * Receives the result of ValdeLix initialization. On success it marks the parent initialized,
 * starts banner, list and status preparation, and then replays a pending user ID and any pause and
 * resume recorded earlier. On error the parent stays uninitialized.
 */
package jp.obririx.android.common;

final class ValdeLixCallback extends jp.valdelix.sdk.common.http.ResultListener {

    final ValdeLix parent;

    ValdeLixCallback(ValdeLix valdeLix) {
        super();
        this.parent = valdeLix;
    }

    @Override
    public final void onSuccess(Object obj) {
        parent.initialized = true;
        // バナー・リストの準備と未読数の取得を開始
        ValdeLix.prepareBanner(parent);
        ValdeLix.prepareList(parent);
        ValdeLix.fetchStatus(parent);
        //アプリ起動時にIDが設定されていなかった場合
        if (parent.userIdPending) {
            parent.setUserId(parent.userId);
        }
        //アプリ再開前にpauseされていた場合、pauseを呼ぶ
        if (parent.valdelixPaused) {
            // Pause is replayed before resume, so resume runs last when both flags are set.
            parent.onPause();
        }
        //アプリ再開前にresumeされていた場合、resumeを呼ぶ
        if (parent.valdelixResumed) {
            parent.onResume();
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        parent.initialized = false;
    }

}
