/*
 * Drives the video call screen end to end under Robolectric. A ClubServer started once for the
 * class supplies users, diamonds, tokens and voice orders, and the IM and RTC classes are reset
 * before each test and then steered by hand. Each call begins through EaseCallKit or a peer's
 * invite, and open() builds the activity from the intent the kit started. signal() and send()
 * inject the peer's call messages, and action() reads back what the app sent to the peer. Every
 * controller built is kept in screens so idle() can tear it down after each test.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.activity.CallEndActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import clubserver.ClubServer;
import h8.ChatSession;
import h8.GameAssets;
import h8.SpUtils;
import io.agora.rtc2.RtcEngine;
import tiantian.liao.app.R;

/**
 * The video call (issue 10): VideoCallActivity with its pieces, the app's call kit setup and listener, the IM and RTC
 * stand-ins and the club server's tokens (it sends the invite on) and billing at the peer's video price.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * The peer's IM id; the tests expect the profile of server user 7 (nickname Ann, video price
     * 5) to show for it.
     */
    private static final String PEER = "co.user.7";
    /**
     * Shared by all tests of the class, so setUp re-seeds or clears each map a test reads rather
     * than restarting the server.
     */
    private static ClubServer server;
    /**
     * Every message the app sends to PEER, filled by the listener registered in setUp;
     * copy-on-write so the streams in action() can iterate while messages are still being
     * appended.
     */
    private final List<EMMessage> toPeer = new CopyOnWriteArrayList<>();
    private VideoCallActivity activity;
    /**
     * Controllers of every activity a test built; idle() pauses, stops and destroys each one in
     * turn.
     */
    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ClubServer().start();
        // Set before the application start in setUp so the app's requests reach this local server.
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Clears IM client state left by an earlier test before the application initialises it
        // again.
        EMClient.reset();
        // Empties RTC channel membership so the channelUsers counts the tests wait on start from
        // zero.
        RtcEngine.resetChannels();
        // Recorded before the application start below, so that start sees the privacy agreement as
        // accepted.
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        MyApplication.getInstance().onCreate();
        server.users.put("1", new HashMap<>(Map.of("userId", "1", "token", "t1", "sex", 1)));
        // The callee profile: nickname Ann is what open() waits for, and videoPrice 5 is the
        // per-minute charge, so 100 diamonds become 95 after the first minute; a HashMap because
        // one test adds isVideoOpen.
        server.users.put("7", new HashMap<>(Map.of("userId", "7", "sex", 2, "nickname", "Ann", "avatar", "a.png", "videoPrice", "5")));
        // Balance of 100 for the caller; noBalanceHangsUp overrides it with 2, less than one
        // minute's price.
        server.diamonds.put("1", 100);
        server.voiceOrders.clear();
        // Signs in user 1 with sex 1 on the client side, matching the server record above.
        Events.logIn("1", 1);
        EMChatManager.listenAs(PEER, toPeer::add);
        EaseCallKit.getInstance().releaseCall();   // the app's own call kit setup (MyApplication.onCreate) stays
        EMClient.getInstance().init(MyApplication.getInstance(), EMClient.getInstance().getOptions());   // this test's Application
        server.voiceTokens.clear();   // the server names this test's outgoing channel voice-1
    }

    @After
    public void idle() {
        // Runs pending main-looper work before teardown so callbacks queued by the last step don't
        // land on destroyed activities.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();   // no IM/EventBus listener outlives the test
    }

    @Test
    public void placesCallShowsRemoteVideoBillsAndEndsWithSummary() throws Exception {
        // Starts an outgoing video call to PEER; the kit starts VideoCallActivity through the
        // application, and open() builds that intent.
        EaseCallKit.getInstance().startVideoCall(PEER, null, VideoCallActivity.class, 1, 0);
        open();
        // The local user has joined once channel voice-1 has one member; the server names the
        // channel from the token map cleared in setUp.
        Waits.untilMain(() -> RtcEngine.channelUsers("voice-1").size() == 1, 5_000);
        // The peer accepts, and the app must answer with a callee confirmation carrying the same
        // accept result.
        signal(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_ACCEPT);
        Waits.untilMain(() -> action(EaseCallAction.CALL_CONFIRM_CALLEE) != null, 5_000);
        assertEquals(EaseMsgUtils.CALL_ANSWER_ACCEPT, action(EaseCallAction.CALL_CONFIRM_CALLEE).getStringAttribute(EaseMsgUtils.CALL_RESULT, null));

        RtcEngine.remoteJoin("voice-1", 77);   // the callee joins: first remote frame, timer, first minute paid
        // 100 − 5 = 95: the first minute at the peer's video price is charged once the remote user
        // joins.
        Waits.untilMain(() -> server.diamonds.get("1") == 95, 5_000);
        ViewGroup remote = activity.findViewById(R.id.fl_remote);
        assertTrue(remote.isShown());
        assertEquals(1, remote.getChildCount());
        // Advances the main looper's clock 61 seconds so timed billing work runs; order V1 then
        // reports 1 minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, server.voiceOrders.get("V1").get("minutes"));

        // The remote user leaving ends the call: the screen finishes and starts the end summary.
        RtcEngine.remoteLeave("voice-1", 77);
        Intent end = ended();
        // The default is true, so a missing extra fails; false here means the peer, not this user,
        // ended the call.
        assertFalse(end.getBooleanExtra("isHangUp", true));
        // At least the 61 seconds idled above.
        assertTrue(end.getLongExtra("duration", 0) >= 61);
    }

    @Test
    public void answersIncomingCallAndHangsUpEndingTheOrder() throws Exception {
        // An invite from PEER to user 1 for channel ch-in, sent with the kit's invite action and
        // call id c1.
        EMMessage invite = EMMessage.createTxtSendMessage("invite", "co.user.1");
        invite.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, "ch-in");
        invite.setAttribute(EaseMsgUtils.CALL_TYPE, EaseCallType.SINGLE_VIDEO_CALL.code);
        send(invite, EaseCallAction.CALL_INVITE, "c1");
        // PEER confirms the ring with status true, after which the kit starts the call screen that
        // open() picks up.
        signal(EaseCallAction.CALL_CONFIRM_RING, EaseMsgUtils.CALL_STATUS, true);   // the kit opens the screen
        open();
        // An incoming call first shows the answer panel.
        assertTrue(activity.findViewById(R.id.ll_coming_call).isShown());

        activity.findViewById(R.id.btn_answer_call).performClick();
        // Answering must send CALL_ANSWER to PEER before the callee confirmation below is
        // injected.
        Waits.untilMain(() -> action(EaseCallAction.CALL_ANSWER) != null, 5_000);
        signal(EaseCallAction.CALL_CONFIRM_CALLEE, EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_ACCEPT);
        Waits.untilMain(() -> RtcEngine.channelUsers("ch-in").size() == 1, 5_000);
        RtcEngine.remoteJoin("ch-in", 77);
        // An order appears on the server once the remote user has joined.
        Waits.untilMain(() -> !server.voiceOrders.isEmpty(), 5_000);
        long replied = System.currentTimeMillis() + 500;   // the order's reply reaches the screen
        // Lets half a second of real time pass while idling the main looper; the order count alone
        // cannot show when the reply has arrived.
        Waits.untilMain(() -> System.currentTimeMillis() > replied, 2_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        activity.findViewById(R.id.btn_hangup_call).performClick();
        Intent end = ended();
        // Hanging up must end order V1 on the server, which records it with an over key.
        assertEquals(true, server.voiceOrders.get("V1").containsKey("over"));
        // Both extras default to false, so only a true value passes.
        assertTrue(end.getBooleanExtra("isHangUp", false));
        assertTrue(end.getBooleanExtra("isComingCall", false));
    }

    @Test
    public void noBalanceHangsUpAndTellsThePeer() throws Exception {
        // Two diamonds, below the 5 one minute costs.
        server.diamonds.put("1", 2);
        EaseCallKit.getInstance().startVideoCall(PEER, null, VideoCallActivity.class, 1, 0);
        open();
        Waits.untilMain(() -> RtcEngine.channelUsers("voice-1").size() == 1, 5_000);
        RtcEngine.remoteJoin("voice-1", 77);
        TextView state = activity.findViewById(R.id.tv_call_state);
        // The state label switches to the low-balance hang-up text once the charge cannot be made.
        Waits.untilMain(() -> "余额不足，视频已挂断".contentEquals(state.getText()), 5_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Waits.untilMain(activity::isFinishing, 5_000);
        // The peer is told through a message whose message_type is call_no_diamond.
        assertTrue(toPeer.stream().anyMatch(m -> "call_no_diamond".equals(m.getStringAttribute("message_type", null))));
    }

    /** B11: the chat's video entry (hidden once the profile loads, its click still wired) through the level checks and
     *  the price dialog to the call kit, which opens the video call screen. */
    @Test
    public void chatVideoEntryConfirmsPriceAndStartsTheCall() throws Exception {
        // Video chat now needs VIP level 3, and the signed-in user has no vip value yet, so the
        // first tap is refused.
        MyApplication.getInstance().setVersionData(new Gson().fromJson("{\"videoChatMinVip\":3,\"intimacyConfig\":{}}", VersionData.class));
        // Marks the peer's video as switched on in the profile the chat loads.
        server.users.get("7").put("isVideoOpen", 1);
        // Grants the video permissions so no permission prompt stands between the tap and the
        // price dialog.
        shadowOf(MyApplication.getInstance()).grantPermissions(GameAssets.videoPermissions());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", PEER)).setup();
        screens.add(controller);
        ChatActivity chat = controller.get();
        // The profile has loaded once the title shows the peer's nickname.
        Waits.untilMain(() -> "Ann".contentEquals(((TextView) chat.findViewById(R.id.tv_title)).getText()), 10_000);
        chat.findViewById(R.id.iv_video_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal names the required level 3.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("3级"));   // below the required VIP level

        // Now user 1 is at VIP 3 with 100 diamonds, so the level check passes and the price dialog
        // follows.
        MyApplication.getInstance().setUserData(new Gson().fromJson(
                "{\"userInfo\":{\"userId\":\"1\",\"token\":\"t1\",\"sex\":1,\"vip\":3,\"assetDiamond\":\"100\"}}", UserData.class));
        chat.findViewById(R.id.iv_video_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The price dialog is a child of the fragment in container, not of the activity.
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.container);
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("VoiceCallConfirmDialog");
        // The dialog quotes the peer's price of 5.
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_dialog_message)).getText().toString().contains("5"));
        dialog.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming makes the call kit start VideoCallActivity for PEER as a single video call.
        Intent started = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PEER, started.getStringExtra("username"));
        assertEquals(EaseCallType.SINGLE_VIDEO_CALL, EaseCallKit.getInstance().getCallType());
    }

    /** Builds the screen the call kit started, as the system would. */
    private void open() throws Exception {
        // Takes the next activity the application started and fails if it is not the call screen.
        Intent started = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as the system would.
        ActivityController<VideoCallActivity> controller = Robolectric.buildActivity(VideoCallActivity.class, started).setup();
        screens.add(controller);
        activity = controller.get();
        // Waits until the peer's nickname shows, so later steps act on a screen whose profile has
        // loaded.
        Waits.untilMain(() -> "Ann".contentEquals(((TextView) activity.findViewById(R.id.tv_nick)).getText()), 5_000);
    }

    private Intent ended() throws Exception {
        // Waits for the call screen to finish, then requires the next started activity to be the
        // end summary whose extras the tests check.
        Waits.untilMain(activity::isFinishing, 5_000);
        Intent end = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(CallEndActivity.class.getName(), end.getComponent().getClassName());
        return end;
    }

    /** The peer's signal of the current call, addressed to this device. */
    private void signal(EaseCallAction action, String key, Object value) throws Exception {
        // A CMD message from PEER to user 1 that carries this device's id as the called device.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.setTo("co.user.1");
        m.addBody(new EMCmdMessageBody("rtcCall"));
        m.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, EaseCallKit.deviceId);
        // Boolean and String values go through different setAttribute overloads; any other value
        // type throws ClassCastException.
        if (value instanceof Boolean) m.setAttribute(key, (Boolean) value); else m.setAttribute(key, (String) value);
        // Uses the kit's current call id so the signal matches the call in progress.
        send(m, action, EaseCallKit.getInstance().getCallID());
    }

    private void send(EMMessage m, EaseCallAction action, String callId) throws Exception {
        // Marks the message as call info with the action's state, the call id and a fixed peer
        // device id.
        m.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        m.setAttribute(EaseMsgUtils.CALL_ACTION, action.state);
        m.setAttribute(EaseMsgUtils.CLL_ID, callId);
        m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, "peer-device");
        // Delivers m as if PEER sent it, then idles the main looper so the kit has handled it
        // before the method returns.
        EMChatManager.sendAs(PEER, m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EMMessage action(EaseCallAction action) {
        // The first message to PEER whose action attribute equals this action's state, or null if
        // none has arrived yet; tests poll it through Waits.
        return toPeer.stream().filter(m -> action.state.equals(m.getStringAttribute(EaseMsgUtils.CALL_ACTION, null))).findFirst().orElse(null);
    }
}
