package cache;

import android.content.Context;

import java.io.File;

/** The app's media cache directory (downloaded images, voice and video), created once the user has agreed. */
public final class CacheHelper {
    private static File dir;

    private CacheHelper() {
    }

    /** Creates the cache directory under the app's cache dir; later calls keep the first one. */
    public static synchronized void init(Context context) {
        if (dir != null) {
            return;
        }
        File d = new File(context.getApplicationContext().getCacheDir(), "media");
        if (d.isDirectory() || d.mkdirs()) {
            dir = d;
        }
    }

    /** The cache directory, or null before {@link #init}. */
    public static synchronized File getDir() {
        return dir;
    }
}
