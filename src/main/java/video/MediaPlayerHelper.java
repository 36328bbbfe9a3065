package video;

import android.media.MediaPlayer;

/** The one media player shared by the media screens; release() stops it when a screen is left. */
public final class MediaPlayerHelper {
    private static MediaPlayer player;

    private MediaPlayerHelper() {
    }

    /** The shared player, created on first use. */
    public static synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    /** Stops and frees the shared player; the next getPlayer() creates a new one. */
    public static synchronized void release() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // never prepared: nothing to stop
        }
        player.release();
        player = null;
    }
}
