/*
 * Robolectric tests cover the refund-mode home screen, the pay-account sample page and step one of
 * the minor's refund form against a local ClubServer. Each test starts a fresh server, points the
 * app at it through a system property, resets the IM client and signs in through
 * StartGateTest.login before any screen is built. tearDown drains the main looper, resets IM again
 * and stops the server. The form tests set refundStatus and submitData in server.underageRefund
 * before building the activity, and that data picks the branch the form takes on load: a fresh
 * form, a prefilled resubmission, or closing at once.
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.entiy.RefundSubmitBean;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.view.main.activity.CameraActivity;
import com.norviza.clubprogram.view.my.activity.RefundMyInfoActivity;
import com.norviza.clubprogram.view.my.activity.RefundPayAccountSampleActivity;
import com.norviza.clubprogram.view.my.activity.RefundStatusActivity;
import com.norviza.clubprogram.view.my.activity.TeenRefundActivity;
import com.norviza.clubprogram.view.my.activity.TeenRefundPartTwoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import clubserver.ClubServer;
import tiantian.liao.app.R;

/** G4 refund-mode home, G5 pay-account guide, G7 the minor's refund step 1. */
@RunWith(RobolectricTestRunner.class)
public class RefundScreensTest {
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        EMClient.reset();
        // Signs in before each test, so every screen opens with a logged-in session.
        StartGateTest.login(server);
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Logs IM out again so a login made by the home screen does not carry over into the next
        // test.
        EMClient.reset();
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next recorded launch, so successive calls check successive started activities in
     * order.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void refundHomeShowsTheProfileLogsInToImAndLogsOut() throws Exception {
        RefundMyInfoActivity home = Robolectric.buildActivity(RefundMyInfoActivity.class).setup().get();
        // Lets the profile load and the IM login that the home screen starts on open finish before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mia", text(home, R.id.tv_name));
        assertEquals("ID:880042", text(home, R.id.tv_id));
        // Opening the refund home logs the user into IM under the id checked here.
        assertEquals("co.user.42", EMClient.getInstance().getCurrentUser());

        home.findViewById(R.id.tv_refund_status).performClick();
        // next() consumes this launch, so the following click's intent is the next one in the
        // queue.
        assertEquals(RefundStatusActivity.class.getName(), next(home));
        home.findViewById(R.id.tv_refund_service).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The customer-service chat target is passed to ChatActivity as the "userId" extra.
        assertEquals("co.user.3", chat.getStringExtra("userId"));

        home.findViewById(R.id.tv_refund_logout).performClick();
        // Logout completes asynchronously, so the test polls with peek, which does not consume the
        // intent, and then pops it below.
        Waits.untilMain(() -> shadowOf(home).peekNextStartedActivity() != null, 5_000);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exact equality means the login intent carries these two flags and no others, so the back
        // stack is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // Logging out also logs the IM client out.
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void payAccountSampleOpensWithItsTitle() {
        Activity sample = Robolectric.buildActivity(RefundPayAccountSampleActivity.class).setup().get();
        assertEquals("支付账号实名认证操作指引", text(sample, R.id.title_bar_title));
    }

    @Test
    public void teenRefundFormIsCheckedPhotographedAndSubmitted() throws Exception {
        TeenRefundActivity form = Robolectric.buildActivity(TeenRefundActivity.class).setup().get();
        // A loading dialog is shown while the form loads its state, and the test waits until it is
        // hidden before touching the form.
        Waits.untilMain(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000);
        Spanned agreement = (Spanned) ((TextView) form.findViewById(R.id.tv_agree_content)).getText();
        // Index 1 takes the second clickable span in the agreement text, which is the one that
        // must cover the promise title.
        ClickableSpan promise = agreement.getSpans(0, agreement.length(), ClickableSpan.class)[1];
        assertEquals("《退费承诺》", agreement.subSequence(agreement.getSpanStart(promise), agreement.getSpanEnd(promise)).toString());
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.tv_confirm).performClick();
        // With only the checkbox ticked, the first field reported missing is the guardian's name,
        // so validation runs from the top of the form.
        assertEquals("请输入监护人姓名", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.et_name)).setText("王芳");
        ((TextView) form.findViewById(R.id.ed_guardian_id)).setText("110101198001010022");
        form.findViewById(R.id.tv_guardian_relation).performClick();
        // The relationship picker is a DialogFragment, and it only gets its view after the looper
        // runs its transaction.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment relation = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("RelationshipDialogFragment");
        ((ViewGroup) relation.requireView().findViewById(R.id.ll_dialog_body)).getChildAt(1).performClick();
        assertEquals("母亲", text(form, R.id.tv_guardian_relation));
        ((TextView) form.findViewById(R.id.ed_guardian_phone)).setText("13800000000");
        ((TextView) form.findViewById(R.id.ed_child_name)).setText("王小明");
        ((TextView) form.findViewById(R.id.ed_child_id)).setText("110101201001010011");

