package com.hyphenate.easecallkit.base;

/** Stand-in (the app's call-kit fork): answer to EaseCallKitListener.onGenerateVoiceToken. */
public interface EaseCallKitTokenCallback {
    void onSetToken(String token, int uid, String channel);

    void onGetTokenError(int error, String errorMsg);
}
