package model;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/** App-side chat state kept by ChatManager: loads the IM data and marks an opened chat as read. */
public class ChatModel {

    /** ChatManager creates it when the IM SDK is set up; the context is not needed yet. */
    public ChatModel(Context context) {
    }

    /** Loads the signed-in user's conversations and groups; nothing before a login. */
    public void init() {
        if (EMClient.getInstance().getCurrentUser() == null) {
            return;
        }
        EMClient.getInstance().chatManager().loadAllConversations();
        EMClient.getInstance().groupManager().loadAllGroups();
    }

    /** A chat with user {@code userId} came to the front: its messages count as read. */
    public void onChatOpened(long userId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("co.user." + userId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** The system notices (conversation "admin") count as read. */
    public void resetUnreadCount() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("admin");
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
}
