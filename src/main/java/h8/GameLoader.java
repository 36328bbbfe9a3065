package h8;

import android.content.Context;

import com.norviza.clubprogram.entiy.GameDetailData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import constant.AppConstants;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a game's web package in cache/game/&lt;gameId&gt;/&lt;versionCode&gt; (the folder the game
 * call screen serves its page from). GameDetailData carries no package address, so the package is
 * fetched as a zip from the club server at games/&lt;gameId&gt;/&lt;versionCode&gt;.zip.
 */
public final class GameLoader {

    public static final int STATE_MISSING = 0;
    public static final int STATE_READY = 1;
    /** A download or unpack stopped half way. */
    public static final int STATE_INCOMPLETE = 2;
    /** Only an older version is on disk. */
    public static final int STATE_EXPIRED = 3;

    private static final String DONE_MARKER = ".complete";

    /** Results arrive on a worker thread. */
    public interface LoadCallback {
        void onFailed();

        void onSuccess(String gameDir);
    }

    private GameLoader() {
    }

    private static File gameDir(Context context, GameDetailData game) {
        return new File(GameCacheDir.getPath(context, "game"), String.valueOf(game.getGameId()));
    }

    private static File versionDir(Context context, GameDetailData game) {
        return new File(gameDir(context, game), String.valueOf(game.getVersionCode()));
    }

    public static int getState(Context context, GameDetailData game) {
        File version = versionDir(context, game);
        if (new File(version, DONE_MARKER).isFile()) {
            return STATE_READY;
        }
        if (version.exists()) {
            return STATE_INCOMPLETE;
        }
        String[] others = gameDir(context, game).list();
        return others != null && others.length > 0 ? STATE_EXPIRED : STATE_MISSING;
    }

    /** Removes every cached version of the game. */
    public static void clear(Context context, GameDetailData game) {
        delete(gameDir(context, game));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Downloads and unpacks the package, then reports the version folder. */
    public static void load(Context context, GameDetailData game, LoadCallback callback) {
        File dir = versionDir(context, game);
        String url = AppConstants.baseUrl() + "games/" + game.getGameId() + "/" + game.getVersionCode() + ".zip";
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                unzip(response.body().byteStream(), dir);
                new File(dir, DONE_MARKER).createNewFile();
            } catch (IOException e) {
                callback.onFailed();
                return;
            }
            callback.onSuccess(dir.getAbsolutePath());
        }).start();
    }

    /** Entries that would land outside dir are refused. */
    private static void unzip(InputStream in, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[64 * 1024];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
