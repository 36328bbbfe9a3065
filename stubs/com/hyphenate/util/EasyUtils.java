package com.hyphenate.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's activity helpers. Instead of asking the system for its task list, it follows the
 * app's activities through lifecycle callbacks that EMClient.init registers ({@link #watch}).
 */
public final class EasyUtils {
    /** Live activities of the app, the one resumed last at the end; null before EMClient.init. */
    private static List<Activity> live;

    private EasyUtils() {
    }

    /** Class name of the activity on top, or null when none is known. */
    public static synchronized String getTopActivityName(Context context) {
        return live == null || live.isEmpty() ? null : live.get(live.size() - 1).getClass().getName();
    }

    /** True when no other activity of the app is alive. */
    public static synchronized boolean isSingleActivity(Activity activity) {
        if (live == null) {
            return true;
        }
        for (Activity a : live) {
            if (a != activity) {
                return false;
            }
        }
        return true;
    }

    /** Starts following the activities of the given application (called by EMClient.init). */
    public static synchronized void watch(Application app) {
        final List<Activity> list = new ArrayList<>();
        live = list;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
                synchronized (EasyUtils.class) {
                    list.add(a);
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                synchronized (EasyUtils.class) {
                    list.remove(a);
                    list.add(a);
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                synchronized (EasyUtils.class) {
                    list.remove(a);
                }
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
        });
    }
}
