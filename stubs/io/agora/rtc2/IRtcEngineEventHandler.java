// Stand-in for the Agora RTC SDK's event handler (the served SDK is native code). Written from the call
// screens: they override these callbacks and call super, so every method is an empty default.
package io.agora.rtc2;

/** Engine events; the stand-in {@link RtcEngine} delivers them on the main looper. */
public abstract class IRtcEngineEventHandler {
    /** This engine joined {@code channel} as {@code uid}. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    /** Another user joined this engine's channel. */
    public void onUserJoined(int uid, int elapsed) {}

    /** Another user left this engine's channel ({@code reason} 0: quit). */
    public void onUserOffline(int uid, int reason) {}

    /** The first audio of a remote user arrived (the user joined unmuted). */
    @Deprecated
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {}

    /** The first video frame of a remote user was decoded (both sides have video enabled). */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    /** A remote user's video started ({@code state} 1) or stopped ({@code state} 0). */
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}

    public void onError(int err) {}

    /** Connected ({@code state} 3) on join, disconnected ({@code state} 1) on leave. */
    public void onConnectionStateChanged(int state, int reason) {}
}
