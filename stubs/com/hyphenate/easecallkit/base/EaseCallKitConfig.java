package com.hyphenate.easecallkit.base;

/** Stand-in (the app's call-kit fork): the call settings handed to EaseCallKit.init. */
public class EaseCallKitConfig {
    private final String agoraAppId;
    private final long callTimeOut;
    private final boolean enableRTCToken;

    /**
     * @param agoraAppId     RTC app id for the engine
     * @param callTimeOut    ms an unanswered call rings
     * @param enableRTCToken whether calls ask the listener for an RTC token (the call screens join only then)
     */
    public EaseCallKitConfig(String agoraAppId, long callTimeOut, boolean enableRTCToken) {
        this.agoraAppId = agoraAppId;
        this.callTimeOut = callTimeOut;
        this.enableRTCToken = enableRTCToken;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public long getCallTimeOut() {
        return callTimeOut;
    }

    public boolean isEnableRTCToken() {
        return enableRTCToken;
    }
}
