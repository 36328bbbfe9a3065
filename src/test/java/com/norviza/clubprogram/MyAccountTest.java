/*
 * Drives the diamond account screen under Robolectric against a local club server that holds 25
 * detail records for user 7. It checks three things: paging by load-more, a refused list, and the
 * cash-out entry. setUp starts the server and points the app at it through the club.api.baseUrl
 * system property, so the server is running before any screen is built. open() stores the
 * logged-in user with a chosen sex before building the activity. tearDown idles the main looper
 * before stopping the server, so queued callbacks still run against a live server.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norviza.clubprogram.view.club.activity.MyAccountActivity;
import com.norviza.clubprogram.view.my.activity.CashOutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer;
import h8.SpUtils;
import tiantian.liao.app.R;

/** G15: the diamond detail list, paged by load-more to its end, and the cash-out entry for sex 2. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    private ClubServer server;
    private final Map<String, Object> user = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
        user.put("token", "t7");
        server.users.put("7", user);
        List<Map<String, Object>> records = new ArrayList<>();
        // Diamond values run from 1 to 25, so the 25th record shows as +25. With 20 rows to a
        // page, 25 records make one full page and a second page of 5.
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> r = new HashMap<>();
            r.put("title", "礼物收入" + i);
            r.put("diamond", i);
            r.put("createTime", "2026-01-01");
            records.add(r);
        }
        server.diamondDetails.put("7", records);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static MyAccountActivity open(int sex) {
        // The sex is spliced into the stored user JSON before the activity is built, because the
        // screen reads it on creation. 1 hides the title bar's right entry and 2 shows it, as the
        // tests check.
        SpUtils.putString("userData", "{\"userInfo\":{\"userId\":\"7\",\"token\":\"t7\",\"sex\":" + sex + "}}");
        return Robolectric.buildActivity(MyAccountActivity.class).setup().get();
    }

    private static void scrollToEnd(RecyclerView rv) {
        // scrollToPosition only takes effect on the next layout pass, so the fixed 480×800 measure
        // and layout that follow apply it and bring the last row into view.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    @Test
    public void pagesLoadOnScrollUntilTheEnd() throws Exception {
        MyAccountActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.rv_my_account);
        Waits.untilMain(() -> rv.getAdapter().getItemCount() == 21, 5_000); // 20 rows + footer
        scrollToEnd(rv);
        // 26 is the 25 records plus the footer, reached once the scroll has loaded the second page
        // of 5.
        Waits.untilMain(() -> rv.getAdapter().getItemCount() == 26, 5_000);
        Waits.untilMain(() -> {
            // The list is laid out again on each poll, so rows that arrived after the last pass,
            // including the end footer, can be found by findViewById.
            scrollToEnd(rv);
            View end = rv.findViewById(R.id.load_more_end);
            return end != null && end.getVisibility() == View.VISIBLE;
        }, 5_000);
        assertEquals(26, rv.getAdapter().getItemCount());
        assertEquals("+25", ((TextView) rv.findViewHolderForAdapterPosition(24).itemView
                .findViewById(R.id.tv_detail_diamond)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.title_bar_right_layout).getVisibility());
    }

    @Test
    public void refusedListSaysWhy() throws Exception {
        // The server now holds a token that differs from the t7 the client sends, so it refuses
        // the detail request.
        user.put("token", "other");
        open(1);
        Waits.untilMain(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5_000);
    }

    @Test
    public void cashOutEntryForSex2() {
        MyAccountActivity a = open(2);
        assertEquals("提现", ((TextView) a.findViewById(R.id.title_bar_right_text)).getText().toString());
        a.findViewById(R.id.title_bar_right_layout).performClick();
        android.content.Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CashOutActivity.class, next).setup(); // its screen opens
    }
}
