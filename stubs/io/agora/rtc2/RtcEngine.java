// Stand-in for the Agora RTC SDK's engine (the served SDK is native code). Written from the call screens
// and BeautySettingActivity: an in-memory channel registry in place of the media servers, reporting join,
// remote join/leave, first audio/video and video state through IRtcEngineEventHandler. No media flows between
// engines; the local preview captures frames from a stand-in camera for the registered frame observer.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.base.VideoFrame;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One engine per {@link #create}; {@link #destroy()} ends the last one created. Engines (or remote users a
 * test plays with {@link #remoteJoin}) in the same channel name see each other. Callbacks are posted to
 * the main looper (the real engine calls from its own thread; the screens hop with runOnUiThread).
 */
public class RtcEngine {
    /** channel name -> uid -> engine; a null engine is a remote user played by a test. */
    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random UIDS = new Random();
    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean destroyed;
    private boolean audioMuted;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean frontCamera = true;
    private int channelProfile;
    private int clientRole;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private VideoEncoderConfiguration encoderConfiguration;
    private IVideoFrameObserver videoFrameObserver;
    private volatile VideoFrame previewFrame;
    private final Set<String> extensions = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || handler == null) throw new IllegalArgumentException("context and handler are required");
        current = new RtcEngine(handler);
        return current;
    }

    /** Leaves the channel of the last engine created and releases it. */
    public static synchronized void destroy() {
        if (current == null) return;
        current.leaveChannel();
        current.destroyed = true;
        current = null;
    }

    /** Joins {@code channelId} as {@code uid} (0: one is assigned); -2 bad channel, -17 already in one. */
    public int joinChannel(String token, String channelId, String optionalInfo, int uid) {
        synchronized (RtcEngine.class) {
            if (destroyed) return -7;
            if (channelId == null || channelId.isEmpty()) return -2;
            if (channel != null) return -17;
            Map<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channelId, k -> new LinkedHashMap<>());
            while (uid == 0 || members.containsKey(uid)) uid = 1 + UIDS.nextInt(Integer.MAX_VALUE - 1);
            this.channel = channelId;
            this.uid = uid;
            this.joinedAt = SystemClock.elapsedRealtime();
            final int self = uid;
            post(h -> {
                h.onConnectionStateChanged(3, 1);
                h.onJoinChannelSuccess(channelId, self, 0);
            });
            for (Map.Entry<Integer, RtcEngine> m : members.entrySet()) {
                announce(this, m.getKey(), m.getValue());
                if (m.getValue() != null) announce(m.getValue(), uid, this);
            }
            members.put(uid, this);
            return 0;
        }
    }

    /** Leaves the channel; the other engines there get onUserOffline. */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            members.remove(uid);
            if (members.isEmpty()) CHANNELS.remove(channel);
            for (RtcEngine other : members.values()) {
                if (other != null) other.post(h -> h.onUserOffline(uid, 0));
            }
            post(h -> h.onConnectionStateChanged(1, 5));
            channel = null;
            return 0;
        }
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    /** Muted engines send no audio: joiners then get no onFirstRemoteAudioFrame for this user. */
    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    public int enableVideo() {
        return setVideo(true);
    }

    public int disableVideo() {
        return setVideo(false);
    }

    private int setVideo(boolean enabled) {
        synchronized (RtcEngine.class) {
            if (videoEnabled == enabled) return 0;
            videoEnabled = enabled;
            if (channel != null) {
                for (RtcEngine other : CHANNELS.get(channel).values()) {
                    if (other != null && other != this && other.videoEnabled) {
                        other.post(h -> h.onRemoteVideoStateChanged(uid, enabled ? 1 : 0, 0, other.elapsed()));
                    }
                }
            }
            return 0;
        }
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    /** The view each remote user's video is drawn into (by uid). */
    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /**
     * Starts capturing (video must be enabled): a frame every 1/15 s of the main looper's clock goes to the
     * frame observer's onCaptureVideoFrame; a frame it passes (true) becomes {@link #getPreviewFrame()}.
     */
    public int startPreview() {
        if (!previewing) {
            previewing = true;
            new Handler(Looper.getMainLooper()).post(this::capture);
        }
        return 0;
    }

    /** The stand-in camera sees a flat scene: light grey through the front camera, dark grey through the back one. */
    private void capture() {
        if (destroyed || !previewing) return;
        if (videoEnabled) {
            VideoEncoderConfiguration c = encoderConfiguration;
            int width = c == null ? 640 : c.dimensions.width, height = c == null ? 360 : c.dimensions.height;
            int[] argb = new int[width * height];
            Arrays.fill(argb, frontCamera ? 0xFFC0C0C0 : 0xFF404040);
            VideoFrame frame = new VideoFrame(width, height, argb, SystemClock.elapsedRealtimeNanos());
            IVideoFrameObserver observer = videoFrameObserver;
            if (observer == null || observer.onCaptureVideoFrame(0, frame)) previewFrame = frame;
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::capture, 1000 / 15);
    }

    /** The last frame shown in the local preview, or null. */
    public VideoFrame getPreviewFrame() {
        return previewFrame;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int enableExtension(String provider, String extension, boolean enable) {
        if (enable) extensions.add(provider + "/" + extension); else extensions.remove(provider + "/" + extension);
        return 0;
    }

    public boolean registerVideoFrameObserver(IVideoFrameObserver observer) {
        videoFrameObserver = observer;
        return true;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    // ---- for tests: the remote side of a call ----

    /** The engine last created and not yet destroyed (the screen's), or null. */
    public static synchronized RtcEngine getCurrent() {
        return current;
    }

    /** The uids now in {@code channel} (engines and test-played users). */
    public static synchronized Set<Integer> channelUsers(String channel) {
        Map<Integer, RtcEngine> members = CHANNELS.get(channel);
        return members == null ? new HashSet<>() : new HashSet<>(members.keySet());
    }

    /** A remote user (audio and video on) joins {@code channel}; the engines there see it join. */
    public static synchronized void remoteJoin(String channel, int uid) {
        Map<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channel, k -> new LinkedHashMap<>());
        if (members.containsKey(uid)) return;
        for (RtcEngine engine : members.values()) {
            if (engine != null) announce(engine, uid, null);
        }
        members.put(uid, null);
    }

    /** A remote user played by a test leaves {@code channel}; the engines there get onUserOffline. */
    public static synchronized void remoteLeave(String channel, int uid) {
        Map<Integer, RtcEngine> members = CHANNELS.get(channel);
        if (members == null || !members.containsKey(uid) || members.get(uid) != null) return;
        members.remove(uid);
        for (RtcEngine engine : members.values()) {
            if (engine != null) engine.post(h -> h.onUserOffline(uid, 0));
        }
        if (members.isEmpty()) CHANNELS.remove(channel);
    }

    /** Forgets every channel and engine (between tests). */
    public static synchronized void resetChannels() {
        CHANNELS.clear();
        current = null;
    }

    /** Tells {@code to} that user {@code uid} ({@code from}; null: a test-played user) is in its channel. */
    private static void announce(RtcEngine to, int uid, RtcEngine from) {
        boolean audio = from == null || !from.audioMuted;
        boolean video = to.videoEnabled && (from == null || from.videoEnabled);
        VideoEncoderConfiguration c = from == null ? null : from.encoderConfiguration;
        int width = c == null ? 640 : c.dimensions.width;
        int height = c == null ? 360 : c.dimensions.height;
        to.post(h -> {
            int elapsed = to.elapsed();
            h.onUserJoined(uid, elapsed);
            if (audio) h.onFirstRemoteAudioFrame(uid, elapsed);
            if (video) {
                h.onRemoteVideoStateChanged(uid, 1, 0, elapsed);
                h.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        });
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private interface Event {
        void fire(IRtcEngineEventHandler handler);
    }

    /** Delivers on the main looper unless this engine is destroyed by then. */
    private void post(Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) event.fire(handler);
        });
    }
}
