package com.hyphenate.exceptions;

/** Stand-in for the IM SDK's checked exception (see com.hyphenate.chat.EMClient). */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
