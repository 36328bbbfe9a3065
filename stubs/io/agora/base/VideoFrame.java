// Stand-in for the Agora RTC SDK's video frame type (the served SDK is native code). Written from the
// callers: the app's beauty handler filters the captured pixels of each frame in place.
package io.agora.base;

/** One captured video frame: ARGB pixels, row by row. */
public class VideoFrame {
    public final int width;
    public final int height;
    public final int[] argb;
    public final long timestampNs;

    public VideoFrame(int width, int height, int[] argb, long timestampNs) {
        this.width = width;
        this.height = height;
        this.argb = argb;
        this.timestampNs = timestampNs;
    }
}
