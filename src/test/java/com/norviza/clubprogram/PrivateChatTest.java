/*
 * Tests the private chat screen under Robolectric: ChatActivity hosting ChatFragment, talking to a
 * local club server and an IM client that is reset before each test. Each test seeds users 1 and
 * 7, a diamond balance of 10 and version data, then opens the chat with user 7 and waits for the
 * nickname. It then drives the screen through sends, the title menu, pulls, peer messages or
 * EventBus events. Results are read from the server's state (relayed, diamonds, users, remarks),
 * from toasts, and from dialogs found by tag in ChatFragment's child fragments. The server is
 * static and shared, so logIn clears the lists tests read.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.IntimacyValueActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.fragment.ChatFragment;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer;
import event.IntimacyEvent;
import h8.ChatSession;
import h8.SpUtils;
import tiantian.liao.app.R;
import u7.BalanceEvent;
import u7.BlockEvent;
import u7.ChatStateEvent;
import u7.RelationCheckEvent;

/** The private chat (issue 7): ChatActivity with its ChatFragment, ChatPresenter, the IM and club server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    private static final String PEER = "co.user.7";
    private static ClubServer server;
    private ChatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        EMClient.reset();
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        MyApplication.getInstance().onCreate();   // the IM and the chat model, as on a start after consent
        version("{}");
        // User 1 (sex 1) is the one logged in and user 7 (sex 2) is the partner. Their opposite
        // sexes are what let texts go out, which the same-sex test reverses.
        server.users.put("1", new HashMap<>(Map.of("userId", "1", "token", "t1", "sex", 1)));
        server.users.put("7", new HashMap<>(Map.of("userId", "7", "sex", 2, "nickname", "Ann", "intimacy", 12,
                "avatar", "a.png", "isTalkRelation", 1)));
        // The server balance and the client's local asset both start at 10, so the send test can
        // see 10 − 2 = 8 after one paid text.
        server.diamonds.put("1", 10);
        server.wishes.clear();
        server.relayed.clear();
        Events.logIn("1", 1).getUserInfo().setAssetDiamond("10");
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void opensWithHistoryAndPartnerAndLeavesOnBack() throws Exception {
        fromPeer("hi", "text");
        open();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof ChatFragment);
        assertEquals(PEER, fragment.getArguments().getString("userId"));
        // Opening the chat marks the conversation read, so the unread count drops to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(PEER).getUnreadMsgCount());
        assertTrue(shown().contains("hi"));
        assertEquals("心动值: 12", text(R.id.tv_intimacy_value).toString());
        assertEquals(View.VISIBLE, view(R.id.layout_right_menu).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_user_vip).getVisibility());   // a female partner shows charm, not VIP
        assertTrue(view(R.id.et_sendmessage).isEnabled());   // the input bar starts usable
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullLoadsOlderMessagesThenSaysNoMore() throws Exception {
        // Thirty peer messages are sent, m0 being the oldest. Clearing the in-memory conversation
        // forces the screen to load them from storage in pages.
        for (int i = 0; i < 30; i++) fromPeer("m" + i, "text");
        EMClient.getInstance().chatManager().getConversation(PEER).clear();   // only the store holds them
        open();
        // Only the newest 20 are shown at first. The first pull brings in the remaining 10, which
        // include m0.
        assertEquals(20, shown().size());
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, the same call a pull-to-refresh gesture would make.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(
                view(R.id.message_list).findViewById(R.id.chat_swipe_layout));
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shown().contains("m0"));
        // With all 30 loaded, a second pull has nothing older, so the no-more-messages toast
        // shows.
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(activity.getString(R.string.no_more_messages), toast());
    }

    @Test
    public void textGoesOutPaidThenWithoutDiamondsTheDialogShows() throws Exception {
        open();
        send("hello");
        Waits.untilMain(() -> server.relayed.size() == 1, 10_000);
        assertEquals("hello", server.relayed.get(0).get("content"));
        // One text cost 2 diamonds on the server here, moving the balance from 10 to 8.
        assertEquals(8, (int) server.diamonds.get("1"));
        assertEquals("hello", ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation(PEER)
                .getLastMessage().getBody()).getMessage());

        // Lowering the local asset to 1 makes the client refuse the next text before any request.
        // That is why the relay count stays at 1 even after idling.
        MyApplication.getInstance().getUserInfo2().setAssetDiamond("1");
        send("again");
        assertEquals("钻石余额不足，请充值", toast());
        assertNotNull(dialog("ChatNoDiamondDialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.relayed.size());
    }

    @Test
    public void sameSexCannotSendAndTheChatCloses() throws Exception {
        // The partner now has the same sex as user 1, so the first send shows the same-sex toast
        // and closes the chat without relaying anything.
        server.users.get("7").put("sex", 1);
        Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", PEER);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Waits.untilMain(() -> "Ann".contentEquals(text(R.id.tv_title)), 10_000);
        send("hello");
        assertEquals("同性之间无法发送消息", toast());
        assertTrue(activity.isFinishing());
        assertTrue(server.relayed.isEmpty());
    }

    @Test
    public void menuRemarksBlocksUnblocksReports() throws Exception {
        server.users.get("7").put("intimacy", 25);
        open();
        menu(R.string.e_remark);
        DialogFragment edit = (DialogFragment) dialog("EditTextInfoDialogFragment");
        ((EditText) edit.getView().findViewById(R.id.et_dialog_input)).setText("Annie");
        edit.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        // The server keys remarks by viewer and target as "1>7".
        Waits.untilMain(() -> "Annie".equals(server.remarks.get("1>7")), 10_000);

        menu(R.string.e_block);
        // Block goes through a confirm dialog, while unblock takes effect straight from the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> "添加成功".equals(toast()), 10_000);
        assertEquals(1, server.users.get("7").get("isInMyBlacklist"));
        menu(R.string.e_unblock);
        Waits.untilMain(() -> "移除成功".equals(toast()), 10_000);
        assertEquals(0, server.users.get("7").get("isInMyBlacklist"));

        menu(R.string.e_report);
        assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void antiFraudTipRowShowsItsWarning() throws Exception {
        fromPeer("hi", "text");
        open();
        android.widget.ListView list = view(R.id.message_list).findViewById(R.id.list);
        // Row 0 of the list is the anti-fraud tip, ahead of the peer's "hi".
        TextView tip = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chatcontent);
        assertTrue(tip.getText().toString().startsWith("tips: 谨防诱导打赏和网络诈骗"));
    }

    @Test
    public void menuProfileOpensThePartnersHomepage() throws Exception {
        open();
        menu(R.string.e_profile);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("7", page.getStringExtra("userId"));
    }

    @Test
    public void removingTheRelationDeletesTheChatAndCloses() throws Exception {
        fromPeer("hi", "text");
        open();
        menu(R.string.e_remove_relation);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's hour count matches deleteRelationBlockHours (72) from version().
        assertTrue(((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString().contains("72小时"));
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> activity.isFinishing(), 10_000);
        assertEquals(0, server.users.get("7").get("isTalkRelation"));
        // Removing the relation clears the partner's talk flag on the server and deletes the local
        // conversation, so the lookup returns null.
        assertNull(EMClient.getInstance().chatManager().getConversation(PEER));
    }

    @Test
    public void titleOpensTheIntimacyPageWithItsUnlockRows() throws Exception {
        server.users.get("7").put("intimacy", 25);
        open();
        view(R.id.view_intimacy_title).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        IntimacyValueActivity page = Robolectric.buildActivity(IntimacyValueActivity.class, intent).setup().get();
        assertEquals("25", ((TextView) page.findViewById(R.id.tv_intimacy_value)).getText().toString());
        int[] status = {R.id.img_voice_status, R.id.img_pic_status, R.id.img_video_status, R.id.img_good_friend_status,
                R.id.img_close_friend_status};
        // With intimacy 25 and the thresholds from version(), the rows are unlocked as follows.
        // Voice 5: unlocked. Pictures 10: unlocked. Video 30: locked. Friend 20: unlocked. Close
        // friend 50: locked.
        boolean[] unlocked = {true, true, false, true, false};
        for (int i = 0; i < 5; i++) {
            assertEquals(unlocked[i] ? R.mipmap.icon_intimacy_unlocked : R.mipmap.icon_intimacy_locked,
                    shadowOf(((ImageView) page.findViewById(status[i])).getDrawable()).getCreatedFromResId());
        }
        // The video row names its threshold of 30, and the VIP tip starts from overrideMinVip 3.
        assertTrue(((TextView) page.findViewById(R.id.tv_video_word)).getText().toString().contains("30"));
        assertTrue(((TextView) page.findViewById(R.id.tv_vip_tip)).getText().toString().startsWith("VIP3"));
    }

    @Test
    public void wishStripOpensTheWishListWithEachWishAndItsCloseHidesIt() throws Exception {
        server.wishes.put("7", List.of(Map.of("giftName", "Rose", "giftCount", 3), Map.of("giftName", "Car", "giftCount", 1)));
        open();
        // The wish strip appears only after the partner's wishes have loaded from the server.
        Waits.untilMain(() -> view(R.id.layout_wish_gift).getVisibility() == View.VISIBLE, 10_000);
        view(R.id.layout_wish_gift).performClick();
        android.view.ViewGroup rows = dialog("WishListDialogFragment").getView().findViewById(R.id.ll_dialog_body);
        Waits.untilMain(() -> rows.getChildCount() == 2, 10_000);
        // Each wish becomes one row, in server order, written as name ×count.
        assertEquals("Rose ×3", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Car ×1", ((TextView) rows.getChildAt(1)).getText().toString());
        view(R.id.img_close_wish_gift).performClick();
        assertEquals(View.GONE, view(R.id.layout_wish_gift).getVisibility());
    }

    @Test
    public void systemBannerShowsAndOpensItsPage() throws Exception {
        // The banner is opened with isPmSystemNotificationOpen 1, and the image title and URL are
        // what the tap passes to WebviewActivity.
        version("{\"isPmSystemNotificationOpen\":1,\"pmSystemNotificationTitle\":\"b.png\",\"pmSystemNotificationUrl\":\"http://127.0.0.1/n\"}");
        open();
        assertEquals(View.VISIBLE, view(R.id.layout_warn).getVisibility());
        view(R.id.layout_warn).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n", page.getStringExtra("url"));
    }

    @Test
    public void liveMessagesShowAndRaiseIntimacyAndARemovedFriendBlocksSending() throws Exception {
        open();
        // The intimacy attribute on an incoming message updates the title value, here from 12 to
        // 33.
        fromPeer("how are you", "text", "intimacy", "33");
        assertTrue(shown().contains("how are you"));
        assertEquals("心动值: 33", text(R.id.tv_intimacy_value).toString());
        // A CMD message of type remove_friend from the peer blocks further sends. The next send
        // only shows the 72-hour toast and relays nothing.
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.addBody(new EMCmdMessageBody("action"));
        cmd.setTo("co.user.1");
        cmd.setAttribute("message_type", "remove_friend");
        EMChatManager.sendAs(PEER, cmd);
        shadowOf(Looper.getMainLooper()).idle();
        send("still there?");
        assertEquals("解除关系72小时内，无法发起互动", toast());
        assertTrue(server.relayed.isEmpty());
    }

    @Test
    public void appEventsForThisPartnerDoWhatTheySay() throws Exception {
        open();
        IntimacyEvent intimacy = new IntimacyEvent();
        intimacy.setUserId("7");
        intimacy.setIntimacy(60);
        EventBus.getDefault().post(intimacy);
        assertEquals("心动值: 60", text(R.id.tv_intimacy_value).toString());
        // A ChatStateEvent with state 8 for this partner shows its message as a toast.
        ChatStateEvent toast = new ChatStateEvent(8);
        toast.setUserId("7");
        toast.setMessage("note");
        EventBus.getDefault().post(toast);
        assertEquals("note", toast());
        // A balance event for this partner opens the no-diamond dialog.
        EventBus.getDefault().post(new BalanceEvent("7", "余额不足"));
        assertNotNull(dialog("ChatNoDiamondDialog"));
        server.diamonds.put("1", 6);
        // A relation check refetches the balance, so the local asset follows the server's new
        // value of 6.
        EventBus.getDefault().post(new RelationCheckEvent());
        Waits.untilMain(() -> "6".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond()), 10_000);
        EventBus.getDefault().post(new BlockEvent("3"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A state-2 event for another user (9) leaves the chat open. The same event for 7 closes
        // it.
        ChatStateEvent other = new ChatStateEvent(2);
        other.setUserId("9");
        EventBus.getDefault().post(other);
        assertFalse(activity.isFinishing());
        other.setUserId("7");
        EventBus.getDefault().post(other);
        assertTrue(activity.isFinishing());
    }

    /** The version data as the start stores it, with this system banner content. */
    private static void version(String banner) {
        // The banner string is JSON-encoded by Gson, so systemNotificationBarContent holds it as a
        // quoted string inside the outer JSON, not as a nested object.
        MyApplication.getInstance().setVersionData(new Gson().fromJson("{\"deleteRelationBlockHours\":72,\"intimacyConfig\":"
                + "{\"becomeFriendValue\":20,\"becomeCloseFriendValue\":50,\"voiceMsgUnlockValue\":5,\"imageMsgUnlockValue\":10,"
                + "\"videoMsgUnlockValue\":30,\"overrideMinVip\":3},\"systemNotificationBarContent\":" + new Gson().toJson(banner)
                + "}", VersionData.class));
    }

    /** Opens the chat with user 7 as ChatActivity.start does and waits for the partner's profile. */
    private ChatActivity open() throws Exception {
        Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", PEER);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Waits.untilMain(() -> "Ann".contentEquals(text(R.id.tv_title)), 10_000);
        return activity;
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The texts of the rows the message list shows. */
    private List<String> shown() {
        android.widget.ListView list = view(R.id.message_list).findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row's body is cast to a text body, so this helper only works while the list
            // holds text messages.
            texts.add(((EMTextMessageBody) ((EMMessage) list.getAdapter().getItem(i)).getBody()).getMessage());
        }
        return texts;
    }

    private static EMMessage fromPeer(String text, String type, Object... attributes) {
        EMMessage message = EMMessage.createTxtSendMessage(text, "co.user.1");
        message.setAttribute("message_type", type);
        // The varargs are read as key, value pairs, each cast to String. An odd count or a
        // non-String value throws.
        for (int i = 0; i < attributes.length; i += 2) message.setAttribute((String) attributes[i], (String) attributes[i + 1]);
        EMChatManager.sendAs(PEER, message);
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private void send(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past SendGuard's double-tap interval
        ((EditText) view(R.id.et_sendmessage)).setText(text);
        view(R.id.btn_send).performClick();
    }

    private Fragment dialog(String tag) {
        // Idling commits pending fragment transactions first. A missing tag gives null, and
        // callers then fail on the cast or getView.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the title's menu and taps the item with that text. */
    private void menu(int item) {
        // The title's right menu opens PrivateChatDialogFragment. The item is found by its visible
        // text, and the first match gets the tap.
        view(R.id.layout_right_menu).performClick();
        ArrayList<View> found = new ArrayList<>();
        ((DialogFragment) dialog("PrivateChatDialogFragment")).getView().findViewsWithText(found,
                activity.getString(item), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
