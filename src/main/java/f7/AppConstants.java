package f7;

/**
 * Names of the app's cache folders.
 */
public final class AppConstants {

    /** Folder (under the app's cache) that holds the voice files of accost templates. */
    public static final String VOICE_DIR = "voice";

    private AppConstants() {
    }
}
