/*
 * Runs PubChatActivity under Robolectric against a ClubServer started once for the class. It
 * covers the profile header, the paid text relay and the local fallback at zero diamonds, and the
 * remark, delete and block menu. It also covers received messages that change the talk count and
 * balance, person cards, the same-sex refusal, paging of older messages, a confirmed resend, and
 * EventBus events for this peer. setUp logs in user 21 and seeds mutable server maps that tests
 * alter before open(). open() launches the screen with the intent startChat builds and keeps its
 * controller, which tearDown pauses, stops and destroys. Most tests first wait on the main looper
 * until the peer name shows.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.norviza.clubprogram.Events;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.norviza.clubprogram.view.club.fragment.PubChatFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.ImManager;
import clubserver.ClubServer;
import org.greenrobot.eventbus.EventBus;
import r7.ChatMessageFactory;
import u7.BalanceEvent;
import u7.BlockEvent;
import u7.ChatRefreshEvent;
import u7.ChatStateEvent;
import u7.TalkCountEvent;
import z8.ChatTipDialog;
import tiantian.liao.app.R;

/** The pub chat (issue 12): opened by PubChatActivity.startChat against the club server and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PubChatTest {
    /**
     * Shared across the class. setUp reseeds users, diamonds and pubs but does not clear relayed,
     * so tests compare against a recorded size or search for their own content.
     */
    private static ClubServer server;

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
    public void setUp() throws Exception {
        EMClient.reset();
        ImManager.getInstance().init(MyApplication.getInstance());
        Events.logIn("21", 1);
        // The Map.of results are wrapped in HashMaps because tests put into them later (targetSex,
        // targetUserRemark), and Map.of maps are immutable.
        server.users.put("21", new HashMap<>(Map.of("userId", "21", "token", "t21")));
        server.diamonds.put("21", 10);
        // talkCount 3 is the number the header shows as the message count right after open.
        server.pubs.put("8", new HashMap<>(Map.of("targetUserId", 8, "targetUserNickname", "Lily", "targetSex", 2,
                "targetVoiceOpen", 1, "talkCount", 3, "openInviteTalkCount", 2, "userAvtar", "a.png", "targetUserRemark", "")));
    }

    /** Paused and destroyed after each test, so no screen of an earlier test still listens to the IM. */
    private ActivityController<PubChatActivity> controller;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            // Destroying the screen here drops its IM and bus listeners before the next test
            // resets the client.
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen as the app does, with the intent startChat builds. */
    private PubChatActivity open(String userId) {
        // A FragmentActivity host calls startChat, and the next intent it started is used to build
        // the screen, so the extras match what the app passes.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PubChatActivity.startChat(host, userId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(PubChatActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithThePubProfile() throws Exception {
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        // The count 3 comes from the profile's talkCount; the menu and invite-status views must be
        // visible for this profile, and back must finish the screen.
        assertEquals("消息数3条", text(activity, R.id.tv_chat_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_right_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_invite_open_status).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendsTextThroughThePaidRelay() throws Exception {
        // An incoming order message carries chatOrderId 900, and pubTalks gives that order 5;
        // after one relayed text the server's count must drop to 4.
        EMMessage order = EMMessage.createTxtSendMessage("hi", "co.user.21");
        order.setAttribute("chatOrderId", "900");
        EMChatManager.sendAs("co.user.8", order);
        server.pubTalks.put(900L, 5);
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "10".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())
                && "Lily".equals(text(activity, R.id.tv_title)), 10_000);   // the relay needs the profile too
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        // relayed keeps entries from earlier tests, so the wait looks for a payload whose content
        // is hello rather than at the list size.
        Waits.untilMain(() -> server.relayed.stream().anyMatch(p -> "hello".equals(p.get("content"))), 10_000);
        assertEquals(4, (int) server.pubTalks.get(900L));
        // The relay targets the profile number 8, not the IM id co.user.8.
        assertEquals("8", server.relayed.get(server.relayed.size() - 1).get("targetUserId"));
    }

    @Test
    public void withoutDiamondsTheTextStaysLocal() throws Exception {
        server.diamonds.put("21", 0);
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "0".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())
                && "Lily".equals(text(activity, R.id.tv_title)), 10_000);   // balance and profile both loaded
        // Recorded before the click so the check below proves the failed send added no relay.
        int relayed = server.relayed.size();
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("钻石余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(relayed, server.relayed.size());
        // The text stays local: the conversation holds just the one message the screen added, and
        // nothing reaches the server.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("co.user.8").getAllMessages().size());
    }

    @Test
    public void menuRemarksAndBlocks() throws Exception {
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        // Item 0 opens EditTextInfoDialogFragment; confirming Bob must change both the title and
        // the server profile's remark.
        View remark = menuItem(activity, 0);
        remark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = fragment(activity).getChildFragmentManager().findFragmentByTag("EditTextInfoDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("Bob");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> "Bob".equals(text(activity, R.id.tv_title)), 10_000);
        assertEquals("Bob", server.pubs.get("8").get("targetUserRemark"));
        // Item 2 blocks, and the server must record the block under 8.
        menuItem(activity, 2).performClick();
        Waits.untilMain(() -> server.blockedUsers.contains("8"), 10_000);
    }

    @Test
    public void deleteConversationClosesTheScreen() throws Exception {
        EMChatManager.sendAs("co.user.8", EMMessage.createTxtSendMessage("hi", "co.user.21"));
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        // Item 1 deletes the conversation; the screen finishes at once and the lookup then returns
        // null.
        menuItem(activity, 1).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(EMClient.getInstance().chatManager().getConversation("co.user.8") == null);
    }

    private static PubChatFragment fragment(PubChatActivity activity) {
        // The chat fragment is the activity's first fragment, and the menus and dialogs are looked
        // up in its child fragment manager.
        return (PubChatFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Opens the chat menu and returns its item {@code index} (remark, delete, block, report). */
    private static View menuItem(PubChatActivity activity, int index) {
        activity.findViewById(R.id.layout_right_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = fragment(activity).getChildFragmentManager().findFragmentByTag("PubChatDialogFragment").getView();
        // Rows are taken by position in ll_dialog_body, so the index meaning depends on the row
        // order in that layout.
        return ((ViewGroup) menu.findViewById(R.id.ll_dialog_body)).getChildAt(index);
    }

    @Test
    public void receivedTextCountsAndPaysTheWoman() throws Exception {
        // Logs in as 22 with a different second argument and 5 diamonds, and sets targetSex to 1
        // before open.
        Events.logIn("22", 2);
        server.users.put("22", new HashMap<>(Map.of("userId", "22", "token", "t22")));
        server.diamonds.put("22", 5);
        server.pubs.get("8").put("targetSex", 1);
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "5".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())
                && "消息数3条".equals(text(activity, R.id.tv_chat_count)), 10_000);
        // A received message typed text must raise the count from 3 to 4 and the local balance
        // from 5 to 6.
        EMMessage text = EMMessage.createTxtSendMessage("hey", "co.user.22");
        text.setAttribute("message_type", "text");
        text.setAttribute("message_content", "hey");
        EMChatManager.sendAs("co.user.8", text);
        Waits.untilMain(() -> "消息数4条".equals(text(activity, R.id.tv_chat_count)), 10_000);
        assertEquals("6", MyApplication.getInstance().getUserInfo2().getAssetDiamond());
    }

    @Test
    public void receivedVoiceCountsButDoesNotPayTheMan() throws Exception {
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "10".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())
                && "消息数3条".equals(text(activity, R.id.tv_chat_count)), 10_000);
        // A received voice message raises the count to 4, but the balance must stay at 10.
        EMChatManager.sendAs("co.user.8", EMMessage.createVoiceSendMessage("http://127.0.0.1/v.amr?duration=2", 2, "co.user.21"));
        Waits.untilMain(() -> "消息数4条".equals(text(activity, R.id.tv_chat_count)), 10_000);
        assertEquals("10", MyApplication.getInstance().getUserInfo2().getAssetDiamond());
    }

    @Test
    public void personCardOpensTheHomepage() throws Exception {
        EMMessage card = EMMessage.createTxtSendMessage("card", "co.user.21");
        card.setAttribute("message_type", "person_card");
        card.setAttribute("message_content", "");
        card.setAttribute("userId", "55");
        // Sent before open, so the card is row 0 when the list loads.
        EMChatManager.sendAs("co.user.8", card);
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        ListView list = activity.findViewById(R.id.list);
        // The raw ints act as UNSPECIFIED measure specs, since their mode bits are zero; layout is
        // still needed so that row 0 exists as a child.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        // Tapping the card's content must start UserHomepageActivity with the card's userId 55.
        list.getChildAt(0).findViewById(R.id.tv_chatcontent).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("55", next.getStringExtra("userId"));
    }

    @Test
    public void sameSexCannotTalkAndStateEventsShow() throws Exception {
        server.pubs.get("8").put("targetSex", 1);
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        // A ChatStateEvent with code 5 for user 8 must show its toast while the screen is open.
        ChatStateEvent refused = new ChatStateEvent(5);
        refused.setUserId("8");
        EventBus.getDefault().post(refused);
        assertEquals("您的内容涉嫌违规，请重新编辑", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        // With targetSex set to 1 the send is refused with the same-sex toast, and the screen
        // finishes.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("同性之间无法发送消息", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullLoadsOlderPagesUntilTheEnd() throws Exception {
        // Sends 25 messages from the peer. The looper is drained so they are stored, then the
        // in-memory conversation is cleared.
        for (int i = 0; i < 25; i++) {
            EMChatManager.sendAs("co.user.8", EMMessage.createTxtSendMessage("m" + i, "co.user.21"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        EMClient.getInstance().chatManager().getConversation("co.user.8").clear();   // as after a restart
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        ListView list = activity.findViewById(R.id.list);
        // The screen loads the newest 20. The first pull adds the 5 older ones, putting m0 at the
        // top; the second pull finds nothing and shows the no_more_messages toast.
        assertEquals(20, list.getCount());
        pull(activity);
        assertEquals(25, list.getCount());
        assertEquals("m0", ((EMTextMessageBody) ((EMMessage) list.getItemAtPosition(0)).getBody()).getMessage());
        pull(activity);
        assertEquals(activity.getString(R.string.no_more_messages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedMessageResendsOnlyWhenConfirmed() throws Exception {
        // A FAIL message saved before open shows a status icon in row 0, and listenAs records what
        // the peer receives.
        EMMessage lost = EMMessage.createTxtSendMessage("lost", "co.user.8");
        lost.setStatus(EMMessage.Status.FAIL);
        ChatMessageFactory.saveMessage(lost);
        List<EMMessage> got = new CopyOnWriteArrayList<>();
        EMChatManager.listenAs("co.user.8", got::add);
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        ListView list = activity.findViewById(R.id.list);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        // The status icon is tapped twice. NEGATIVE must leave 0 received, and POSITIVE resends,
        // leaving 1 received and the same message object at SUCCESS.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            list.getChildAt(0).findViewById(R.id.msg_status).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 1 : 0, got.size());
        }
        assertEquals("lost", ((EMTextMessageBody) got.get(0).getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, lost.status());
    }

    @Test
    public void busEventsForThisPeerShow() throws Exception {
        PubChatActivity activity = open("co.user.8");
        Waits.untilMain(() -> "Lily".equals(text(activity, R.id.tv_title)), 10_000);
        EventBus bus = EventBus.getDefault();
        // Two TalkCountEvents, 9 and then 8, must leave the header at 4 messages rather than at
        // either posted number.
        bus.post(new TalkCountEvent(9));
        bus.post(new TalkCountEvent(8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息数4条", text(activity, R.id.tv_chat_count));
        // The appended message shows only after a ChatRefreshEvent for user 8 reloads the list;
        // the list then holds just that 1 message, since nothing else was sent in this test.
        EMClient.getInstance().chatManager().getConversation("co.user.8").appendMessage(EMMessage.createTxtSendMessage("tip", "co.user.8"));
        ChatRefreshEvent refresh = new ChatRefreshEvent();
        refresh.setUserId("8");
        bus.post(refresh);
        assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getCount());
        // A BalanceEvent for 8 must open ChatNoDiamondDialog in the fragment's child manager, and
        // a BlockEvent with 403 must show a ChatTipDialog.
        bus.post(new BalanceEvent("8", "余额不足"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity).getChildFragmentManager().findFragmentByTag("ChatNoDiamondDialog") != null);
        bus.post(new BlockEvent("403"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChatTipDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Scrolls the list to its top and pulls the refresh layout down as a finger does, then lets the load run. */
    private static void pull(PubChatActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.list);
        ViewGroup swipe = activity.findViewById(R.id.chat_swipe_layout);
        for (int i = 0; i < 2; i++) {   // the first pass lays the rows out, the second shows the top
            swipe.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            swipe.layout(0, 0, 480, 800);
            list.setSelection(0);
        }
        // All events share the down time t. y of 10 is DOWN; 200, 400 and 600 are MOVE; and -600
        // is UP at 600 after taking abs. That makes a 590 px downward drag at x 100.
        long t = SystemClock.uptimeMillis();
        for (int y : new int[] {10, 200, 400, 600, -600}) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y < 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, Math.abs(y), 0));
        }
        // Robolectric plays the spinner's animation but not View.onAnimationEnd (a drawing step), where the layout
        // calls its refresh listener: end it as a drawn frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever child of the swipe layout is not the list.
        end.invoke(swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0));   // the spinner
        // The following second lets the started load finish and its list change or toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
