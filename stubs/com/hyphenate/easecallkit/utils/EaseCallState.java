package com.hyphenate.easecallkit.utils;

/** Stand-in (the app's call-kit fork): where this device's current call stands. */
public enum EaseCallState {
    CALL_IDLE,
    /** Calling out, waiting for an answer. */
    CALL_OUTGOING,
    /** An invite came in and this device rings (or is about to). */
    CALL_ALERTING,
    CALL_ANSWERED
}
