package h8;

import android.os.Build;

/**
 * Device facts sent to the club API.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** The device's system description (ClubApi deviceSystemInfo), e.g. "Google Pixel 5 Android 13". */
    public static String getDeviceId() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
