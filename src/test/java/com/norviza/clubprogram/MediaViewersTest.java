/*
 * Exercises the photo previews and the video screens against a local ClubServer, whose base URL is
 * handed to the app through a system property. `setUp` registers user "7" with token "t7" on the
 * server and stores matching userData, so requests are accepted until a test changes that token.
 * The helpers build preview intents from photo ids, read text views, open the screen queued by a
 * static start helper and reach the shadow of the VideoView. Tests click views, wait on the main
 * looper with `Waits.untilMain` until a label or the latest toast changes, and then compare the
 * result with the server's recorded photos, videos, shares and refusals.
 */
package com.norviza.clubprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.PreviewDynamicPicActivity;
import com.norviza.clubprogram.view.main.activity.NewVideoActivity;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.my.activity.PreviewPhotoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import clubserver.ClubServer;
import h8.SpUtils;
import tiantian.liao.app.R;
import u7.DynamicDeleteEvent;

/** G2, G17, G12, G13: the photo and media previews, a dynamic's looping video, the video viewer and detail. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {
    /**
     * A fresh server is started for each test and stopped in `tearDown`.
     */
    private ClubServer server;
    /**
     * The same map object is stored in `server.users`, so putting another token here changes what
     * the server accepts in the middle of a test.
     */
    private final Map<String, Object> user = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start();
        // This has to be set before any screen makes a request.
        System.setProperty("club.api.baseUrl", server.baseUrl());
        user.put("token", "t7");
        server.users.put("7", user);
        // Stores the local signed-in user with the same id and token as the server entry.
        SpUtils.putString("userData", "{\"userInfo\":{\"userId\":\"7\",\"token\":\"t7\",\"sex\":1}}");
    }

    @After
    public void tearDown() {
        // Lets queued main-thread work finish before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Each id becomes a DynamicMediaData with that `photoId` and a "/sdcard/" path, kept in order.
     * Passing no ids gives an empty `preMediaList`.
     */
    private static Intent media(Class<?> screen, String... photos) {
        ArrayList<DynamicMediaData> list = new ArrayList<>();
        for (String p : photos) {
            list.add(new Gson().fromJson("{\"photoId\":\"" + p + "\",\"photo\":\"/sdcard/" + p + "\"}", DynamicMediaData.class));
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putParcelableArrayListExtra("preMediaList", list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen that a start helper (called before) opened. */
    private static <T extends Activity> T opened(Class<T> screen) {
        // Takes the intent most recently queued by a start helper, so each call must directly
        // follow exactly one start.
        return Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static ShadowVideoView player(Activity a) {
        // Assumes the VideoView is the first child of the `video_player` container.
        return shadowOf((VideoView) ((ViewGroup) a.findViewById(R.id.video_player)).getChildAt(0));
    }

    @Test
    public void ownPhotoDeletesOnTheServerAndTheScreenClosesWhenEmpty() throws Exception {
        server.photos.put("7", new CopyOnWriteArrayList<>(List.of("p1.jpg", "p2.jpg")));
        Events events = new Events().register();
        PreviewPhotoActivity a = Robolectric.buildActivity(PreviewPhotoActivity.class,
                media(PreviewPhotoActivity.class, "p1.jpg", "p2.jpg").putExtra("selectPosition", 1)).setup().get();
        assertEquals("2/2", text(a, R.id.tv_pic_list_info));
        a.findViewById(R.id.iv_dynamic_pic_list_delete).performClick();
        // After the delete the counter is "1/1", the server keeps only "p1.jpg", and one
        // DynamicDeleteEvent is posted.
        Waits.untilMain(() -> text(a, R.id.tv_pic_list_info).equals("1/1"), 5_000);
        assertEquals(List.of("p1.jpg"), server.photos.get("7"));
        assertEquals(1, events.of(DynamicDeleteEvent.class).size());

        // With a token the server does not know, the delete is refused and a toast is shown. The
        // token is then restored, and deleting the last photo closes the screen and empties the
        // server list.
        user.put("token", "other");
        a.findViewById(R.id.iv_dynamic_pic_list_delete).performClick();
        Waits.untilMain(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5_000);
        user.put("token", "t7");
        a.findViewById(R.id.iv_dynamic_pic_list_delete).performClick();
        Waits.untilMain(a::isFinishing, 5_000);
        assertEquals(List.of(), server.photos.get("7"));
        events.unregister();
    }

    @Test
    public void composedMediaPreviewReturnsWhatIsLeft() {
        // This preview works only on the passed list and makes no server calls. It opens on "1/2",
        // and deleting the first item leaves "b.mp4".
        PreviewDynamicPicActivity a = Robolectric.buildActivity(PreviewDynamicPicActivity.class,
                media(PreviewDynamicPicActivity.class, "a.jpg", "b.mp4")).setup().get();
        assertEquals("1/2", text(a, R.id.tv_pic_list_info));
        a.findViewById(R.id.iv_dynamic_pic_list_delete).performClick();
        assertEquals("1/1", text(a, R.id.tv_pic_list_info));
        a.findViewById(R.id.image_back).performClick();
        // Going back returns RESULT_OK with the items that are left under `remainFiles`.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<DynamicMediaData> left = shadowOf(a).getResultIntent().getParcelableArrayListExtra("remainFiles");
        assertEquals("b.mp4", left.get(0).getPhotoId());
        assertEquals(1, left.size());

        PreviewDynamicPicActivity empty = Robolectric.buildActivity(PreviewDynamicPicActivity.class,
                media(PreviewDynamicPicActivity.class)).setup().get();
        // Deleting from an empty list must not close the screen.
        empty.findViewById(R.id.iv_dynamic_pic_list_delete).performClick();
        assertFalse(empty.isFinishing());
    }

    @Test
    public void dynamicVideoPlaysOnALoopWithItsText() {
        // The dynamic's `photo` field holds the video URL, and its `content` field is the text
        // shown under the video.
        DynamicData dynamic = new Gson().fromJson("{\"photo\":\"http://127.0.0.1/v/clip.mp4\",\"content\":\"海边\"}", DynamicData.class);
        NewVideoActivity a = Robolectric.buildActivity(NewVideoActivity.class,
                new Intent().putExtra("dynamicData", dynamic)).setup().get();
        ShadowVideoView player = player(a);
        assertEquals("http://127.0.0.1/v/clip.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The screen's prepared listener is handed a MediaPlayer and must turn looping on for it.
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        assertEquals("海边", text(a, R.id.ep_text));
    }

    @Test
    public void chatMediaOpensAsImageOrPlayingVideo() {
        // With 0 as the last argument the image view is shown and the player is hidden. With 1 the
        // player starts, even though that URL has no ".mp4".
        VideoActivity.start(RuntimeEnvironment.getApplication(), "http://127.0.0.1/p/1.jpg", 0);
        VideoActivity image = opened(VideoActivity.class);
        assertEquals(View.VISIBLE, image.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.video_player).getVisibility());
        VideoActivity.start(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v/avatar", 1);
        VideoActivity video = opened(VideoActivity.class);
        assertEquals(View.GONE, video.findViewById(R.id.imageView).getVisibility());
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
    }

    @Test
    public void ownerDownloadsTheVideoAndAFailedResponseSaysSo() throws Exception {
        // A file server on a free loopback port answers "/clip.mp4" with 200 and "video-bytes",
        // and every other path with 404.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/clip.mp4");
            byte[] body = (found ? "video-bytes" : "no").getBytes();
            ex.sendResponseHeaders(found ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
        // Mounted storage and granted permissions let the download go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            // "clip.mp4" must end in the success toast and "gone.mp4" in the failure toast. The
            // DCIM folder holds one file after both rounds, so the failed round leaves the count
            // at one.
            for (String name : new String[]{"clip.mp4", "gone.mp4"}) {
                VideoActivity a = Robolectric.buildActivity(VideoActivity.class, new Intent()
                        .putExtra("videoUrl", base + name).putExtra("isOwner", true)).setup().get();
                assertEquals("下载视频", text(a, R.id.title_bar_right_text));
                // Clearing the toast makes the wait below see only this round's toast.
                ShadowToast.reset();
                a.findViewById(R.id.title_bar_right_layout).performClick();
                Waits.untilMain(() -> ShadowToast.getTextOfLatestToast() != null, 5_000);
                File[] saved = a.getExternalFilesDirs(Environment.DIRECTORY_DCIM)[0].listFiles();
                assertEquals(name.equals("clip.mp4") ? "下载完成" : "下载失败", ShadowToast.getTextOfLatestToast());
                assertEquals(1, saved.length);
            }
        } finally {
            // Stopping in `finally` frees the port even when an assertion fails.
            files.stop(0);
        }
    }

    private Map<String, Object> video(String id, String owner, int type) {
        // Copied into a HashMap because `Map.of` is immutable and the server writes fields such as
        // `isHot` and `likeCount` into it. The map is returned so tests can add fields or read
        // those writes.
        Map<String, Object> v = new HashMap<>(Map.of("userId", owner, "starterId", "9", "clubId", "c1", "type", type, "likeCount", 2));
        server.videos.put(id, v);
        return v;
    }

    @Test
    public void clubVideoDetailMarksHotLikesAndOpensTheChat() throws Exception {
        // The owner is "9", not the signed-in "7", so the hot, like and chat controls apply.
        Map<String, Object> v = video("t1", "9", 1);
        VideoActivity.startWithAssign(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v/t1.mp4", 1, "t1", 1, 0);
        VideoActivity a = opened(VideoActivity.class);
        // Waits for the like count of 2 loaded from the server.
        Waits.untilMain(() -> text(a, R.id.tv_like).equals("喜欢2"), 5_000);
        assertEquals("热门", text(a, R.id.tv_hot));
        a.findViewById(R.id.layout_hot).performClick();
        Waits.untilMain(() -> text(a, R.id.tv_hot).equals("已设热门"), 5_000);
        // Setting the video as hot records `isHot` 1 on the server, and a like raises `likeCount`
        // from 2 to 3.
        assertEquals(1, v.get("isHot"));
        a.findViewById(R.id.layout_like).performClick();
        Waits.untilMain(() -> text(a, R.id.tv_like).equals("喜欢3"), 5_000);
        assertEquals(3, v.get("likeCount"));
        a.findViewById(R.id.layout_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the owner's id carrying the "co.user." prefix.
        assertEquals("co.user.9", chat.getStringExtra("userId"));
    }

    @Test
    public void ownRedPacketVideoIsSharedOnce() throws Exception {
        // The owner is the signed-in "7", so the detail shows the owner's controls.
        video("r1", "7", 2);
        VideoActivity.startWithAssign(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v/r1.mp4", 1, "r1", 2, 0);
        VideoActivity a = opened(VideoActivity.class);
        Waits.untilMain(() -> a.findViewById(R.id.layout_hot).getVisibility() == View.GONE, 5_000); // the owner's view
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_share).getVisibility());
        a.findViewById(R.id.layout_share).performClick();
        Waits.untilMain(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5_000);
        assertEquals("r1", server.shares.get(0).get("redpacketAssignId"));
        a.findViewById(R.id.layout_share).performClick();
        // The second share click only shows a toast and sends no request, so the server still
        // holds one share.
        assertEquals("您已分享过该视频", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.shares.size());
    }

    @Test
    public void lockedVideoShowsItsPriceAndAFailedLoadSaysWhy() throws Exception {
        // Each row gives the `redDiamond` value to serve, the expected unlock label and the
        // position where the diamond icon span must start.
        for (String[] price : new String[][]{{"295", "146钻解锁完整视频", "3"}, {"7", "钻解锁完整视频", "0"}}) {
            // Registers a new map under "r2" on each round, replacing the previous round's video.
            video("r2", "9", 3).put("redDiamond", price[0]);
            VideoActivity.startWithAssign(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v/r2.mp4", 1, "r2", 2, 0);
            VideoActivity a = opened(VideoActivity.class);
            // The label is filled in after an asynchronous load, so the test waits for its fixed
            // ending.
            Waits.untilMain(() -> text(a, R.id.tv_unlock).endsWith("钻解锁完整视频"), 5_000);
            Spanned label = (Spanned) ((TextView) a.findViewById(R.id.tv_unlock)).getText();
            assertEquals(price[1], label.toString());
            ImageSpan icon = label.getSpans(0, label.length(), ImageSpan.class)[0];
            assertEquals(Integer.parseInt(price[2]), label.getSpanStart(icon));
        }
        // The server refuses this request with the given message, and the screen must show that
        // message as a toast.
        server.refused.put("GET redPackets/punishmentVideo", "视频已删除");
        VideoActivity.startWithAssign(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v/r2.mp4", 1, "r2", 2, 0);
        opened(VideoActivity.class);
        Waits.untilMain(() -> "视频已删除".equals(ShadowToast.getTextOfLatestToast()), 5_000);
    }

    @Test
    public void videoOpenedAsType1WithoutMp4InItsUrlStopsWithTheScreen() {
        // Type 1 with no ".mp4" in the URL starts playback at once, and taking the screen through
        // pause, stop and destroy must leave the player stopped.
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, new Intent()
                .putExtra("videoUrl", "http://127.0.0.1/v/avatar").putExtra("urlType", 1)).setup();
        ShadowVideoView player = player(screen.get());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        screen.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }
}
