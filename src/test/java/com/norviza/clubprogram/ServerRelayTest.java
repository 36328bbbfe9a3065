/*
 * Tests check what the app's IM core sends to the club server and how it reacts to each answer,
 * observed through the events it posts. One server serves the whole class, and an Events collector
 * is registered around each test. Each test logs in its own user id through Events.logIn and seeds
 * server state such as cards, diamonds, banned words, pub talk orders or canned answers. It then
 * sends through MyApplication's push helper, which is the MessageSender, and waits on events or
 * server state. Because the server and the application outlive a single test, tests use different
 * user ids and clear any canned answer they set.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chat.presenter.MainPresenter;
import chat.presenter.MessageSender;
import clubserver.ClubServer;
import event.AccostEvent;
import event.IntimacyEvent;
import event.PaidMessageEvent;
import event.RedPointEvent;
import event.SendErrorEvent;
import event.UserExtInfoEvent;
import h8.ChatSession;
import r7.ChatMessageFactory;
import u7.ChatRefreshEvent;
import u7.ChatStateEvent;

/** What the app's IM core asks of the club server: relayed messages, client events and MainPresenter's loads. */
@RunWith(RobolectricTestRunner.class)
public class ServerRelayTest {
    /**
     * Static and started once, because the MessageSender keeps the base URL it was built with, so
     * restarting the server per test would leave it pointing at the wrong server.
     */
    private static ClubServer server;
    private final Events events = new Events();

    /** Started before the Application, which makes the MessageSender on the base URL of that moment. */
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
    public void setUp() {
        EMClient.reset();
        // Registered per test so each test only sees the events posted during that test.
        events.register();
    }

