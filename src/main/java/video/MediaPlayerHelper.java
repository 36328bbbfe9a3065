package video;

import android.widget.VideoView;

/** The one video that plays on the media screens; release() stops it when a screen or page is left. */
public final class MediaPlayerHelper {
    private static VideoView playing;

    private MediaPlayerHelper() {
    }

    /**
     * Marks {@code view} as the playing video, stopping the one that played before; true when
     * {@code view} was not the playing one (a stopped view must open its video again).
     */
    public static synchronized boolean play(VideoView view) {
        if (playing == view) {
            return false;
        }
        if (playing != null) {
            playing.stopPlayback();
        }
        playing = view;
        return true;
    }

    /** Stops the playing video, if any. */
    public static synchronized void release() {
        if (playing != null) {
            playing.stopPlayback();
            playing = null;
        }
    }
}
