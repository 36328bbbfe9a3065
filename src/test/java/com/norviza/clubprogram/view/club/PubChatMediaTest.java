/*
 * Drives PubChatActivity under Robolectric against a ClubServer started once for the class. It
 * checks that voice, gallery images and videos, and camera videos reach the server's relay list
 * with their type, size and order id, and that a missing file or an empty camera result only
 * toasts. It also checks that emoji goes into the IM conversation without any relay. Each test
 * builds the screen through open(), which waits for the balance and the peer profile. The helpers
 * click, touch, choose and pick drive views and feed activity results back, and relayed(n) waits
 * for the n-th relay. setUp reseeds the IM client and the server maps before every test, and
 * tearDown destroys the screen afterwards.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.Events;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.widget.EaseVoiceRecorderView;
import com.norviza.clubprogram.view.club.activity.MultiMediaPreviewActivity;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.ImManager;
import clubserver.ClubServer;
import tiantian.liao.app.R;

/** Pub chat media (issue 13): voice, gallery and camera image/video via the paid relay, emoji. */
@RunWith(RobolectricTestRunner.class)
public class PubChatMediaTest {
    /**
     * IM id of the chat partner; the server keys its profile under "8", the same number without
     * the prefix, as setUp shows.
     */
    private static final String PEER = "co.user.8";
    /**
     * Shared by all tests of the class, so setUp rewrites the entries the tests depend on and
     * clears the relay list.
     */
    private static ClubServer server;
    private ActivityController<PubChatActivity> controller;
    private PubChatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ClubServer().start();
        // Set from the running server, so the app's API calls reach it.
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The reset drops conversations and listeners left by an earlier test; init then binds the
        // IM manager to the application again.
        EMClient.reset();
        ImManager.getInstance().init(MyApplication.getInstance());
        Events.logIn("21", 1);
        server.users.put("21", Map.of("userId", "21", "token", "t21"));
        // A balance of 10 lets paid sends through; open() waits until the app shows this value.
        server.diamonds.put("21", 10);
        server.pubs.put("8", Map.of("targetUserId", 8, "targetUserNickname", "Lily", "targetSex", 2, "targetUserRemark", ""));
        server.pubTalks.put(900L, 5);
        // Cleared here because the server outlives each test, and relayed(n) counts from the start
        // of this list.
        server.relayed.clear();
        // An incoming message from PEER that carries chatOrderId 900 puts the order id in the
        // conversation; the voice test expects that id in the relayed payload, and pubTalks above
        // holds 5 for the same order.
        EMMessage order = EMMessage.createTxtSendMessage("hi", "co.user.21");
        order.setAttribute("chatOrderId", "900");
        EMChatManager.sendAs(PEER, order);
    }

    @After
    public void tearDown() {
        // Drains queued main-looper work before destroying, so callbacks posted by the test run
        // against a live screen; the second idle lets work posted by destroy finish before the
        // next reset.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceNeedsTheMicThenIsRelayed() throws Exception {
        open();
        // The first tap comes before RECORD_AUDIO is granted and must only toast; the second tap,
        // after the grant, switches to voice mode.
        click(R.id.btn_set_mode_voice);
        assertEquals("语音功能需要手机的麦克风权限", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.btn_set_mode_voice);
        touch(MotionEvent.ACTION_DOWN);
        // The recorder's private file field is read by reflection and 64 zero bytes are written to
        // that file, so it has content before the button is released.
        Field rec = EaseVoiceRecorderView.class.getDeclaredField("file");
        rec.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) rec.get(activity.findViewById(R.id.voice_recorder)))) {
            out.write(new byte[64]);
        }
        // Advancing the clock 2 seconds between down and up gives a 2-second recording, which the
        // relayed payload must carry as ?duration=2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP);
        String sent = relayed(1);
        assertTrue(sent, sent.contains("msg_voice") && sent.contains("?duration=2") && sent.contains("chatOrderId=900"));
    }

    @Test
    public void galleryImageAndVideoGoAsTheirTypeAMissingFileFails() throws Exception {
        open();
        // file() writes a 4x4 PNG, so the relayed image entry carries width=4 and height=4.
        pick(R.string.e_pick_image, new MediaFile(file("a.png").getPath(), "image/png", 0));
        assertTrue(relayed(1).contains("image?width=4&height=4"));
        // The same PNG bytes under an .mp4 name, typed video/mp4, must go as a video; only the
        // video prefix is checked.
        pick(R.string.e_pick_video, new MediaFile(file("g.mp4").getPath(), "video/mp4", 0));
        assertTrue(relayed(2).contains("video?width="));

        // The path has no file behind it. The test waits for the missing-file toast, then the last
        // conversation message must carry send_fail equal to 2, where the default of 0 means the
        // attribute was never set.
        pick(R.string.e_pick_image, new MediaFile("/none.png", "image/png", 0));
        Waits.untilMain(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage().getIntAttribute("send_fail", 0));
    }

    @Test
    public void cameraVideoGoesThroughThePreviewAFailedOneToasts() throws Exception {
        // Granted on the application before open, so the permission is in place when the camera
        // choices are tapped.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        open();
        // A RESULT_OK with a null intent carries no video, and the screen must answer it with the
        // failure toast.
        shadowOf(activity).receiveResult(choose(R.string.e_record_video).intent, Activity.RESULT_OK, null);
        assertEquals("拍摄失败", ShadowToast.getTextOfLatestToast());

        // With a video URI the screen starts MultiMediaPreviewActivity for a result. The test
        // builds that activity from the same intent, taps send, and hands the preview's result
        // code and intent back to the chat screen, which must then relay a video.
        shadowOf(activity).receiveResult(choose(R.string.e_record_video).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4"))));
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        MultiMediaPreviewActivity previewer = Robolectric.buildActivity(MultiMediaPreviewActivity.class, preview.intent).setup().get();
        previewer.findViewById(R.id.tv_send).performClick();
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewer).getResultCode(), shadowOf(previewer).getResultIntent());
        assertTrue(relayed(1).contains("video?width="));

        // The photo choice is only checked for the standard image-capture action; no result is fed
        // back for it.
        assertEquals("android.media.action.IMAGE_CAPTURE", choose(R.string.e_take_photo).intent.getAction());
    }

    @Test
    public void emojiGoesStraightToTheIm() throws Exception {
        open();
        // Opening the emoji panel and tapping the smile must put a message with the expression id
        // into the conversation, while the relay list cleared in setUp stays empty.
        click(R.id.tv_emoji);
        click(R.id.iv_emoji_smile);
        EMMessage emoji = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
        assertEquals("ee_smile", emoji.getStringAttribute(EaseCommonUtils.EXPRESSION_ID, ""));
        assertEquals(0, server.relayed.size());
    }

    /** Opens the screen as startChat does; waits for the balance and the profile. */
    private void open() throws Exception {
        // A plain host calls startChat, so PubChatActivity is built from exactly the intent the
        // app creates.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PubChatActivity.startChat(host, PEER);
        controller = Robolectric.buildActivity(PubChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        Waits.untilMain(() -> "10".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())
                && "Lily".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()), 10_000);
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the tap guards
        activity.findViewById(id).performClick();
        // The second idle runs work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action) {
        View button = activity.findViewById(R.id.btn_press_to_speak);
        // The button's touch listener is called directly with a synthetic event at (5,5). This
        // bypasses view dispatch, so the button needs no layout.
        shadowOf(button).getOnTouchListener().onTouch(button, MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    /** Taps the photo button's choice with that text; returns the screen it starts. */
    private ShadowActivity.IntentForResult choose(int text) {
        click(R.id.tv_photo);
        ArrayList<View> found = new ArrayList<>();
        // The choice dialog is CameraDialogFragment in the child manager of the activity's first
        // fragment; the first view showing the given text is clicked.
        activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("CameraDialogFragment").getView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The caller passes this intent back to receiveResult as the request being answered.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void pick(int text, MediaFile picked) {
        // The result carries the picked file as a one-element selectMedias list.
        shadowOf(activity).receiveResult(choose(text).intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectMedias", new ArrayList<>(List.of(picked))));
    }

    /** The n-th relayed message, once it came. */
    private static String relayed(int n) throws InterruptedException {
        Waits.untilMain(() -> server.relayed.size() == n, 10_000);
        // n is 1-based, and the tests match the relayed entry's toString by substring.
        return server.relayed.get(n - 1).toString();
    }

    /** A small image (also standing in for a video). */
    private static File file(String name) throws Exception {
        // The file goes into the app cache dir and overwrites any earlier file of that name; PNG
        // is lossless, so the quality of 100 has no effect.
        File file = new File(MyApplication.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
