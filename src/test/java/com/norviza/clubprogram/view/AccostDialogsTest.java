/*
 * Exercises the accost reply dialog and the one-click accost dialog in a bare FragmentActivity
 * host, with a new ClubServer per test holding templates, quick-accost data and refusals. Each
 * test builds a dialog with accost() or oneClick(), whose listener appends cancel or success to
 * results, and shows it with show(). Templates are chosen with pick(), which drives
 * AccostSettingActivity and hands its result back to the host. Messages sent to users 2 and 3 land
 * in toUser2 and toUser3 and server.accosts records the accost requests, so tests check the server
 * record, the IM messages and the dialog state together.
 */
package com.norviza.clubprogram.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.Events;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.view.club.activity.AccostSettingActivity;
import com.norviza.clubprogram.view.microphone.dialog.AccostsReplyDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.OneClickAccostsReplyDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import clubserver.ClubServer;
import h8.SpUtils;
import tiantian.liao.app.R;

/** Issue 21: the accost dialogs against the server and IM stand-ins, their templates picked in AccostSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccostDialogsTest {
    /**
     * A new server for each test, stopped in tearDown, so templates, refusals and recorded accosts
     * never carry over between tests.
     */
    private ClubServer server;
    private FragmentActivity host;
    /**
     * File URI of a 3-byte voice file with ?duration=3 appended; it is both the audio template's
     * content and the MediaPlayer data source.
     */
    private String voice;
    /**
     * cancel or success, in the order the dialog listeners report them.
     */
    private final List<String> results = new ArrayList<>();
    private final List<EMMessage> toUser2 = new CopyOnWriteArrayList<>(), toUser3 = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        EMClient.reset();
        Events.logIn("1", 2);
        // The server knows user 2, the accost target.
        server.users.put("2", Map.of("userId", "2"));
        File file = File.createTempFile("voice", ".amr");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The dialog shows 3'' for this template, the value of the duration query.
        voice = Uri.fromFile(file) + "?duration=3";
        // Templates with status 2 are the ones offered in the reply dialog.
        server.accostTemplates.put("text", List.of(Map.of("accostTemplateId", 5, "content", "你好呀", "status", 2)));
        server.accostTemplates.put("audio", List.of(Map.of("accostTemplateId", 6, "content", voice, "status", 2)));
        // Two images: p7 with status 2, whose width and height query later shows up in the message
        // type, and p8 with status 1.
        server.accostTemplates.put("image", List.of(Map.of("accostTemplateId", 7, "content", server.baseUrl() + "p7.jpg?width=64&height=48", "status", 2),
                Map.of("accostTemplateId", 8, "content", "p8.jpg", "status", 1)));
        EMChatManager.listenAs("co.user.2", toUser2::add);
        EMChatManager.listenAs("co.user.3", toUser3::add);
        // A plain FragmentActivity hosts the dialogs and receives the activity starts they make.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs queued main-looper work before the server stops so no pending callback meets a
        // stopped server.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void accostWithTextAndPictureSendsAndShowsTheTipOnce() throws Exception {
        // Shows the reply dialog for user 2, nickname Nick.
        AccostsReplyDialogFragment dialog = show(accost());
        assertEquals("Nick", ((TextView) view(dialog, R.id.tv_nick_name)).getText().toString());
        // The list holds a single item although the server has two image templates.
        assertEquals(1, ((RecyclerView) view(dialog, R.id.recycleView)).getAdapter().getItemCount());
        // Picks the first text template, which the dialog then shows.
        pick(dialog, R.id.tv_accost_text_content, 0);
        assertEquals("你好呀", ((TextView) view(dialog, R.id.tv_accost_text_content)).getText().toString());
        // Picks the first image, p7.
        pick(dialog, R.id.img_pic, 0);

        view(dialog, R.id.tv_reply).performClick();
        // Sending yields three messages to user 2 and a one-time tip dialog; both are polled
        // because the sends complete asynchronously.
        Waits.untilMain(() -> toUser2.size() == 3 && dialog.getChildFragmentManager().findFragmentByTag("ClubCommonDialogFragment") != null, 5_000);
        Map<String, String> sent = server.accosts.get(0);
        assertEquals("5", sent.get("accostTemplateId"));
        // The photo sent to the server is the p7 URL with its query replaced by templateId=7.
        assertEquals(server.baseUrl() + "p7.jpg?templateId=7", sent.get("photo"));
        // The text message gets the accost tag between # signs as its prefix.
        assertEquals("#搭讪#你好呀", toUser2.get(0).getStringAttribute("message_content", null));
        // The image message type carries the width and height taken from the template URL.
        assertEquals("image?width=64&height=48", toUser2.get(2).getStringAttribute("message_type", null));
        // Sending creates no local conversation with user 2.
        assertNull(EMClient.getInstance().chatManager().getConversation("co.user.2"));
        DialogFragment tip = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("ClubCommonDialogFragment");
        tip.getDialog().findViewById(R.id.tv_common_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the tip reports success once, stores 1AccostTip for user 1 so the tip is not
        // shown again, and closes the dialog.
        assertEquals(List.of("success"), results);
        assertTrue(SpUtils.getBoolean("1AccostTip"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void chosenVoicePlaysAndIsSentAsAVoiceMessage() throws Exception {
        AccostsReplyDialogFragment dialog = show(accost());
        // Row 1 of the settings list is the audio template.
        pick(dialog, R.id.tv_accost_text_content, 1);
        assertEquals("3''", ((TextView) view(dialog, R.id.tv_duration)).getText().toString());
        // Registers a 2000 ms clip for the voice URI so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse(voice)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        view(dialog, R.id.layout_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While playing, the control shows the suspend icon; after 3 virtual seconds, past the
        // 2-second clip, it is back to the play icon.
        assertEquals(R.mipmap.club_icon_main_voice_suspend, icon(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.mipmap.club_icon_main_voice_play, icon(dialog));

        // The tip is marked as seen, so success is reported without the tip dialog.
        SpUtils.putBoolean("1AccostTip", true);
        view(dialog, R.id.tv_reply).performClick();
        Waits.untilMain(() -> results.size() == 1, 5_000);
        assertEquals("6", server.accosts.get(0).get("accostTemplateId"));
        // The audio template is sent as a voice message.
        assertEquals(EMMessage.Type.VOICE, toUser2.get(0).getType());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void noApprovedTemplateSendsToTheSettings() throws Exception {
        // With no templates at all, the dialog closes itself, shows a toast and opens
        // AccostSettingActivity.
        server.accostTemplates.clear();
        AccostsReplyDialogFragment dialog = show(accost());
        Waits.untilMain(() -> !dialog.isAdded(), 5_000);
        assertEquals("请先添加至少一条搭讪语", ShadowToast.getTextOfLatestToast());
        assertEquals(AccostSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedAccostIsToldAndCancelled() throws Exception {
        // The server refuses the accost request with this message.
        server.refused.put("POST pms/accostWithTemplate", "今日搭讪次数已用完");
        AccostsReplyDialogFragment dialog = show(accost());
        // Tapping reply before anything is chosen only shows the empty-content toast.
        view(dialog, R.id.tv_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入文字或语音内容", ShadowToast.getTextOfLatestToast());
        pick(dialog, R.id.tv_accost_text_content, 0);
        // One virtual second passes before the second reply tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(dialog, R.id.tv_reply).performClick();
        Waits.untilMain(() -> results.size() == 1, 5_000);
        // A refused accost reports cancel and shows the server's message as a toast.
        assertEquals(List.of("cancel"), results);
        assertEquals("今日搭讪次数已用完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneClickAccostReachesEveryUserAndClosesItsSpinner() throws Exception {
        // With seven avatars, each of the two avatar rows still has five children.
        server.quickAccostInfo.put("userAvatars", List.of("a1", "a2", "a3", "a4", "a5", "a6", "a7"));
        // The one-click accost goes to users 2 and 3.
        server.quickAccostUsers.addAll(List.of("2", "3"));
        OneClickAccostsReplyDialogFragment dialog = show(oneClick());
        assertEquals(5, ((ViewGroup) view(dialog, R.id.avatar_line1)).getChildCount());
        assertEquals(5, ((ViewGroup) view(dialog, R.id.avatar_line2)).getChildCount());
        pick(dialog, R.id.tv_accost_text_content, 1);
        pick(dialog, R.id.img_pic, 0);

        view(dialog, R.id.tv_reply).performClick();
        // Each of the two users receives three messages.
        Waits.untilMain(() -> toUser2.size() == 3 && toUser3.size() == 3, 5_000);
        assertEquals(server.baseUrl() + "p7.jpg?templateId=7", server.accosts.get(0).get("photo"));
        assertEquals(EMMessage.Type.VOICE, toUser3.get(0).getType());
        // No progress dialog may still be showing once the sends have finished.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void oneClickThatCannotBeUsedSaysWhyAndCancels() throws Exception {
        // The server reports that one-click accost cannot be used, giving this reason.
        server.quickAccostInfo.put("cannotUseMessage", "今日一键搭讪次数已用完");
        server.accostTemplates.put("image", List.of(Map.of("accostTemplateId", 8, "content", "p8.jpg", "status", 1)));
        // With no status 2 image, the list shows these two recommended photos.
        server.recommendPhotos.addAll(List.of("d1.jpg", "d2.jpg"));
        OneClickAccostsReplyDialogFragment dialog = show(oneClick());
        Waits.untilMain(() -> ((RecyclerView) view(dialog, R.id.recycleView)).getAdapter().getItemCount() == 2, 5_000);
        DialogFragment why = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("CommonDialogFragment");
        assertEquals("今日一键搭讪次数已用完", ((TextView) why.getDialog().findViewById(R.id.tv_common_message)).getText().toString());
        // Confirming the reason reports cancel and closes the dialog.
        why.getDialog().findViewById(R.id.tv_common_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), results);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void voicePlaysAgainAfterItsEndAndAfterThePickerPausedIt() throws Exception {
        // The controller is kept so the host can be paused and resumed during playback.
        ActivityController<FragmentActivity> pausing = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = pausing.get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse(voice)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // a call in a wrong state throws, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The same sequence runs for both dialog kinds, and each is dismissed before the next is
        // shown.
        for (DialogFragment dialog : List.of(accost(), oneClick())) {
            show(dialog);
            pick(dialog, R.id.tv_accost_text_content, 1);
            for (int play = 0; play < 3; play++) { // to its end twice, then paused by the host and played once more
                // On the third round the voice is started, the host's pause must reset the icon to
                // play, and a resume plus one second precede the replay.
                if (play == 2) {
                    view(dialog, R.id.layout_voice).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    pausing.pause();
                    assertEquals(R.mipmap.club_icon_main_voice_play, icon(dialog));
                    pausing.resume();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                view(dialog, R.id.layout_voice).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(R.mipmap.club_icon_main_voice_suspend, icon(dialog));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                assertEquals(R.mipmap.club_icon_main_voice_play, icon(dialog));
            }
            dialog.dismiss();
        }
    }

    private AccostsReplyDialogFragment accost() {
        // Reply dialog for user 2 with nickname Nick, a location text and a trailing 1; the second
        // argument is an empty string.
        AccostsReplyDialogFragment dialog = AccostsReplyDialogFragment.newInstance("co.user.2", "", "Nick", "上海", 1);
        dialog.setListener(new AccostsReplyDialogFragment.ReplyListener() {
            public void onCancel() { results.add("cancel"); }
            public void onSuccess() { results.add("success"); }
        });
        return dialog;
    }

    private OneClickAccostsReplyDialogFragment oneClick() {
        OneClickAccostsReplyDialogFragment dialog = OneClickAccostsReplyDialogFragment.newInstance();
        dialog.setReplyListener(new OneClickAccostsReplyDialogFragment.ReplyListener() {
            public void onCancel() { results.add("cancel"); }
            public void onSuccess() { results.add("success"); }
        });
        return dialog;
    }

    /** Shows the dialog and gives its requests (templates, quick-accost info) time to be answered. */
    private <T extends DialogFragment> T show(T dialog) throws InterruptedException {
        dialog.show(host.getSupportFragmentManager(), "accost");
        // Four rounds of idling and 200 ms of real time give server replies on other threads time
        // to post back to the main looper; the final idle runs what they posted.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Taps clickId, then in the AccostSettingActivity it starts picks row and hands its result back. */
    private void pick(DialogFragment dialog, int clickId, int row) throws InterruptedException {
        // Idles first so earlier clicks and UI updates have settled.
        shadowOf(Looper.getMainLooper()).idle();
        view(dialog, clickId).performClick();
        // The dialog starts AccostSettingActivity for a result through the host; that same intent
        // then builds the settings screen.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        AccostSettingActivity setting = Robolectric.buildActivity(AccostSettingActivity.class, started).setup().get();
        ViewGroup list = setting.findViewById(R.id.ll_accost_templates);
        // Rows come from the server, so this waits until the wanted row exists.
        Waits.untilMain(() -> list.getChildCount() > row, 5_000);
        list.getChildAt(row).performClick();
        // Returns the settings screen's result to the host as RESULT_OK, which passes it on to the
        // dialog.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(DialogFragment dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    private static int icon(DialogFragment dialog) {
        // The resource the voice control's drawable was created from, which tells the play icon
        // from the suspend icon.
        return shadowOf(((ImageView) view(dialog, R.id.iv_voice_control)).getDrawable()).getCreatedFromResId();
    }
}
