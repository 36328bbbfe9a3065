package h8;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;

/**
 * MIME types of files served to the game WebView.
 */
public final class MimeTypes {

    private MimeTypes() {
    }

    /** The MIME type from the URL path's extension, or null when unknown. */
    public static String getMimeType(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            switch (ext) {
                case "js": return "text/javascript";
                case "css": return "text/css";
                case "json": return "application/json";
                case "wasm": return "application/wasm";
                default: mime = URLConnection.guessContentTypeFromName(path);
            }
        }
        return mime;
    }
}
