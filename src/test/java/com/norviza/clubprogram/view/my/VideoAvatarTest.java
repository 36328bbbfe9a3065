/*
 * Tests the video avatar upload screen and its review status screen against a ClubServer. The
 * server's videoCheck map holds the review state, with videoAvatarStatus 0 for none, 1 in review,
 * 2 passed and 3 refused, and its refused map makes a chosen request fail with a given message.
 * video() writes a small file to DCIM and registers a duration for its path with
 * ShadowMediaMetadataRetriever, so the picker and the screen see that length. open() builds the
 * upload screen with the "nojump" extra, which decides whether an in-review status sends the
 * screen on to the status screen. A submitted video's URL is the server's media/ key of the
 * upload, followed by the duration in seconds.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.view.my.activity.UploadVideoAvatarActivity;
import com.norviza.clubprogram.view.my.activity.UploadVideoAvatarStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import clubserver.ClubServer;
import tiantian.liao.app.R;

/** G8 upload and submit a video avatar, G9 its review status. */
@RunWith(RobolectricTestRunner.class)
public class VideoAvatarTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Drains the main looper before the server stops, so no queued callback runs against a
        // closed port.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File video(String name, long ms) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        // The length the app sees comes from the metadata registered for this path, not from these
        // bytes.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        return file;
    }

    private static UploadVideoAvatarActivity open(boolean noJump) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadVideoAvatarActivity.class);
        // The nojump extra decides whether the screen redirects to the status screen while a video
        // is in review.
        return Robolectric.buildActivity(UploadVideoAvatarActivity.class, start.putExtra("nojump", noJump)).setup().get();
    }

    @Test
    public void aVideoOfAtMostTwoMinutesIsUploadedAndSubmittedForReview() throws Exception {
        // One 150 s and one 30 s video; only the 30 s one may be offered, by the two-minute limit.
        video("long.mp4", 150_000);
        video("short.mp4", 30_000);
        UploadVideoAvatarActivity screen = open(false);
        assertEquals("上传视频形象", text(screen, R.id.title_bar_title));
        screen.findViewById(R.id.tv_confirm).performClick(); // nothing to submit yet
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.layout_add_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is opened for a result with this request code, and its answer goes back
        // through receiveResult below.
        assertEquals(101, pick.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        LinearLayout content = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout rows = (LinearLayout) ((ScrollView) content.getChildAt(1)).getChildAt(0);
        assertEquals(1, rows.getChildCount()); // the 150 s video is not offered
        ((LinearLayout) rows.getChildAt(0)).getChildAt(1).performClick();
        content.getChildAt(2).performClick();
        // Hands the picker's own result Intent back to the upload screen, which starts the upload.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        View delete = screen.findViewById(R.id.delete_video);
        // The delete button appears once the upload is done, and the latest dialog is no longer
        // showing by then.
        Waits.untilMain(() -> delete.getVisibility() == View.VISIBLE, 10_000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.tv_confirm).performClick();
        Waits.untilMain(screen::isFinishing, 10_000);
        assertEquals(UploadVideoAvatarStatusActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String sent = (String) server.videoCheck.get("videoAvatar");
        // The 30_000 ms video is sent as base URL + media/... ending short.mp4?duration=30, so the
        // duration is in whole seconds.
        assertTrue(sent, sent.startsWith(server.baseUrl() + "media/") && sent.endsWith("short.mp4?duration=30"));
        // Submitting the video put the server's review state to 1, in review.
        assertEquals(1, server.videoCheck.get("videoAvatarStatus"));
    }

    @Test
    public void aFailedUploadOrSubmitStaysOnScreenWithItsMessage() throws Exception {
        // The status request made on opening is refused, and its message shows as a toast.
        server.refused.put("GET videochecks/status", "服务繁忙");
        UploadVideoAvatarActivity screen = open(false);
        Waits.untilMain(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // A path with no file, so the upload fails and the screen stays.
        List<MediaFile> gone = new ArrayList<>(List.of(new MediaFile("/no/such.mp4", "video/mp4", 1000)));
        screen.findViewById(R.id.layout_add_video).performClick();
        // The picker's Intent is kept and answered twice: first with the missing file, then with a
        // real one.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectMedias", new ArrayList<>(gone)));
        Waits.untilMain(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        // From here the submit is refused, though the upload goes through.
        server.refused.put("POST videochecks/submitVideoAvatar", "审核通道已关闭");
        File ok = video("ok.mp4", 10_000);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias",
                new ArrayList<>(List.of(new MediaFile(ok.getPath(), "video/mp4", 10_000)))));
        Waits.untilMain(() -> screen.findViewById(R.id.delete_video).getVisibility() == View.VISIBLE, 10_000);
        screen.findViewById(R.id.tv_confirm).performClick();
        Waits.untilMain(() -> "审核通道已关闭".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVideoInReviewSendsTheUploadScreenToTheStatusUnlessAskedToResubmit() throws Exception {
        server.videoCheck.put("videoAvatarStatus", 1);
        // Both screens see status 1: the one opened with nojump stays, and the other is sent on to
        // the status screen.
        UploadVideoAvatarActivity resubmit = open(true);
        UploadVideoAvatarActivity redirected = open(false);
        Waits.untilMain(redirected::isFinishing, 10_000);
        assertEquals(UploadVideoAvatarStatusActivity.class.getName(),
                shadowOf(redirected).getNextStartedActivity().getComponent().getClassName());
        // Sleeps, then drains the looper, so any reply for the resubmit screen has come and been
        // handled before the check that it did not finish.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(resubmit.isFinishing());
    }

    @Test
    public void statusShowsReviewRefusalWithRetryAndPassed() throws Exception {
        server.videoCheck.put("videoAvatarStatus", 1);
        UploadVideoAvatarStatusActivity checking = Robolectric.buildActivity(UploadVideoAvatarStatusActivity.class).setup().get();
        Waits.untilMain(() -> text(checking, R.id.tv_refund_status).length() > 0, 10_000);
        assertEquals("审核中", text(checking, R.id.tv_refund_status));
        // No retry button while the video is in review.
        assertEquals(View.GONE, checking.findViewById(R.id.tv_re_refund).getVisibility());

        server.videoCheck.put("videoAvatarStatus", 3);
        server.videoCheck.put("videoAvatarFailReason", "画面不清晰");
        UploadVideoAvatarStatusActivity refused = Robolectric.buildActivity(UploadVideoAvatarStatusActivity.class).setup().get();
        Waits.untilMain(() -> text(refused, R.id.tv_refund_reason).length() > 0, 10_000);
        // The reason text is a fixed prefix, a line break and the server's videoAvatarFailReason.
        assertEquals("审核未通过原因:\n画面不清晰", text(refused, R.id.tv_refund_reason));
        refused.findViewById(R.id.tv_re_refund).performClick();
        Intent retry = shadowOf(refused).getNextStartedActivity();
        assertEquals(UploadVideoAvatarActivity.class.getName(), retry.getComponent().getClassName());
        // Retry reopens the upload screen with nojump set, so it does not send the user straight
        // back here, and the refused screen finishes.
        assertTrue(retry.getBooleanExtra("nojump", false));
        assertTrue(refused.isFinishing());

        server.videoCheck.put("videoAvatarStatus", 2);
        UploadVideoAvatarStatusActivity passed = Robolectric.buildActivity(UploadVideoAvatarStatusActivity.class).setup().get();
        // A passed review finishes the status screen and starts a screen without the nojump extra.
        Waits.untilMain(passed::isFinishing, 10_000);
        assertEquals("已通过", text(passed, R.id.tv_refund_status));
        assertFalse(shadowOf(passed).getNextStartedActivity().hasExtra("nojump"));

        // With the status request refused, the screen shows the message and stays open.
        server.refused.put("GET videochecks/status", "服务繁忙");
        UploadVideoAvatarStatusActivity failed = Robolectric.buildActivity(UploadVideoAvatarStatusActivity.class).setup().get();
        Waits.untilMain(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(failed.isFinishing());
    }
}
