/*
 * A single-thread scheduler injects a key press through Instrumentation over and over while it
 * runs. start and stop check mFuture, so repeated calls return false instead of scheduling twice
 * or failing, and shutdown ends the scheduler for good.
 */
package jp.obririx;

import android.app.Instrumentation;
import android.view.KeyEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一定間隔でダミーのキーイベントを送り、タッチイベントのアイドル時の間引きを防ぎます。
 */
public class TouchEventIdleThrottlingMeasures {
    private static final int INTERVAL_MS = 1000;

    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mFuture;

    public boolean start() {
        if (mFuture != null) return false;

        // With a fixed delay, the first send runs at once and each next one starts 1000 ms after
        // the last one finishes; each start creates one Instrumentation.
        mFuture = mScheduler.scheduleWithFixedDelay(new Runnable() {
            private final Instrumentation mInstrumentation = new Instrumentation();

            @Override
            public void run() {
                try {
                    mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_UNKNOWN);
                } catch (Throwable e) {
                    Logger.e("TouchEventIdleThrottlingMeasures", e.getMessage());
                }
            }
        }, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);

        Logger.d("TouchEventIdleThrottlingMeasures", "Started.");
        return true;
    }

    public boolean stop() {
        if (mFuture == null) return false;

        // cancel(false) lets a send already in progress finish, and clearing mFuture below lets
        // start run again.
        if (!mFuture.cancel(false)) {
            Logger.d("TouchEventIdleThrottlingMeasures", "Failed to cancel.");
        }


        mFuture = null;

        Logger.d("TouchEventIdleThrottlingMeasures", "Stopped.");
        return true;
    }

    public void shutdown() {
        // After this, start throws RejectedExecutionException, because the scheduler takes no new
        // tasks.
        mScheduler.shutdownNow();
    }
}