    @After
    public void tearDown() {
        // Unregistering before the final idle keeps events from late callbacks out of the
        // collector.
        events.unregister();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privateMessageUsesTheCardAndRaisesIntimacy() throws Exception {
        Events.logIn("11", 1);
        server.cards.put("11", new ArrayList<>(List.of(Map.of("cardId", "c1", "type", 1))));
        // The same card is set up on the server and in the app's local list, so sending this
        // private message spends it on both sides.
        MyApplication.getInstance().saveCardList(new Gson().fromJson("[{\"cardId\":\"c1\",\"type\":1}]",
                new TypeToken<List<CardBean>>() { }.getType()));
        EMMessage message = ChatMessageFactory.createTextMessage(1, "co.user.7", "hello");
        sender().sendChatMessage("7", "hello", message, "{\"message_type\":\"text\"}", 0);
        // The AccostEvent is awaited as the sign that the whole reply has been handled.
        Waits.untilMain(() -> !events.of(AccostEvent.class).isEmpty(), 10_000);

        // The relayed payload names both the spent card and the target user.
        assertTrue(server.relayed.stream().anyMatch(p -> "c1".equals(p.get("cardId")) && "7".equals(p.get("targetUserId"))));
        assertTrue(server.cards.get("11").isEmpty());
        assertEquals(1, events.of(IntimacyEvent.class).get(0).getIntimacy());
        // The local card count drops to 0 along with the server's list.
        assertEquals(0, ChatSession.countCards(1));
        assertEquals(9, events.of(ChatStateEvent.class).get(0).getType());
        // The remaining accost count read from user data after this send is 4.
        assertEquals(4, MyApplication.getInstance().getUserData().getTodayRemainAccostCount());
    }

    @Test
    public void refusedPrivateMessagesAreMarkedFailed() throws Exception {
        Events.logIn("12", 2);
        // User 12 starts with 3 diamonds; one relayed message leaves 1, so it costs 2, and the
        // second message with only 1 left is refused.
        server.diamonds.put("12", 3);
        server.bannedWords.add("scam");
        EMMessage paid = send("good day", 0);
        EMMessage poor = send("good night", 1);
        EMMessage banned = send("scam offer", 2);
        assertEquals(1, (int) server.diamonds.get("12"));
        // A value of -1 means the attribute was never set, so the first message was relayed
        // without failing.
        assertEquals(-1, paid.getIntAttribute("send_fail", -1));
        assertEquals(2, poor.getIntAttribute("send_fail", -1));
        // A banned-word refusal marks the message with 1, while a lack of diamonds marks it with
        // 2.
        assertEquals(1, banned.getIntAttribute("send_fail", -1));
        List<ChatStateEvent> states = events.of(ChatStateEvent.class);
        // The two refusals post state events 3 and then 5, in order.
        assertEquals(3, states.get(0).getType());
        assertEquals(5, states.get(1).getType());
        // One refresh event is posted for each failed message.
        assertEquals(2, events.of(ChatRefreshEvent.class).size());
    }

    @Test
    public void okReplyCarryingAnErrorFailsAMessageWithNoConversation() throws Exception {
        Events.logIn("15", 2);
        // This canned answer makes the relay endpoint reply normally but with an error in the
        // body.
        server.answered.put("POST pms/pmAndEasemob", Map.of("error", "busy"));
        // Built with the plain SDK call instead of ChatMessageFactory, so there is no conversation
        // to update when it fails.
        EMMessage message = EMMessage.createTxtSendMessage("hi", "co.user.7");   // its chat was deleted meanwhile
        sender().sendChatMessage("7", "hi", message, "{\"message_type\":\"text\"}", 0);
        try {
            Waits.untilMain(() -> !events.of(ChatRefreshEvent.class).isEmpty(), 10_000);
        } finally {
            // Cleared in finally so the canned answer does not reach later tests that share this
            // server.
            server.answered.clear();
        }
        assertEquals(2, message.getIntAttribute("send_fail", -1));
        assertEquals(8, events.of(ChatStateEvent.class).get(0).getType());
    }

    @Test
    public void paidPubMessageSpendsTheOrderUntilRefused() throws Exception {
        Events.logIn("13", 1);
        // Pub talk order 900 has one use left; the first send spends it and the second is refused.
        server.pubTalks.put(900L, 1);
        for (int i = 0; i < 2; i++) {
            EMMessage message = ChatMessageFactory.createTextMessage(1, "co.user.8", "hi");
            sender().sendPaidMessage(8, "hi", message, "{\"message_type\":\"text\"}", 900);
            // Copied into a final local so the lambda can use it; the wait ends once the number of
            // answers of either kind matches the number of sends.
            int replies = i + 1;
            Waits.untilMain(() -> events.of(PaidMessageEvent.class).size() + events.of(SendErrorEvent.class).size() == replies, 10_000);
            assertEquals(i == 0 ? -1 : 2, message.getIntAttribute("send_fail", -1));
        }
        // The order's count is 0 after one successful send, so the refused second send did not
        // take it below zero.
        assertEquals(0, (int) server.pubTalks.get(900L));
        assertEquals(1, events.of(PaidMessageEvent.class).size());
        assertEquals(3, events.of(ChatStateEvent.class).get(0).getType());
    }

    @Test
    public void clientEventIsReported() throws Exception {
        sender().report("endCall", "20:hung up");
        Waits.untilMain(() -> !server.clientEvents.isEmpty(), 10_000);
        // The report reaches the server as exactly these two fields, with the parameter string
        // passed unchanged.
        assertEquals(Map.of("eventType", "endCall", "eventParam", "20:hung up"), server.clientEvents.get(0));
    }

    @Test
    public void mainPresenterStoresExtInfoRedPointsAndCards() throws Exception {
        Events.logIn("14", 1);
        server.redPoints.add(Map.of());
        server.redPoints.add(Map.of());
        server.vipUsers.add("14");
        // Seeds the verify code that presenter.login checks; the server removes it once used,
        // which is why the wait below ends on an empty map.
        server.verifyCodes.put("13800000000", "2468");
        MainPresenter presenter = new MainPresenter();
        presenter.attach(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        presenter.loadUserExtInfo();
        // Loads the card data that ChatSession.countCards(1) reports once stored.
        presenter.loadManCardVip();
        presenter.login("13800000000", "2468");
        // ext info and red points are two requests running at once
        Waits.untilMain(() -> !events.of(RedPointEvent.class).isEmpty() && !events.of(UserExtInfoEvent.class).isEmpty()
                && ChatSession.countCards(1) == 1
                && server.verifyCodes.isEmpty(), 10_000);
        // Although the ext-info load and the red-point load run at the same time, exactly one
        // UserExtInfoEvent is posted.
        assertEquals(1, events.of(UserExtInfoEvent.class).size());
        assertEquals(2, MyApplication.getInstance().getRedPoints().size());
        assertEquals(1, MyApplication.getInstance().getCardList().size());
    }

    /** Relays {@code text} and waits for its answer: relayed, or the {@code errors}-th refusal. */
    private EMMessage send(String text, int errors) throws InterruptedException {
        EMMessage message = ChatMessageFactory.createTextMessage(1, "co.user.7", text);
        sender().sendChatMessage("7", text, message, "{\"message_type\":\"text\"}", 0);
        // With errors at 0 the size test would be true at once, so errors > 0 makes that case wait
        // for the relay instead; with errors at 2 it waits for the second SendErrorEvent.
        Waits.untilMain(() -> server.relayed.stream().anyMatch(p -> text.equals(p.get("content")))
                || events.of(SendErrorEvent.class).size() == errors && errors > 0, 10_000);
        return message;
    }

    private static MessageSender sender() {
        // The push helper is the application's MessageSender, made when the application started.
        return MyApplication.getInstance().getPushHelper();
    }
}
