package app.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.view.club.activity.GameCallActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's entry to the IM: sets the SDK up (through ChatManager.init, which also registers the global message
 * listener), tells whether a user is signed in, and keeps the per-partner data the chat screens share (profiles,
 * avatar frames, remarks, open-mic invite messages), keyed by user id without the "co.user." prefix.
 */
public final class ImManager {
    private static final String PREFIX = "co.user.";
    /** The RTC app id the call screens create their engine with. */
    private static final String AGORA_APP_ID = "club";
    private static final ImManager INSTANCE = new ImManager();

    private final Map<String, MemberData> members = new ConcurrentHashMap<>();
    private final Map<String, String> avatarFrames = new ConcurrentHashMap<>();
    private final Map<String, String> remarks = new ConcurrentHashMap<>();
    private final Map<String, String> inviteMessageIds = new ConcurrentHashMap<>();
    private final ImSettings settings = new ImSettings();

    private ImManager() {
    }

    public static ImManager getInstance() {
        return INSTANCE;
    }

    /** Sets up the IM SDK, the app-wide message listener and the call kit on it; repeated calls do nothing more. */
    public void init(Context context) {
        ChatManager.getInstance().init(context.getApplicationContext(), null);
        EaseCallKit.getInstance().init(new EaseCallKitConfig(AGORA_APP_ID, 30_000, true));
        EaseCallKit.getInstance().setCallKitListener(new CallKitListener());
        EaseCallKit.getInstance().setCallActivity(EaseCallType.SINGLE_VOICE_CALL, VoiceCallActivity.class);
        EaseCallKit.getInstance().setCallActivity(EaseCallType.SINGLE_VIDEO_CALL, VideoCallActivity.class);
        EaseCallKit.getInstance().setCallActivity(EaseCallType.GAME_CHAT_CALL, GameCallActivity.class);
        EaseCallKit.getInstance().setCallActivity(EaseCallType.GAME_MATCH_CALL, GameCallActivity.class);
    }

    public ImSettings getSettings() {
        return settings;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().getCurrentUser() != null;
    }

    /** Cached partner profiles (live map). */
    public Map<String, MemberData> getMemberMap() {
        return members;
    }

    public void saveMember(MemberData member) {
        members.put(key(member.getUserId()), member);
    }

    /** Saves the profile together with the partner's avatar frame (empty or null clears the frame). */
    public void saveMember(MemberData member, String avatarFrame) {
        saveMember(member);
        String id = key(member.getUserId());
        if (avatarFrame == null || avatarFrame.isEmpty()) {
            avatarFrames.remove(id);
        } else {
            avatarFrames.put(id, avatarFrame);
        }
    }

    public void removeMember(String userId) {
        members.remove(key(userId));
        avatarFrames.remove(key(userId));
    }

    /** Forgets the cached partner of a deleted conversation; the id may carry the prefix. */
    public void deleteConversation(String conversationId) {
        removeMember(conversationId);
    }

    /** Sets the cached intimacy of a partner; an unknown partner is left alone. */
    public void updateIntimacy(String userId, int intimacy) {
        MemberData member = members.get(key(userId));
        if (member != null) {
            member.setIntimacy(intimacy);
        }
    }

    /** Stores the remark the user gave a partner; empty or null removes it. */
    public void updateRemark(String userId, String remark) {
        if (remark == null || remark.isEmpty()) {
            remarks.remove(key(userId));
        } else {
            remarks.put(key(userId), remark);
        }
    }

    public String getRemark(String userId) {
        return remarks.get(key(userId));
    }

    public String getAvatarFrame(String userId) {
        return avatarFrames.get(key(userId));
    }

    /** Id of the latest open-mic invite message exchanged with the user, or null. */
    public String getInviteMessageId(String userId) {
        return inviteMessageIds.get(key(userId));
    }

    /** Records the open-mic invite message exchanged with the user (ChatMessageFactory.insertInviteMessage). */
    public void putInviteMessageId(String userId, String msgId) {
        inviteMessageIds.put(key(userId), msgId);
    }

    /** Forgets the app's records of a conversation that was deleted (remark, invite); the id may carry the prefix. */
    public void removeConversationRecord(String userId) {
        remarks.remove(key(userId));
        inviteMessageIds.remove(key(userId));
    }

    /** A new sign-in: the previous user's partner data is dropped. */
    public void prepareAfterLogin() {
        members.clear();
        avatarFrames.clear();
        remarks.clear();
        inviteMessageIds.clear();
    }

    /** Fetches the signed-in user's offline-push settings from the IM server, off the main thread. */
    public void syncAfterLogin() {
        new Thread(() -> {
            try {
                EMClient.getInstance().pushManager().getPushConfigsFromServer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Signs out of the IM, drops the partner data and ends the app's session (MyApplication.logout); the IM answers
     * the callback.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        prepareAfterLogin();
        MyApplication.getInstance().logout();
        EMClient.getInstance().logout(unbindToken, callback);
    }

    private static String key(String userId) {
        return userId != null && userId.startsWith(PREFIX) ? userId.substring(PREFIX.length()) : userId;
    }
}
