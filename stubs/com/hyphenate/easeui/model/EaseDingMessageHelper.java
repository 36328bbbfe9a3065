package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMGroupReadAck;

/** Stand-in for the chat UI kit's group read-ack helper. */
public class EaseDingMessageHelper {
    private static final EaseDingMessageHelper instance = new EaseDingMessageHelper();

    public static EaseDingMessageHelper get() {
        return instance;
    }

    /** The in-memory IM has no groups, so it never sends a group read ack to handle. */
    public void handleGroupReadAck(EMGroupReadAck ack) {
    }
}
