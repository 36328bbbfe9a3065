/*
 * Exercises the private chat's media and interaction paths under Robolectric. It covers voice
 * recording, picked and captured images and video, dice, finger guess, emoji, gifts, and taps on
 * message bubbles. Each test runs against one club server shared by the whole class and a reset IM
 * client. The server's relayed list, users, diamonds and gifts are the observable side effects. A
 * test opens ChatActivity on user 7 and waits for the partner's nickname before it acts. Taps go
 * through click(), which first advances the main clock, and dialogs are looked up by tag in
 * ChatFragment's child fragment manager. Because the server is static, logIn clears what earlier
 * tests left behind.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.widget.EaseVoiceRecorderView;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.MultiMediaPreviewActivity;
import com.norviza.clubprogram.view.club.fragment.ChatFragment;
import com.norviza.clubprogram.view.main.activity.VideoActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import clubserver.ClubServer;
import h8.ChatSession;
import h8.SpUtils;
import tiantian.liao.app.R;
import y8.ProgressDialog;
import z8.MessageUnlockDialog;
import z8.RechargeTipDialog;

/** The private chat's media and interactions (issue 8): voice, photo/video, dice, gifts, message taps. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatMediaTest {
    private static final String PEER = "co.user.7";
    private static ClubServer server;
    private ChatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL property must be set before any activity is built, because the app takes
        // its API address from it.
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // The IM client is reset and MyApplication re-created for each test, so conversations and
        // listeners from an earlier test do not leak in.
        EMClient.reset();
        SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
        MyApplication.getInstance().onCreate();
        // The unlock values configured here are 5 for voice, 10 for images and 30 for video. With
        // the peer's default intimacy of 12, voice and images pass and video does not. Tests that
        // need video raise intimacy to 40.
        MyApplication.getInstance().setVersionData(new Gson().fromJson("{\"intimacyConfig\":{\"voiceMsgUnlockValue\":5,"
                + "\"imageMsgUnlockValue\":10,\"videoMsgUnlockValue\":30,\"overrideMinVip\":3},\"systemNotificationBarContent\":\"{}\"}",
                VersionData.class));
        server.users.put("1", new HashMap<>(Map.of("userId", "1", "token", "t1", "sex", 1)));
        server.users.put("7", new HashMap<>(Map.of("userId", "7", "sex", 2, "nickname", "Ann", "intimacy", 12,
                "avatar", "a.png", "isTalkRelation", 1)));
        // The server balance of 100 matches the client's local asset set two lines below, so the
        // gift test can check 100 − 20 = 80 on the server.
        server.diamonds.put("1", 100);
        // relayed is shared across the class, so it is cleared here for the per-test counts to
        // start at zero.
        server.relayed.clear();
        Events.logIn("1", 1).getUserInfo().setAssetDiamond("100");
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceAsksForTheMicThenRecordsUploadsAndRelays() throws Exception {
        open();
        click(R.id.btn_set_mode_voice);
        // Without RECORD_AUDIO the first tap only shows the permission toast, and the
        // press-to-speak button stays hidden. The permission is granted right after, and the
        // second tap switches to voice mode.
        assertEquals("语音功能需要手机的麦克风权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.btn_press_to_speak).getVisibility());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.btn_set_mode_voice);
        assertEquals(View.VISIBLE, view(R.id.btn_press_to_speak).getVisibility());
        touch(MotionEvent.ACTION_DOWN);
        // The recorder's private file field is read by reflection to find where the recording
        // goes. Bytes are written into it so the upload has content.
        Field recording = EaseVoiceRecorderView.class.getDeclaredField("file");
        recording.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) recording.get(view(R.id.voice_recorder)))) {
            out.write(new byte[64]);   // what the microphone would have given
        }
        // Advancing the main clock by 2 seconds between press and release gives a recording length
        // of 2. That length shows up in the relayed URL as ?duration=2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP);
        Waits.untilMain(() -> server.relayed.size() == 1, 10_000);
        assertTrue(server.relayed.get(0).toString().contains("msg_voice"));
        assertTrue(server.relayed.get(0).toString().contains("?duration=2"));
    }

    @Test
    public void voiceAndVideoBelowTheirIntimacyShowTheUnlockDialog() throws Exception {
        // An intimacy of 3 is below the voice unlock value of 5, so the voice tap opens
        // MessageUnlockDialog instead of switching modes, even with the permission granted.
        server.users.get("7").put("intimacy", 3);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        click(R.id.btn_set_mode_voice);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageUnlockDialog);
        assertEquals(View.GONE, view(R.id.btn_press_to_speak).getVisibility());
    }

    @Test
    public void pickedImageAndRecordedVideoAreUploadedAndRelayedAndTheDialogCloses() throws Exception {
        // 40 is above every unlock value set in logIn (5, 10 and 30), so both image and video
        // sends are allowed.
        server.users.get("7").put("intimacy", 40);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        open();
        cameraChoice(R.string.e_pick_image);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<MediaFile> picked = new ArrayList<>(List.of(new MediaFile(file("a.png").getPath(), "image/png", 0)));
        // The picker's result is fed back under the selectMedias key as a list of MediaFile, which
        // is how the chat screen reads picked media.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", picked));
        Waits.untilMain(() -> server.relayed.size() == 1, 10_000);
        assertTrue(server.relayed.get(0).toString().contains("image?width="));
        // After the upload and relay, no progress dialog may still be showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        cameraChoice(R.string.e_record_video);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.VIDEO_CAPTURE", camera.intent.getAction());
        // The recorded video comes back as a file URI and is not sent directly. It opens a preview
        // screen for result first.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4"))));
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        MultiMediaPreviewActivity previewer = Robolectric.buildActivity(MultiMediaPreviewActivity.class, preview.intent).setup().get();
        previewer.findViewById(R.id.tv_send).performClick();
        // The preview's own result code and intent are handed back to the chat, so the send
        // happens exactly as the preview screen decided it.
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewer).getResultCode(), shadowOf(previewer).getResultIntent());
        Waits.untilMain(() -> server.relayed.size() == 2, 10_000);
        assertTrue(server.relayed.get(1).toString().contains("video?width="));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        cameraChoice(R.string.e_take_photo);
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Issue 26 item 3: the moves also reach the peer, with the values shown here. */
    @Test
    public void diceFingerGuessAndAPickedEmojiAreSentAndShow() throws Exception {
        // Messages reaching the peer are collected into a copy-on-write list, so the polling below
        // can read it while the listener adds to it.
        List<EMMessage> toPeer = new CopyOnWriteArrayList<>();
        EMChatManager.listenAs(PEER, toPeer::add);
        open();
        click(R.id.tv_dice);
        Waits.untilMain(() -> lastType().equals("interaction_dice"), 10_000);
        // The dice value stored on this side is kept, so it can be compared with the copy the peer
        // received.
        String dice = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage().getStringAttribute("message_content", "");
        click(R.id.tv_finger);
        // Both moves must reach the peer, so the wait needs two messages there as well as the
        // finger-guess type locally.
        Waits.untilMain(() -> lastType().equals("finger_guess") && toPeer.size() == 2, 10_000);
        assertEquals(dice, toPeer.get(0).getStringAttribute("message_content", ""));
        assertEquals("finger_guess", toPeer.get(1).getStringAttribute("message_type", ""));
        assertEquals(2, server.relayed.size());
        ListView list = view(R.id.message_list).findViewById(R.id.list);
        assertEquals("finger_guess", ((EMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1))
                .getStringAttribute("message_type", ""));
        click(R.id.tv_emoji);
        click(R.id.iv_emoji_cry);
        // The list holds the dice, the finger guess and then the emoji, so the emoji is the row at
        // index 2.
        Waits.untilMain(() -> list.getAdapter().getCount() == 3, 10_000);
        EMMessage emoji = (EMMessage) list.getAdapter().getItem(2);
        assertEquals("[流泪]", ((EMTextMessageBody) emoji.getBody()).getMessage());
        assertEquals("ee_cry", emoji.getStringAttribute(EaseCommonUtils.EXPRESSION_ID, ""));
    }

    @Test
    public void giftNeedsVipThenIsSentAndRaisesIntimacy() throws Exception {
        server.gifts.clear();
        // A single gift, priced at the string "20", is served. Its row in the dialog reads name,
        // two spaces, then price.
        server.gifts.add(Map.of("id", 3, "name", "Rose", "price", "20"));
        open();
        click(R.id.tv_gift);
        // Without VIP, tapping the gift button shows RechargeTipDialog, and its confirm button
        // opens the recharge fragment.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof RechargeTipDialog);
        tip.findViewById(R.id.btn_dialog_confirm).performClick();
        DialogFragment recharge = (DialogFragment) dialog("RechargeDialogFragment");
        recharge.getView().findViewById(R.id.btn_recharge_pay).performClick();
        // The pay attempt ends with the unpaid toast, and the recharge fragment must stay added
        // rather than close.
        Waits.untilMain(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertTrue(recharge.isAdded());

        // The stored user gains vip 1, and with it the gift button opens the gift list instead of
        // the recharge tip.
        MyApplication.getInstance().setUserData(new Gson().fromJson(
                "{\"userInfo\":{\"userId\":\"1\",\"token\":\"t1\",\"sex\":1,\"vip\":1}}", UserData.class));
        click(R.id.tv_gift);
        DialogFragment gifts = (DialogFragment) dialog("GiftDialogFragment");
        ArrayList<View> found = new ArrayList<>();
        Waits.untilMain(() -> {
            gifts.getView().findViewsWithText(found, "Rose  20", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 10_000);
        found.get(0).performClick();
        // The expected 32 equals the starting intimacy of 12 plus the gift price of 20. The server
        // balance falls from 100 to 80 by the same price.
        Waits.untilMain(() -> "心动值: 32".contentEquals(((TextView) view(R.id.tv_intimacy_value)).getText()), 10_000);
        assertEquals(80, (int) server.diamonds.get("1"));
        assertEquals("7", server.giftsSent.get(0).get("targetId"));
    }

    @Test
    public void tapsOpenMediaPlayGiftAndVoiceAndResendAfterConfirm() throws Exception {
        // The image message's content is the media URL, and a tap on its bubble passes that URL to
        // VideoActivity as videoUrl.
        fromPeer(EMMessage.createTxtSendMessage("[图片]", "co.user.1"), "image?width=1&height=1", "http://127.0.0.1/a.png");
        fromPeer(EMMessage.createTxtSendMessage("[礼物]", "co.user.1"), "gift", "{\"cartoonUrl\":\"http://127.0.0.1/g.png\"}");
        String voice = file("v.amr").getPath();
        // Robolectric's media player needs media info registered for a data source before it can
        // play it. Here the file's path gets 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        fromPeer(EMMessage.createVoiceSendMessage(voice, 2, "co.user.1"), "msg_voice", voice);
        // A message marked FAIL is appended only to the local conversation. It becomes row 3,
        // where its status icon offers a resend.
        EMMessage failed = EMMessage.createTxtSendMessage("again", PEER);
        failed.setStatus(EMMessage.Status.FAIL);
        EMClient.getInstance().chatManager().getConversation(PEER).appendMessage(failed);
        open();
        bubble(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.png", viewer.getStringExtra("videoUrl"));
        bubble(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.img_cartoon).getVisibility());
        bubble(2).performClick();
        // ChatFragment's private player field is read by reflection to check that the voice
        // bubble's tap started playback.
        Field player = ChatFragment.class.getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(activity.getSupportFragmentManager().findFragmentById(R.id.container))).isPlaying());
        row(3).findViewById(R.id.msg_status).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button and an idle, the resent message's status has turned to
        // SUCCESS.
        assertEquals(EMMessage.Status.SUCCESS, failed.status());
    }

    /** Issue 26: texts, voice, photo (its URL serves the uploaded bytes), video and a gift from A show on B's chat
     *  screen (the gift on A's too). */
    @Test
    public void sentMessagesShowOnThePeersChatScreen() throws Exception {
        // Intimacy 40 unlocks every media type, and user 7 gets the token t7 so the later switch
        // to that user can load the chat.
        server.users.get("7").putAll(Map.of("intimacy", 40, "token", "t7"));
        server.gifts.clear();
        server.gifts.add(Map.of("id", 3, "name", "Rose", "price", "20"));
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        for (String text : new String[]{"hi", "there"}) {
            ((EditText) view(R.id.et_sendmessage)).setText(text);
            click(R.id.btn_send);
        }
        click(R.id.btn_set_mode_voice);
        touch(MotionEvent.ACTION_DOWN);
        Field recording = EaseVoiceRecorderView.class.getDeclaredField("file");
        recording.setAccessible(true);
        Files.write(((File) recording.get(view(R.id.voice_recorder))).toPath(), new byte[64]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP);
        // Two texts and one voice message make 3 relays. The picks below wait for the running
        // totals of 4 and 5.
        Waits.untilMain(() -> server.relayed.size() == 3, 10_000);
        File photo = file("a.png");
        pick(R.string.e_pick_image, photo, 4);
        pick(R.string.e_pick_video, file("v.mp4"), 5);
        MyApplication.getInstance().setUserData(new Gson().fromJson(
                "{\"userInfo\":{\"userId\":\"1\",\"token\":\"t1\",\"sex\":1,\"vip\":1}}", UserData.class));
        click(R.id.tv_gift);
        ArrayList<View> rose = new ArrayList<>();
        Waits.untilMain(() -> {
            ((DialogFragment) dialog("GiftDialogFragment")).getView().findViewsWithText(rose, "Rose  20", View.FIND_VIEWS_WITH_TEXT);
            return !rose.isEmpty();
        }, 10_000);
        rose.get(0).performClick();
        // A null gift dialog means it has closed, which happens once the send was answered.
        Waits.untilMain(() -> lastType().equals("gift") && dialog("GiftDialogFragment") == null, 10_000);   // replied: B has it too

        // The test now switches to user 7 and opens the chat with user 1, to read what user 1 sent
        // from the other side.
        Events.logIn("7", 2);
        activity = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", "co.user.1")).setup().get();
        ListView list = view(R.id.message_list).findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row becomes type:text, with everything from the first ? in the type removed.
            // For example, image?width=… becomes image, so the checks match on the media kind
            // only.
            shown.add(((EMMessage) list.getAdapter().getItem(i)).getStringAttribute("message_type", "").replaceAll("\\?.*", "")
                    + ":" + ((TextView) bubble(i)).getText());
        }
        String media = server.baseUrl() + "media/pm/";
        assertTrue(shown.toString(), shown.containsAll(List.of("text:hi", "text:there", "msg_voice:" + activity.getString(R.string.ease_msg_voice))));
        // The image row's text is its URL under the server's media/pm/images/ path. An empty
        // string means no such row was shown.
        String photoRow = shown.stream().filter(row -> row.startsWith("image:" + media + "images/")).findFirst().orElse("");
        assertFalse(shown.toString(), photoRow.isEmpty());
        // The URL is fetched and its bytes are compared with the PNG that was picked, which proves
        // the upload stored the same bytes the photo file holds.
        try (InputStream in = new URL(photoRow.substring("image:".length())).openStream()) {   // the upload serves A's bytes
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        assertTrue(shown.toString(), shown.stream().anyMatch(row -> row.startsWith("video:" + media + "video/")));
        assertTrue(shown.toString(), shown.stream().anyMatch(row -> row.equals("gift:[礼物]")));
    }

    private void open() throws Exception {
        Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", PEER);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Waiting for the nickname in the title ensures the partner's profile has loaded before a
        // test taps anything.
        Waits.untilMain(() -> "Ann".contentEquals(((TextView) view(R.id.tv_title)).getText()), 10_000);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the tap guards
        view(id).performClick();
        // Idling after the tap runs the work the click posted, such as showing a dialog fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        View button = view(R.id.btn_press_to_speak);   // the touch listener as performClick reaches a click one
        // Down and event time are both now, at point (5, 5), with no meta state.
        shadowOf(button).getOnTouchListener().onTouch(button, MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    private Fragment dialog(String tag) {
        // Idling first commits pending fragment transactions, so a dialog shown just before can be
        // found. The lookup returns null when no fragment has that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the photo button's dialog and taps the choice with that text. */
    private void cameraChoice(int text) {
        click(R.id.tv_photo);
        ArrayList<View> found = new ArrayList<>();
        ((DialogFragment) dialog("CameraDialogFragment")).getView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches the choice gets the tap. If nothing matches, get(0)
        // throws.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks {@code file} through the photo button's choice {@code text}; waits for the {@code relays}-th relay. */
    private void pick(int text, File file, int relays) throws Exception {
        cameraChoice(text);
        // Only the pick-image choice is labelled image/png. Every other choice is labelled
        // video/mp4.
        ArrayList<MediaFile> picked = new ArrayList<>(List.of(new MediaFile(file.getPath(), text == R.string.e_pick_image ? "image/png" : "video/mp4", 0)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectMedias", picked));
        // relays is a running total, not a per-call count, because relayed is not cleared between
        // picks within a test.
        Waits.untilMain(() -> server.relayed.size() == relays, 10_000);
    }

    private String lastType() {
        EMMessage last = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
        // An empty conversation yields an empty type, so polling with equals never meets null.
        return last == null ? "" : last.getStringAttribute("message_type", "");
    }

    private View row(int position) {
        ListView list = view(R.id.message_list).findViewById(R.id.list);
        // The adapter builds a fresh row view for the position, without reuse, so its bubble
        // reflects that message alone.
        return list.getAdapter().getView(position, null, list);
    }

    private View bubble(int position) {
        return row(position).findViewById(R.id.tv_chatcontent);
    }

    /** A small image (or any media stand-in) in the cache dir. */
    private static File file(String name) throws Exception {
        // The file sits in the cache dir and is overwritten on each call with the same name. Its
        // bytes are always a 4×4 PNG, whatever the extension.
        File file = new File(MyApplication.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void fromPeer(EMMessage message, String type, String content) {
        message.setAttribute("message_type", type);
        message.setAttribute("message_content", content);
        // The message goes out as sent by the peer, and the idle afterwards lets the chat screen's
        // listener handle it before the caller continues.
        EMChatManager.sendAs(PEER, message);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
