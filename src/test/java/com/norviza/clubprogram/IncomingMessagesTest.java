/*
 * Drives the app-wide IM handling through a simulated chat client, with every message coming from
 * one fixed peer. Each test resets the client, prepares and initialises ImManager, signs in and
 * registers the Events collector, in that order. It then feeds messages through
 * `EMChatManager.sendAs` and drains the main looper so the handlers have run before anything is
 * asserted. `receive` builds text messages and `cmd` builds command messages, and both hand their
 * name/value pairs to `send`. The assertions check collected events, stored preferences, the
 * cached members and the peer's conversation.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.chat.ChatManager;
import app.chat.ImManager;
import r7.ChatMessageFactory;
import event.*;
import h8.SpUtils;

/** The app-wide IM handling (ChatManager): set up at start, then every incoming message and cmd message. */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessagesTest {
    /**
     * Every simulated message is sent as this id and conversations are looked up by it, while the
     * member cache, remarks and invite ids are looked up by the bare "7".
     */
    private static final String PEER = "co.user.7";
    /**
     * Collects the events that the handlers post during one test; it is registered in `signIn` and
     * unregistered in `tearDown`.
     */
    private final Events events = new Events();

    @Before
    public void signIn() throws Exception {
        // Exact counts such as the two messages in `noticesCountUnreadAndLeaveTheChat` assume no
        // conversation carries over from an earlier test.
        EMClient.reset();
        ImManager.getInstance().prepareAfterLogin();
        ImManager.getInstance().init(MyApplication.getInstance());
        // Signs in as "1", the same id as the "co.user.1" receiver that every helper message is
        // addressed to.
        Events.logIn("1", 2);
        // Registering after sign-in keeps any events posted while signing in out of the counts.
        events.register();
    }

    @After
    public void tearDown() {
        events.unregister();
        // Runs main-thread tasks that are still queued, so they finish inside this test rather
        // than the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imIsSetUpWhenTheAppStarts() throws Exception {
        // Sets ChatManager's private fields back to their unstarted values, so only launching
        // LoadingActivity can set IM up again.
        for (String name : new String[]{"initialized", "manager"}) {   // as before the first start
            Field field = ChatManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(ChatManager.getInstance(), name.equals("initialized") ? false : null);
        }
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertNotNull(ChatManager.getInstance().getManager());
        // A single CallFinishEvent from this message proves that the listener was attached by the
        // app start.
        receive("ETM_VideoChatViolationOver");
        assertEquals(1, events.of(CallFinishEvent.class).size());
    }

    @Test
    public void messagesCacheTheSenderAndFlagConfigAndPubTabOnce() {
        String info = "{\"nickname\":\"Ann\",\"avatar\":\"a.png\",\"sex\":\"2\",\"charmLevel\":\"3\",\"vip\":\"1\"}";
        // The first message carries the user info, the sys-config flag and the pub flag. The
        // second message repeats only the pub flag, yet exactly one ShowPubTabEvent is expected.
        receive("text", "message_userinfo", info, "intimacy", "12", "update_sys_config", 1, "is_pub_message", 1);
        receive("text", "intimacy", "15", "is_pub_message", 1);
        // The member is cached under "7" even though the sender is "co.user.7".
        MemberData member = ImManager.getInstance().getMemberMap().get("7");
        assertEquals("Ann", member.getNickname());
        assertEquals(1, events.of(SysConfigUpdateEvent.class).size());
        assertEquals(1, events.of(ShowPubTabEvent.class).size());
    }

    @Test
    public void noticesCountUnreadAndLeaveTheChat() {
        receive("ETM_RedPacketAccost", "content", "{\"userId\":\"7\",\"nickname\":\"Ann\"}");
        receive("interactive_notification");
        receive("apply_notification");
        receive("party_notification");
        receive("ETM_SendSummonOrder");
        receive("ETM_ChatAwardOfTwentyFive", "content", "{\"userId\":\"7\",\"nickname\":\"Ann\"}");
        // Only the red packet notice goes to this list. Of the six notices, only it and the award
        // tip add messages to the conversation.
        assertEquals(1, MyApplication.getInstance().getRedPacketAccostList().size());
        for (String counter : new String[]{"InteractUnreadCount", "ApplyUnreadCount", "PartyUnreadCount", "OrderUnreadCount"}) {
            assertEquals(counter, 1, SpUtils.getInt(counter));
        }
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(PEER);
        assertEquals(2, chat.getAllMsgCount());   // the red packet and the award tip
        // The last message is the award tip, and its content must include the nickname taken from
        // the `content` JSON.
        assertTrue(chat.getLastMessage().getStringAttribute("message_content", "").contains("Ann"));
    }

    @Test
    public void callTalkAndOrderMessagesPostTheirEvents() throws Exception {
        receive("ETM_VideoChatViolationOver");
        receive("ETM_VideoChatViolationMute");
        receive("ETM_VideoChatAlert", "alert text");
        // The user info gives the prefixed id "co.user.7", but the AttentionEvent must report the
        // bare "7".
        EMMessage attention = receive("talk_relation_attention", "message_userinfo",
                "{\"userId\":\"co.user.7\",\"vip\":\"3\"}", "attention_type", "type_chat");
        receive("text", "chat_order_content", "order: one song");
        // A voice message is built by hand because `receive` only makes text messages. It carries
        // `pub_order_content` instead of `chat_order_content`.
        EMMessage voice = EMMessage.createVoiceSendMessage("v.amr", 3, "co.user.1");
        voice.setAttribute("pub_order_content", "pub order");
        EMChatManager.sendAs(PEER, voice);
        // `sendAs` is called directly here, so the looper has to be drained explicitly, as `send`
        // would do.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.of(CallFinishEvent.class).size());
        assertEquals(1, events.of(CallMuteEvent.class).size());
        assertEquals("alert text", events.of(ShowCallDialogEvent.class).get(0).getMessage());
        assertEquals("7", events.of(AttentionEvent.class).get(0).getUserId());
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(PEER);
        // Finds the stored copy of the attention message by its id and expects the handler to have
        // set `is_man_vip_up` on it.
        assertTrue(chat.getAllMessages().stream().filter(m -> m.getMsgId().equals(attention.getMsgId()))
                .findFirst().get().getBooleanAttribute("is_man_vip_up", false));
        assertEquals(1, events.of(ChatOrderEvent.class).size());
        assertEquals(1, events.of(PubOrderEvent.class).size());
        // Both order messages, the text with `chat_order_content` and the voice with
        // `pub_order_content`, must end up flagged `chat_order`.
        assertEquals(2, chat.getAllMessages().stream().filter(m -> m.getBooleanAttribute("chat_order", false)).count());
    }

    @Test
    public void auditResultsUpdateTheUser() {
        receive("ETM_VoiceCheckSuccess");
        // The single extra argument becomes the message text, and the handler stores it as the
        // failure reason.
        receive("ETM_CommunityCertificationFail", "face is blurred");
        receive("ETM_VideoCheckSuccess");
        String stored = SpUtils.getString("userData");
        assertTrue(stored, stored.contains("\"skillCheck\":{\"skillCheckStatus\":3}"));
        assertTrue(stored, stored.contains("\"faceData\":{\"status\":3}"));
        assertEquals("face is blurred", SpUtils.getString("1face_reason"));
        assertEquals(1, events.of(UserInfoRefreshEvent.class).size());
        assertEquals(1, events.of(CertificationResultEvent.class).size());
        assertEquals(1, events.of(AuditResultEvent.class).size());
    }

    @Test
    public void cmdMessagesDoWhatTheySay() throws Exception {
        // A plain text message first, so the conversation exists before the commands act on it.
        receive("text");
        // A remark is set here so the final `remove_pm_record` can be shown to clear it.
        ImManager.getInstance().updateRemark("7", "neighbour");
        cmd("remove_friend");
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(PEER);
        assertTrue(chat.getLastMessage().getStringAttribute("message_content").contains("72"));
        cmd("ETM_rechargeSuccess");
        cmd("userinfo_update");
        cmd("redpoint_update");
        assertEquals(1, events.of(UserInfoRefreshEvent.class).size());
        assertEquals(1, events.of(UserInfoUpdateEvent.class).size());
        assertEquals(1, events.of(RedPointUpdateEvent.class).size());

        cmd("pub_open_invite", "gift_name", "Rose", "gift_image", "r.png", "gift_price", "10", "user_nickname", "Ann", "user_avatar", "a.png");
        assertEquals(1, events.of(PubInviteEvent.class).size());
        // `pub_open_invite` leaves an invite message whose id is recorded for peer "7" and that
        // copies the gift attributes.
        EMMessage invite = EMClient.getInstance().chatManager().getMessage(ImManager.getInstance().getInviteMessageId("7"));
        assertEquals("Rose", invite.getStringAttribute("gift_name"));
        ChatMessageFactory.sendOpenInviteGift("Rose", "r.png", "10", 1, PEER);   // an answer reaches the inviter's own invite
        // Fetches the invite again because the signed-in user's own gift invite now holds the
        // recorded id.
        invite = EMClient.getInstance().chatManager().getMessage(ImManager.getInstance().getInviteMessageId("7"));
        // `from_user_id` is a Long, so `send` takes its long branch.
        cmd("pub_open_accept", "from_user_id", 7L);
        assertEquals(2, invite.getIntAttribute("message_invite_status", 0));
        assertEquals("pub_open_accept", chat.getLastMessage().getStringAttribute("notice_type"));
        cmd("pub_open_reject");
        // The same `invite` object moves from status 2 after accept to status 3 after reject,
        // without being fetched again.
        assertEquals(3, invite.getIntAttribute("message_invite_status", 0));

        cmd("remove_pm_record");
        // `remove_pm_record` deletes the peer's conversation and its remark.
        assertNull(EMClient.getInstance().chatManager().getConversation(PEER));
        assertNull(ImManager.getInstance().getRemark("7"));
    }

    /** The peer sends the signed-in user a text message of {@code type} with attributes (name, value pairs). */
    private EMMessage receive(String type, Object... attributes) {
        // With an odd attribute count, the first element is the message text and the rest are
        // pairs. For example, `receive("ETM_VideoChatAlert", "alert text")` has length 1, so the
        // text is "alert text" and no attribute is added; with no extras the text is "hi".
        String text = attributes.length % 2 == 1 ? (String) attributes[0] : "hi";
        EMMessage message = EMMessage.createTxtSendMessage(text, "co.user.1");
        message.setAttribute("message_type", type);
        return send(message, attributes);
    }

    private void cmd(String type, Object... attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("action"));
        message.setTo("co.user.1");
        message.setAttribute("message_type", type);
        send(message, attributes);
    }

    private EMMessage send(EMMessage message, Object... attributes) {
        // Starting at `length % 2` skips the leading text element. Values must be String, Long or
        // Integer; any other type fails the Integer cast with a ClassCastException.
        for (int i = attributes.length % 2; i < attributes.length; i += 2) {
            String name = (String) attributes[i];
            Object value = attributes[i + 1];
            if (value instanceof String) message.setAttribute(name, (String) value);
            else if (value instanceof Long) message.setAttribute(name, (long) (Long) value);
            else message.setAttribute(name, (int) (Integer) value);
        }
        // Delivers the message as if it came from PEER. Draining the looper lets the caller assert
        // right after the call returns.
        EMChatManager.sendAs(PEER, message);
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
