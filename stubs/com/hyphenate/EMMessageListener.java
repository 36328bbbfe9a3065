package com.hyphenate;

import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Stand-in for the IM SDK's message listener (see com.hyphenate.chat.EMClient); written from its callers.
 * The in-memory IM calls onMessageReceived and onCmdMessageReceived; it has no read/delivery acks, recalls or groups.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);

    void onGroupMessageRead(List<EMGroupReadAck> acks);

    default void onReadAckForGroupMessageUpdated() {
    }
}
