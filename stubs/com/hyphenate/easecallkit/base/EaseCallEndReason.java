package com.hyphenate.easecallkit.base;

/** Stand-in (the app's call-kit fork): why a call ended, as reported to EaseCallKitListener. */
public enum EaseCallEndReason {
    EaseCallEndReasonHangup,
    EaseCallEndReasonCancel,
    EaseCallEndReasonRemoteCancel,
    EaseCallEndReasonRefuse,
    EaseCallEndReasonMyRefuse,
    EaseCallEndReasonBusy,
    EaseCallEndReasonRemoteNoResponse,
    EaseCallEndReasonHandleOnOtherDevice
}
