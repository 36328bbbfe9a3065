package h8;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Transfers a stored voice (a URL or storage key, its query such as "?duration=" dropped) into a
 * local file, which the IM voice message then carries. Callbacks run on the main thread.
 */
public final class FileUploader2 {

    /** onSuccess gets the local file's path; onProgress the percent done. */
    public interface UploadCallback {
        void onFailure();

        void onSuccess(String url);

        void onProgress(int progress);
    }

    private static final FileUploader2 INSTANCE = new FileUploader2();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FileUploader2() {
    }

    public static FileUploader2 getInstance() {
        return INSTANCE;
    }

    public void upload(String source, String destPath, UploadCallback callback) {
        String url = AudioUrlResolver.getInstance().getPlayUrl(source.split("\\?")[0]);
        new Thread(() -> {
            File target = new File(destPath);
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                target.delete();
                main.post(callback::onFailure);
                return;
            }
            main.post(() -> {
                callback.onProgress(100);
                callback.onSuccess(target.getAbsolutePath());
            });
        }).start();
    }
}
