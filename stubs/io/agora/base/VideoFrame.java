// Stand-in for the Agora RTC SDK's video frame type (the served SDK is native code). Written from the
// callers: the app only passes frames from the frame observer to its beauty handler.
package io.agora.base;

/** One captured video frame; the stand-in engine captures none, so the type only carries the calls. */
public class VideoFrame {
}
