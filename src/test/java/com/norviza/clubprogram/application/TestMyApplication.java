package com.norviza.clubprogram.application;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * Robolectric's Application for every test (it picks Test + the manifest's Application by name): one JVM runs many
 * app starts, each with a fresh clock, so what a process keeps in statics is cleared before each start: Glide's
 * flag (it refuses ViewTarget.setTagId once an earlier test loaded an image into a view) and the tap/send guards'
 * last times (read against the restarted clock, they would swallow the first taps).
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
            org.robolectric.util.ReflectionHelpers.setStaticField(h8.ClickGuard.class, "lastClick", 0L);
            org.robolectric.util.ReflectionHelpers.setStaticField(h8.SendGuard.class, "lastSend", 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
