/*
 * Robolectric tests of the game list and the game call screen, run against a ClubServer started
 * once for the class and an IM client and RTC engine whose test hooks (listenAs, sendAs,
 * remoteJoin, channelUsers) let the test act as the peer. Before each test, logIn resets the IM
 * client, RTC channels and call kit, seeds user 1 (the signed-in caller), user 7 (the peer) and
 * game 5, and records every message sent to co.user.7 in toPeer. Screens are opened through
 * open(), which keeps each controller so idle() can destroy them afterwards. The call, connect,
 * ring and match helpers bring the screen into a call state. fromPeer injects the peer's call-kit
 * signals, and sent and tokenRequests inspect what the app produced.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.activity.CallEndActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.GameCallActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.main.activity.GameDetailActivity;
import com.norviza.clubprogram.view.main.activity.GameListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.chat.ImManager;
import clubserver.ClubServer;
import event.CallFinishEvent;
import event.ShowCallDialogEvent;
import floatwindow.FloatWindowManager;
import h8.ChatSession;
import h8.SpUtils;
import io.agora.rtc2.RtcEngine;
import tiantian.liao.app.R;
import z8.RechargeTipDialog;

/**
 * The game list and the game call (issue 11). The call kit is set up in {@link #logIn} as the app sets it up, and its
 * token requests go to the club server; the peer's signals are sent as co.user.7 over the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallTest {
    /**
     * The peer's IM name, which is user 7 on the server. fromPeer sends as this name, and toPeer
     * collects what is addressed to it.
     */
    private static final String PEER = "co.user.7";
    private static ClubServer server;
    /**
     * Filled by EMChatManager.listenAs in logIn. It is copy-on-write so that a test can stream
     * over it while messages are still being added.
     */
    private final List<EMMessage> toPeer = new CopyOnWriteArrayList<>();
    /**
     * Controllers of every screen opened through open(), destroyed in idle() after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The game call screen under test, set by call, ring or match. text() reads its views.
     */
    private GameCallActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class, which is why logIn clears its lists before each test.
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Clears IM state left by the previous test before the client is initialised again on the
        // application.
        EMClient.reset();
        EMClient.getInstance().init(MyApplication.getInstance(), new EMOptions());   // the float window starts screens on it
        RtcEngine.resetChannels();
        // The consent flag is stored before the application's onCreate runs, so the app starts as
        // it would after the first-launch consent.
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        MyApplication.getInstance().onCreate();
        MyApplication.getInstance().setVersionData(new Gson().fromJson("{\"intimacyConfig\":{}}", VersionData.class));
        server.users.put("1", new HashMap<>(Map.of("userId", "1", "token", "t1", "sex", 1)));
        // The peer's nickname Ann is what the chat title and the game-name text wait for.
        // isAcceptGameChat is 1 for this user.
        server.users.put("7", new HashMap<>(Map.of("userId", "7", "sex", 2, "nickname", "Ann", "avatar", "a.png",
                "isAcceptGameChat", 1, "voiceIncomeSharing", "0.5")));
        // The lists are emptied because the server outlives each test, and stale games, candidates
        // or orders would change the results.
        server.games.clear();
        server.gameMatchUsers.clear();
        server.voiceOrders.clear();
        // Game 5 has versionCode 2, and the cache test publishes its zip under games/5/2.zip to
        // match that version.
        server.games.add(Map.of("gameId", 5, "name", "Darts", "icon", "d.png", "versionCode", 2, "voicePrice", 10));
        // Signs user 1 in and logs it into IM as co.user.1, the address that ring() and fromPeer
        // send to.
        Events.logIn("1", 1);
        // Drops any call the kit still holds from an earlier test, so getCallID belongs to this
        // test's call.
        EaseCallKit.getInstance().releaseCall();
        ImManager.getInstance().init(MyApplication.getInstance());
        server.voiceTokens.clear();   // the server names this test's outgoing channel voice-1
        // The caller starts with 100 diamonds. aRefusedMinuteHangsUpAndTellsThePeer lowers this to
        // 0 to get the minute refused.
        server.diamonds.put("1", 100);
        EMChatManager.listenAs(PEER, toPeer::add);
        // RECORD_AUDIO is granted on the application, so the call screen's audio permission check
        // passes without a prompt.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void idle() {
        // Pending main-thread work runs before the screens are destroyed, and a second idle runs
        // whatever destruction posts.
        shadowOf(Looper.getMainLooper()).idle();
        opened.forEach(ActivityController::destroy);   // no screen stays subscribed to the IM or the event bus
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its views are
        // laid out and its listeners are registered.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void chatGameButtonOpensTheGameListForThePartner() throws Exception {
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", PEER));
        // Waits until the title reads Ann, which means the peer's profile has loaded, before
        // pressing the game button.
        Waits.untilMain(() -> "Ann".contentEquals(((TextView) chat.findViewById(R.id.tv_title)).getText()), 10_000);
        chat.findViewById(R.id.iv_game).performClick();
        Intent list = shadowOf(chat).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(6, list.getIntExtra("type", 0));
        assertEquals("7", list.getStringExtra("username"));
    }

    @Test
    public void gameListTapLeadsToTheCallWithThePartner() throws Exception {
        Intent start = new Intent().putExtra("type", 6).putExtra("username", "7");
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, start).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        Waits.untilMain(() -> grid.getAdapter().getItemCount() > 0, 10_000);
        // The RecyclerView creates its child views only after a measure and layout. Without these
        // two calls getChildAt(0) is null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(5, detail.getLongExtra("gameId", 0));
        GameDetailActivity screen = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.tv_start_game).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameCallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the full IM name, although the list was given plain 7.
        assertEquals(PEER, call.getStringExtra("username"));
        assertEquals(6, call.getIntExtra("type", 0));
        assertEquals(5, call.getLongExtra("gameId", 0));
    }

    @Test
    public void invitedPeerRefusesAndTheCallerScreenCloses() throws Exception {
        call();
        Waits.untilMain(() -> "邀请对方玩【Darts】".contentEquals(text(R.id.tv_game_name))   // game and peer loaded
                && text(R.id.tv_call_state_voice).toString().startsWith("接通游戏语音"), 10_000);
        assertEquals(List.of("7/6/5"), tokenRequests());
        fromPeer(EaseCallAction.CALL_ALERT, null);
        assertTrue(sent(EaseCallAction.CALL_CONFIRM_RING));
        fromPeer(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_ANSWER_REFUSE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void busyBeforeAnyRingClosesTheCallerScreen() throws Exception {
        call();
        fromPeer(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_ANSWER_BUSY);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingGameCallAnsweredJoinsTheChannel() throws Exception {
        ring();
        activity.findViewById(R.id.btn_answer_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(EaseCallAction.CALL_ANSWER));
        // The third argument sets this device's own id as the callee device, instead of the
        // default dev7.
        fromPeer(EaseCallAction.CALL_CONFIRM_CALLEE, EaseMsgUtils.CALL_ANSWER_ACCEPT, EaseCallKit.deviceId);
        Waits.untilMain(() -> !RtcEngine.channelUsers("ch9").isEmpty(), 10_000);
        assertEquals(List.of("/6/5"), tokenRequests());
        assertTrue(RtcEngine.channelUsers("ch9").contains(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void incomingGameCallRefusedClosesAndTellsTheCaller() throws Exception {
        ring();
        activity.findViewById(R.id.btn_refuse_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(toPeer.stream().anyMatch(m -> EaseMsgUtils.CALL_ANSWER_REFUSE.equals(m.getStringAttribute(EaseMsgUtils.CALL_RESULT, ""))));
        assertTrue(server.voiceTokens.isEmpty());
    }

    @Test
    public void hangingUpAConnectedCallShowsTheSummary() throws Exception {
        connect();
        activity.findViewById(R.id.btn_call_menu).performClick();
        activity.findViewById(R.id.btn_hangup_call_small).performClick();
        Waits.untilMain(activity::isFinishing, 10_000);   // once billed, the order is ended on the server first
        // The summary is started on the application, so its intent is read from the application's
        // shadow rather than the activity's.
        Intent summary = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(CallEndActivity.class.getName(), summary.getComponent().getClassName());
        open(CallEndActivity.class, summary).findViewById(R.id.btn_report).performClick();   // reported as a game call
        assertEquals(3, shadowOf(MyApplication.getInstance()).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void matchCallsTheCandidatesInTurnThenSaysAllAreBusy() throws Exception {
        server.gameMatchUsers.add("7");
        match();
        Waits.untilMain(() -> !server.voiceTokens.isEmpty(), 10_000);
        assertEquals(List.of("7/7/5"), tokenRequests());
        fromPeer(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_ANSWER_REFUSE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("小姐姐在忙，请稍后再试~", text(R.id.tv_game_status).toString());
    }

    @Test
    public void emptyMatchListSaysAllAreBusy() throws Exception {
        match();
        Waits.untilMain(() -> "小姐姐在忙，请稍后再试~".contentEquals(text(R.id.tv_game_status)), 10_000);
        assertTrue(server.voiceTokens.isEmpty());
    }

    @Test
    public void playTogetherFetchesTheGameAndServesItFromTheCache() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<p>darts</p>".getBytes());
        }
        server.files.put("games/5/2.zip", zip.toByteArray());
        connect();
        WebView web = activity.findViewById(R.id.webview);
        Waits.untilMain(() -> shadowOf(web).getLastLoadedUrl() != null, 10_000);
        // The page is not fetched over the network in the test, and the assertion below gets it
        // from shouldInterceptRequest.
        String url = "http://127.0.0.1/index.html?uid=1&rid=voice-1&release=1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // An anonymous GET request for the loaded URL, marked as a main-frame request with no
        // redirect or gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
        assertEquals("<p>darts</p>", new String(page.getData().readAllBytes()));
        ((GameCallActivity.JsBridge) shadowOf(web).getJavascriptInterface("JBridge")).onLoad(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void aRefusedMinuteHangsUpAndTellsThePeer() throws Exception {
        server.users.get("7").put("voicePrice", 10);
        server.diamonds.put("1", 0);   // the caller has no diamonds
        connect();
        Waits.untilMain(() -> "余额不足，语音已挂断".contentEquals(text(R.id.tv_call_state_voice)), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the notice stays 2 s (fake clock)
        Waits.untilMain(activity::isFinishing, 10_000);
        assertTrue(toPeer.stream().anyMatch(m -> "call_no_diamond".equals(m.getStringAttribute("message_type", ""))));
    }

    @Test
    public void serverPushedAlertShowsAndFinishEndsTheOrder() throws Exception {
        Events events = new Events().register();
        connect();
        Waits.untilMain(() -> !events.of(VoiceData.class).isEmpty(), 10_000);   // the first minute's order
        // The recorder is unregistered before the test posts its own events, so those events are
        // not recorded.
        events.unregister();
        ShowCallDialogEvent alert = new ShowCallDialogEvent();
        alert.setMessage("请文明聊天");
        EventBus.getDefault().post(alert);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EventBus.getDefault().post(new CallFinishEvent());
        Waits.untilMain(activity::isFinishing, 10_000);
        assertTrue(server.voiceOrders.values().stream().allMatch(o -> o.containsKey("over")));
    }

    @Test
    public void inCallControlsMuteSpeakerFloatReportAndGift() throws Exception {
        connect();
        activity.findViewById(R.id.btn_call_menu).performClick();
        activity.findViewById(R.id.iv_mute).performClick();
        // Mute must reach the RTC engine as well as change the label.
        assertTrue(RtcEngine.getCurrent().isLocalAudioMuted());
        assertEquals("麦克风已关", text(R.id.tv_mute).toString());
        CharSequence speaker = text(R.id.tv_handsfree).toString();
        activity.findViewById(R.id.iv_handsfree).performClick();
        // Only a change of the speaker label is checked, whatever its starting text.
        assertNotEquals(speaker, text(R.id.tv_handsfree).toString());
        activity.findViewById(R.id.btn_call_float).performClick();   // no overlay permission yet: its settings page
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // The click repeats on each poll, because a click before the peer's detail has arrived
        // starts nothing.
        Waits.untilMain(() -> { activity.findViewById(R.id.iv_report).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null; }, 10_000);   // once the peer's detail came
        assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_voice_gift).performClick();   // a caller without VIP is offered a recharge
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeTipDialog);
        server.gifts.clear();
        server.gifts.add(Map.of("id", 3, "name", "Rose", "price", "2"));
        server.diamonds.put("1", 2);
        // vip 1 is set on both sides: on the server for a later balance reload, and locally
        // through a Gson round trip of the current UserData.
        server.users.get("1").put("vip", 1);   // a balance reload replaces the user info with the server's
        JsonObject me = new Gson().toJsonTree(MyApplication.getInstance().getUserData()).getAsJsonObject();
        me.getAsJsonObject("userInfo").addProperty("vip", 1);
        MyApplication.getInstance().setUserData(new Gson().fromJson(me, UserData.class));
        activity.findViewById(R.id.iv_voice_gift).performClick();   // with VIP: the gift list, a gift to the peer
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gifts = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GiftDialogFragment");
        List<View> found = new ArrayList<>();
        // A gift item is found by its text, the name, two spaces and the price, once the
        // fragment's list has loaded.
        Waits.untilMain(() -> { gifts.requireView().findViewsWithText((ArrayList<View>) found, "Rose  2", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty(); }, 10_000);
        found.get(0).performClick();
        // Choosing the gift closes the fragment, and the server then holds a gift sent to target
        // 7.
        Waits.untilMain(() -> !gifts.isAdded(), 10_000);
        assertEquals("7", server.giftsSent.get(0).get("targetId"));
        ShadowSettings.setCanDrawOverlays(true);   // the float window, whose tap brings the call back
        activity.findViewById(R.id.btn_call_float).performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
        // The float window's Chronometer is the view tapped, and its tap restarts GameCallActivity
        // from the application.
        windows.getViews().stream().filter(v -> v instanceof Chronometer).findFirst().get().performClick();
        Intent back = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(GameCallActivity.class.getName(), back.getComponent().getClassName());
        // The intent goes to the last opened controller, the call screen from connect(). After
        // that, the float window is gone and the screen stays open.
        opened.get(opened.size() - 1).newIntent(back);
        assertFalse(FloatWindowManager.getInstance().isShowing() || activity.isFinishing());
    }

    private void match() {
        // Type 7 with a gameId and no username makes the screen start matching.
        activity = open(GameCallActivity.class, new Intent().putExtra("type", 7).putExtra("gameId", 5L));
    }

    /** An invite from co.user.7 taken by the call kit, then the screen opened as the kit's fork opens it. */
    private void ring() {
        // The invite is addressed to co.user.1 and carries call id c9, channel ch9, call type 0
        // and gameId 5. The kit must answer with CALL_ALERT before the screen is opened with
        // isComingCall and the same channel.
        EMMessage invite = EMMessage.createTxtSendMessage("invite", "co.user.1");
        invite.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        invite.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        invite.setAttribute(EaseMsgUtils.CLL_ID, "c9");
        invite.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, "dev7");
        invite.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, "ch9");
        invite.setAttribute(EaseMsgUtils.CALL_TYPE, 0);
        invite.setAttribute("gameId", 5L);
        EMChatManager.sendAs(PEER, invite);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(EaseCallAction.CALL_ALERT));
        Intent intent = new Intent().putExtra("isComingCall", true).putExtra("type", 6).putExtra("username", PEER)
                .putExtra("channelName", "ch9").putExtra("gameId", 5L);
        activity = open(GameCallActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An outgoing call the peer accepts and joins; a second of talk passes. */
    private void connect() throws Exception {
        call();
        Waits.untilMain(() -> "邀请对方玩【Darts】".contentEquals(text(R.id.tv_game_name))   // game and peer loaded
                && text(R.id.tv_call_state_voice).toString().startsWith("接通游戏语音"), 10_000);
        fromPeer(EaseCallAction.CALL_ALERT, null);
        fromPeer(EaseCallAction.CALL_ANSWER, EaseMsgUtils.CALL_ANSWER_ACCEPT);
        // Puts uid 7 into voice-1, the channel named by the server's token, alongside the local
        // user.
        RtcEngine.remoteJoin("voice-1", 7);
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);   // the chronometer ticks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The game's page starts the call with co.user.7 through the call kit; the server's token puts it in its channel. */
    private void call() throws Exception {
        // The detail screen is given plain 7 and starts the call screen from the application,
        // whose shadow holds the intent.
        open(GameDetailActivity.class, new Intent().putExtra("type", 6).putExtra("username", "7").putExtra("gameId", 5L))
                .findViewById(R.id.tv_start_game).performClick();
        activity = open(GameCallActivity.class, shadowOf(MyApplication.getInstance()).getNextStartedActivity());
        // The call is ready once the local user alone is in voice-1, the channel the server names
        // for this test's outgoing call.
        Waits.untilMain(() -> RtcEngine.channelUsers("voice-1").size() == 1, 10_000);
    }

    /** Sends the peer's signal {@code action} of this call. */
    private void fromPeer(EaseCallAction action, String result) {
        // dev7 is the peer's device id, the same id ring() puts in its invite.
        fromPeer(action, result, "dev7");
    }

    private void fromPeer(EaseCallAction action, String result, String calleeDev) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.setTo("co.user.1");
        m.addBody(new EMCmdMessageBody("rtcCall"));
        m.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        m.setAttribute(EaseMsgUtils.CALL_ACTION, action.state);
        // The call id and caller device are taken from the kit's current call, so the signal
        // matches the call in progress.
        m.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        m.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, calleeDev);
        // CALL_RESULT is added only for answers, and ring signals such as CALL_ALERT pass null.
        if (result != null) m.setAttribute(EaseMsgUtils.CALL_RESULT, result);
        EMChatManager.sendAs(PEER, m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sent(EaseCallAction action) {
        // Any message sent to the peer whose CALL_ACTION equals the action's state counts as a
        // match, and the order of messages is not checked.
        return toPeer.stream().anyMatch(m -> action.state.equals(m.getStringAttribute(EaseMsgUtils.CALL_ACTION, "")));
    }

    /** The server's token requests so far, each as targetUserId/type/gameId. */
    private static List<String> tokenRequests() {
        List<String> requests = new ArrayList<>();
        // A missing targetUserId renders as an empty string, so an incoming call's request reads
        // /6/5.
        server.voiceTokens.forEach(p -> requests.add(p.getOrDefault("targetUserId", "") + "/" + p.get("type") + "/" + p.get("gameId")));
        return requests;
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
