// Stand-in for the image picker library's image loader interface (the app's fork is not served). Written
// from the app's loader (h8.ImagePickerLoader implements it).
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/** Loads a media file's picture into a view: thumbnails in the list, full size in a preview. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
