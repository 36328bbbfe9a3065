package h8;

import android.os.SystemClock;

/**
 * Swallows repeated taps: only the first tap of a burst passes.
 */
public final class ClickGuard {

    private static final long INTERVAL_MS = 800;
    private static long lastClick;

    private ClickGuard() {
    }

    /** True when the previous accepted tap was less than 800 ms ago (the tap is then ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
