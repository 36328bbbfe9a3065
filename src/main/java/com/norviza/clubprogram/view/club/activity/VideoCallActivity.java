/*
 * Runs one video call from start to end. initData reads the call extras (or the saved state),
 * registers on EventBus and builds the view. The caller then joins the RtcEngine channel at once,
 * while the callee rings until the caller's CALL_CONFIRM_CALLEE arrives. Signals go out as CMD
 * messages through sendCmdMsg and come back as BaseEvent posts; billing replies and hang-up
 * requests arrive the same way. startCount starts the timer and the per-minute pay or income
 * requests. CallMonitor's timeout ends a call that nobody answers. The ending paths go through
 * exitCall, and onDestroy releases the engine, the ring, the call kit state and the subscriptions.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallKitTokenCallback;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.event.AnswerEvent;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.event.ConfirmRingEvent;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseCallKitUtils;
import com.hyphenate.easecallkit.utils.EaseCallState;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.hyphenate.easecallkit.widget.MyChronometer;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;
import com.norviza.clubprogram.utils.CallManager;
import com.norviza.clubprogram.view.CallPayService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.chat.ImManager;
import contract.VoiceCallPresenter;
import contract.VoiceCallView;
import event.CallHangupEvent;
import floatwindow.FloatWindowManager;
import h8.AvatarLoader;
import h8.ChatSession;
import h8.ClickGuard;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import r7.ChatMessageFactory;
import tiantian.liao.app.R;

/**
 * Screen for one video call, the video twin of {@link VoiceCallActivity}: signalling through the call kit's
 * chat messages (answers go through {@link InviteCallback}), audio and video through an RtcEngine channel whose
 * events {@link RtcEventHandler} forwards here. Started by the call kit with extras "username", "isComingCall",
 * "channelName", "type" (call mode) and "from".
 */
public class VideoCallActivity extends BaseMvpActivity<VoiceCallPresenter> implements VoiceCallView, View.OnClickListener {
    static final String TAG = VideoCallActivity.class.getSimpleName();

    /**
     * Read once when the screen is created and may be null. When it is null, token generation and
     * end reports are skipped.
     */
    EaseCallKitListener callKitListener = EaseCallKit.getInstance().getCallListener();
    /**
     * Created in initCallView with the call direction and type. onDestroy releases it only if it
     * was set.
     */
    CallManager callNotifier;
    /**
     * Its timeout is cleared when any answer, cancel or callee confirm arrives, and in onDestroy.
     */
    final CallMonitor callMonitor = new CallMonitor();
    MyChronometer chronometer;
    /** Wall time the screen started; end reports pass now minus this. */
    long startTime;
    /**
     * Taken from the call kit in initData and passed to the float window. It decides whether the
     * first remote frame sets up the full view, and it supplies the code put into the invite.
     */
    EaseCallType callType;
    String channelName;
    /** True for an incoming call. */
    boolean isComingCall;
    /** The call mode (extra "type"). */
    int callMode;
    /** The other user's IM name. */
    String remoteUsername;
    /** 0 until the other side is seen in the channel. */
    int remoteUid;
    boolean remoteVideoDecoded;
    /** The engine, handed to the float window while it shows the call. */
    RtcEngine rtcEngine;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The elapsedRealtime when the call connected, or 0 before that. exitCall opens the summary
     * screen only when this is non-zero.
     */
    private long callStartTime;
    /**
     * The elapsedRealtime of the last pay or income request. A chronometer tick sends the next
     * request once more than 60 s have passed since this.
     */
    private long lastPayTime;
    /**
     * The first order number from a billing reply. Later replies never replace it, and the hang-up
     * button ends this order before leaving.
     */
    private String orderNum;
    /**
     * Refreshed from each billing reply and passed to the summary screen.
     */
    private String voiceId;
    private int fromSource;
    private boolean isMuted;
    /**
     * Set on each path where this side ends the call, and passed to the summary screen.
     */
    private boolean selfHangup;
    /**
     * Prevents repeated overlay permission requests until the settings screen returns with request
     * 1002.
     */
    private boolean overlayPermissionRequested;
    /**
     * The member cached in ImManager, or one built from the user detail reply. It is null until
     * then, and while it is null exitCall skips the summary screen.
     */
    private MemberData remoteMember;

