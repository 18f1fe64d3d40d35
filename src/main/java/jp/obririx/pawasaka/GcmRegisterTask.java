/*
 * Obtains a push registration ID on an AsyncTask worker thread and stores it in the activity's
 * registrationId field. On first use it creates the GoogleCloudMessaging instance and caches it in
 * activity.gcm.
 */
package jp.obririx.pawasaka;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * PUSH サービス登録タスク
 */
final class GcmRegisterTask extends AsyncTask {
    /** Activity. */
    final NativeLibLoader activity;

    /**
     * 生成
     * @param activity Activity
     */
    GcmRegisterTask(final NativeLibLoader activity) {
        this.activity = activity;
    }

    /**
     * PUSHの登録作業を行う。
     *
     * @return なし
     */
    private Void registerWithGcm() {
        try {
            if (activity.gcm == null) {
                activity.gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
            }
            // On IOException registrationId keeps its previous value, which is null until a
            // registration succeeds.
            activity.registrationId = activity.gcm.register("YOUR_GCM_SENDER_ID");
        } catch (IOException ex) {
        }
        return null;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return registerWithGcm();
    }
}
