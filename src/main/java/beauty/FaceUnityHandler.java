package beauty;

import com.faceunity.nama.data.b1_2;

import io.agora.base.VideoFrame;

/**
 * Runs the beauty filter on the camera's frames. The renderer is a plain stand-in: each pixel moves toward
 * white by the strongest beauty parameter in force ({@link b1_2#g}, strengths 0-1).
 */
public class FaceUnityHandler {
    /** What the screen does when the renderer starts over and before each frame is filtered. */
    public interface Listener {
        /** The renderer (re)started: state kept for the last one is stale. */
        void onReset();

        /** Put the panel's parameters in force for the next frame. */
        void onBeautyApply();
    }

    private Listener listener;
    private boolean running = true;
    private boolean started;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Stopping drops the frames; starting again restarts the renderer at the next frame. */
    public synchronized void setRunning(boolean running) {
        this.running = running;
        if (!running) started = false;
    }

    /** Filters {@code frame} in place; false (drop the frame) once stopped or released. */
    public synchronized boolean processFrame(VideoFrame frame) {
        if (!running || listener == null) return false;
        if (!started) {
            started = true;
            listener.onReset();
        }
        listener.onBeautyApply();
        float strength = 0;
        for (float v : b1_2.g.values()) strength = Math.max(strength, Math.min(1f, v));
        if (strength <= 0) return true;
        int[] px = frame.argb;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = lift((c >> 16) & 0xFF, strength), g = lift((c >> 8) & 0xFF, strength), b = lift(c & 0xFF, strength);
            px[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        return true;
    }

    private static int lift(int channel, float strength) {
        return channel + Math.round((255 - channel) * strength);
    }

    /** Frees the renderer; frames are dropped from now on. */
    public synchronized void release() {
        running = false;
        listener = null;
    }
}
