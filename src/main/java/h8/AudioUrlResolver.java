package h8;

import constant.AppConstants;

/**
 * Turns the path of a stored voice into an address to play it from: a full URL stays as it is,
 * a storage key is resolved against the media host (the club server).
 */
public final class AudioUrlResolver {

    private static final AudioUrlResolver INSTANCE = new AudioUrlResolver();

    private AudioUrlResolver() {
    }

    public static AudioUrlResolver getInstance() {
        return INSTANCE;
    }

    public String getPlayUrl(String path) {
        if (path.contains("://")) {
            return path;
        }
        return AppConstants.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
