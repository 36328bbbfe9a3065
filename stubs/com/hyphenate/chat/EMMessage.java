/*
 * Builds in-memory messages: the constructor takes the sender from EMClient's logged-in user, and
 * msgId joins the creation time with a process-wide counter. copyForReceiver makes the addressee's
 * RECEIVE copy, which keeps the same id and time, shares the same body object and gets its own map
 * holding the same attribute values.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for the IM SDK's message (see EMClient): a body plus attributes; written from the app's calls. */
public class EMMessage {
    /**
     * Lists fewer types than the SDK: its LOCATION and FILE message types are absent from this
     * stub.
     */
    public enum Type { TXT, IMAGE, VIDEO, VOICE, CMD, CUSTOM }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong ids = new AtomicLong();

    private String msgId = "m" + System.currentTimeMillis() + "-" + ids.incrementAndGet();
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private volatile Status status = Status.CREATE;
    String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    EMCallBack callback;

    private EMMessage(Type type) {
        this.type = type;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    /** A message from another user (setFrom) stored by the app itself, e.g. an invitation a cmd announced. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.direct = Direct.RECEIVE;
        m.to = m.from;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int seconds, String to) {
        return create(Type.VOICE, new EMVoiceMessageBody(filePath, seconds), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int seconds, String to) {
        return create(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, seconds), to);
    }

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage m = new EMMessage(type);
        m.body = body;
        m.to = to;
        return m;
    }

    /** The copy that the addressee stores and receives. */
    EMMessage copyForReceiver() {
        EMMessage m = new EMMessage(type);
        m.msgId = msgId;
        m.chatType = chatType;
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.unread = true;
        m.body = body;
        m.attributes.putAll(attributes);
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The peer's id in a single chat, the group's in a group chat. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    /** @throws HyphenateException when the message has no such attribute */
    public String getStringAttribute(String key) throws HyphenateException {
        Object v = attributes.get(key);
        if (v == null) {
            throw new HyphenateException("no attribute " + key);
        }
        return String.valueOf(v);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}
