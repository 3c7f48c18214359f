// Stand-in for the ContinuableCircleCountDownView library widget (stubs/): a View that counts down
// for real on the main thread, reports a tick every second and a completion once.
package com.serhatsurguvec.continuablecirclecountdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ContinuableCircleCountDownView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timerMillis;
    private long startUptime;
    private boolean started;
    private OnCountDownCompletedListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long passed = SystemClock.uptimeMillis() - startUptime;
            if (passed >= timerMillis) {
                started = false;
                if (listener != null) listener.onCompleted();
                return;
            }
            // The listener is read at each tick, so one set after start() gets the calls too.
            if (listener != null) listener.onTick(passed);
            if (started) scheduleNext(passed);
        }
    };

    public ContinuableCircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimer(long millis) {
        timerMillis = millis;
    }

    public void start() {
        handler.removeCallbacks(tick);
        started = true;
        startUptime = SystemClock.uptimeMillis();
        scheduleNext(0);
    }

    public void cancel() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void setListener(OnCountDownCompletedListener listener) {
        this.listener = listener;
    }

    // On the next whole second after the start, or at the end if that comes first.
    private void scheduleNext(long passed) {
        handler.postAtTime(tick, startUptime + Math.min(timerMillis, (passed / 1000 + 1) * 1000));
    }

    public interface OnCountDownCompletedListener {
        void onTick(long passedMillis);

        void onCompleted();
    }
}
