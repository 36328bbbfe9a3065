package com.hyphenate.easecallkit.base;

import com.hyphenate.easecallkit.EaseCallKit;

/** Stand-in (the app's call-kit fork): what the app implements and registers with EaseCallKit.setCallKitListener. */
public interface EaseCallKitListener {
    /**
     * The call screen needs an RTC token (and, for an outgoing call, the server sends the invite whose ext is
     * {@code inviteExt}, a JSON string; empty for an incoming call).
     */
    void onGenerateVoiceToken(String userId, String channelName, String appKey, String targetUserId, String inviteExt,
                              EaseCallKitTokenCallback callback, int callMode, long gameId);

    /** @param callTime ms talked; @param elapsed ms since the call screen started */
    void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime,
                             boolean isComingCall, int callMode, String user, long elapsed);

    void onCallError(EaseCallKit.EaseCallError type, int errorCode, String description);

    void onInViteCallMessageSent();
}
