/*
 * Drives BeautySettingActivity under Robolectric and judges the beauty filter by the first pixel
 * of the current RtcEngine's preview frame. setUp clears RtcEngine's channels, stores a session
 * for user "9" under "userData" and gives EaseCallKit a config. The last test removes that config
 * to show that no engine is created without it. The other tests check that a beauty parameter
 * changes the preview and is saved for the user, that switching camera changes the frame, and that
 * leaving the screen by back or by destroy leaves no current engine.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.faceunity.nama.ui.FaceUnityView;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.norviza.clubprogram.view.my.activity.BeautySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import config.UserConfigStore;
import h8.SpUtils;
import io.agora.rtc2.RtcEngine;
import tiantian.liao.app.R;

/** G1: beauty camera setup - filtered preview, the panel, saving the profile, switching camera. */
@RunWith(RobolectricTestRunner.class)
public class BeautySettingTest {
    @Before
    public void setUp() {
        // Resets RtcEngine's channels first, so an engine left by an earlier test cannot answer
        // getCurrent() here.
        RtcEngine.resetChannels();
        // The userId "9" in this JSON is the key the saved profile is read back under in the first
        // test.
        SpUtils.putString("userData", "{\"userInfo\":{\"userId\":\"9\",\"token\":\"t9\"}}");
        EaseCallKit.getInstance().init(new EaseCallKitConfig("app-id", 30_000, true));
    }

    @After
    public void tearDown() {
        // Drops the config so the next test starts without one, then drains the main looper so no
        // queued callback outlives the test.
        EaseCallKit.getInstance().init(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int previewPixel() {
        // Advances the main looper 200 ms so posted preview frames are delivered before the read;
        // argb[0] is the frame's first pixel, and the call needs a current engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return RtcEngine.getCurrent().getPreviewFrame().argb[0];
    }

    @Test
    public void previewIsFilteredAndTheProfileSaved() {
        BeautySettingActivity a = Robolectric.buildActivity(BeautySettingActivity.class).setup().get();
        FaceUnityView panel = a.findViewById(R.id.fu_view);
        View button = a.findViewById(R.id.btn_beauty);
        assertEquals(0xFFC0C0C0, previewPixel());

        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // Writes the parameter straight into the panel's data, with no slider, and expects the
        // next frame's pixel to change.
        panel.getData().params.put("white", 0.5f);
        assertEquals(0xFFE0E0E0, previewPixel());

        ((ViewGroup) panel).getChildAt(0).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        // The store is reset before get("9"), so the assertion covers the value as read after the
        // reset and not just the live instance.
        UserConfigStore.getInstance().reset();
        assertEquals(0.5f, UserConfigStore.getInstance().get("9").params.get("white"), 0f);

        a.findViewById(R.id.view_switch_camera).performClick();
        // The camera switch alone changes the first pixel, so the test can tell the new camera's
        // frames from the old ones.
        assertEquals(0xFFA0A0A0, previewPixel());

        a.findViewById(R.id.rl_btn_back).performClick();
        assertTrue(a.isFinishing());
        // Back both finishes the screen and leaves RtcEngine with no current engine.
        assertNull(RtcEngine.getCurrent());
    }

    @Test
    public void aScreenDestroyedWithoutBackReleasesTheEngine() {
        ActivityController<BeautySettingActivity> screen = Robolectric.buildActivity(BeautySettingActivity.class).setup();
        assertEquals(0xFFC0C0C0, previewPixel());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // no frame reaches the released handler
        assertNull(RtcEngine.getCurrent());
    }

    @Test
    public void withoutCallKitConfigThereIsNoEngine() {
        // Undoes the config that setUp gave, so neither opening the screen nor a camera switch may
        // create an engine.
        EaseCallKit.getInstance().init(null);
        BeautySettingActivity a = Robolectric.buildActivity(BeautySettingActivity.class).setup().get();
        a.findViewById(R.id.view_switch_camera).performClick();
        assertNull(RtcEngine.getCurrent());
    }
}
