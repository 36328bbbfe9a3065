/*
 * Drives the app's voice and game calls end to end on Robolectric against an in-process club
 * server, with the test acting as the peer co.user.2. A listener collects every call signal sent
 * to that peer, and the signal helper injects the peer's replies; between them, each call moves
 * step by step through invite, ring, answer, join and hang-up. The server records diamond
 * balances, call tokens, orders and gifts, and the tests assert on those records alongside the
 * screens. Every screen a test opens is kept in a shared list so that the teardown can destroy it.
 * A live call screen would otherwise receive the next test's call events.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.Events;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.service.ForegroundService;
import com.norviza.clubprogram.view.club.activity.CallEndActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.GameCallActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;
import com.norviza.clubprogram.view.main.activity.GameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.ImManager;
import clubserver.ClubServer;
import floatwindow.FloatWindowManager;
import io.agora.rtc2.RtcEngine;
import tiantian.liao.app.R;
import z8.RechargeTipDialog;

/**
 * Voice calls (issue 9): placing, answering/refusing, hanging up and the summary; user 2 is played by the test. Issue
 * 25: the server sends the caller's invite on, prices each minute by the kind of call, and a game call rings.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    /**
     * Fresh per test: each setUp starts a new server and points the app's API base URL at it.
     */
    private ClubServer server;
    /** Signals that reach co.user.2 (the played side). */
    private final List<EMMessage> toPeer = new CopyOnWriteArrayList<>();
    /** Screens opened by a test, destroyed after it (a live call screen would take the next test's call events). */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server starts before the base URL property is read, because baseUrl() is only known
        // once the server is listening.
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        // The client and RTC channels are reset and any call left in the call kit is released, so
        // that call state from an earlier test cannot leak into this one.
        EMClient.reset();
        EMClient.getInstance().init(MyApplication.getInstance(), new EMOptions());
        // Granting microphone permission up front keeps the call screens from stopping at a
        // permission prompt.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RtcEngine.resetChannels();
        EaseCallKit.getInstance().releaseCall();
        ImManager.getInstance().init(MyApplication.getInstance());
        // From here on, everything the app sends to co.user.2 lands in toPeer, which the peerGot
        // checks read.
        EMChatManager.listenAs("co.user.2", toPeer::add);
    }

    @After
    public void tearDown() {
        // Posted work is drained before the screens are destroyed, so callbacks queued by the test
        // still run against live activities.
        shadowOf(Looper.getMainLooper()).idle();
        // Each controller is taken through pause, stop and destroy in order, which runs the
        // screens' normal teardown.
        opened.forEach(c -> c.pause().stop().destroy());
        opened.clear();
        server.stop();
        // the call screens stay alive: a fresh activity record, so later tests do not find a call on top
        EMClient.getInstance().init(MyApplication.getInstance(), new EMOptions());
    }

    /**
     * Creates user 1 with the given sex and user 2 with the other one, since 3 - mySex gives 2 for
     * 1 and 1 for 2. User 1 gets 10 diamonds, so a 3-diamond voice minute leaves 7. Logging in as
     * user 1 comes last, after both users exist on the server.
     */
    private void users(int mySex) throws InterruptedException {
        server.users.put("1", new HashMap<>(Map.of("userId", "1", "token", "t1", "sex", mySex)));
        server.users.put("2", new HashMap<>(Map.of("userId", "2", "token", "t2", "sex", 3 - mySex, "nickname", "Lily",
                "voicePrice", "3", "videoPrice", "9", "voiceIncomePerMinute", "2")));
        server.diamonds.put("1", 10);
        Events.logIn("1", mySex);
    }

    /** Sends a call signal from co.user.2 (an invite as text, the rest as cmd messages). */
    private static void signal(EaseCallAction action, String callId, Map<String, Object> attrs) {
        // An invite goes out as a text message addressed to co.user.1. Every other action is a cmd
        // message, which needs its recipient and an "rtcCall" body set by hand.
        EMMessage m = action == EaseCallAction.CALL_INVITE ? EMMessage.createTxtSendMessage("invite", "co.user.1")
                : EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (action != EaseCallAction.CALL_INVITE) {
            m.setTo("co.user.1");
            m.addBody(new EMCmdMessageBody("rtcCall"));
        }
        m.setAttribute("message_type", "text");
        m.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        m.setAttribute(EaseMsgUtils.CALL_ACTION, action.state);
        m.setAttribute(EaseMsgUtils.CLL_ID, callId);
        m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, "dev2");
        // Only Boolean, Integer and String extra values work here; any other type fails the String
        // cast with a ClassCastException.
        attrs.forEach((k, v) -> {
            if (v instanceof Boolean) m.setAttribute(k, (Boolean) v); else if (v instanceof Integer) m.setAttribute(k, (Integer) v); else m.setAttribute(k, (String) v);
        });
        EMChatManager.sendAs("co.user.2", m);
        // Idling the main looper lets the app's reply run before the caller checks toPeer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null result matches any result. A missing attribute reads as "", so it never matches a
     * non-empty action or result.
     */
    private boolean peerGot(EaseCallAction action, String result) {
        return toPeer.stream().anyMatch(m -> action.state.equals(m.getStringAttribute(EaseMsgUtils.CALL_ACTION, ""))
                && (result == null || result.equals(m.getStringAttribute(EaseMsgUtils.CALL_RESULT, ""))));
    }

    private static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity consumes the recorded start, so each start can be opened only
        // once. If nothing was started, the intent is null and the test fails on getComponent.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is recorded so
        // tearDown can destroy it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Lets the call's chronometer run for {@code seconds} (Robolectric reports the window hidden, which stops it). */
    private static void talk(Activity call, int seconds) {
        // Marking the window visible restarts the chronometer. The extra 500 ms makes sure the
        // last whole second is counted: for seconds = 5, the looper advances 5500 ms and the
        // summary shows 00:05.
        call.findViewById(R.id.chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** User 1 (sex 1) calls co.user.2, who answers and joins; returns once the first minute's charge is answered. */
    private VoiceCallActivity placeConnectedCall() throws InterruptedException {
        // The call kit starts the call and records a VoiceCallActivity start, which next() then
        // opens.
        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, "co.user.2", null, VoiceCallActivity.class, 1, 2);
        VoiceCallActivity call = next(VoiceCallActivity.class);
        // The local user joins channel "voice-1" first. The state text then shows the peer's
        // voicePrice of 3 per minute.
        Waits.untilMain(() -> RtcEngine.channelUsers("voice-1").size() == 1, 10_000);
        Waits.untilMain(() -> text(call, R.id.tv_call_state_voice).equals("接通语音将支出3钻石/分钟"), 10_000);
        String callId = EaseCallKit.getInstance().getCallID();
        // The first token request carries the call ID in its content and names user 2 as the
        // target.
        assertTrue(server.voiceTokens.get(0).get("easemobContent").contains(callId));
        assertEquals("2", server.voiceTokens.get(0).get("targetUserId"));

        // The peer's ALERT must be answered with CONFIRM_RING, and its accepting ANSWER with
        // CONFIRM_CALLEE. Only after that does the peer join the channel.
        signal(EaseCallAction.CALL_ALERT, callId, Map.of(EaseMsgUtils.CALLED_DEVICE_ID, "dev2"));
        assertTrue(peerGot(EaseCallAction.CALL_CONFIRM_RING, null));
        signal(EaseCallAction.CALL_ANSWER, callId, Map.of(EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_ACCEPT, EaseMsgUtils.CALLED_DEVICE_ID, "dev2"));
        assertTrue(peerGot(EaseCallAction.CALL_CONFIRM_CALLEE, EaseMsgUtils.CALL_ANSWER_ACCEPT));
        // Events are registered just before the remote join, so the single VoiceData event waited
        // for is the one that join triggers, the answered first-minute charge.
        Events events = new Events().register();
        RtcEngine.remoteJoin("voice-1", 99);
        Waits.untilMain(() -> events.of(VoiceData.class).size() == 1, 10_000);
        events.unregister();
        return call;
    }

    private static void vip() {
        // The user data is round-tripped through a Gson tree so that vip and isAvi can be set to 1
        // inside userInfo, then stored back as a new UserData.
        JsonObject me = new Gson().toJsonTree(MyApplication.getInstance().getUserData()).getAsJsonObject();
        me.getAsJsonObject("userInfo").addProperty("vip", 1);
        me.getAsJsonObject("userInfo").addProperty("isAvi", 1);
        MyApplication.getInstance().setUserData(new Gson().fromJson(me, UserData.class));
    }

    /** B9: the chat's call button asks with the price, checks the balance, then the call kit opens the call, whose
     *  invite the server sends on to the peer (issue 25). */
    @Test
    public void chatCallButtonConfirmsThePriceThenTheServerInvitesThePeer() throws Exception {
        users(1);
        vip();
        Activity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", "co.user.2"));
        // The confirm and balance dialogs are shown in the child fragment manager of the chat's
        // first fragment, so they are looked up there.
        FragmentManager fm = ((FragmentActivity) chat).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        // The price is 3. Balance "2" must end at the not-enough-balance dialog, and balance "3"
        // must go on to the call. Both rounds confirm the price dialog first.
        for (String balance : new String[]{"2", "3"}) {
            MyApplication.getInstance().getUserInfo2().setAssetDiamond(balance);
            // The click is repeated until the confirm dialog appears, because the button may do
            // nothing until the chat's data has loaded.
            Waits.untilMain(() -> {
                chat.findViewById(R.id.iv_voice_call).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return fm.findFragmentByTag("VoiceCallConfirmDialog") != null;
            }, 10_000);
            DialogFragment confirm = (DialogFragment) fm.findFragmentByTag("VoiceCallConfirmDialog");
            assertTrue(text(confirm.requireView(), R.id.tv_dialog_message).contains("3"));
            confirm.requireView().findViewById(R.id.btn_dialog_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog from the "2" round is still present after the "3" round, so one check covers
        // the short balance.
        assertTrue(fm.findFragmentByTag("HoldPartyBalanceNotEnoughDialogFragment") != null);
        next(VoiceCallActivity.class);
        Waits.untilMain(() -> peerGot(EaseCallAction.CALL_INVITE, null), 10_000);
        // The invite is the last message to the peer. Its sender, call ID and channel "voice-1"
        // tie the forwarded invite to the call this kit opened.
        EMMessage invite = toPeer.get(toPeer.size() - 1);
        assertEquals("co.user.1", invite.getFrom());
        assertEquals(EaseCallKit.getInstance().getCallID(), invite.getStringAttribute(EaseMsgUtils.CLL_ID, ""));
        assertEquals("voice-1", invite.getStringAttribute(EaseMsgUtils.CALL_CHANNELNAME, ""));
    }

    /** User 1 starts game 5 (price 8) with user 2 from the game's page; returns the call screen the kit starts. */
    private Intent startGame() {
        // Game 5 has price 8, which is what the game call must charge per minute, rather than user
        // 2's videoPrice of 9.
        server.games.add(Map.of("gameId", 5, "name", "Darts", "voicePrice", 8));
        open(GameDetailActivity.class, new Intent().putExtra("type", 6).putExtra("username", "2").putExtra("gameId", 5L))
                .findViewById(R.id.tv_start_game).performClick();
        // The game page starts the call through the kit, so the started intent is checked and
        // returned rather than opened here.
        Intent call = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GameCallActivity.class.getName(), call.getComponent().getClassName());
        return call;
    }

    /** Issue 25: the server sends A's game invite to B, whose kit rings (A confirms) and opens B's game call. */
    @Test
    public void aGameFromTheListRingsThePeerWhoseKitOpensTheGameCall() throws Exception {
        users(1);
        // The caller's voiceIncomeSharing is set to 0.5 before the call starts, since A's account
        // is the one this game call goes out from.
        server.users.get("1").put("voiceIncomeSharing", "0.5");
        List<EMMessage> toCaller = new CopyOnWriteArrayList<>();
        // The caller's inbox is watched too, because the first sign that B's kit took the invite
        // is an alert sent to co.user.1.
        EMChatManager.listenAs("co.user.1", toCaller::add);
        synchronized (server) {   // one call kit here: A's requests wait while A's phone is put away and B logs in
            // A's game screen runs through its whole life at once and is then destroyed, so its
            // kit stops listening before B logs in on the same kit.
            Robolectric.buildActivity(GameCallActivity.class, startGame()).setup().pause().stop().destroy();
            Events.logIn("2", 2);
        }
        Waits.untilMain(() -> !toCaller.isEmpty(), 10_000);   // B's kit took the invite and alerts A
        // A's confirmation is built by hand because A's screen no longer exists. It names this
        // kit's deviceId as the called device and carries status true.
        EMMessage ring = EMMessage.createSendMessage(EMMessage.Type.CMD);   // A's screen confirms the ring
        ring.setTo("co.user.2");
        ring.addBody(new EMCmdMessageBody("rtcCall"));
        ring.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        ring.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_CONFIRM_RING.state);
        ring.setAttribute(EaseMsgUtils.CLL_ID, toCaller.get(0).getStringAttribute(EaseMsgUtils.CLL_ID, ""));
        ring.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, EaseCallKit.deviceId);
        ring.setAttribute(EaseMsgUtils.CALL_STATUS, true);
        EMChatManager.sendAs("co.user.1", ring);
        shadowOf(Looper.getMainLooper()).idle();
        GameCallActivity call = next(GameCallActivity.class);
        // Type 6 is the one startGame passed to the game page, and here it is read back from B's
        // call screen.
        assertEquals(6, call.getIntent().getIntExtra("type", 0));
        Waits.untilMain(() -> "邀请你玩【Darts】".equals(text(call, R.id.tv_game_name)), 10_000);
    }

    /** Issue 25: each minute costs the price of the call's kind: a game its own price, not the peer's video price. */
    @Test
    public void aGameCallIsChargedTheGamesPricePerMinute() throws Exception {
        users(1);
        GameCallActivity call = open(GameCallActivity.class, startGame());
        // 10 diamonds minus the game price of 8 leaves 2 after the first minute, which is what the
        // wait below expects.
        Waits.untilMain(() -> "接通游戏语音将支出8.0钻石/分钟".equals(text(call, R.id.tv_call_state_voice)), 10_000);
        String callId = EaseCallKit.getInstance().getCallID();
        signal(EaseCallAction.CALL_ALERT, callId, Map.of(EaseMsgUtils.CALLED_DEVICE_ID, "dev2"));
        signal(EaseCallAction.CALL_ANSWER, callId, Map.of(EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_ACCEPT, EaseMsgUtils.CALLED_DEVICE_ID, "dev2"));
        RtcEngine.remoteJoin("voice-1", 99);
        // One second of talk is enough, since the first minute is charged once the call connects.
        talk(call, 1);
        Waits.untilMain(() -> server.diamonds.get("1") == 2, 10_000);
    }

    /** An incoming call from co.user.2 rings: its screen opens. */
    private VoiceCallActivity ring() throws InterruptedException {
        // The invite uses call ID "c1" on channel "ch1" with call type 0. The kit must answer with
        // ALERT, and the screen only opens after the caller's CONFIRM_RING names this device with
        // status true.
        signal(EaseCallAction.CALL_INVITE, "c1", Map.of(EaseMsgUtils.CALL_CHANNELNAME, "ch1", EaseMsgUtils.CALL_TYPE, 0));
        assertTrue(peerGot(EaseCallAction.CALL_ALERT, null));
        signal(EaseCallAction.CALL_CONFIRM_RING, "c1", Map.of(EaseMsgUtils.CALL_STATUS, true, EaseMsgUtils.CALLED_DEVICE_ID, EaseCallKit.deviceId));
        VoiceCallActivity call = next(VoiceCallActivity.class);
        // The incoming-call layout being visible shows the screen opened in its ringing state
        // rather than as a connected call.
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_coming_call).getVisibility());
        return call;
    }

    @Test
    public void placeAnsweredCallPaysPerMinuteAndHangUpEndsTheOrderAndShowsTheSummary() throws Exception {
        users(1);
        VoiceCallActivity call = placeConnectedCall();
        // 10 - 3 = 7: the first minute is charged as soon as the peer joins.
        assertEquals(7, (int) server.diamonds.get("1"));
        assertEquals(View.VISIBLE, call.findViewById(R.id.btn_hangup_call).getVisibility());
        call.findViewById(R.id.iv_mute).performClick();
        assertTrue(RtcEngine.getCurrent().isLocalAudioMuted());
        assertEquals("麦克风已关", text(call, R.id.tv_mute));
        String speaker = text(call, R.id.tv_handsfree);
        call.findViewById(R.id.iv_handsfree).performClick();
        // Only a change in the hands-free label is checked, so the test does not depend on which
        // output the call starts on.
        assertTrue(!speaker.equals(text(call, R.id.tv_handsfree)));

        talk(call, 5);
        call.findViewById(R.id.btn_hangup_call).performClick();
        // Hanging up closes order V1 on the server, marked by an "over" key, and finishes the
        // screen before the summary opens.
        Waits.untilMain(() -> server.voiceOrders.get("V1").containsKey("over") && call.isFinishing(), 10_000);
        CallEndActivity end = next(CallEndActivity.class);
        assertEquals("Lily", text(end, R.id.tv_nick));
        assertEquals("通话时长 00:05", text(end, R.id.tv_calling_duration));
        // The no-income note stays hidden for the caller.
        assertEquals(View.GONE, end.findViewById(R.id.tv_no_money).getVisibility());
    }

    @Test
    public void aMinuteTheBalanceCannotPayEndsTheCall() throws Exception {
        users(1);
        // A balance of 2 is below the voice price of 3, so the first minute's charge fails as soon
        // as the call connects.
        server.diamonds.put("1", 2);
        VoiceCallActivity call = placeConnectedCall();
        assertEquals("余额不足，语音已挂断", text(call, R.id.tv_call_state_voice));
        // The looper is advanced past the 2-second tip, after which the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the 2 s the tip shows
        Waits.untilMain(call::isFinishing, 10_000);
        // The peer is told why the call ended through a message whose message_type is
        // "call_no_diamond".
        assertTrue(toPeer.stream().anyMatch(m -> "call_no_diamond".equals(m.getStringAttribute("message_type", ""))));
    }

    @Test
    public void answeredIncomingCallJoinsAndHangingUpUnder30sLosesTheIncome() throws Exception {
        users(2);
        VoiceCallActivity call = ring();
        call.findViewById(R.id.btn_answer_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(peerGot(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_ANSWER_ACCEPT));
        // After the callee's accept, the caller's CONFIRM_CALLEE naming this device is what makes
        // the kit join "ch1".
        signal(EaseCallAction.CALL_CONFIRM_CALLEE, "c1", Map.of(EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_ACCEPT, EaseMsgUtils.CALLED_DEVICE_ID, EaseCallKit.deviceId));
        Waits.untilMain(() -> RtcEngine.channelUsers("ch1").size() == 1, 10_000);
        RtcEngine.remoteJoin("ch1", 5);
        talk(call, 3);
        assertEquals(View.VISIBLE, call.findViewById(R.id.tv_girl_message).getVisibility());
        // Order V9 is put on the server before hang-up, with this user (2) as the order's user, so
        // the hang-up has an order to close.
        server.voiceOrders.put("V9", new HashMap<>(Map.of("orderNum", "V9", "voiceId", "v9", "userId", "2", "targetUserId", "1")));

        call.findViewById(R.id.btn_hangup_call).performClick();
        Waits.untilMain(() -> server.voiceOrders.get("V9").containsKey("over") && call.isFinishing(), 10_000);
        CallEndActivity end = next(CallEndActivity.class);
        // Hanging up after 3 s, under 30 s, shows the no-income note on the summary.
        assertEquals("通话不满30秒且主动挂断，不能获得收益", text(end, R.id.tv_no_money));
    }

    @Test
    public void refusingAnIncomingCallAnswersRefuseAndCloses() throws Exception {
        users(2);
        VoiceCallActivity call = ring();
        call.findViewById(R.id.btn_refuse_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(peerGot(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_ANSWER_REFUSE));
        assertTrue(call.isFinishing());
    }

    @Test
    public void callerCancelEndsTheIncomingCall() throws Exception {
        users(2);
        VoiceCallActivity call = ring();
        // A cancel carries no extra attributes, and the call ID alone is enough to match the
        // ringing call.
        signal(EaseCallAction.CALL_CANCEL, "c1", Map.of());
        assertTrue(call.isFinishing());
    }

    /** D6: a non-VIP caller is offered a recharge; a VIP sends a gift to the peer from the call. */
    @Test
    public void giftDuringTheCallNeedsVipThenGoesToThePeer() throws Exception {
        // The gift list is cleared so that Rose, priced 2, is the only gift and its label "Rose
        // 2" (name, two spaces, price) is found.
        server.gifts.clear();
        server.gifts.add(Map.of("id", 3, "name", "Rose", "price", "2"));
        users(1);
        VoiceCallActivity call = placeConnectedCall();
        call.findViewById(R.id.iv_voice_gift).performClick();
        // Before vip() the gift button only opens the recharge tip dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeTipDialog);
        vip();
        call.findViewById(R.id.iv_voice_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gifts = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("GiftDialogFragment");
        ArrayList<View> found = new ArrayList<>();
        // The label is searched for repeatedly because the gift list fills in only after the
        // server answers.
        Waits.untilMain(() -> {
            gifts.requireView().findViewsWithText(found, "Rose  2", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 10_000);
        found.get(0).performClick();
        Waits.untilMain(() -> !gifts.isAdded(), 10_000);
        // targetId "2" is user 2, the other side of the call.
        assertEquals("2", server.giftsSent.get(0).get("targetId"));
    }

    /** D7: without the overlay permission Back asks for it; with it the call shrinks to the float window, whose tap brings the call back. */
    @Test
    public void backShrinksTheCallToTheFloatWindowAndItsTapBringsItBack() throws Exception {
        users(1);
        VoiceCallActivity call = placeConnectedCall();
        // The controller is taken before any float steps, because the float window's tap is
        // delivered back to this same screen.
        ActivityController<? extends Activity> screen = opened.get(opened.size() - 1);
        call.onBackPressed();
        // Without overlay permission, Back only requests it, and no float window is shown.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(MyApplication.getInstance()).getNextStartedActivity().getAction());
        assertTrue(!FloatWindowManager.getInstance().isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.btn_call_float).performClick();
        assertTrue(FloatWindowManager.getInstance().isShowing());
        ShadowWindowManagerImpl windows = Shadow.extract(MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
        // The float window's chronometer is its tap target. Tapping it starts an intent for
        // VoiceCallActivity.
        windows.getViews().stream().filter(v -> v instanceof Chronometer).findFirst().get().performClick();
        Intent back = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), back.getComponent().getClassName());
        // Delivering that intent to the existing controller, rather than opening a new screen,
        // shows that the same call resumes with the float hidden.
        screen.newIntent(back);
        assertTrue(!FloatWindowManager.getInstance().isShowing() && !call.isFinishing());
    }

    /** D10: the "hang up" action of the call's ongoing notification ends the call. */
    @Test
    public void theNotificationsHangUpActionEndsTheCall() throws Exception {
        users(1);
        VoiceCallActivity call = placeConnectedCall();
        talk(call, 2);
        // The connected call has started ForegroundService. That intent is replayed into a service
        // built here, with startId 1, so the notification can be read.
        Service service = Robolectric.buildService(ForegroundService.class,
                shadowOf(MyApplication.getInstance()).getNextStartedService()).create().startCommand(0, 1).get();
        Notification.Action hangup = shadowOf(service).getLastForegroundNotification().actions[0];
        // The hang-up action's PendingIntent holds an intent for the same service. Running it as a
        // second start is what ends the call.
        Robolectric.buildService(ForegroundService.class, shadowOf(hangup.actionIntent).getSavedIntent()).create().startCommand(0, 2);
        Waits.untilMain(call::isFinishing, 10_000);
        next(CallEndActivity.class);
    }
}
