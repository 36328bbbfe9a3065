package constant;

/**
 * App-wide settings.
 */
public final class AppConstants {

    /** Folder (under the app's cache) that holds the HTTP response cache. */
    public static final String CACHE_DIR = "http";

    /** System property that points the app at its API server (the launcher and tests set it). */
    public static final String BASE_URL_PROPERTY = "club.api.baseUrl";

    private AppConstants() {
    }

    /** Base URL of the club API server, ending in '/'. */
    public static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/");
    }
}
