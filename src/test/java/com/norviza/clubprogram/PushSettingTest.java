/*
 * Robolectric tests drive PushSettingActivity against a local ClubServer and the IM client,
 * covering the offline-push switch, the hide-details switch and the power-saving guide link. Each
 * test starts a fresh server, passes its base URL to the app through a system property, and seeds
 * user 7 with token t7 both on the server and in the settings store. The IM client is reset, so
 * each test decides whether IM is logged in by calling imLogin before or after opening the screen.
 * Server and IM replies arrive later, so results are awaited with Waits.untilMain, and tearDown
 * drains the main looper before stopping the server.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.PushSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.chat.ImSettings;
import clubserver.ClubServer;
import h8.SpUtils;
import tiantian.liao.app.R;

/** G3: offline push on/off, hide push details, the power-saving guide. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {
    private ClubServer server;
    /**
     * The server's record for user 7; the same map object is put into server.users, so tests can
     * change the token before a screen opens and can read values the server writes back, such as
     * isHidePush.
     */
    private final Map<String, Object> user = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        // Set before any screen is built so that the screen's requests reach this test's server.
        System.setProperty("club.api.baseUrl", server.baseUrl());
        user.put("token", "t7");
        server.users.put("7", user);
        // a cold start: the session is only in the app's settings store
        SpUtils.putString("userData", "{\"userInfo\":{\"userId\":\"7\",\"token\":\"t7\",\"isHidePush\":0}}");
        // Starts every test with IM logged out, which makes the push-config fetch fail until
        // imLogin is called.
        EMClient.reset();
    }

    @After
    public void tearDown() {
        // Runs callbacks still queued on the main thread while the server is up, so they do not
        // hit a stopped server.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Logs user 7 into IM and ignores the result, then idles the main looper so the login's posted
     * work has run before the caller continues.
     */
    private static void imLogin() {
        EMClient.getInstance().login("co.user.7", "pw", new com.hyphenate.EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String error) {}
            public void onProgress(int progress, String status) {}
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(PushSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void offlinePushTurnsOffAndOn() throws Exception {
        imLogin();
        PushSettingActivity a = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // The status text is only set once the push config has been fetched from IM, so the test
        // waits for it instead of reading it right away.
        Waits.untilMain(() -> text(a, R.id.tv_notification_status).equals("消息通知已开启"), 5_000);

        a.findViewById(R.id.switch_close_push).performClick();
        Waits.untilMain(() -> text(a, R.id.tv_notification_status).equals("消息通知已关闭"), 5_000);
        // Turning push off is checked on both sides: do-not-disturb in the IM push config and the
        // push-enabled flag in the local store.
        assertTrue(EMClient.getInstance().pushManager().getPushConfigsFromServer().isNoDisturbOn());
        assertEquals(false, SpUtils.getBoolean(ImSettings.KEY_PUSH_ENABLED));

        a.findViewById(R.id.switch_close_push).performClick();
        Waits.untilMain(() -> text(a, R.id.tv_notification_status).equals("消息通知已开启"), 5_000);
        assertEquals(false, EMClient.getInstance().pushManager().getPushConfigsFromServer().isNoDisturbOn());
        assertEquals(true, SpUtils.getBoolean(ImSettings.KEY_PUSH_ENABLED));
    }

    @Test
    public void failedPushCallsKeepTheStateAndSaySo() throws Exception {
        // IM is not logged in yet, so the initial config fetch fails and the screen shows the
        // fetch-failure toast.
        PushSettingActivity a = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        Waits.untilMain(() -> "获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 5_000);

        imLogin();
        a.findViewById(R.id.switch_close_push).performClick(); // retries the fetch
        // The status reads enabled afterwards, so this click only fetched the config and did not
        // toggle it.
        Waits.untilMain(() -> text(a, R.id.tv_notification_status).equals("消息通知已开启"), 5_000);
        // Logging IM out again makes the next toggle's set call fail.
        EMClient.reset();
        a.findViewById(R.id.switch_close_push).performClick();
        Waits.untilMain(() -> "设置失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 5_000);
        // The failed set leaves the shown status unchanged.
        assertEquals("消息通知已开启", text(a, R.id.tv_notification_status));

        imLogin();
        a.findViewById(R.id.switch_close_push).performClick(); // still "turn off"
        // Because the failure kept the state, the same click still means "turn off" and now
        // succeeds.
        Waits.untilMain(() -> text(a, R.id.tv_notification_status).equals("消息通知已关闭"), 5_000);
    }

    @Test
    public void hideDetailsIsSavedAndTheSwitchReadsTheSavedValue() throws Exception {
        imLogin();
        PushSettingActivity a = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // Read without waiting, because this value comes from the cold-start user data, where
        // isHidePush is 0.
        assertEquals("通知详情已开启", text(a, R.id.tv_notification_detail_status));

        a.findViewById(R.id.switch_hide_push_msg).performClick();
        Waits.untilMain(() -> MyApplication.getInstance().getUserInfo2().getIsHidePush() == 1, 5_000);
        // The server stores the flag as the string "1", while the app's user info holds the
        // integer 1.
        assertEquals("1", user.get("isHidePush"));
        assertEquals("通知详情已关闭", text(a, R.id.tv_notification_detail_status));

        a.findViewById(R.id.switch_hide_push_msg).performClick();
        Waits.untilMain(() -> MyApplication.getInstance().getUserInfo2().getIsHidePush() == 0, 5_000);
        assertEquals("0", user.get("isHidePush"));
        assertEquals("通知详情已开启", text(a, R.id.tv_notification_detail_status));
    }

    @Test
    public void refusedHideDetailsIsNotSaved() throws Exception {
        // The server's token for user 7 no longer matches the stored t7, so the server refuses the
        // hide-details change.
        user.put("token", "other");
        PushSettingActivity a = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        a.findViewById(R.id.switch_hide_push_msg).performClick();
        Waits.untilMain(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5_000);
        // After the refusal the saved value stays at its cold-start 0.
        assertEquals(0, MyApplication.getInstance().getUserInfo2().getIsHidePush());
    }

    @Test
    public void powerGuideOpensTheGuidePage() {
        PushSettingActivity a = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        a.findViewById(R.id.tv_power_setting).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // Only the https scheme of the guide URL is checked, not the full address.
        assertTrue(next.getStringExtra("url").startsWith("https://"));
    }
}
