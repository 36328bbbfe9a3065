package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import clubserver.ClubServer;
import h8.ChatSession;
import h8.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void firstLaunchAsksConsentThenChecksTheVersion() throws Exception {
        server.version.put("type", 1);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        dialog.findViewById(tiantian.liao.app.R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        assertEquals(true, ChatSession.isPrivacyAgreed());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notLoggedInGoesToLogin() throws Exception {
        assertNotNull(MyApplication.getInstance());
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        server.version.put("type", 1);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Waits.untilMain(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
