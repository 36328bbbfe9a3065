package com.norviza.clubprogram.widget;

import android.content.Context;
import android.util.AttributeSet;

import h8.AvatarLoader;

/** The player of a dynamic's video: a DetailControlVideo that can loop and takes its cover from a URL. */
public class SimpleControlVideo extends DetailControlVideo {

    public SimpleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the first frame of the video at {@code url} until playback starts. */
    public void setCoverUrl(String url) {
        AvatarLoader.loadCover(getmCoverImage(), url);
    }

    public void setLooping(boolean looping) {
        videoView.setOnPreparedListener(mp -> mp.setLooping(looping));
    }
}
