package h8;

import android.Manifest;

/**
 * Permission sets the screens ask for.
 */
public final class GameAssets {

    private GameAssets() {
    }

    /** Voice messages and voice calls from the chat. */
    public static String[] audioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /** Taking a photo. */
    public static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /** Recording a video. */
    public static String[] videoPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    /** Saving a downloaded file. */
    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** The voice and game call screens. */
    public static String[] permissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }
}
