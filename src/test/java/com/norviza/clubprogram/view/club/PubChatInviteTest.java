/*
 * Tests the pub chat screen with user 8 against a ClubServer shared by the class: the call button,
 * dice and finger moves, the gift dialog, the open-mic invitation from both sides, and delivery of
 * text, photo, dice and invitation to the peer. setUp resets IM, signs in user 21 as a VIP and
 * seeds pub 8 with its prices, counts and invite status. open() starts the chat as startChat does
 * and waits for both the balance and the peer's title. Peer actions arrive as IM messages sent as
 * co.user.8, and what the app sends is read from the conversation or from a listener on co.user.8.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.Events;
import com.norviza.clubprogram.Waits;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.ImManager;
import clubserver.ClubServer;
import tiantian.liao.app.R;

/** Pub chat part 2 (issue 13b): dice/finger, gift and open-mic invitation of PubChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class PubChatInviteTest {
    private static ClubServer server;
    /**
     * The one chat screen a test opens; tearDown destroys it if set.
     */
    private ActivityController<PubChatActivity> controller;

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
        EMClient.reset();
        // Initialises the app's IM manager against the freshly reset client.
        ImManager.getInstance().init(MyApplication.getInstance());
        EMClient.getInstance().init(MyApplication.getInstance(), new EMOptions());   // this test's app starts the call screen
        // User 21, sex 1, with a balance of 10 on the server; open("10") waits for that value.
        logIn("21", 1);
        server.diamonds.put("21", 10);
        // Cleared so pubMoves.get(0) is this test's move.
        server.pubMoves.clear();
        // Pub 8: id 8, real id 80 used for calls, voice price 5, and an open-mic invitation not
        // yet sent (status 0) priced as a Rose at 10; mutable because tests change targetSex,
        // openInviteStatus and chatOrderId.
        server.pubs.put("8", new HashMap<>(Map.ofEntries(Map.entry("targetUserId", 8), Map.entry("targetUserRealId", 80),
                Map.entry("targetUserNickname", "Lily"), Map.entry("targetSex", 2), Map.entry("targetVoicePrice", "5"),
                Map.entry("talkCount", 3), Map.entry("openInviteTalkCount", 2), Map.entry("openInviteStatus", 0),
                Map.entry("openInviteGiftName", "Rose"), Map.entry("openInviteGiftPrice", "10"), Map.entry("userAvtar", "a.png"))));
    }

    @After
    public void tearDown() {
        // Idles before and after teardown so queued work runs against a live screen and teardown
        // callbacks complete.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A VIP user of {@code sex} signed in, known to the server. */
    private static void logIn(String id, int sex) throws Exception {
        // Takes the login data Events.logIn returns, adds vip 1 to its userInfo and installs it as
        // the app's current user.
        JsonObject me = new Gson().toJsonTree(Events.logIn(id, sex)).getAsJsonObject();
        me.getAsJsonObject("userInfo").addProperty("vip", 1);
        MyApplication.getInstance().setUserData(new Gson().fromJson(me, UserData.class));
        server.users.put(id, new HashMap<>(Map.of("userId", id, "token", "t" + id, "vip", 1)));   // the balance reload keeps VIP
    }

    /** Opens the chat with user 8 as startChat does and waits for both the balance and the profile. */
    private PubChatActivity open(String balance) throws Exception {
        // A plain host to call startChat from; its started intent is then built into the chat
        // screen.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PubChatActivity.startChat(host, "co.user.8");
        controller = Robolectric.buildActivity(PubChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        PubChatActivity activity = controller.get();
        // Both the balance reload and the peer's title come from the server, so the screen is
        // ready only when the balance matches and the title is Lily.
        Waits.untilMain(() -> balance.equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())
                && "Lily".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()), 10_000);
        return activity;
    }

    private static FragmentManager dialogs(PubChatActivity activity) {
        // The chat's dialogs are children of the screen's first fragment.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
    }

    private static EMMessage last() {
        // Last message in the local conversation with co.user.8, or null if there is none.
        return EMClient.getInstance().chatManager().getConversation("co.user.8").getLastMessage();
    }

    /** A cmd message of {@code type} from the peer. */
    private static void peerCmd(String type) {
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.addBody(new EMCmdMessageBody("action"));
        cmd.setTo(EMClient.getInstance().getCurrentUser());
        cmd.setAttribute("message_type", type);
        // Fills the gift and user attributes with x whatever the message type.
        for (String key : new String[]{"gift_name", "gift_image", "gift_price", "user_nickname", "user_avatar"}) {
            cmd.setAttribute(key, "x");
        }
        EMChatManager.sendAs("co.user.8", cmd);
    }

    /** C6: the call button asks with the peer's price, then the call kit opens the pub call to the real id (mode 3). */
    @Test
    public void callButtonStartsThePubVoiceCall() throws Exception {
        // Grants microphone permission so the click reaches the price dialog.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PubChatActivity activity = open("10");
        FragmentManager fm = dialogs(activity);
        // The click is repeated inside the poll until the confirm dialog shows.
        Waits.untilMain(() -> {
            activity.findViewById(R.id.iv_voice_call).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return fm.findFragmentByTag("VoiceCallConfirmDialog") != null;
        }, 10_000);
        ((DialogFragment) fm.findFragmentByTag("VoiceCallConfirmDialog")).requireView().findViewById(R.id.btn_dialog_confirm).performClick();
        // The call goes to real id 80, keeps the pub id as fakeUsername and uses type 3.
        Intent call = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("co.user.80", call.getStringExtra("username"));
        assertEquals("co.user.8", call.getStringExtra("fakeUsername"));
        assertEquals(3, call.getIntExtra("type", 0));
    }

    /** C7: the move goes to the server first; only an accepted one shows, with the value sent. */
    @Test
    public void diceGoesThroughTheServerAndFingerRefusedStaysOut() throws Exception {
        PubChatActivity activity = open("10");
        activity.findViewById(R.id.tv_dice).performClick();
        Waits.untilMain(() -> last() != null && "interaction_dice".equals(last().getStringAttribute("message_type", "")), 10_000);
        // The server recorded the move, with skill template 5 and target 8, before the message
        // showed in the chat.
        Map<String, String> move = server.pubMoves.get(0);
        assertEquals("5", move.get("skillTemplateId"));
        assertEquals("8", move.get("targetUserId"));
        // The message_content inside the JSON sent to the server equals the shown one, so the chat
        // shows the value the server accepted.
        String sent = new Gson().fromJson(move.get("easemobContent"), JsonObject.class).get("message_content").getAsString();
        assertEquals(sent, last().getStringAttribute("message_content", ""));
        // Refuses further moves; the finger tap must only show the server's message and add
        // nothing to the chat.
        server.refused.put("POST skillTemplates/pub", "操作太频繁");
        activity.findViewById(R.id.tv_finger).performClick();
        Waits.untilMain(() -> "操作太频繁".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Cleared before the assertion because the server is shared with later tests.
        server.refused.clear();
        assertEquals("interaction_dice", last().getStringAttribute("message_type", ""));
    }

    /** C8: the gift dialog sends the chosen gift to the peer on the chat's order. */
    @Test
    public void giftGoesOnTheChatOrder() throws Exception {
        // A message from the peer carrying chatOrderId 900 gives the chat its order before the
        // screen opens.
        EMMessage order = EMMessage.createTxtSendMessage("hi", "co.user.21");
        order.setAttribute("chatOrderId", "900");
        EMChatManager.sendAs("co.user.8", order);
        // Gift 3, a Rose at 10, the whole balance.
        server.gifts.add(Map.of("id", 3, "name", "Rose", "price", "10"));
        PubChatActivity activity = open("10");
        activity.findViewById(R.id.tv_gift).performClick();
        // A one-element array so the polling lambda can store the button it finds.
        Button[] rose = {null};
        Waits.untilMain(() -> {
            android.view.ViewGroup body = dialogs(activity).findFragmentByTag("GiftDialogFragment").requireView().findViewById(R.id.ll_dialog_body);
            for (int i = 0; i < body.getChildCount(); i++) {
                if (body.getChildAt(i) instanceof Button && ((Button) body.getChildAt(i)).getText().toString().startsWith("Rose")) {
                    rose[0] = (Button) body.getChildAt(i);
                }
            }
            return rose[0] != null;
        }, 10_000);
        rose[0].performClick();
        Waits.untilMain(() -> server.giftsSent.size() == 1, 10_000);
        // Sent to pub 8 on order 900.
        assertEquals("8", server.giftsSent.get(0).get("targetId"));
        assertEquals("900", server.giftsSent.get(0).get("chatOrderId"));
    }

    /** C11, inviter: the invitation is paid on the server and shown; the peer's decline marks it and allows another. */
    @Test
    public void inviteIsSentAndTheDeclineMarksIt() throws Exception {
        PubChatActivity activity = open("10");
        // Opens the invite confirmation dialog.
        activity.findViewById(R.id.img_invite_open_status).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> last() != null && "pub_open_invite".equals(last().getStringAttribute("message_type", "")), 10_000);
        // The server marks the invitation as sent with status 1.
        assertEquals(1, server.pubs.get("8").get("openInviteStatus"));
        EMMessage sent = last();
        // The peer declines, which must set the sent invite message's status attribute to 3.
        peerCmd("pub_open_reject");
        Waits.untilMain(() -> sent.getIntAttribute("message_invite_status", 0) == 3, 10_000);
        activity.findViewById(R.id.img_invite_open_status).performClick();
        // A new dialog shows, so another invitation can be sent.
        assertTrue(ShadowDialog.getLatestDialog() != invite && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Issue 26 item 1, pub chat: A's text, photo, dice and open-mic invitation (as its command) reach the pub B. */
    @Test
    public void textPhotoDiceAndInviteReachThePeer() throws Exception {
        server.chatOrders.clear();
        // Order 1 belongs to user 21 and has type 1.
        server.chatOrders.add(Map.of("userId", "21", "type", "1"));   // A's pub order, id 1
        server.pubTalks.put(1L, 5);
        server.pubs.get("8").put("chatOrderId", 1);
        EMMessage order = EMMessage.createTxtSendMessage("hi", "co.user.21");
        order.setAttribute("chatOrderId", "1");
        EMChatManager.sendAs("co.user.8", order);
        List<EMMessage> toPeer = new CopyOnWriteArrayList<>();
        // Collects everything that reaches the peer.
        EMChatManager.listenAs("co.user.8", toPeer::add);
        PubChatActivity activity = open("10");
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
        // Each tap waits for the peer's count: 1 after the text, 2 after the photo, 3 after the
        // dice and 4 after the invitation.
        tap(activity, R.id.btn_send, toPeer, 1);
        // A small file in the cache directory, handed back later as the picked image.
        File photo = new File(MyApplication.getInstance().getCacheDir(), "a.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Opens the camera dialog; the count stays at 1 because nothing has been sent yet.
        tap(activity, R.id.tv_photo, toPeer, 1);
        ArrayList<View> choice = new ArrayList<>();
        dialogs(activity).findFragmentByTag("CameraDialogFragment").requireView()
                .findViewsWithText(choice, activity.getString(R.string.e_pick_image), View.FIND_VIEWS_WITH_TEXT);
        choice.get(0).performClick();
        // Returns the file as the picker's result so the photo is uploaded and sent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("selectMedias", new ArrayList<>(List.of(new MediaFile(photo.getPath(), "image/png", 0)))));
        Waits.untilMain(() -> toPeer.size() == 2, 10_000);
        tap(activity, R.id.tv_dice, toPeer, 3);
        // Opens the invite dialog; confirming sends the invitation as a CMD message, the fourth
        // one.
        tap(activity, R.id.img_invite_open_status, toPeer, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> toPeer.size() == 4, 10_000);
        assertEquals("hello", ((EMTextMessageBody) toPeer.get(0).getBody()).getMessage());
        // The photo message points at the server's upload path.
        assertTrue(toPeer.get(1).getStringAttribute("message_content", "").startsWith(server.baseUrl() + "media/pm/images/"));
        assertEquals("interaction_dice", toPeer.get(2).getStringAttribute("message_type", ""));
        assertEquals(EMMessage.Type.CMD, toPeer.get(3).getType());
    }

    /** Taps {@code id} past the tap guard and waits until B got {@code received} messages. */
    private static void tap(PubChatActivity activity, int id, List<EMMessage> toPeer, int received) throws Exception {
        // One virtual second passes first so the tap guard lets the click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        Waits.untilMain(() -> toPeer.size() == received, 10_000);
    }

    /** C11, invitee: a live invitation opens the dialog; accepting tells the server and the peer, a stale one is refused. */
    @Test
    public void liveInviteAcceptedTellsServerAndPeer() throws Exception {
        // Signs in user 22, sex 2, with a balance of 5, and makes the pub's target sex 1.
        logIn("22", 2);
        server.diamonds.put("22", 5);
        server.pubs.get("8").put("targetSex", 1);
        List<EMMessage> toPeer = new CopyOnWriteArrayList<>();
        EMChatManager.listenAs("co.user.8", toPeer::add);
        PubChatActivity activity = open("5");
        // The invitation is live on the server before the peer sends it.
        server.pubs.get("8").put("openInviteStatus", 1);
        peerCmd("pub_open_invite");
        Waits.untilMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Waits.untilMain(() -> toPeer.size() == 1, 10_000);
        // Accepting sends the peer a pub_open_accept notice and sets the server status to 3.
        assertEquals("pub_open_accept", toPeer.get(0).getStringAttribute("notice_type", ""));
        assertEquals(3, server.pubs.get("8").get("openInviteStatus"));
        // The stored invite message, found through the id the IM manager kept for pub 8, now has
        // status 2.
        EMMessage invite = EMClient.getInstance().chatManager().getMessage(ImManager.getInstance().getInviteMessageId("8"));
        assertEquals(2, invite.getIntAttribute("message_invite_status", 0));
        // A second invite after acceptance; cancelling it ends in the stale-invitation toast.
        peerCmd("pub_open_invite");
        Waits.untilMain(() -> ShadowDialog.getLatestDialog().isShowing(), 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        Waits.untilMain(() -> "邀请已失效".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }
}
