package utils;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.norviza.clubprogram.view.main.activity.WebviewActivity;

/**
 * Opens a link inside the app where it can: web pages (http/https) open in WebviewActivity.
 */
public final class LinkHandler {

    private LinkHandler() {
    }

    /** @return false when the app does not open {@code url} itself (the caller then hands it to the system) */
    public static boolean handle(Activity activity, FragmentManager fragmentManager, String url) {
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        WebviewActivity.start(activity, url);
        return true;
    }
}
