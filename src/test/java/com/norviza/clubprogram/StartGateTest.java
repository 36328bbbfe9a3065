/*
 * Drives LoadingActivity against an in-process ClubServer for an already logged-in user and checks
 * which screen it opens once the version check passes and the server returns that user's data.
 * setUp starts the server, points the app at it through the club.api.baseUrl property, stores the
 * consent flag, resets the IM client and logs user 42 in. The returned map is the same object the
 * server serves, so each test changes one of its fields to steer the route. startAndWait builds
 * the activity and blocks until it starts another, and tearDown drains the main looper before
 * stopping the server.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.RefundMyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import clubserver.ClubServer;
import h8.ChatSession;
import h8.SpUtils;
import tiantian.liao.app.R;

/** A6: after the version check a logged-in user's data is loaded and routes the start. */
@RunWith(RobolectricTestRunner.class)
public class StartGateTest {
    private ClubServer server;
    private Map<String, Object> user;

    /** Logs user 42 in through the app's session store; the server knows the same user (a copy). */
    static Map<String, Object> login(ClubServer server) {
        // A mutable HashMap, because Map.of is immutable and tests later add fields such as
        // inRefundMode or change the token.
        Map<String, Object> info = new HashMap<>(Map.of("userId", "42", "token", "tk42", "type", 1, "sex", 2,
                "nickname", "Mia", "uniqueCode", "880042", "charmLevel", 3));
        // Serializes the map under userInfo and parses it back, so the app holds a UserData equal
        // to the server's record.
        MyApplication.getInstance().setUserData(new Gson().fromJson(new Gson().toJson(Map.of("userInfo", info)), UserData.class));
        MyApplication.getInstance().setLoggedIn(true);
        // The server keeps this very map, so later puts change what it answers while the app keeps
        // the values it parsed here.
        server.users.put("42", info);
        return info;
    }

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        // Set before any activity runs, so every request goes to this server.
        System.setProperty("club.api.baseUrl", server.baseUrl());
        server.version.put("type", 1);
        // With consent already stored, LoadingActivity shows no consent dialog.
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        // Clears IM client state an earlier test may have left.
        EMClient.reset();
        user = login(server);
    }

    @After
    public void tearDown() {
        // Runs queued main-thread work before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        EMClient.reset();
        server.stop();
    }

    private Intent startAndWait() throws InterruptedException {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Polls on the main thread for up to 10 seconds, and peek leaves the intent in place for
        // the next line to take.
        Waits.untilMain(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void refundModeOpensTheRefundHomeAsANewTask() throws Exception {
        // Only the server's copy gets this field, so the app can learn it solely from the user
        // data it fetches at start.
        user.put("inRefundMode", 1);
        Intent next = startAndWait();
        assertEquals(RefundMyInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void refundHomeLogoutEndsTheSessionSoTheNextStartOpensLogin() throws Exception {
        // Signs the IM client in as 42 and delivers a message from user 7, so there is a
        // conversation to find after logging out and back in.
        Events.imLogIn("42");
        EMChatManager.sendAs("co.user.7", EMMessage.createTxtSendMessage("hi", "co.user.42"));
        user.put("inRefundMode", 1);
        assertEquals(RefundMyInfoActivity.class.getName(), startAndWait().getComponent().getClassName());
        RefundMyInfoActivity home = Robolectric.buildActivity(RefundMyInfoActivity.class).setup().get();
        // Lets the refund screen finish its pending work before the logout tap.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_refund_logout).performClick();
        Waits.untilMain(() -> shadowOf(home).peekNextStartedActivity() != null, 5_000);
        assertNull(SpUtils.getString("userData"));
        // A second start without a session now routes to login.
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
        assertNull(EMClient.getInstance().getCurrentUser());
        Events.imLogIn("42");   // signing in again finds the conversations
        // The message received before logout is still the last one in that conversation.
        assertEquals("hi", ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation("co.user.7")
                .getLastMessage().getBody()).getMessage());
    }

    @Test
    public void teenModePasswordOpensTheTeenModePage() throws Exception {
        user.put("teenModePassword", "1234");
        Intent next = startAndWait();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The page URL carries the user id and token from the server, with type=login.
        assertTrue(next.getStringExtra("url").endsWith("teen-model?user_id=42&token=tk42&type=login"));
    }

    @Test
    public void otherwiseMainOpens() throws Exception {
        // Routing to main needs the IM client signed in, as StartTest's
        // loggedInWithoutImGoesToLogin shows.
        Events.imLogIn("42");
        assertEquals(MainActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void aRefusedSessionShowsTheNetworkError() throws Exception {
        // The server's token no longer equals the app's tk42, so the session is refused and the
        // start stops at the error dialog.
        user.put("token", "other");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Waits.untilMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("网络错误，请检查网络～", shadowOf(dialog).getMessage().toString());
        // After the error, no screen is started.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}
