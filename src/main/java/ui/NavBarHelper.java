package ui;

import android.app.Activity;
import android.view.View;

import startup.AppInitializer;

/** Shows or hides the navigation bar of the screen in front (followed by AppInitializer). */
public final class NavBarHelper {
    private NavBarHelper() {
    }

    /** View.VISIBLE shows the bar; GONE or INVISIBLE hides it until the user swipes it in. */
    public static void setNavBarVisibility(int visibility) {
        Activity activity = AppInitializer.getTopActivity();
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(visibility == View.VISIBLE ? flags & ~hide : flags | hide);
    }
}