        // Granting the camera permission up front makes the photo click launch CameraActivity
        // directly instead of asking for permission.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.img_hand_id).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), next(form));
        // The form expects request code 120 back with the photo, and the result below is delivered
        // under it.
        assertEquals(120, camera.requestCode);
        File photo = new File(form.getCacheDir(), "hand.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4x4 PNG is written so the form gets a readable image file to upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the file path under "intent_path", the extra the form reads from the
        // camera screen.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("intent_path", photo.getPath()));

        form.findViewById(R.id.tv_confirm).performClick();
        // Submitting uploads the photo and then posts the form, and the test waits until step two
        // is launched.
        Waits.untilMain(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000);
        Intent step2 = shadowOf(form).getNextStartedActivity();
        assertEquals(TeenRefundPartTwoActivity.class.getName(), step2.getComponent().getClassName());
        // A first submission sends no earlier request to step two.
        assertFalse(step2.hasExtra("oldData"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        @SuppressWarnings("unchecked")
        Map<String, String> sent = (Map<String, String>) server.underageRefund.get("submitData");
        assertEquals("王芳", sent.get("guardianName"));
        assertEquals("母亲", sent.get("guardianRelation"));
        // The hand-held ID field holds a URL under the server's media/ path, so the photo was
        // uploaded before the form data was sent.
        assertTrue(sent.get("guardianIdcardInhand").startsWith(server.baseUrl() + "media/"));

        form.findViewById(R.id.img_hand_id_close).performClick(); // the photo is removed again
        form.findViewById(R.id.tv_confirm).performClick();
        // Removing the photo clears it, and a later submit stops with the missing-photo toast.
        assertEquals("请上传监护人人脸认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReturnedRequestIsPrefilledAndResubmittedWithItsOldData() throws Exception {
        // Held in a mutable HashMap so the server can treat it like data it received.
        Map<String, String> old = new HashMap<>(Map.of("guardianName", "王芳", "guardianIdcard", "110101198001010022",
                "guardianRelation", "母亲", "guardianPhone", "13800000000", "guardianIdcardInhand", server.baseUrl() + "hand.png",
                "childName", "王小明", "childIdcard", "110101201001010011"));
        // Status 3 marks a returned request, which makes the form prefill itself from submitData.
        server.underageRefund.put("refundStatus", 3);
        server.underageRefund.put("submitData", old);
        TeenRefundActivity form = Robolectric.buildActivity(TeenRefundActivity.class).setup().get();
        // The fields are filled after the status load, so the test waits until the name field is
        // no longer empty.
        Waits.untilMain(() -> text(form, R.id.et_name).length() > 0, 10_000);
        assertEquals("13800000000", text(form, R.id.ed_guardian_phone));

        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.tv_confirm).performClick();
        Waits.untilMain(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000);
        // On resubmission, step two gets the earlier request as a RefundSubmitBean in the
        // "oldData" extra.
        RefundSubmitBean oldData = (RefundSubmitBean) shadowOf(form).getNextStartedActivity().getSerializableExtra("oldData");
        assertEquals("王小明", oldData.getChildName());
    }

    @Test
    public void aRequestAlreadyMadeClosesTheForm() throws Exception {
        // Status 1 means a request is already in progress, so the form shows a toast and finishes
        // without showing its fields.
        server.underageRefund.put("refundStatus", 1);
        TeenRefundActivity form = Robolectric.buildActivity(TeenRefundActivity.class).setup().get();
        Waits.untilMain(form::isFinishing, 10_000);
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());
    }
}
