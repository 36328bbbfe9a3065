/*
 * Tests the gift collection rewards list and the custom gift form against a ClubServer on a
 * loopback port, whose base URL reaches the app through the club.api.baseUrl system property.
 * startServer gives user u2 two rewards: the first with status 1, which the server treats as
 * claimable, and the second with status 0. A submitted form makes the server set the first
 * status-1 reward of any user to 2 and record the gift, or refuse when none is left. Pictures
 * reach the form as the picker's result. addPicture delivers a prepared Intent, and pickPicture
 * runs the real ImagePickerActivity over a PNG written to the DCIM folder.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.view.my.activity.SubmitGiftCustomActivity;
import com.norviza.clubprogram.view.my.activity.UserGiftCollectionRewardsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer;
import tiantian.liao.app.R;

@RunWith(RobolectricTestRunner.class)
public class GiftCollectionRewardsTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        // HttpServer.create already binds a free loopback port, so baseUrl() is known here; the
        // property is set before any activity is built.
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        List<Map<String, Object>> rewards = new ArrayList<>();
        rewards.add(reward("集齐七夕礼物", 1));
        rewards.add(reward("集齐春节礼物", 0));
        // Only the first reward has status 1, which the list shows with a submit button and the
        // server's submitGiftCustom claims.
        server.collectionRewards.put("u2", rewards);
    }

    @After
    public void stopServer() throws Exception {
        // Drains the main looper while the server is still up, so callbacks still queued do not
        // meet a closed port.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Taps the add button and answers the picker it opens with {@code picked}. */
    private static void addPicture(Activity form, Intent picked) {
        // The add button opens the picker for a result; its request code is pinned, and
        // receiveResult feeds picked back as a RESULT_OK answer.
        form.findViewById(R.id.img_add_gift_custom_pic).performClick();
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(100084, open.requestCode);
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, picked);
    }

    private static Map<String, Object> reward(String name, int status) {
        Map<String, Object> reward = new HashMap<>();
        reward.put("name", name);
        reward.put("desc", "定制专属礼物");
        reward.put("status", status);
        return reward;
    }

    @Test
    public void rewardsListedSubmitOpensTheFormAndSuccessReloads() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UserGiftCollectionRewardsActivity.class)
                .putExtra("targetUserId", "u2");
        UserGiftCollectionRewardsActivity activity = Robolectric.buildActivity(UserGiftCollectionRewardsActivity.class, start)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_content);
        // Waits until both seeded rewards are bound as rows, within the 10_000 limit given to
        // Waits.
        Waits.untilMain(() -> list.getChildCount() == 2, 10_000);
        View claimable = list.getChildAt(0).findViewById(R.id.tv_submit);
        assertEquals(View.VISIBLE, claimable.getVisibility());
        // The status-0 reward's row hides its submit button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_submit).getVisibility());

        claimable.performClick();
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SubmitGiftCustomActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(100064, form.requestCode);

        // The server's reward is set to status 2 before the form's result comes back, so the list
        // can only show the change by fetching again.
        server.collectionRewards.get("u2").get(0).put("status", 2);
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK, null);
        // Passes only once the reload after RESULT_OK has rebound the first row without its
        // button.
        Waits.untilMain(() -> list.getChildAt(0).findViewById(R.id.tv_submit).getVisibility() == View.GONE, 10_000);
    }

    @Test
    public void customGiftWithPicturesIsSubmitted() throws Exception {
        SubmitGiftCustomActivity activity = Robolectric.buildActivity(SubmitGiftCustomActivity.class).setup().get();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入礼物名称", ShadowToast.getTextOfLatestToast());
        EditText name = activity.findViewById(R.id.ed_custom_gift_name);
        // Eight characters are typed and six are kept, so the name field holds at most six, and
        // the counter reads 6/6.
        name.setText("星河星河星河星河");
        assertEquals("星河星河星河", name.getText().toString());
        assertEquals("6/6", ((TextView) activity.findViewById(R.id.tv_custom_gift_name_word_count)).getText().toString());
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入礼物描述", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ed_custom_gift_des)).setText("一片星河");

        // Runs the picker once and reuses its result Intent for all three pictures.
        Intent picked = pickPicture(activity);
        View add = activity.findViewById(R.id.img_add_gift_custom_pic);
        for (int i = 1; i <= 3; i++) {
            addPicture(activity, picked);
            int pictures = i;
            // The add button's parent holds the button plus one view per picture, so i pictures
            // give i + 1 children; pictures is copied because the lambda needs an effectively
            // final value.
            Waits.untilMain(() -> ((ViewGroup) add.getParent()).getChildCount() == pictures + 1, 10_000);
        }
        // The add button is gone once three pictures are in.
        assertEquals(View.GONE, add.getVisibility());

        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting uploads the pictures, posts the form and finishes with RESULT_OK; the server
        // then has one gift with the name as the field kept it.
        Waits.untilMain(activity::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, server.customGifts.size());
        assertEquals("星河星河星河", server.customGifts.get(0).get("customGiftName"));
        List<?> pictures = (List<?>) server.customGifts.get(0).get("customGiftImgs");
        assertEquals(3, pictures.size());
        // Upload keys are media/ plus the path after upload/, so the first picture's URL shows the
        // gift/pic folder it was sent to.
        assertTrue(pictures.get(0).toString().contains("gift/pic"));
        // The custom gift claimed u2's first reward, the only one with status 1.
        assertEquals(2, server.collectionRewards.get("u2").get(0).get("status"));
    }

    /** Opens the picker as the add button does, checks the one picture in the camera folder and confirms. */
    private static Intent pickPicture(Activity form) throws Exception {
        // Writes a 4x4 PNG into the public DCIM folder, so the picker lists exactly one picture.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "gift.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.img_add_gift_custom_pic).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, open).setup().get();
        // Finds the picker's controls by position: the content root's child 1 is a ScrollView of
        // rows, the first row's child 1 is the picture's tile, and the root's child 2 is clicked
        // to confirm.
        LinearLayout content = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout rows = (LinearLayout) ((ScrollView) content.getChildAt(1)).getChildAt(0);
        ((LinearLayout) rows.getChildAt(0)).getChildAt(1).performClick();
        content.getChildAt(2).performClick();
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void refusedRequestOrFailedUploadKeepsTheForm() throws Exception {
        // With no rewards on the server, a submit has nothing to claim and is refused.
        server.collectionRewards.clear();
        SubmitGiftCustomActivity activity = Robolectric.buildActivity(SubmitGiftCustomActivity.class).setup().get();
        ArrayList<MediaFile> missing = new ArrayList<>();
        // A path with no file behind it, so the upload fails.
        missing.add(new MediaFile("/nowhere/gift.png", "image/png", 0));
        addPicture(activity, new Intent().putParcelableArrayListExtra("selectMedias", missing));
        Waits.untilMain(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Only the add button is left in the container, so the failed picture was not added.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_gift_custom_pic_container)).getChildCount());

        ((EditText) activity.findViewById(R.id.ed_custom_gift_name)).setText("星河");
        ((EditText) activity.findViewById(R.id.ed_custom_gift_des)).setText("一片星河");
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.untilMain(() -> "没有可领取的奖励".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The refused submit leaves the form open, and the server records no gift.
        assertFalse(activity.isFinishing());
        assertTrue(server.customGifts.isEmpty());
    }
}
