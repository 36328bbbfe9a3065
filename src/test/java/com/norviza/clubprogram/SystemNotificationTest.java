/*
 * Exercises the system-notification screen and the face-verification retry that runs from it
 * through the capture screen and the camera. The screen lists messages IM user admin sent to user
 * 42. It also exercises the AuthenticationDialogFragment result dialog on another host screen.
 * Notices are put into the IM store with EMChatManager.sendAs before sign-in, as if they had
 * arrived while the user was offline. The user map is shared with ClubServer, so editing it
 * changes what the server answers and shows what it saved. Helpers lay out list rows, check the
 * next started activity, find the dialog by tag and play the camera's part, so each test reads as
 * taps and results.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.activity.ContextMenuActivity;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.norviza.clubprogram.view.home.dialog.AuthenticationDialogFragment;
import com.norviza.clubprogram.view.login.activity.RealCertificationActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.EditAvatarActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.chat.ImManager;
import clubserver.ClubServer;
import h8.SpUtils;
import tiantian.liao.app.R;

/** G16 the system notifications of IM user "admin" and the face verification retry; G14 the result dialog. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationTest {
    private ClubServer server;
    /**
     * setUp puts this same map into the server, so tests can change the server-side mobile or read
     * the faceData the server stored.
     */
    private final Map<String, Object> user = new HashMap<>(Map.of("userId", "42", "token", "t42", "mobile", "13800000042"));

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        EMClient.reset();
        // Initializes the IM manager against the application before any sign-in.
        ImManager.getInstance().init(MyApplication.getInstance());
        server.users.put("42", user);
    }

    /** User 42 signs in (what came while signed out is in the IM store, as after an offline spell). */
    private void signIn() throws InterruptedException {
        // Signs in through the test helper, then stores a UserData whose faceData is an empty
        // object.
        Events.logIn("42", 2);
        // A Gson round trip, so the app's UserData mirrors the server map plus the empty faceData.
        MyApplication.getInstance().setUserData(new Gson().fromJson(new Gson().toJson(
                Map.of("userInfo", user, "faceData", Map.of())), UserData.class));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        EMClient.reset();
        server.stop();
    }

    private static void notice(String type, String text, String content, long time) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "co.user.42");
        // The notice kind and its JSON payload travel as message attributes, and the time set
        // below orders the list.
        m.setAttribute("message_type", type);
        m.setAttribute("content", content);
        m.setMsgTime(time);
        // Sent as admin, so the message lands in the admin conversation that the screen reads.
        EMChatManager.sendAs("admin", m);
    }

    private static View row(RecyclerView rv, int position) {
        // Fixed 480x800 measure and layout make RecyclerView create view holders; without a layout
        // pass findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent next(Activity a, Class<?> type) {
        // getNextStartedActivity consumes the intent, so successive calls check starts in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void noticesOpenTheirPagesAndLongPressDeletes() throws Exception {
        notice("ETM_DynamicBeLiked", "小美赞了你的动态", "{\"userId\":\"7\"}", 1000);
        notice("ETM_RefundRedpacket", "红包已退回", "{}", 2000);
        notice("ETM_RankNotice", "魅力上榜 https://example.org/rank 或 help@example.org", "{}", 3000);
        shadowOf(Looper.getMainLooper()).idle();
        signIn();
        SystemNotificationActivity a = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_system_notification);
        // Two rows and two stored messages remain: the refunded-red-packet notice appears in
        // neither.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("admin").getAllMsgCount());

        // Newest first, so row 1 is the like at time 1000 and opens the liker's homepage with
        // userId 7.
        row(rv, 1).performClick();
        assertEquals("7", next(a, UserHomepageActivity.class).getStringExtra("userId"));
        row(rv, 0).performClick();
        // Row 0 is the rank notice at time 3000, whose tap opens a fixed charm-level page in
        // WebviewActivity.
        assertEquals("https://app.service.example/background/charm-level", next(a, WebviewActivity.class).getStringExtra("url"));
        Spanned text = (Spanned) ((TextView) row(rv, 0).findViewById(R.id.tv_notification_content)).getText();
        // The web address and the mail address in the rank text become two clickable spans, in
        // text order.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(rv);
        assertEquals("https://example.org/rank", next(a, WebviewActivity.class).getStringExtra("url"));
        links[1].onClick(rv);
        // Only the mailto data of the started intent is checked, not its target.
        assertEquals("mailto:help@example.org", shadowOf(a).getNextStartedActivity().getDataString());

        // The long press is consumed and starts ContextMenuActivity as the only next activity.
        assertTrue(row(rv, 1).performLongClick());
        Intent menu = next(a, ContextMenuActivity.class);
        assertNull(shadowOf(a).peekNextStartedActivity());
        ContextMenuActivity menuScreen = Robolectric.buildActivity(ContextMenuActivity.class, menu).setup().get();
        menuScreen.findViewById(R.id.tv_menu_delete).performClick();
        assertTrue(menuScreen.isFinishing());
        // The menu's result code is handed back to the list screen by hand, which triggers the
        // delete.
        shadowOf(a).receiveResult(menu, shadowOf(menuScreen).getResultCode(), null);
        // The row count is polled because the list updates after the delete.
        Waits.untilMain(() -> rv.getAdapter().getItemCount() == 1, 5_000);
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("admin").getAllMsgCount());
    }

    private static DialogFragment dialog(FragmentActivity a) {
        // Commits pending fragment transactions so the lookup by tag sees the current dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AuthenticationDialogFragment");
    }

    /** The dialog's retry starts the capture for request 3; its photo is uploaded and submitted (POST faces). */
    private static Intent retry(SystemNotificationActivity a) {
        DialogFragment shown = dialog(a);
        assertEquals("验证不通过！", ((TextView) shown.getView().findViewById(R.id.tv_dialog_title)).getText().toString());
        shown.getView().findViewById(R.id.tv_button_first).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RealCertificationActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Request code 3 is the same one the test feeds through callOnActivityResult.
        assertEquals(3, capture.requestCode);
        // The dialog dismisses itself once retry is tapped.
        assertNull(dialog(a));
        return capture.intent;
    }

    /** The capture screen asks the system camera for one picture; the test answers as the camera. */
    private static void capture(SystemNotificationActivity a, int cameraResult) throws Exception {
        Intent start = retry(a);
        RealCertificationActivity screen = Robolectric.buildActivity(RealCertificationActivity.class, start).setup().get();
        // On creation the capture screen starts the camera for a result.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        if (cameraResult == Activity.RESULT_OK) {
            // On success, writes an 8x8 PNG to the URI the screen passed as EXTRA_OUTPUT, as a
            // camera app would.
            try (OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        shadowOf(screen).receiveResult(camera, cameraResult, null);
        assertTrue(screen.isFinishing());
        // Returns the capture screen's result code and intent to the notification screen under the
        // original request.
        shadowOf(a).receiveResult(start, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void failedCaptureRetriesAndTheFaceIsSubmitted() throws Exception {
        // Camera permission is granted up front so the capture screen can call the camera.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        signIn();
        SystemNotificationActivity a = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        // The unexpected result code 999 for request 3 brings up the failure dialog that the first
        // capture retries from.
        shadowOf(a).callOnActivityResult(3, 999, null);
        capture(a, Activity.RESULT_CANCELED); // the failure dialog again, whose retry follows
        // The server's mobile no longer matches the app's, and this capture ends in the failure
        // dialog again, waited for below.
        user.put("mobile", "13900000000");
        capture(a, Activity.RESULT_OK);
        Waits.untilMain(() -> dialog(a) != null, 10_000);
        // The matching mobile is restored so the third capture is submitted.
        user.put("mobile", "13800000042");
        capture(a, Activity.RESULT_OK);
        Waits.untilMain(() -> "提交审核，请耐心等待".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Reads faceData back from the persisted user JSON, where Gson maps numbers to Double,
        // hence 1.0.
        Map<?, ?> saved = (Map<?, ?>) new Gson().fromJson(SpUtils.getString("userData"), Map.class).get("faceData");
        assertEquals(1.0, saved.get("status"));
        // The photo was uploaded to this server's media path.
        assertTrue(saved.get("faceUrl").toString().startsWith(server.baseUrl() + "media/"));
        // The server stored the same face URL in the shared user map.
        assertEquals(saved.get("faceUrl"), ((Map<?, ?>) user.get("faceData")).get("faceUrl"));
    }

    @Test
    public void resultDialogShowsItsStatusAndRoutesButtonsToTheHost() throws Exception {
        signIn();
        EditAvatarActivity host = Robolectric.buildActivity(EditAvatarActivity.class).setup().get();
        // With false and an empty content text, the content and photo description are hidden, and
        // the second button opens RealCertificationActivity from the host.
        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg, "对比失败", "", "确定")
                .show(host.getSupportFragmentManager(), "AuthenticationDialogFragment");
        View v = dialog(host).getView();
        assertEquals(View.GONE, v.findViewById(R.id.tv_dialog_content).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_photo_desc).getVisibility());
        v.findViewById(R.id.tv_button_second).performClick();
        assertEquals(RealCertificationActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // With true, the first button takes the given label, the photo description shows, the
        // second button hides and tapping the first finishes the host.
        AuthenticationDialogFragment.newInstance(true, R.drawable.pink_gradient_shape_bg, "识别成功", "已通过", "使用该照片")
                .show(host.getSupportFragmentManager(), "AuthenticationDialogFragment");
        v = dialog(host).getView();
        assertEquals("使用该照片", ((TextView) v.findViewById(R.id.tv_button_first)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_photo_desc).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_button_second).getVisibility());
        assertFalse(host.isFinishing());
        v.findViewById(R.id.tv_button_first).performClick();
        assertTrue(host.isFinishing());
    }
}
