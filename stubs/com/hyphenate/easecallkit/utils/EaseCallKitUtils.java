package com.hyphenate.easecallkit.utils;

import java.security.SecureRandom;

/** Stand-in (the app's call-kit fork): helpers of the call screens. */
public final class EaseCallKitUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    private EaseCallKitUtils() {
    }

    /** {@code length} random letters and digits (call ids, channel names). */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
