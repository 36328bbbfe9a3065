/*
 * Shows each of the three chat-order dialogs on a plain activity and checks the order it makes on
 * a shared club server. Each order is paid for either by a free card the user holds or with
 * diamonds. One Host object stands in for the screen behind all three dialogs and records each
 * callback in results. The submit helper and the waits rely on that record to know when a request
 * has finished. The server lives for the whole class, so setUp clears its cards, diamonds,
 * refusals and orders before each test.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.Events;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.HomeLayoutSubBean;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.view.microphone.dialog.StartPubDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.SummonChatOrderDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.VoiceChatOrderDialogFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer;
import dialog.PubHelpDialog;
import h8.ChatSession;
import tiantian.liao.app.R;

/** F6-F8: the chat-order dialogs make an order on the server, paid by a free card or diamonds. */
@RunWith(RobolectricTestRunner.class)
public class ChatOrderDialogsTest {
    private static ClubServer server;
    /**
     * Holds the strings "balance" and ChatOrderBean objects, in the order the dialogs report them.
     */
    private final List<Object> results = new ArrayList<>();
    /** The host's side of all three dialogs: records what each tells it. */
    private final Host listener = new Host();
    private FragmentActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ClubServer().start();
        System.setProperty("club.api.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // User 31 is logged in and added to the server with no card and no diamonds. Each test
        // then gives it a card or diamonds as needed.
        EMClient.reset();
        Events.logIn("31", 1);
        server.users.put("31", Map.of("userId", "31", "token", "t31"));
        server.cards.clear();
        server.diamonds.clear();
        server.refused.clear();
        server.chatOrders.clear();
        // no screen opens these dialogs yet: a plain activity hosts them
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void drainMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both balance callbacks record the same "balance" string and both order callbacks record the
     * order itself, so the tests check results the same way for any dialog.
     */
    private class Host implements StartPubDialogFragment.PubListener, SummonChatOrderDialogFragment.OrderListener,
            VoiceChatOrderDialogFragment.OrderCallback {
        public void onInsufficientBalance() { results.add("balance"); }
        public void onOrderCreated(ChatOrderBean order) { results.add(order); }
        public void onBalanceNotEnough() { results.add("balance"); }
        public void onOrderSuccess(ChatOrderBean order) { results.add(order); }
    }

    /** Gives the user one free card of a type, on the server and in the app's card list. */
    private static void giveCard(String id, int type) {
        // The card has to exist both on the server and in the app's saved list, because the
        // dialogs read the local list to show the free use and the server consumes the card.
        server.cards.put("31", new ArrayList<>(List.of(Map.of("cardId", id, "type", type))));
        MyApplication.getInstance().saveCardList(new Gson().fromJson("[{\"cardId\":\"" + id + "\",\"type\":" + type + "}]",
                new TypeToken<List<CardBean>>() { }.getType()));
    }

    private View show(DialogFragment dialog) {
        // Idling after show() lets the fragment create its view, so requireView() does not throw.
        dialog.show(host.getSupportFragmentManager(), "order");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns once any callback has reached the host. A request the server refuses reaches no
     * callback, so that case is waited on through its toast instead.
     */
    private void submit(View root, String text) throws InterruptedException {
        ((TextView) root.findViewById(R.id.et_text)).setText(text);
        root.findViewById(R.id.tv_submit).performClick();
        Waits.untilMain(() -> !results.isEmpty(), 10_000);
    }

    @Test
    public void pubOrderUsesTheFreeCardAndKeepsFiftyCharacters() throws Exception {
        giveCard("p1", 4);
        StartPubDialogFragment pub = StartPubDialogFragment.newInstance();
        pub.setListener(listener);
        View root = show(pub);
        assertEquals("今日免费1次", text(root, R.id.tv_free_intro));
        root.findViewById(R.id.img_pub_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PubHelpDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView input = root.findViewById(R.id.et_text);
        // Sixty characters go in and only 50 stay, and the counter reads 50/50.
        input.setText("聊".repeat(60));
        assertEquals(50, input.getText().length());
        assertEquals("50/50", text(root, R.id.tv_input_info));

        // Blank input counts as empty: a toast is shown and no order reaches the server.
        input.setText("  ");
        root.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入文字哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.chatOrders.isEmpty());

        submit(root, "一起喝一杯");
        assertTrue(results.get(0) instanceof ChatOrderBean);
        Map<String, String> order = server.chatOrders.get(0);
        // A free-card order sends type "1" along with the card's ID and the typed topic.
        assertEquals("1", order.get("chatTypeId"));
        assertEquals("1", order.get("type"));
        assertEquals("p1", order.get("cardId"));
        assertEquals("一起喝一杯", order.get("chatTopicName"));
        // The used card is gone both from the app's list and from the server.
        assertEquals(0, ChatSession.countCards(4));
        assertTrue(server.cards.get("31").isEmpty());
        // A null dialog means the fragment dismissed itself after the order succeeded.
        assertNull(pub.getDialog());

        // no card left and no diamonds: the host hears of the balance
        results.clear();
        StartPubDialogFragment again = StartPubDialogFragment.newInstance();
        again.setListener(listener);
        root = show(again);
        // With no card left, the label switches to the 6-diamond price. With no diamonds either,
        // the order is not made, and the server still holds just one order.
        assertEquals("6钻石/次", text(root, R.id.tv_free_intro));
        submit(root, "再来一杯");
        assertEquals(List.of("balance"), results);
        assertEquals(1, server.chatOrders.size());
    }

    @Test
    public void summonByTopicPaysDiamonds() throws Exception {
        // 10 diamonds minus the 6-diamond price leaves 4, which is the balance checked at the end.
        server.diamonds.put("31", 10);
        HomeLayoutSubBean type = new Gson().fromJson("{\"chatTypeId\":3,\"chatTopicList\":[{\"chatTopicId\":\"t1\",\"name\":\"唱歌\"},"
                + "{\"chatTopicId\":\"t2\",\"name\":\"看电影\"}]}", HomeLayoutSubBean.class);
        SummonChatOrderDialogFragment summon = SummonChatOrderDialogFragment.newInstance(type);
        summon.setListener(listener);
        View root = show(summon);
        assertEquals("召唤心动女生，6钻石/次", text(root, R.id.tv_submit));
        assertEquals(View.GONE, root.findViewById(R.id.tv_free_intro).getVisibility());
        ViewGroup tags = root.findViewById(R.id.flexBoxLayout);
        // The tags follow the order of chatTopicList, so child 1 is the second topic.
        assertEquals("看电影", ((TextView) tags.getChildAt(1)).getText().toString());

        // a tapped topic is dropped by a later edit
        tags.getChildAt(0).performClick();
        assertTrue(tags.getChildAt(0).isSelected());
        ((TextView) root.findViewById(R.id.et_text)).append("吧");
        assertFalse(tags.getChildAt(0).isSelected());

        tags.getChildAt(1).performClick();
        // Tapping a topic puts its name into the input, and the order then carries that topic's
        // ID, t2.
        assertEquals("看电影", text(root, R.id.et_text));
        root.findViewById(R.id.tv_submit).performClick();
        Waits.untilMain(() -> !results.isEmpty(), 10_000);
        Map<String, String> order = server.chatOrders.get(0);
        assertEquals("3", order.get("chatTypeId"));
        assertEquals("t2", order.get("chatTopicId"));
        // A diamond-paid order sends type "0" and no card ID.
        assertEquals("0", order.get("type"));
        assertNull(order.get("cardId"));
        assertEquals(4, (int) server.diamonds.get("31"));
    }

    @Test
    public void voiceSummonUsesItsCardAndShowsAFailure() throws Exception {
        giveCard("v1", 5);
        HomeLayoutSubBean type = new Gson().fromJson("{\"chatTypeId\":8}", HomeLayoutSubBean.class);
        VoiceChatOrderDialogFragment voice = VoiceChatOrderDialogFragment.newInstance(type);
        voice.setCallback(listener);
        View root = show(voice);
        assertEquals("召唤心动声音", text(root, R.id.tv_submit));
        assertEquals("今日免费1次", text(root, R.id.tv_free_intro));
        root.findViewById(R.id.tv_submit).performClick();
        // Empty input on the voice dialog shows a toast before any request is made.
        assertEquals("请输入召唤文字哦！", ShadowToast.getTextOfLatestToast());

        submit(root, "想听你唱歌");
        Map<String, String> order = server.chatOrders.get(0);
        // The voice order sends type "2" and spends the type-5 card.
        assertEquals("2", order.get("type"));
        assertEquals("v1", order.get("cardId"));
        assertEquals(0, ChatSession.countCards(5));

        // a refused request: its message on screen, the dialog closes, the host hears nothing
        results.clear();
        // Requests matching "POST chatOrders" are now refused, and the refusal's message is shown
        // as the toast.
        server.refused.put("POST chatOrders", "服务繁忙");
        VoiceChatOrderDialogFragment again = VoiceChatOrderDialogFragment.newInstance(type);
        again.setCallback(listener);
        root = show(again);
        ((TextView) root.findViewById(R.id.et_text)).setText("再试一次");
        root.findViewById(R.id.tv_submit).performClick();
        Waits.untilMain(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertNull(again.getDialog());
        assertTrue(results.isEmpty());
    }
}
