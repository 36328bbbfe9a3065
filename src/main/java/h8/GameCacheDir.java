package h8;

import android.content.Context;

import java.io.File;

/**
 * Folders under the app's cache directory.
 */
public final class GameCacheDir {

    private GameCacheDir() {
    }

    /** The absolute path of cache/sub, created if missing. */
    public static String getPath(Context context, String sub) {
        File dir = new File(context.getCacheDir(), sub);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
