/*
 * Checks MyApplication as the process-wide session store under Robolectric. Values written through
 * its setters must be readable from a newly constructed instance. Logout must wipe both the
 * in-memory session and the SpUtils entries, and the certification checks must follow the parsed
 * user JSON. Test data are built by parsing small JSON literals with Gson into the app's entity
 * classes. The singleton from getInstance() is shared, so each test sets up the state it asserts
 * on, and one test reads the configuration the app gave to AppUpdateUtils.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.google.gson.Gson;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.view.CustomActivity;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.UserExtInfoEvent;
import h8.SpUtils;

/** MyApplication as the app-wide session store. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Gson gson = new Gson();
    /**
     * The singleton, which the restart test contrasts with a fresh MyApplication to show that
     * values outlive this object.
     */
    private final MyApplication app = MyApplication.getInstance();

    /**
     * EventBus subscriber that records what getUserExtInfo returns when UserExtInfoEvent arrives,
     * so a test can prove the setter stores the value before posting.
     */
    public static class ExtInfoListener {
        final List<UserExtInfo> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(UserExtInfoEvent event) {
            // Reads the application rather than the event, because the point is the stored value
            // at delivery time.
            seen.add(MyApplication.getInstance().getUserExtInfo());
        }
    }

    /**
     * Fields absent from the JSON keep Gson's defaults, for example null for a missing
     * certification object.
     */
    private UserData user(String json) {
        return gson.fromJson(json, UserData.class);
    }

    @Test
    public void storeOutlivesARestart() {
        app.setUserData(user("{\"userInfo\":{\"userId\":\"9\",\"token\":\"t9\",\"sex\":1}}"));
        app.setVersionData(gson.fromJson("{\"chatAwardDiamond\":\"3\"}", VersionData.class));
        app.saveCardList(Collections.singletonList(gson.fromJson("{\"cardId\":\"c1\",\"type\":1}", CardBean.class)));
        app.addRedPacketAccost(gson.fromJson("{\"userId\":\"12\"}", EaseBackData.class));

        // A new instance rather than getInstance(), so every value below has to be reloaded
        // instead of read from the singleton's fields.
        MyApplication restarted = new MyApplication();
        assertEquals("t9", restarted.getUserInfo2().getToken());
        assertEquals("9", restarted.getUserData().getUserInfo().getUserId());
        assertEquals("3", restarted.getVersionData().getChatAwardDiamond());
        assertEquals("c1", restarted.getCardList().get(0).getCardId());
        assertEquals("12", restarted.getRedPacketAccostList().get(0).getUserId());
    }

    @Test
    public void extInfoIsSetBeforeItsEventAndUserInfoIsNeverNull() {
        ExtInfoListener listener = new ExtInfoListener();
        // Registered only around setUserExtInfo and unregistered before asserting, so the list
        // holds just the events that call posts.
        EventBus.getDefault().register(listener);
        UserExtInfo info = new UserExtInfo();
        app.setUserExtInfo(info);
        EventBus.getDefault().unregister(listener);
        // Exactly one event arrived, and at that moment the getter already returned the new
        // object.
        assertEquals(Collections.singletonList(info), listener.seen);

        // No user data is set in this test, yet getUserInfo2 returns an object whose id is the
        // empty string, so callers need no null check.
        assertNotNull(app.getUserInfo2());
        assertEquals("", app.getUserInfo2().getUserId());
    }

    @Test
    public void logoutClearsTheSessionAndItsCaches() {
        app.setUserData(user("{\"userInfo\":{\"userId\":\"9\",\"token\":\"t9\",\"sex\":1}}"));
        app.setLoggedIn(true);
        app.saveCardList(Collections.singletonList(new CardBean()));
        // Seeds a cache key so the test can confirm that logout resets it to 0.
        SpUtils.putInt("summonGirlCount", 4);
        app.setUserExtInfo(new UserExtInfo());

        app.logout();

        assertFalse(app.isLoggedIn());
        // The persisted user JSON is removed entirely, not just blanked.
        assertNull(SpUtils.getString("userData"));
        assertNull(app.getUserData());
        assertEquals("", app.getUserInfo2().getUserId());
        assertEquals(0, SpUtils.getInt("summonGirlCount"));
        assertTrue(app.getCardList().isEmpty());
    }

    @Test
    public void restartToLoadingStartsTheStartScreenAsANewTask() {
        // Static call that starts the activity from the application context, which is why the
        // application's shadow, not an activity's, records the intent.
        MyApplication.restartToLoading();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK drops the existing back stack, and exact equality also rules
        // out any further flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void womenNeedCommunityCertificationAndAnIdCard() {
        // Sex 2 with the flag 1 and a cardNo has an id card and needs nothing. Dropping the
        // certification object, or setting the flag to 0, each make the check true. Sex 1 with
        // neither field does not need it.
        app.setUserData(user("{\"userInfo\":{\"sex\":2,\"isCommunityCertification\":1},\"certification\":{\"cardNo\":\"110\"}}"));
        assertTrue(app.hasIdCard());
        assertFalse(app.needsCommunityCertification());
        app.setUserData(user("{\"userInfo\":{\"sex\":2,\"isCommunityCertification\":1}}"));
        assertTrue(app.needsCommunityCertification());
        app.setUserData(user("{\"userInfo\":{\"sex\":2,\"isCommunityCertification\":0},\"certification\":{\"cardNo\":\"110\"}}"));
        assertTrue(app.needsCommunityCertification());
        app.setUserData(user("{\"userInfo\":{\"sex\":1}}"));
        assertFalse(app.needsCommunityCertification());
    }

    @Test
    public void selfUpdateLibraryGetsTheAppsConfiguration() {
        // Nothing is configured here, so the update library must already have been set up by the
        // application's start.
        UpdateConfig config = AppUpdateUtils.getUpdateConfig();
        assertEquals(CustomActivity.class, config.getCustomActivityClass());
        assertTrue(config.getModelClass() instanceof VersionData);
        assertEquals(tiantian.liao.app.R.mipmap.icon_launcher, config.getNotificationIconRes());
        assertEquals(12, config.getDataSourceType());
        assertNotNull(config.getCustomDownloadConnectionCreator());
    }
}
