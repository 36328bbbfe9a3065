package h8;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norviza.clubprogram.application.MyApplication;

/** Whether the device is online. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when the app's context sees a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
