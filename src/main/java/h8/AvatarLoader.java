package h8;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import java.io.File;

/**
 * Glide loads into ImageViews.
 */
public final class AvatarLoader {

    /** Told when an animated image is in its view. */
    public interface LoadCallback {
        void onLoaded();
    }

    private AvatarLoader() {
    }

    /** A round avatar. */
    public static void loadAvatar(ImageView view, String url) {
        Glide.with(view).load(url).circleCrop().into(view);
    }

    /** The first frame of a video. */
    public static void loadCover(ImageView view, String videoUrl) {
        Glide.with(view).load(videoUrl).apply(RequestOptions.frameOf(0)).into(view);
    }

    /** A picture from a URL or a local path. */
    public static void loadImage(ImageView view, String urlOrPath) {
        Glide.with(view).load(urlOrPath).into(view);
    }

    /** A picture from a URL or a local path, showing placeholderRes until it is in. */
    public static void loadImage(ImageView view, String url, int placeholderRes) {
        Glide.with(view).load(url).placeholder(placeholderRes).into(view);
    }

    /** A drawable or mipmap of the app. */
    public static void loadLocal(ImageView view, int drawableRes) {
        Glide.with(view).load(drawableRes).into(view);
    }

    /**
     * An animated PNG: the file is fetched through Glide's cache, decoded into an APNGDrawable
     * (which callers loop and stop), set on the view, and then the callback runs.
     */
    public static void loadUrl(ImageView view, String url, LoadCallback callback) {
        Glide.with(view).asFile().load(url).into(new CustomViewTarget<ImageView, File>(view) {
            @Override
            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                view.setImageDrawable(APNGDrawable.fromFile(file.getPath()));
                callback.onLoaded();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
