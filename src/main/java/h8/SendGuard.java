package h8;

import android.os.SystemClock;

/**
 * Throttles the chat send button so a double tap does not send a text twice.
 */
public final class SendGuard {

    private static final long INTERVAL_MS = 500;
    private static long lastSend;

    private SendGuard() {
    }

    /** False when the previous send was less than 500 ms ago; otherwise records this send. */
    public static synchronized boolean canSend() {
        long now = SystemClock.elapsedRealtime();
        if (lastSend != 0 && now - lastSend < INTERVAL_MS) {
            return false;
        }
        lastSend = now;
        return true;
    }
}
