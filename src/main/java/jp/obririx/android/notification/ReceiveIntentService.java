/*
 * An IntentService that handles each intent on its worker thread by passing a text form of its
 * extras to LocalNotificationManager.log.
 */
package jp.obririx.android.notification;

import android.app.IntentService;
import android.content.Intent;

public class ReceiveIntentService extends IntentService {
    public ReceiveIntentService() {
        super("ReceiveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalNotificationManager.log("Extras: " + intent.getExtras().toString());
    }

}
