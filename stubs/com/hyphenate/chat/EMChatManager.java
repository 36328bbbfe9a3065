package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the IM SDK's chat manager: the in-memory message store and delivery described on {@link EMClient},
 * including the static helpers that play another user ({@link #sendAs}, {@link #listenAs}).
 */
public class EMChatManager {
    /** Every user's conversations: owner -> (peer -> conversation). */
    private static final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    /** Listeners of users other than the logged-in one (tests playing them). */
    private static final Map<String, List<Consumer<EMMessage>>> others = new HashMap<>();
    /** The app's listeners: they hear what reaches the logged-in user. */
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in user's conversation with {@code id}, or null when there is none. */
    public EMConversation getConversation(String id) {
        synchronized (store) {
            EMConversation c = conversations(me()).get(id);
            return c == null || c.hidden ? null : c;
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        if (!createIfNotExists) {
            return getConversation(id);
        }
        return conversation(me(), id);
    }

    /**
     * Removes the conversation from the logged-in user's list; with deleteMessages false its messages are kept and
     * come back with the conversation (the next message or getConversation(id, type, true)).
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (store) {
            Map<String, EMConversation> mine = conversations(me());
            EMConversation c = mine.get(id);
            if (c == null) {
                return false;
            }
            if (deleteMessages) {
                mine.remove(id);
            } else {
                c.hidden = true;
            }
            return true;
        }
    }

    /** A message of the logged-in user's conversations by id, or null. */
    public EMMessage getMessage(String msgId) {
        synchronized (store) {
            for (EMConversation c : conversations(me()).values()) {
                EMMessage m = c.find(msgId);
                if (m != null) {
                    return m;
                }
            }
            return null;
        }
    }

    /** As after a restart: each conversation of the logged-in user keeps only its newest message in memory. */
    public void loadAllConversations() {
        synchronized (store) {
            for (EMConversation c : conversations(me()).values()) {
                c.keepNewest();
            }
        }
    }

    public void sendMessage(EMMessage message) {
        String me = me();
        if (me == null) {
            conversation(null, message.getTo()).insert(message);
            message.setStatus(EMMessage.Status.FAIL);
            EMClient.post(() -> {
                if (message.callback != null) {
                    message.callback.onError(201, "not logged in");
                }
            });
            return;
        }
        send(me, message, true);
    }

    /** Test/launcher helper: sends {@code message} (to its getTo()) as user {@code from}. */
    public static void sendAs(String from, EMMessage message) {
        send(from, message, true);
    }

    /** Server helper: as sendAs, but only the addressee stores and receives it (the sender's app keeps its own copy). */
    public static void deliverAs(String from, EMMessage message) {
        send(from, message, false);
    }

    /** Test/launcher helper: {@code listener} gets each message sent to {@code user} while user is not logged in. */
    public static void listenAs(String user, Consumer<EMMessage> listener) {
        synchronized (others) {
            others.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    static void clearAll() {
        synchronized (store) {
            store.clear();
        }
        synchronized (others) {
            others.clear();
        }
    }

    private static void send(String from, EMMessage message, boolean senderCopy) {
        message.from = from;
        message.setStatus(EMMessage.Status.INPROGRESS);
        final boolean single = message.getChatType() == EMMessage.ChatType.Chat;
        final boolean stored = message.getType() != EMMessage.Type.CMD;
        if (stored && senderCopy) {
            conversation(from, message.getTo()).insert(message);
        }
        EMClient.post(() -> {
            EMMessage copy = message.copyForReceiver();
            if (single && stored) {
                conversation(message.getTo(), from).insert(copy);
            }
            message.setStatus(EMMessage.Status.SUCCESS);
            if (message.callback != null) {
                message.callback.onSuccess();
            }
            if (single) {
                deliver(copy);
            }
        });
    }

    private static void deliver(EMMessage copy) {
        EMClient client = EMClient.getInstance();
        if (copy.getTo().equals(client.getCurrentUser())) {
            List<EMMessage> list = Collections.singletonList(copy);
            for (EMMessageListener l : client.chatManager().listeners) {
                if (copy.getType() == EMMessage.Type.CMD) {
                    l.onCmdMessageReceived(list);
                } else {
                    l.onMessageReceived(list);
                }
            }
            return;
        }
        List<Consumer<EMMessage>> list;
        synchronized (others) {
            list = new ArrayList<>(others.getOrDefault(copy.getTo(), Collections.emptyList()));
        }
        for (Consumer<EMMessage> l : list) {
            l.accept(copy);
        }
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    private static Map<String, EMConversation> conversations(String owner) {
        return store.computeIfAbsent(owner, k -> new HashMap<>());
    }

    private static EMConversation conversation(String owner, String peer) {
        synchronized (store) {
            EMConversation c = conversations(owner).computeIfAbsent(peer, k -> new EMConversation());
            c.hidden = false;
            return c;
        }
    }
}
