/*
 * Covers the program's start under Robolectric with a local ClubServer. It checks what the
 * Application sets up once consent is stored, the consent dialog on a first launch with the device
 * report that follows, the version check and its retry after failure, and which screen
 * LoadingActivity opens. Each test gets a fresh server, published through the club.api.baseUrl
 * property, and a reset IM client. The routing tests share routeOf, which stores consent,
 * optionally logs a user in on both the app and server side and optionally signs the IM client in.
 * It then returns the class of the first activity started.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.view.login.activity.WidthDrawUserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.chat.ChatManager;
import cache.CacheHelper;
import clubserver.ClubServer;
import h8.ChatSession;
import h8.SpUtils;
import tiantian.liao.app.R;

/** The program's start: the Application, the consent, the version check and where it routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        // Every test gets a version response whose type is 1, which LoadingActivity must accept
        // before it routes anywhere.
        server.version.put("type", 1);
        EMClient.reset();
    }

    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void applicationWithConsentStartsTheImAndCache() {
        MyApplication app = MyApplication.getInstance();
        assertNotNull(app.getPushHelper());
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        // Called again once consent is stored, so the consent-dependent setup of chat manager,
        // cache and IM client runs.
        app.onCreate();
        assertNotNull(ChatManager.getInstance().getManager());
        assertNotNull(CacheHelper.getDir());
        assertNotNull(EMClient.getInstance().getContext());
    }

    @Test
    public void firstLaunchAsksConsentThenChecksTheVersionAndReportsTheDevice() throws Exception {
        // No consent is stored yet, so the launch must stop at the consent dialog.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Before consent nothing is started and no device report reaches the server.
        assertTrue(server.activeEvents.isEmpty());

        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Waits for both the next screen and the device report, since either may come first.
        Waits.untilMain(() -> shadowOf(activity).peekNextStartedActivity() != null && !server.activeEvents.isEmpty(), 10_000);
        assertTrue(ChatSession.isPrivacyAgreed());
        // Nobody is logged in, so the route after the version check is login.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> report = server.activeEvents.get(0);
        assertEquals(Build.MODEL, report.get("model"));
        assertEquals(ChatSession.getChannel(), report.get("sourceFor"));
        // The report has exactly six fields, of which only model and channel are checked by value.
        assertEquals(6, report.size());

        // the next launch asks no more
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Runs the second launch's pending work so any dialog it would show exists.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the first one, so the second launch asked nothing.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notLoggedInGoesToLogin() throws Exception {
        // Null means no user data is set at all.
        assertEquals(LoginActivity.class, routeOf(null, false));
    }

    @Test
    public void loggedInWithImGoesToMain() throws Exception {
        assertEquals(MainActivity.class, routeOf(1, true));
    }

    @Test
    public void loggedInWithoutImGoesToLogin() throws Exception {
        // The same user type 1 as the previous test, but without an IM sign-in, falls back to
        // login.
        assertEquals(LoginActivity.class, routeOf(1, false));
    }

    @Test
    public void otherUserTypeGoesToWithdrawnLogin() throws Exception {
        // Type 2 goes to the withdrawn-user login even with the IM client signed in.
        assertEquals(WidthDrawUserLoginActivity.class, routeOf(2, true));
    }

    @Test
    public void failedVersionCheckShowsTheErrorAndAsksAgain() throws Exception {
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        // The server refuses GET version, so the check fails and the error dialog appears.
        server.refused.put("GET version", "down");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Waits.untilMain(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络错误，请检查网络～", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Cleared before tapping retry, so the second check succeeds and the route proceeds to
        // login.
        server.refused.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.untilMain(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app (consent given) with a user of that type (null: nobody logged in) and returns the screen it opens. */
    private Class<?> routeOf(Integer userType, boolean imLoggedIn) throws Exception {
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        if (userType != null) {
            // The type is spliced into the JSON, for example 2 gives "type":2.
            MyApplication.getInstance().setUserData(new Gson().fromJson(
                    "{\"userInfo\":{\"userId\":\"5\",\"token\":\"t\",\"type\":" + userType + "}}", UserData.class));
            MyApplication.getInstance().setLoggedIn(true);
            // Mutable copy for the server, keyed by the same user id 5 and token.
            server.users.put("5", new java.util.HashMap<>(Map.of("userId", "5", "token", "t", "type", userType)));
        }
        if (imLoggedIn) {
            // The callbacks ignore the outcome, because routing later reads only the IM client's
            // state.
            EMClient.getInstance().login("co.user.5", "t", new EMCallBack() {
                @Override public void onSuccess() {
                }

                @Override public void onError(int code, String error) {
                }

                @Override public void onProgress(int progress, String status) {
                }
            });
        }
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Waits.untilMain(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        // No dialog may still be showing, so the start routed without the consent or error dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Turns the component name back into a Class so the tests can compare classes directly.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
