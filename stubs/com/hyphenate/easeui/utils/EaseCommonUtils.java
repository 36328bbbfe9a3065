package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/** Stand-in for the chat UI kit's helpers used by the chat screens. */
public final class EaseCommonUtils {
    /** Attribute that marks a text message as an expression (its emoji code). */
    public static final String EXPRESSION_ID = "expression_id";

    private EaseCommonUtils() {
    }

    /** The app's chat types: 1 single chat, 2 group, 3 chat room. */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        }
        return chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
    }

    /** A text message "[name]" to {@code to} carrying the emoji's code. */
    public static EMMessage createExpressionMessage(String to, String name, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", to);
        message.setAttribute(EXPRESSION_ID, identityCode);
        return message;
    }
}
