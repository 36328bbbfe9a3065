package r7;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ImManager;

/**
 * Builds the app's IM messages. Chat messages go to the partner through the server (MessageSender), so the
 * create* methods only store the local copy (as sent, read) and return it; attributes follow the JSON content the
 * screens send: message_type, message_content, plus a digest (the short text a conversation list or push shows).
 * chatType is the screens' int: 2 group, 3 chat room, anything else a single chat.
 */
public final class ChatMessageFactory {
    /** Attribute (and JSON key) holding the digest. */
    public static final String DIGEST = "message_digest";

    private ChatMessageFactory() {
    }

    /** Local copy of a text message to {@code to}. */
    public static EMMessage createTextMessage(int chatType, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", text);
        setDigest(message, text);
        return store(message, chatType);
    }

    /** Local copy of an uploaded image/video; typeTag is e.g. "image?width=..&height=..", url its address. */
    public static EMMessage createMediaMessage(int chatType, String to, String typeTag, String url, String online) {
        EMMessage message = EMMessage.createTxtSendMessage(url, to);
        message.setAttribute("message_type", typeTag);
        message.setAttribute("message_content", url);
        message.setAttribute("online", online);
        setDigest(message, typeTag.startsWith("video") ? "[视频]" : "[图片]");
        return store(message, chatType);
    }

    /** Local copy of a recorded voice message (the file stays local; the server gets the uploaded url). */
    public static EMMessage createVoiceMessage(String path, int seconds, String to) {
        return createVoiceMessage(path, seconds, to, 1);
    }

    public static EMMessage createVoiceMessage(String path, int seconds, String to, int chatType) {
        EMMessage message = EMMessage.createVoiceSendMessage(path, seconds, to);
        message.setAttribute("message_type", "msg_voice");
        setDigest(message, "[语音]");
        return store(message, chatType);
    }

    /** Sends a message through the IM to its addressee. */
    public static void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Stores text the user could not send (no diamonds): it shows in the chat, marked failed (send_fail 2) unless
     * {@code delivered}.
     */
    public static void sendFreeText(int chatType, String to, String text, boolean delivered) {
        EMMessage message = createTextMessage(chatType, to, text);
        if (!delivered) {
            message.setAttribute("send_fail", 2);
            update(message);
        }
    }

    /** Stores a message in the signed-in user's conversation with its peer (its conversationId()). */
    public static void saveMessage(EMMessage message) {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true);
        if (EMClient.getInstance().chatManager().getMessage(message.getMsgId()) == null) {
            conversation.appendMessage(message);
        } else {
            conversation.updateMessage(message);
        }
    }

    public static void setDigest(EMMessage message, String digest) {
        message.setAttribute(DIGEST, digest);
    }

    public static void putDigest(JSONObject content, String digest) throws JSONException {
        content.put(DIGEST, digest);
    }

    /** A local notice line (no sender bubble) in the conversation with {@code to}. */
    public static void insertTipMessage(String to, String text) {
        saveMessage(notice(to, "other", text));
    }

    /** The order text a partner's message carried, shown just before that message ({@code time}). */
    public static void insertOrderMessage(String from, String content, long time) {
        EMMessage message = local(from, content);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", content);
        message.setAttribute("chat_order", true);
        message.setMsgTime(time);
        setDigest(message, content);
        saveMessage(message);
    }

    /**
     * An open-mic invite (with the gift asked for) received from {@code from}; ImManager remembers it so
     * an accept/reject can update its message_invite_status.
     */
    public static void insertInviteMessage(String giftName, String image, String price, int status, String from,
                                           String nick, String avatar, int sex) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(giftName));
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setAttribute("message_type", "pub_open_invite");
        message.setAttribute("gift_name", giftName);
        message.setAttribute("gift_image", image);
        message.setAttribute("gift_price", price);
        message.setAttribute("message_invite_status", status);
        message.setAttribute("user_nickname", nick);
        message.setAttribute("user_avatar", avatar);
        message.setAttribute("user_sex", sex);
        setDigest(message, "[开播邀请]");
        saveMessage(message);
        ImManager.getInstance().putInviteMessageId(from, message.getMsgId());
    }

    /** The partner accepted the open-mic invite: a notice naming the user now on the mic ({@code userId}). */
    public static void handleInviteAccepted(String from, String userId) {
        EMMessage message = notice(from, "pub_open_accept", "对方已接受开播邀请");
        message.setAttribute("real_userId", "co.user." + userId);
        saveMessage(message);
    }

    /** The user's own open-mic invite (the gift it carries) with {@code to}, remembered for the partner's answer; the server tells the partner. */
    public static void sendOpenInviteGift(String giftName, String image, String price, int status, String to) {
        EMMessage message = local(to, giftName);
        message.setAttribute("message_type", "pub_open_invite");
        message.setAttribute("gift_name", giftName);
        message.setAttribute("gift_image", image);
        message.setAttribute("gift_price", price);
        message.setAttribute("message_invite_status", status);
        setDigest(message, "[开播邀请]");
        saveMessage(message);
        ImManager.getInstance().putInviteMessageId(to, message.getMsgId());
    }

    /** Tells {@code to} through the IM that the user accepted the open-mic invite and is now on the mic ({@code realUserId}). */
    public static void sendInviteStatus(String to, String realUserId) {
        EMMessage message = notice(to, "pub_open_accept", "对方已接受开播邀请");
        message.setAttribute("real_userId", "co.user." + realUserId);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /** Sends {@code to} a notice of kind {@code type} (e.g. "call_no_diamond") through the IM; a copy stays here. */
    public static void sendTipMessage(String to, String type, String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setAttribute("message_type", type);
        message.setAttribute("message_content", content);
        setDigest(message, content);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * A notice in {@code conversationId} written by {@code from} (the user's own id for a recharge tip); with
     * {@code deliver} it also goes to the partner through the IM, otherwise only this device shows it.
     */
    public static void sendTipMessage(String conversationId, String from, boolean deliver, String text) {
        EMMessage message = notice(conversationId, "recharge", text);
        message.setAttribute("tip_from", from);
        if (deliver) {
            EMClient.getInstance().chatManager().sendMessage(message);
        } else {
            saveMessage(message);
        }
    }

    private static EMMessage notice(String to, String kind, String text) {
        EMMessage message = local(to, text);
        message.setAttribute("message_type", "notice_message");
        message.setAttribute("notice_type", kind);
        message.setAttribute("message_content", text);
        setDigest(message, text);
        return message;
    }

    /** A text message that is only stored here, already read. */
    private static EMMessage local(String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        return message;
    }

    private static EMMessage store(EMMessage message, int chatType) {
        message.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat
                : chatType == 3 ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat);
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        saveMessage(message);
        return message;
    }

    private static void update(EMMessage message) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        if (conversation != null) {
            conversation.updateMessage(message);
        }
    }
}
