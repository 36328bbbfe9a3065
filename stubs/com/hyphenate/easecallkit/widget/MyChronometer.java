package com.hyphenate.easecallkit.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/** Stand-in (the app's call-kit fork): the call timer view, an android.widget.Chronometer that knows if it runs. */
public class MyChronometer extends Chronometer {
    public interface OnChronometerTickListener {
        void onChronometerTick(MyChronometer chronometer);
    }

    private boolean started;
    private long stoppedAt;

    public MyChronometer(Context context) {
        super(context);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        started = true;
        super.start();
    }

    @Override
    public void stop() {
        if (started) {
            stoppedAt = SystemClock.elapsedRealtime();
        }
        started = false;
        super.stop();
    }

    public boolean isStarted() {
        return started;
    }

    /** Whole seconds from the base to now (or to stop()); 0 if never started. */
    public long getCostSeconds() {
        long end = started ? SystemClock.elapsedRealtime() : stoppedAt;
        return end == 0 ? 0 : (end - getBase()) / 1000;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        super.setOnChronometerTickListener(listener == null ? null : c -> listener.onChronometerTick(this));
    }
}
