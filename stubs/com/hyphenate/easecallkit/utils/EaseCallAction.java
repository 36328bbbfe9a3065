package com.hyphenate.easecallkit.utils;

/** Stand-in (the app's call-kit fork): the call signals; {@code state} is the value sent in EaseMsgUtils.CALL_ACTION. */
public enum EaseCallAction {
    CALL_INVITE("invite"),
    CALL_ALERT("alert"),
    CALL_CONFIRM_RING("confirmRing"),
    CALL_ANSWER("answer"),
    CALL_CONFIRM_CALLEE("confirmCallee"),
    CALL_CANCEL("cancel"),
    CALL_VIDEO_TO_VOICE("videoToVoice");

    public final String state;

    EaseCallAction(String state) {
        this.state = state;
    }

    /** The action sent as {@code state}, or null. */
    public static EaseCallAction of(String state) {
        for (EaseCallAction a : values()) {
            if (a.state.equals(state)) {
                return a;
            }
        }
        return null;
    }
}
