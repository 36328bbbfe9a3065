package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation (see EMClient): one user's messages with one peer, ordered by time. The
 * whole list is the "DB" (getAllMsgCount, loadMoreMsgFromDB); a tail of it is "in memory" (getAllMessages): new
 * messages join that tail, loadMoreMsgFromDB widens it towards older ones, clear() empties it.
 */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final List<EMMessage> messages = new ArrayList<>();
    /** Index of the first message in memory. */
    private int loaded;
    /** Deleted from the list with its messages kept (EMChatManager.deleteConversation(id, false)). */
    boolean hidden;

    /** The messages in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(loaded, messages.size()));
    }

    /** All stored messages. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The in-memory message at {@code position}, or null. */
    public synchronized EMMessage getMessage(int position, boolean markAsRead) {
        if (position < 0 || loaded + position >= messages.size()) {
            return null;
        }
        EMMessage m = messages.get(loaded + position);
        if (markAsRead) {
            m.setUnread(false);
        }
        return m;
    }

    /**
     * Loads up to {@code pageSize} stored messages older than {@code startMsgId} (the newest ones when it is null or
     * empty) into memory and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            end = loaded;
        }
        int from = Math.max(0, end - pageSize);
        loaded = Math.min(loaded, from);
        return new ArrayList<>(messages.subList(from, end));
    }

    /** Stores a message (in time order; it is in memory unless older than everything in memory). */
    public void appendMessage(EMMessage message) {
        insert(message);
    }

    /** Replaces the stored message with the same id. */
    public synchronized void updateMessage(EMMessage message) {
        int i = indexOf(message.getMsgId());
        if (i >= 0) {
            messages.set(i, message);
        }
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.remove(i);
            if (i < loaded) {
                loaded--;
            }
        }
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.get(i).setUnread(false);
        }
    }

    /** Empties the memory; the stored messages stay. */
    public synchronized void clear() {
        loaded = messages.size();
    }

    synchronized void insert(EMMessage message) {
        int old = indexOf(message.getMsgId());
        if (old >= 0) {
            messages.set(old, message);
            return;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        if (i < loaded) {
            loaded++;
        }
    }

    synchronized EMMessage find(String msgId) {
        int i = indexOf(msgId);
        return i < 0 ? null : messages.get(i);
    }

    synchronized void keepNewest() {
        loaded = Math.max(0, messages.size() - 1);
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
