package h8;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;

import constant.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Uploads chat media (type 1 voice, 2 image, 3 video). This is the app's own code; the storage
 * service it sends the bytes to is the club server stand-in (POST upload/&lt;dir&gt;/&lt;name&gt; under the
 * base URL), which answers the key it serves them under. The reported URL is that key under the
 * base URL, as getMediaUrl resolves keys. Callbacks run on a worker thread.
 */
public final class FileUploader {

    /** Upload progress and result; results are dropped once isCancelled() is true. */
    public interface UploadCallback {
        void onUploadSuccess(String url, int width, int height, int duration, int type);

        void onUploadFailed(int type, String msg, boolean keepPlaceholder, int duration, String path);

        void onProgress(int type, long current, long total);

        boolean isCancelled();

        void onUploadFinished(boolean finished);
    }

    /** The address of a stored picture, on the main thread. */
    public interface MediaUrlCallback {
        void onSuccess(String url);

        void onFailure();
    }

    private static final FileUploader INSTANCE = new FileUploader();

    private FileUploader() {
    }

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    /** Resolves the storage key of a stored picture (its URL path without the leading '/') to its address. */
    public void getMediaUrl(String key, MediaUrlCallback callback) {
        String url = AppConstants.baseUrl() + key;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(url));
    }

    public void upload(String dir, String path, int type, UploadCallback callback) {
        upload(dir, path, type, false, -1, -1, callback);
    }

    public void upload(String dir, String path, int type, boolean keepPlaceholder, UploadCallback callback) {
        upload(dir, path, type, keepPlaceholder, -1, -1, callback);
    }

    /**
     * @param keepPlaceholder handed back in onUploadFailed (the caller then keeps a failed message)
     * @param maxSize         images larger than this many pixels on a side are scaled down; -1 keeps them
     * @param maxMs           longer videos are refused; -1 for no limit
     */
    public void upload(String dir, String path, int type, boolean keepPlaceholder, int maxSize, int maxMs,
                       UploadCallback callback) {
        new Thread(() -> {
            File source = path == null ? null : new File(path);
            int[] media = type == 2 ? imageSize(path) : mediaInfo(path);
            if (source == null || !source.isFile()) {
                fail(callback, type, "文件不存在", keepPlaceholder, media[2], path);
                return;
            }
            if (type == 3 && maxMs > 0 && media[2] > maxMs) {
                fail(callback, type, "视频时长不能超过" + maxMs / 60000 + "分钟", keepPlaceholder, media[2], path);
                return;
            }
            File target = new File(GameCacheDir.getPath(MyApplication.getInstance(), "upload/" + dir),
                    System.currentTimeMillis() + "_" + source.getName());
            String key;
            try {
                boolean scaled = type == 2 && maxSize > 0 && Math.max(media[0], media[1]) > maxSize && scale(path, target, maxSize, media);
                key = send(scaled ? target : source, dir + "/" + target.getName(), type, callback);
            } catch (IOException e) {
                fail(callback, type, "上传失败", keepPlaceholder, media[2], path);
                return;
            } finally {
                target.delete();
            }
            if (!callback.isCancelled()) {
                callback.onUploadSuccess(AppConstants.baseUrl() + key, media[0], media[1], media[2], type);
            }
        }).start();
    }

    private static void fail(UploadCallback callback, int type, String msg, boolean keep, int duration, String path) {
        if (!callback.isCancelled()) {
            callback.onUploadFailed(type, msg, keep, duration, path);
        }
    }

    /** Sends the file's bytes to the storage (POST upload/{@code name}); returns the key it serves them under. */
    private static String send(File source, String name, int type, UploadCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.baseUrl() + "upload/" + name).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(source.length());
            try (OutputStream out = connection.getOutputStream()) {
                copy(source, out, type, callback);
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                BaseData<?> reply = new Gson().fromJson(in, BaseData.class);
                if (reply.getCode() != 1) {
                    throw new IOException(reply.getMsg());
                }
                return String.valueOf(reply.getData());
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(File source, OutputStream out, int type, UploadCallback callback) throws IOException {
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (callback.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                done += n;
                callback.onProgress(type, done, total);
            }
        }
    }

    /** Writes a copy no larger than maxSize on its long side; media gets the new size. */
    private static boolean scale(String path, File target, int maxSize, int[] media) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        float ratio = (float) maxSize / Math.max(media[0], media[1]);
        media[0] = Math.round(media[0] * ratio);
        media[1] = Math.round(media[1] * ratio);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, media[0], media[1], true);
        try (OutputStream out = new FileOutputStream(target)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return true;
    }

    /** {width, height, 0} of an image. */
    private static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), 0};
    }

    /** {width, height, duration ms} of a video or voice file; zeros where unknown. */
    private static int[] mediaInfo(String path) {
        int[] info = new int[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_DURATION};
            for (int i = 0; i < 3; i++) {
                String value = retriever.extractMetadata(keys[i]);
                info[i] = value == null ? 0 : Integer.parseInt(value);
            }
        } catch (RuntimeException e) {
            // unreadable media: sizes stay 0
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
