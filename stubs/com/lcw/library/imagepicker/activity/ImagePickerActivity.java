// Stand-in for the image picker library's picking screen (the app's fork is not served). Written from the
// callers: started for a result with a plain Intent after ImagePicker is set up, it answers RESULT_OK with
// the chosen files as a Parcelable ArrayList<MediaFile> under "selectMedias". Its layout is built in code.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.data.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the pictures and videos under the device's camera folder (DCIM, sub-folders included), newest
 * first, as ImagePicker's settings allow; one checkable row each (thumbnail through the ImagePicker's
 * loader), and a confirm button.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_SELECT_MEDIAS = "selectMedias";

    private final ArrayList<MediaFile> selected = new ArrayList<>();
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(picker.getTitle());
        root.addView(title);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (MediaFile media : scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), picker)) {
            list.addView(row(media, picker));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        confirm = new Button(this);
        confirm.setEnabled(false);
        confirm.setText("OK");
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECT_MEDIAS, selected));
            finish();
        });
        root.addView(confirm);
        setContentView(root);
    }

    private LinearLayout row(MediaFile media, ImagePicker picker) {
        LinearLayout row = new LinearLayout(this);
        ImageView thumb = new ImageView(this);
        row.addView(thumb, new LinearLayout.LayoutParams(96, 96));
        if (picker.getImageLoader() != null) picker.getImageLoader().loadImage(thumb, media.getPath());
        CheckBox box = new CheckBox(this);
        box.setText(new File(media.getPath()).getName());
        box.setOnCheckedChangeListener((b, checked) -> {
            if (!checked) {
                selected.remove(media);
            } else if (selected.size() >= picker.getMaxCount()
                    || picker.isSingleType() && !selected.isEmpty() && selected.get(0).isVideo() != media.isVideo()) {
                b.setChecked(false); // over the count, or pictures and videos mixed
            } else {
                selected.add(media);
            }
            confirm.setEnabled(!selected.isEmpty());
        });
        row.addView(box);
        return row;
    }

    /** The media files under {@code folder} that the settings let through, newest first. */
    static List<MediaFile> scan(File folder, ImagePicker picker) {
        List<File> files = new ArrayList<>();
        collect(folder, files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<MediaFile> media = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            String mime = mimeType(name.substring(name.lastIndexOf('.') + 1));
            if (mime == null) continue;
            if (mime.startsWith("video/")) {
                long duration = duration(file);
                boolean known = duration > 0;
                if (!picker.isShowVideo() || known && (duration < picker.getMinDuration() || duration > picker.getMaxDuration())) continue;
                media.add(new MediaFile(file.getPath(), mime, duration));
            } else if (picker.isShowImage() && (picker.isShowGif() || !mime.equals("image/gif"))) {
                media.add(new MediaFile(file.getPath(), mime, 0));
            }
        }
        return media;
    }

    private static void collect(File folder, List<File> into) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, into); else into.add(child);
        }
    }

    private static String mimeType(String extension) {
        switch (extension) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "webp": return "image/webp";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            case "mkv": return "video/x-matroska";
            default: return null;
        }
    }

    /** A video's length in ms, 0 when it cannot be read. */
    private static long duration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
