package com.hyphenate.easecallkit.base;

/** Stand-in (the app's call-kit fork): kinds of call; {@code code} travels in invites and intents. */
public enum EaseCallType {
    SINGLE_VOICE_CALL(0),
    SINGLE_VIDEO_CALL(1),
    GAME_CHAT_CALL(2),
    GAME_MATCH_CALL(3);

    public final int code;

    EaseCallType(int code) {
        this.code = code;
    }

    /** The type with {@code code}, or null. */
    public static EaseCallType of(int code) {
        for (EaseCallType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return null;
    }
}
