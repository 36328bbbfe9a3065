package h8;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Install and device identifiers reported to the club API (device activation, login,
 * registration).
 */
public final class AccountHelper {

    private static final String KEY_ADVERTISING_ID = "advertisingId";

    /** Receives the advertising id once it is known. */
    public interface OnOaidListener {
        void onOaid(String oaid);
    }

    private AccountHelper() {
    }

    /** The app's version name (sent as ClubApi deviceId), "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's Android id (sent as imei). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The stored advertising id (sent as oaid); empty until {@link #requestOaid} has run. */
    public static String getOaid(Context context) {
        String id = SpUtils.getString(KEY_ADVERTISING_ID);
        return id == null ? "" : id;
    }

    /**
     * Obtains the advertising id and reports it on the UI thread. No advertising-id provider is
     * linked, so an anonymous random id is made once and kept.
     */
    public static void requestOaid(Activity activity, OnOaidListener listener) {
        new Thread(() -> {
            String id = getOaid(activity);
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                SpUtils.putString(KEY_ADVERTISING_ID, id);
            }
            String result = id;
            activity.runOnUiThread(() -> listener.onOaid(result));
        }).start();
    }

    /** The OS version (sent as ua), e.g. "Android 13". */
    public static String getSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
