package com.norviza.clubprogram.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import video.MediaPlayerHelper;

/**
 * A video player: a VideoView with a cover image over it until playback starts. With touch enabled a tap toggles
 * play and pause. A started video is the one MediaPlayerHelper stops.
 */
public class DetailControlVideo extends FrameLayout {

    /** Playback state of the player. */
    public static class VideoManager {
        protected final VideoView videoView;

        VideoManager(VideoView videoView) {
            this.videoView = videoView;
        }

        public boolean isPlaying() {
            return videoView.isPlaying();
        }
    }

    protected final VideoView videoView;
    private final VideoManager videoManager;
    private ImageView coverImage;
    private String url;
    private boolean touchEnabled;

    public DetailControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoManager = new VideoManager(videoView);
    }

    /** Sets the video to play; {@code cacheWithPlay} and {@code title} are not used by this player. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        videoView.setVideoPath(url);
        coverImage.setVisibility(VISIBLE);
    }

    public ImageView getmCoverImage() {
        return coverImage;
    }

    /** Uses {@code thumb} as the cover shown before playback. */
    public void setThumbImageView(ImageView thumb) {
        if (thumb == coverImage) {
            return;
        }
        removeView(coverImage);
        if (thumb.getParent() != null) {
            ((android.view.ViewGroup) thumb.getParent()).removeView(thumb);
        }
        coverImage = thumb;
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsTouchWiget(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                startPlayLogic();
            }
        }
        return true;
    }

    /** Starts (or resumes) playback of the video set by {@link #setUp}. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        coverImage.setVisibility(GONE);
        if (MediaPlayerHelper.play(videoView)) {
            videoView.setVideoPath(url);
        }
        videoView.start();
    }

    public void pause() {
        videoView.pause();
        setPlayState(false);
    }

    /** false shows the cover again when nothing has been played yet; true hides it. */
    public void setPlayState(boolean playing) {
        if (playing) {
            coverImage.setVisibility(GONE);
        } else if (videoView.getCurrentPosition() == 0) {
            coverImage.setVisibility(VISIBLE);
        }
    }

    public VideoManager getGSYVideoManager() {
        return videoManager;
    }

    /** Sets what runs when the video ends; null removes it. */
    public void setVideoAllCallBack(MediaPlayer.OnCompletionListener callBack) {
        videoView.setOnCompletionListener(callBack);
    }
}
