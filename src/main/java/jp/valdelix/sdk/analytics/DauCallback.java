/*
 * Runs after a DAU action succeeds. It records today's date, encrypted, so that sendDau can skip
 * repeat sends on the same day.
 */
package jp.valdelix.sdk.analytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * DAUの送信をコールバック
 */
final class DauCallback extends ResultListener {
	
	final AnalyticsManager2 manager;
	
	DauCallback(final AnalyticsManager2 manager) {
		super();
		this.manager = manager;
	}
	
    @Override
    public final void onSuccess(Object result) {
		// 成功したら当日の日付を保存
		final SimpleDateFormat dateFormatLocal =
			new SimpleDateFormat("yyyyMMdd", Locale.US);
		final Date today =
			Calendar.getInstance().getTime();
		final String todayStr =
			dateFormatLocal.format(today);
    	
    	// The value is written under the same "AnRegistDate" name and with the same key that
    	// sendDau reads, so the two stay matched.
    	manager.store.put(
				"AnRegistDate",
				CryptoUtils.encrypt(AnalyticsConstants.getRegistDateKey(), todayStr));
    	
    	// Clearing the flag stops sendDau's first-session exception from allowing another send
    	// today.
    	AppInfo.setFirstSession(false);
	}

    /**
     * Errors change nothing, so the stored date stays as before and a later sendDau may try again.
     */
    @Override
    public final void onError(Throwable error) {
    }
	
}
