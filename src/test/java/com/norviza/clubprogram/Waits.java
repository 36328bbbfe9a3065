package com.norviza.clubprogram;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Work that other threads hand to the main looper (RxAndroid, Glide, EventBus) runs only when the test idles it. */
public final class Waits {
    private Waits() {}

    public static void untilMain(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMillis + " ms");
            Thread.sleep(10);
        }
    }
}
