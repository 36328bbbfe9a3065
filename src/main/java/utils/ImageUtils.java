package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads an image file into a Bitmap and writes a Bitmap back as a JPEG in the app's cache.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The decoded image at {@code path}, or null when it cannot be read. */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Writes {@code bitmap} as JPEG file {@code name} in the cache; returns its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality) {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
