package com.norviza.clubprogram.application;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * Robolectric's Application for every test (it picks Test + the manifest's Application by name): one JVM runs many
 * app starts, and Glide refuses ViewTarget.setTagId once an earlier test loaded an image into a view, so its
 * process-wide flag is cleared before each start.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
