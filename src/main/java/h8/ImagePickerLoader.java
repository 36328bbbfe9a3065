package h8;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.norviza.clubprogram.application.MyApplication;

/**
 * The image picker's loader: Glide thumbnails in the media list, full pictures in the preview.
 */
public class ImagePickerLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).centerCrop().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(MyApplication.getInstance()).clearMemory();
    }
}
