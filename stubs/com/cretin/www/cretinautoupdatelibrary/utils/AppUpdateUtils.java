// Stand-in for the self-update library's entry point (not served). Written from MyApplication's call; no
// update check runs here: init keeps the configuration, which the getter shows.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

public class AppUpdateUtils {
    private static UpdateConfig updateConfig;

    public static void init(Context context, UpdateConfig config) {
        AppUpdateUtils.updateConfig = config;
    }

    /** The configuration the app gave {@link #init}, or null before it. */
    public static UpdateConfig getUpdateConfig() {
        return updateConfig;
    }
}