    private ViewGroup remoteView;
    private ViewGroup localView;
    private ImageView avatarImage;
    private ImageView muteImage;
    private TextView nickText;
    private TextView callStateText;
    private View comingCallGroup;
    private View ongoingGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call;
    }

    @Override
    protected VoiceCallPresenter createPresenter() {
        return new VoiceCallPresenter();
    }

    @Override
    protected void initData() {
        // A recreated screen restores from its saved state; a fresh one reads the intent extras.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // Without a remote username there is no call to show, so the task is removed and nothing
        // else is set up. onDestroy then skips resetting the call state.
        if (bundle == null || bundle.getString("username") == null) {
            finishAndRemoveTask();
            return;
        }
        isComingCall = bundle.getBoolean("isComingCall", false);
        remoteUsername = bundle.getString("username");
        channelName = bundle.getString("channelName");
        // The call mode defaults to 1 and the source to 0 when these extras are absent.
        callMode = bundle.getInt("type", 1);
        fromSource = bundle.getInt("from", 0);
        callType = EaseCallKit.getInstance().getCallType();
        FloatWindowManager.getInstance().setCallType(callType);
        startTime = System.currentTimeMillis();
        // Registered here and unregistered in onDestroy. From then on the @Subscribe methods below
        // receive billing, hang-up and signalling posts.
        EventBus.getDefault().register(this);
        initCallView();

        // IM names carry the "co.user." prefix, and stripping it gives the app user id. For
        // example, "co.user.123" becomes "123".
        String userId = remoteUsername.replace("co.user.", "");
        remoteMember = ImManager.getInstance().getMemberMap().get(userId);
        if (remoteMember != null) {
            AvatarLoader.loadAvatar(avatarImage, remoteMember.getAvatar());
            nickText.setText(remoteMember.getNickname());
        } else {
            nickText.setText("未知");
        }
        // The flag is true when no cached member was found.
        presenter.getUserDetail(userId, remoteMember == null);
        MyApplication.getInstance().setDataReady(true);
    }

    @Override
    protected void initListener() {
    }

    private void initCallView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        remoteView = findViewById(R.id.fl_remote);
        localView = findViewById(R.id.fl_local);
        avatarImage = findViewById(R.id.iv_avatar);
        muteImage = findViewById(R.id.iv_mute);
        nickText = findViewById(R.id.tv_nick);
        callStateText = findViewById(R.id.tv_call_state);
        chronometer = findViewById(R.id.chronometer);
        comingCallGroup = findViewById(R.id.ll_coming_call);
        ongoingGroup = findViewById(R.id.ll_ongoing);
        // The single onClick below handles all five controls by view id.
        for (int id : new int[]{R.id.btn_refuse_call, R.id.btn_answer_call, R.id.btn_hangup_call, R.id.btn_call_float, R.id.iv_mute}) {
            findViewById(id).setOnClickListener(this);
        }
        callNotifier = new CallManager(this);
        callNotifier.init(isComingCall, callType);
        // As in the voice call: an outgoing call joins at once, an incoming one rings until the caller confirms.
        if (isComingCall) {
            callStateText.setText("邀请你进行视频通话");
            comingCallGroup.setVisibility(View.VISIBLE);
            callNotifier.startRing();
        } else {
            callStateText.setText("正在等待对方接受邀请");
            ongoingGroup.setVisibility(View.VISIBLE);
            // Only the caller creates the engine here. The callee does so later, on a
            // CALL_CONFIRM_CALLEE that accepts for this device.
            initEngineAndJoinChannel();
        }
    }

    /** The engine with video on and the local preview, then the token request and the join. */
    private void initEngineAndJoinChannel() {
        EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
        try {
            // A failed create is rethrown as an unchecked exception instead of continuing without
            // an engine.
            rtcEngine = RtcEngine.create(getBaseContext(), config == null ? null : config.getAgoraAppId(), new RtcEventHandler(this));
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error", e);
        }
        // Both sides join as broadcasters in a live-broadcasting channel, so each side publishes
        // its own audio and video.
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine.enableVideo();
        SurfaceView local = new SurfaceView(this);
        localView.addView(local);
        rtcEngine.setupLocalVideo(new VideoCanvas(local, 1, 0));
        // The local preview starts before any channel is joined, so the user sees their own camera
        // while the call waits.
        rtcEngine.startPreview();
        FloatWindowManager.getInstance().setRtcEngine(rtcEngine);
        // Without a listener, a config, or RTC tokens enabled, the engine and preview are prepared
        // but no channel is joined here.
        if (callKitListener == null || config == null || !config.isEnableRTCToken()) {
            return;
        }
        // An outgoing call learns its channel with the token, and its invite ext goes with the request.
        if (!isComingCall) {
            // The caller passes a null channel. onSetToken then stores the channel id that comes
            // with the token and joins it.
            channelName = null;
        }
        callKitListener.onGenerateVoiceToken(EMClient.getInstance().getCurrentUser(), channelName, EMClient.getInstance().getOptions().getAppKey(),
                isComingCall ? "" : remoteUsername.replace("co.user.", ""), isComingCall ? "" : buildInvite(), new EaseCallKitTokenCallback() {
                    @Override
                    public void onSetToken(String token, int uid, String channelId) {
                        // A null token leaves the engine prepared but joins no channel.
                        if (token != null) {
                            channelName = channelId;
                            rtcEngine.joinChannel(token, channelId, null, uid);
                        }
                    }

                    @Override
                    public void onGetTokenError(int error, String errorMsg) {
                        showToast(errorMsg);
                        // A token failure ends the call at once; noResp is true because the other
                        // side is not involved.
                        exitCall(true, "2:getTokenFailed");
                    }
                }, callMode, 0);
    }

    /** The invite (kept in the local conversation as sent, as the voice call does in mode 1); returns its ext as JSON. */
    private String buildInvite() {
        String text = "邀请您进行视频通话";
        EMMessage message = EMMessage.createTxtSendMessage(text, remoteUsername);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channelName);
        // The call type's code tells the receiver whether this is a voice or a video invite.
        message.setAttribute(EaseMsgUtils.CALL_TYPE, callType.code);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", text);
        JSONObject ext = EaseCallKit.getInstance().getInviteExt();
        message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext != null ? ext : new JSONObject());
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        // The sender's id, nickname, sex, avatar, VIP level and charm value go along as an
        // EaseUser JSON string.
        message.setAttribute("message_userinfo", new Gson().toJson(new EaseUser(me.getUserId(), me.getNickname(), String.valueOf(me.getSex()),
                me.getAvatar(), String.valueOf(me.getVip()), String.valueOf(me.getCharmValue()), "0")));
        // A failure while building the push payload is only logged, and the invite is still
        // returned without it.
        try {
            String title = getString(R.string.alert_request_video, EMClient.getInstance().getCurrentUser());
            message.setAttribute("em_apns_ext", new JSONObject().put("em_push_title", title).put("em_push_content", title)
                    .put("isRtcCall", true).put("callType", callType.code).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A random 10-character call id is created on the first invite and reused after that.
        // exitCall clears it, so the next call gets a new one.
        if (EaseCallKit.getInstance().getCallID() == null) {
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        String json = new Gson().toJson(message.ext());
        // Only mode 1 stores the invite in the local conversation, marked as sent and read. In
        // other modes only its ext JSON is used.
        if (callMode == 1) {
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            ChatMessageFactory.saveMessage(message);
        }
        return json;
    }

    /** A signalling command to the other user; InviteCallback handles its send result. */
    private void sendCmdMsg(BaseEvent event) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody body = new EMCmdMessageBody("rtcCall");
        // Every signal except a cancel is delivered only while the other side is online; a cancel
        // can also be delivered later.
        body.deliverOnlineOnly(event.callAction != EaseCallAction.CALL_CANCEL);
        message.setTo(remoteUsername);
        message.addBody(body);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, event.callAction.state);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        // Every signal carries the current call id. The receiver compares it with its own, as
        // onEvent(BaseEvent) does here for CALL_ALERT.
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        // Each reply type adds its own result field, plus the callee device id that tells which of
        // the user's devices is meant.
        if (event instanceof ConfirmRingEvent) {
            message.setAttribute(EaseMsgUtils.CALL_STATUS, ((ConfirmRingEvent) event).valid);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, event.calleeDevId);
        } else if (event instanceof ConfirmCallEvent) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT, ((ConfirmCallEvent) event).result);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, event.calleeDevId);
        } else if (event instanceof AnswerEvent) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT, ((AnswerEvent) event).result);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, event.calleeDevId);
            // An answer replaces the sender device id set above with the caller's device id.
            message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, event.callerDevId);
            message.setAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE, ((AnswerEvent) event).transVoice);
        }
        // The conversation is created if it does not exist yet, so InviteCallback always receives
        // one.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(remoteUsername, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new InviteCallback(this, conversation, message, event, remoteUsername));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_refuse_call) {
            // Refusing stops the ring, marks a self hang-up and closes the screen. It then sends
            // the refusal and reports the end as MyRefuse.
            callNotifier.stopRing();
            AnswerEvent event = answer(EaseMsgUtils.CALL_ANSWER_REFUSE);
            selfHangup = true;
            exitCall(false, "20:自己挂断");
            sendCmdMsg(event);
            callNotifier.onCallEnd();
            endReport(EaseCallEndReason.EaseCallEndReasonMyRefuse, 0);
        } else if (id == R.id.btn_answer_call) {
            // Accept only sends the answer. The view switches to ongoing when the caller's confirm
            // arrives for this device.
            showProgress("");
            callNotifier.stopRing();
            sendCmdMsg(answer(EaseMsgUtils.CALL_ANSWER_ACCEPT));
        } else if (id == R.id.btn_hangup_call) {
            // Quick repeat taps are ignored, so an order is not ended twice.
            if (ClickGuard.isFastClick()) return;
            // As in the voice call: a running order is ended first (onVoiceOverSuccess hangs up); the earning
            // side without one looks it up first.
            if (orderNum != null) {
                showProgress("");
                presenter.endVoiceOrder(orderNum);
            } else if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                hangupByMe();
            } else {
                showProgress("");
                presenter.getVoiceOrderDetail();
            }
        } else if (id == R.id.btn_call_float) {
            showFloatWindow();
        } else if (id == R.id.iv_mute) {
            // Toggles only the local audio stream; the icon shows the new state.
            isMuted = !isMuted;
            muteImage.setImageResource(isMuted ? R.mipmap.club_icon_message_chat_call_details_mute_s : R.mipmap.club_icon_message_chat_call_details_mute_n);
            rtcEngine.muteLocalAudioStream(isMuted);
        }
    }

    /**
     * Builds an answer for the current call. It takes the caller's device id as stored by the call
     * kit and uses this device as the callee.
     */
    private AnswerEvent answer(String result) {
        AnswerEvent event = new AnswerEvent();
        event.result = result;
        event.callId = EaseCallKit.getInstance().getCallID();
        event.callerDevId = EaseCallKit.getInstance().getClallee_devId();
        event.calleeDevId = EaseCallKit.deviceId;
        return event;
    }

    /**
     * callTime is the talked time in ms (0 when the call never connected). The last argument is
     * the whole time since the screen started.
     */
    private void endReport(EaseCallEndReason reason, long callTime) {
        if (callKitListener != null) {
            callKitListener.onEndCallWithReason(callType, channelName, reason, callTime, isComingCall, callMode, remoteUsername, System.currentTimeMillis() - startTime);
        }
    }

    /** Before the other side joined the call is cancelled, afterwards hung up with the talked time. */
    public void hangupByMe() {
        selfHangup = true;
        // While remoteUid is 0 nothing has been talked. A cancel signal goes out, and no end
        // report is sent from here.
        if (remoteUid == 0) {
            sendCmdMsg(new CallCancelEvent());
            exitCall(true, "13:发送取消指令");
        } else {
            exitCall(false, "19:自己挂断");
            callNotifier.onCallEnd();
            // Chronometer seconds times 1000 give milliseconds; for example, 75 s reports 75000.
            endReport(EaseCallEndReason.EaseCallEndReasonHangup, getChronometerSeconds(chronometer) * 1000);
        }
    }

    /** Ends the call on the main thread (from any thread): summary screen if it was talked, then finish. */
    void exitCall(boolean noResp, String msg) {
        MyApplication.getInstance().getPushHelper().report("endCall", msg);
        runOnUiThread(() -> {
            // Clearing the call id makes buildInvite create a fresh one for the next call.
            EaseCallKit.getInstance().setCallID(null);
            if (isComingCall) {
                callNotifier.stopRing();
            }
            if (isFloatWindowShowing()) {
                FloatWindowManager.getInstance().dismiss();
            }
            chronometer.stop();
            // The summary opens only for a connected call with a known member while the screen is
            // not already finishing. For example, a cancelled call still has callStartTime 0 and
            // skips it.
            if (callStartTime != 0 && remoteMember != null && !isFinishing()) {
                // The duration is elapsed ms divided by 1000; for example, 125400 ms gives 125 s.
                CallEndActivity.start(remoteMember.getAvatar(), remoteMember.getNickname(), (SystemClock.elapsedRealtime() - callStartTime) / 1000,
                        chronometer.getText().toString(), remoteMember.getUserId(), selfHangup, isComingCall, voiceId, callType.code);
            }
            finishAndRemoveTask();
        });
    }

    /** Runs once, when the call connects: the timer and the per-minute billing (the sex 1 side pays, the other earns). */
    void startCount() {
        callStartTime = SystemClock.elapsedRealtime();
        // Using callStartTime as the base makes the chronometer start counting from zero at
        // connect.
        chronometer.setBase(callStartTime);
        chronometer.start();
        String target = remoteUsername.replace("co.user.", "");
        lastPayTime = callStartTime;
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
            // The first charge goes out at once without an order number. Later charges carry the
            // order number stored from the first reply.
            CallPayService.requestPay(this, target, null, callMode, channelName, fromSource, 0, 0);
            chronometer.setOnChronometerTickListener((MyChronometer c) -> {
                // The tick compares elapsed time instead of counting ticks. A request goes out at
                // the first tick past 60 s, then again each time another 60 s has passed.
                if (SystemClock.elapsedRealtime() - lastPayTime > 60000) {
                    lastPayTime = SystemClock.elapsedRealtime();
                    CallPayService.requestPay(this, target, orderNum, callMode, channelName, fromSource, 0, 0);
                }
            });
        } else {
            // The earning side waits 6 s before its first lookup. onDestroy removes this callback
            // if the screen closes sooner.
            handler.postDelayed(() -> {
                lastPayTime = SystemClock.elapsedRealtime();
                CallPayService.requestIncome(this);
                chronometer.setOnChronometerTickListener((MyChronometer c) -> {
                    if (SystemClock.elapsedRealtime() - lastPayTime > 60000) {
                        lastPayTime = SystemClock.elapsedRealtime();
                        CallPayService.requestIncome(this);
                    }
                });
            }, 6000);
        }
    }

    long getChronometerSeconds(MyChronometer chronometer) {
        // Returns 0 when there is no chronometer.
        return chronometer == null ? 0 : chronometer.getCostSeconds();
    }

    void makeOngoingStatus() {
        comingCallGroup.setVisibility(View.GONE);
        ongoingGroup.setVisibility(View.VISIBLE);
        callStateText.setVisibility(View.GONE);
    }

    /** The first remote frame: the remote user's video fills the screen in place of the avatar. */
    void setupRemoteVideo() {
        // Any previous remote surface is removed first, so a repeated first-frame event still
        // leaves a single view.
        SurfaceView view = new SurfaceView(this);
        remoteView.removeAllViews();
        remoteView.addView(view);
        // remoteUid must already be set, as FirstVideoDecodedTask does before it calls this.
        rtcEngine.setupRemoteVideo(new VideoCanvas(view, 1, remoteUid));
        updateRemoteVideoState(true);
    }

    /** Remote video on: its view shows; off: the avatar shows. */
    void updateRemoteVideoState(boolean on) {
        runOnUiThread(() -> {
            // Both conditions are needed. A stream turned on before its first frame is decoded
            // still shows the avatar.
            remoteView.setVisibility(on && remoteVideoDecoded ? View.VISIBLE : View.GONE);
            avatarImage.setVisibility(on && remoteVideoDecoded ? View.GONE : View.VISIBLE);
        });
    }

    boolean isFloatWindowShowing() {
        return FloatWindowManager.getInstance().isShowing();
    }

    /** Back and the float button put the call into the float window (overlay permission first). */
    private void showFloatWindow() {
        // From API 23 an overlay needs permission. Without it the settings screen opens once and
        // the call stays full screen.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            if (!overlayPermissionRequested) {
                overlayPermissionRequested = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1002);
            }
            return;
        }
        if (isFloatWindowShowing()) return;
        FloatWindowManager.getInstance().setRtcEngine(rtcEngine);
        FloatWindowManager.getInstance().show();
        // The float window receives the engine, the start time and the remote uid so it can keep
        // showing and timing the call.
        FloatWindowManager.getInstance().setCallStartTime(callStartTime);
        FloatWindowManager.getInstance().setRemoteUid(remoteUid);
        // The task moves to the background, and the float window stays in front.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Returning from the settings screen allows the next float attempt to ask again.
            overlayPermissionRequested = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the screen comes back from the float window, it keeps any remote uid the window
        // learned in the meantime.
        if (isFloatWindowShowing() && FloatWindowManager.getInstance().getRemoteUid() != 0) {
            remoteUid = FloatWindowManager.getInstance().getRemoteUid();
        }
        FloatWindowManager.getInstance().dismiss();
    }

    @Override
    public void onBackPressed() {
        showFloatWindow();
    }

    @Override
    protected void onDestroy() {
        // Drops every callback on this handler: the delayed income lookup, a pending 2 s hang-up
        // and the answer timeout.
        handler.removeCallbacksAndMessages(null);
        chronometer.stop();
        if (callNotifier != null) {
            callNotifier.release();
        }
        callMonitor.onRemoteJoined();
        EaseCallKit.getInstance().releaseCall();
        // The engine exists only if channel setup ran. The channel is left before the engine is
        // destroyed.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
        // The call state is reset only when initData got past the username check.
        if (remoteUsername != null) {
            EaseCallKit.getInstance().setCallState(EaseCallState.CALL_IDLE);
        }
        MyApplication.getInstance().setDataReady(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (isFloatWindowShowing()) {
            FloatWindowManager.getInstance().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onUserDetail(UserData data, boolean isSelf) {
        UserInfo user = data.getUserInfo();
        // With isSelf set, the reply builds the member, caches it in ImManager and refreshes the
        // avatar and nickname.
        if (isSelf) {
            remoteMember = new MemberData(user.getUserId(), user.getNickname(), user.getAvatar(), user.getSex(), user.getCharmValue(), user.getVip(),
                    ChatSession.formatIntimacy(user.getIntimacy()));
            ImManager.getInstance().saveMember(remoteMember);
            AvatarLoader.loadAvatar(avatarImage, remoteMember.getAvatar());
            nickText.setText(remoteMember.getNickname());
        }
        // the paying side sees the other's price (the bean carries no video income for the earning side)
        if (MyApplication.getInstance().getUserInfo2().getSex() != 2) {
            callStateText.setText("接通视频将支出" + user.getVideoPrice() + "钻石/分钟");
        }
    }

    @Override
    public void onVoiceOverSuccess() {
        hangupByMe();
    }

    @Override
    public void onVoiceOrderDetail(VoiceOrderData data) {
        // A found order is ended through the presenter, and its success hangs up. Without an order
        // the call hangs up directly.
        if (data != null && data.getVoiceOrder() != null && data.getVoiceOrder().getOrderNum() != null) {
            presenter.endVoiceOrder(data.getVoiceOrder().getOrderNum());
        } else {
            hangupByMe();
        }
    }

    @Subscribe
    public void onEvent(CallHangupEvent event) {
        // Another part of the app asked for this call to end.
        hangupByMe();
    }

    /** The earning side's order; none means the payer stopped paying: hang up. */
    @Subscribe
    public void onEvent(VoiceOrderData data) {
        if (data != null && data.getVoiceOrder() != null && data.getVoiceOrder().getOrderNum() != null) {
            // Only the first order number is kept, and later replies only refresh voiceId.
            if (orderNum == null) {
                orderNum = data.getVoiceOrder().getOrderNum();
            }
            voiceId = data.getVoiceOrder().getVoiceId();
        } else {
            hangupByMe();
        }
    }

    /** The payer's minute: an order number, or the refusal shown for 2 s before hanging up. */
    @Subscribe
    public void onEvent(VoiceData data) {
        if (data.getOrderNum() != null) {
            if (orderNum == null) {
                orderNum = data.getOrderNum();
            }
            voiceId = data.getVoiceId();
            return;
        }
        // errorMsg comes from CallPayService. A message containing the low-balance text gets a
        // fixed notice and a tip message to the other user.
        boolean noBalance = data.getErrorMsg().contains("余额不足");
        callStateText.setText(noBalance ? "余额不足，视频已挂断" : data.getErrorMsg());
        callStateText.setVisibility(View.VISIBLE);
        // The 2 s delay keeps the notice on screen before hanging up. onDestroy drops it if the
        // screen closes first.
        handler.postDelayed(this::hangupByMe, 2000);
        if (noBalance) {
            ChatMessageFactory.sendTipMessage(remoteUsername, "call_no_diamond", "余额不足");
        }
    }

    /** Call signals of this call, as the voice call handles them. */
    @Subscribe
    public void onEvent(BaseEvent event) {
        switch (event.callAction) {
            case CALL_ALERT:
                ConfirmRingEvent ring = new ConfirmRingEvent();
                ring.calleeDevId = event.calleeDevId;
                // The ring is confirmed valid only for the current call id while the call is not
                // yet answered. For example, an alert carrying an old call id gets valid false.
                ring.valid = TextUtils.equals(event.callId, EaseCallKit.getInstance().getCallID())
                        && EaseCallKit.getInstance().getCallState() != EaseCallState.CALL_ANSWERED;
                sendCmdMsg(ring);
                break;
            case CALL_ANSWER:
                ConfirmCallEvent confirm = new ConfirmCallEvent();
                confirm.calleeDevId = event.calleeDevId;
                confirm.callerDevId = event.callerDevId;
                confirm.result = ((AnswerEvent) event).result;
                // Any answer stops the answer timer, including a busy one.
                callMonitor.onRemoteJoined();
                if (TextUtils.equals(confirm.result, EaseMsgUtils.CALL_ANSWER_BUSY)) {
                    Toast.makeText(getApplicationContext(), R.string.The_other_is_busy, Toast.LENGTH_SHORT).show();
                    // A busy answer ends the call at once, and no confirm is sent.
                    exitCall(true, "16:对方忙碌");
                    callNotifier.onCallEnd();
                    endReport(EaseCallEndReason.EaseCallEndReasonBusy, 0);
                    return;
                }
                if (TextUtils.equals(confirm.result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                    // Accepting marks the call answered, so later alerts are confirmed invalid.
                    // The result is then echoed back to the callee.
                    EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);
                }
                sendCmdMsg(confirm);
                break;
            case CALL_CANCEL:
                callMonitor.onRemoteJoined();
                // The other side cancelled before the call connected, so no talked time is
                // reported.
                exitCall(false, "15:对方取消");
                callNotifier.onCallEnd();
                endReport(EaseCallEndReason.EaseCallEndReasonRemoteCancel, 0);
                break;
            case CALL_CONFIRM_CALLEE:
                String result = ((ConfirmCallEvent) event).result;
                callMonitor.onRemoteJoined();
                // The confirm names the callee device that handled the call, and only that device
                // joins the channel.
                if (TextUtils.equals(event.calleeDevId, EaseCallKit.deviceId)) {
                    if (TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);
                        initEngineAndJoinChannel();
                        makeOngoingStatus();
                    } else {
                        // A result other than accept for this device closes the screen without an
                        // end report.
                        exitCall(true, "17:自己拒绝");
                    }
                } else {
                    // Another device of this user handled the call. This device shows whether the
                    // call was taken or refused, then closes.
                    Toast.makeText(getApplicationContext(), TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_ACCEPT)
                            ? R.string.The_other_is_recived : R.string.The_other_is_refused, Toast.LENGTH_SHORT).show();
                    exitCall(false, "18:其他设备接听");
                    callNotifier.onCallEnd();
                    endReport(EaseCallEndReason.EaseCallEndReasonHandleOnOtherDevice, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The answer timer: it runs from the local side being ready (joined, or answer sent) until the other side
     * joins or answers; after the call kit's timeout the caller cancels (a timeout cancel) and the callee gives up.
     */
    class CallMonitor {
        /**
         * The caller's cancel has cancel set to false and remoteTimeout to true, and exitCall runs
         * before it is sent. The callee reports RemoteNoResponse.
         */
        private final Runnable timeout = () -> {
            if (!isComingCall) {
                CallCancelEvent event = new CallCancelEvent();
                event.cancel = false;
                event.remoteTimeout = true;
                exitCall(true, "11:发送取消指令");
                sendCmdMsg(event);
            } else {
                exitCall(true, "12:对方无响应");
                callNotifier.onCallEnd();
                endReport(EaseCallEndReason.EaseCallEndReasonRemoteNoResponse, 0);
            }
        };

        void onLocalReady() {
            EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
            handler.removeCallbacks(timeout);
            // Any pending timeout is removed before a new one is posted, so at most one is
            // scheduled. It defaults to 30000 ms when there is no config.
            handler.postDelayed(timeout, config != null ? config.getCallTimeOut() : 30000);
        }

        void onRemoteJoined() {
            handler.removeCallbacks(timeout);
        }
    }
}
