// Stand-in for the ContinuableCircleCountDownView library widget: a View that counts down for real
// on the main thread with a Handler, reports a tick about every second and a completion once, and
// draws the seconds left as plain text.
package com.serhatsurguvec.continuablecirclecountdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ContinuableCircleCountDownView extends View {

    /** Time between two onTick calls. */
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long timerMillis;
    private long startUptime;
    private boolean started;
    /** Bumped by every start(), so a tick can tell whether the listener restarted the countdown. */
    private int generation;
    private OnCountDownCompletedListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            long passed = SystemClock.uptimeMillis() - startUptime;
            if (passed >= timerMillis) {
                // Time is up: stop first so the listener sees isStarted() == false.
                started = false;
                invalidate();
                if (listener != null) {
                    listener.onCompleted();
                }
                return;
            }
            invalidate();
            int current = generation;
            // The listener is read at each tick, so one set after start() still gets the calls.
            if (listener != null) {
                listener.onTick(passed);
            }
            // The listener may have cancelled (or restarted) the countdown from onTick.
            if (started && generation == current) {
                scheduleNext(passed);
            }
        }
    };

    public ContinuableCircleCountDownView(Context context) {
        super(context);
        init();
    }

    public ContinuableCircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the length of the next countdown in milliseconds. It does not affect one already running.
     */
    public void setTimer(long millis) {
        this.timerMillis = millis;
    }

    /**
     * Starts counting from zero (a running countdown restarts). onTick follows about every second
     * with the millis passed, then onCompleted once when the time is up.
     */
    public void start() {
        handler.removeCallbacks(tick);
        started = true;
        generation++;
        startUptime = SystemClock.uptimeMillis();
        invalidate();
        scheduleNext(0);
    }

    /**
     * Stops the countdown; no more onTick or onCompleted calls follow.
     */
    public void cancel() {
        started = false;
        handler.removeCallbacks(tick);
        invalidate();
    }

    public boolean isStarted() {
        return started;
    }

    public void setListener(OnCountDownCompletedListener listener) {
        this.listener = listener;
    }

    // Next run on the next whole second after start, or at the end time if that comes first.
    private void scheduleNext(long passed) {
        long next = (passed / TICK_MILLIS + 1) * TICK_MILLIS;
        if (next > timerMillis) {
            next = Math.max(timerMillis, 0);
        }
        handler.postAtTime(tick, startUptime + next);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long left = timerMillis - (SystemClock.uptimeMillis() - startUptime);
        long seconds = left <= 0 ? 0 : (left + 999) / 1000;
        float size = Math.min(getWidth(), getHeight()) / 3f;
        textPaint.setTextSize(size > 0 ? size : 24f);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(seconds), getWidth() / 2f, y, textPaint);
    }

    public interface OnCountDownCompletedListener {
        void onTick(long passedMillis);

        void onCompleted();
    }
}
