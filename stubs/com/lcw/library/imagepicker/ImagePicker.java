// Stand-in for the image picker library's configuration singleton (the app's fork is not served).
// Written from the callers' fluent calls; the settings are read by ImagePickerActivity.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

/** The picker's settings, shared by every screen that opens it; each caller sets what it needs. */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private String title;
    private boolean showCamera;
    private boolean showImage = true;
    private boolean showVideo = true;
    private boolean showGif = true;
    private boolean enableEdit;
    private long minDuration;
    private long maxDuration = Long.MAX_VALUE;
    private int maxCount = 1;
    private boolean singleType;
    private ImageLoader imageLoader;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setShowImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public ImagePicker setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
        return this;
    }

    /** Videos shorter than this (ms) are not listed. */
    public ImagePicker setMinDuration(long minDuration) {
        this.minDuration = minDuration;
        return this;
    }

    /** Videos longer than this (ms) are not listed. */
    public ImagePicker setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Pictures and videos may not be picked together. */
    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Opens the picker; the chosen files come back to {@code activity} under "selectMedias". */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isSingleType() {
        return singleType;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
