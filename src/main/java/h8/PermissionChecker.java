/*
 * Reports whether RECORD_AUDIO is currently granted; it only checks and shows no request dialog,
 * so callers must ask for it themselves.
 */
package h8;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasAudioPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
