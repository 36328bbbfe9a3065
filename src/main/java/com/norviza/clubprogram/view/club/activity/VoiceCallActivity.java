/*
 * Runs a one-to-one voice call on EaseCallKit signalling and an Agora RtcEngine. initData reads
 * the call parameters and builds the view. An outgoing call joins the channel at once and builds
 * its invite while asking for a token; an incoming call rings until the answer button is pressed.
 * Signalling from the peer arrives as EventBus BaseEvent objects in onEvent(BaseEvent) and goes
 * out through sendCmdMsg, whose delivery results CallMessageCallback handles. Engine callbacks
 * drive the ongoing layout, the chronometer and the per-minute billing requests, while
 * CallTimerHandler counts the wait for the peer up to the configured timeout. End paths go through
 * endCall or stopCount, which finish the screen, and onDestroy then releases the engine, the
 * handler thread, the wake lock and the registrations.
 */
package com.norviza.clubprogram.view.club.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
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
import com.hyphenate.easecallkit.event.AlertEvent;
import com.hyphenate.easecallkit.event.AnswerEvent;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.event.ConfirmRingEvent;
import com.hyphenate.easecallkit.event.InviteEvent;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseCallKitUtils;
import com.hyphenate.easecallkit.utils.EaseCallState;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.hyphenate.easecallkit.widget.MyChronometer;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;
import com.norviza.clubprogram.service.ForegroundService;
import com.norviza.clubprogram.utils.CallManager;
import com.norviza.clubprogram.view.CallPayService;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.RoundImageView;

import log.DebugLog;

import h8.ClickGuard;
import h8.AvatarLoader;
import h8.ChatSession;
import h8.GameAssets;

import app.chat.ImManager;
import r7.ChatMessageFactory;
import event.CallHangupEvent;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import floatwindow.FloatWindowManager;

import contract.VoiceCallView;
import contract.VoiceCallPresenter;

import z8.RechargeTipDialog;

import tiantian.liao.app.R;

/**
 * The presenter reports user details, order details and a finished order back through the
 * VoiceCallView methods onUserDetail, onVoiceOrderDetail and onVoiceOverSuccess.
 */
public class VoiceCallActivity extends BaseMvpActivity<VoiceCallPresenter> implements VoiceCallView, View.OnClickListener {
    /**
     * Package-private so CallMessageCallback logs under the same tag.
     */
    static final String LOG_TAG = VoiceCallActivity.class.getSimpleName();
    /**
     * Only the first entry is checked in initData; when it is missing, the whole array is
     * requested at once.
     */
    private static final String[] requiredPermissions = GameAssets.permissions();

    /**
     * Package-private, like callTimer, callStartMillis, fakeUsername and callListener, because
     * CallMessageCallback and the end-reason runnables read them directly.
     */
    CallManager callHelper;
    CallTimerHandler callTimer;

    /**
     * Wall-clock time set in initParams; end reports pass System.currentTimeMillis() minus this
     * value, so it counts from the screen opening whether or not the call ever connected.
     */
    long callStartMillis;
    /**
     * elapsedRealtime at which startCount started the chronometer; zero means the call never
     * connected, which openCallEndPage and finishActivity test.
     */
    private long callStartTime;
    /**
     * elapsedRealtime of the last pay or income request; a chronometer tick sends the next one
     * once more than 60000 ms have passed since then.
     */
    private long lastPayTime;
    /**
     * Set from the first VoiceOrderData or VoiceData event that carries an order number and not
     * replaced by later ones; when it is set, hang-up ends this order through the presenter before
     * hanging up.
     */
    private String orderNum;
    private String voiceId;
    private long chatOrderId;
    /**
     * Replaces remoteUsername as the shown, gifted and reported peer when callMode is 3, while
     * command messages still go to remoteUsername.
     */
    String fakeUsername;

    protected String remoteUsername;
    protected String channelName;
    protected boolean isComingCall;
    /**
     * Set by initParams when the intent carries a uId, which reopens a call in progress, and by
     * makeOngoingStatus; endCall clears it.
     */
    protected boolean isOngoing;
    /**
     * Stops showFloatWindow from opening the overlay settings screen again until onActivityResult
     * for overlayRequestCode clears it.
     */
    protected boolean overlayPermissionRequested;
    protected final int overlayRequestCode = 1002;
    /**
     * Read from the "type" extra, defaulting to 1. Mode 1 and mode 3 change how the invite is
     * saved locally and how the activity finishes, and mode 3 also switches the peer identity to
     * fakeUsername.
     */
    protected int callMode;

    /**
     * Background thread for callHandler; it quits when callHandler handles MSG_RELEASE_HANDLER,
     * which onDestroy sends through releaseHandler.
     */
    HandlerThread callHandlerThread;
    protected Handler callHandler;
    /**
     * Read once when the activity object is created and may be null, so every use here checks it
     * first.
     */
    EaseCallKitListener callListener = EaseCallKit.getInstance().getCallListener();

    private PowerManager.WakeLock wakeLock;
    private boolean isMuted = false;
    private boolean selfHangup;

    private RoundImageView avatarImage;
    private TextView nickText;
    private TextView callStateText;
    private TextView girlMessageText;
    private ImageButton refuseCallButton;
    private ImageButton answerCallButton;
    private ImageButton hangupCallButton;
    private ImageButton floatButton;

    private Group voiceControlGroup;
    private Group comingCallGroup;
    private Group hangUpGroup;
    private Group callingGroup;

    private ImageView coverImage;
    private ImageView muteImage;
    private TextView muteText;
    private ImageView handsfreeImage;
    private TextView handsfreeText;

    private Group ongoingControlGroup;
    private Group ongoingSettingsGroup;

    protected EaseCallType callType;
    private RtcEngine rtcEngine;
    /**
     * Volatile because it is written while building invites and read in onEvent(BaseEvent). Each
     * new invite resets it and the callee's alert sets it. It decides whether a busy answer is
     * echoed back or ends the call on this side.
     */
    private volatile boolean calleeAlerted = false;
    /**
     * Agora uid of the peer, taken from its first remote audio frame or restored from the float
     * window. Zero means no remote audio has arrived yet, which makes hangupByMe send a cancel
     * instead of ending with a hang-up report.
     */
    private int remoteUid = 0;
    private boolean initialFlag = true;
    private Intent foregroundServiceIntent;

    private MyChronometer callChronometer;

    /**
     * The "from" extra, passed through to every pay request.
     */
    private int fromSource;
    private String agoraAppId = null;

    /**
     * Peer profile from the ImManager member map or built in onUserDetail; while it is null the
     * call-end page is not opened.
     */
    private MemberData remoteMember;

    private View contentRoot;

    /**
     * callHandler is built here so it exists before initData runs. The thread therefore starts
     * even when initData later finishes the screen early, and onDestroy's releaseHandler still
     * quits it.
     */
    public VoiceCallActivity() {
        callHandlerThread = new HandlerThread("callHandlerThread");
        callHandlerThread.start();
        // 100 resends the invite message, 301 releases the handler thread
        callHandler = new Handler(callHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what == 100) {
                    sendInviteeMsg(remoteUsername, EaseCallType.SINGLE_VOICE_CALL);
                } else if (what == EaseMsgUtils.MSG_RELEASE_HANDLER) {
                    // Drops pending 100, 101 and 102 messages and then quits the looper; after the
                    // quit, further messages to callHandler are not delivered.
                    callHandler.removeMessages(100);
                    callHandler.removeMessages(101);
                    callHandler.removeMessages(102);
                    callHandlerThread.quit();
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_call;
    }

    @Override
    protected VoiceCallPresenter createPresenter() {
        return new VoiceCallPresenter();
    }

    @Override
    protected void initData() {
        // After recreation the saved-state bundle is read instead of the intent extras; initParams
        // reads the same keys from either one.
        if (savedInstanceState == null) {
            initParams(getIntent().getExtras());
        } else {
            initParams(savedInstanceState);
        }
        // With no peer name no call can proceed, so the task is removed and nothing else is set
        // up. onDestroy copes with this through its null checks: it skips the CALL_IDLE reset, and
        // it skips the EventBus unregister because register never ran.
        if (remoteUsername == null) {
            finishAndRemoveTask();
            return;
        }

        // Paired with the isRegistered and unregister calls in onDestroy.
        EventBus.getDefault().register(this);

        // initCallView creates the views used below. For an outgoing call it also creates the
        // engine and may build the invite through joinChannel.
        initCallView();
        checkFloatIntent(getIntent());

        // The boolean result is not used; if the first permission is missing, the full set is
        // requested with code 22 and setup carries on without waiting for the answer.
        checkSelfPermission(requiredPermissions[0], 22);

        callTimer = new CallTimerHandler();

        // Member ids drop the "co.user." prefix, so "co.user.123" looks up "123"; in callMode 3
        // the peer shown is fakeUsername.
        if (this.callMode == 3) {
            remoteMember = ImManager.getInstance().getMemberMap().get(fakeUsername.replace("co.user.", ""));
        } else {
            remoteMember = ImManager.getInstance().getMemberMap().get(remoteUsername.replace("co.user.", ""));
        }

        // A cached member is shown at once and its detail is fetched with isSelf false, which only
        // updates the price line. Without a cache entry the fetch passes true, so onUserDetail
        // builds, saves and shows the member, and the nickname shows a placeholder until then.
        if (remoteMember != null) {
            AvatarLoader.loadAvatar(avatarImage, remoteMember.getAvatar());
            nickText.setText(remoteMember.getNickname());
            AvatarLoader.loadAvatar(coverImage, remoteMember.getAvatar());

            if (callMode == 3) {
                presenter.getUserDetail(fakeUsername.replace("co.user.", ""), false);
            } else {
                presenter.getUserDetail(remoteUsername.replace("co.user.", ""), false);
            }
        } else {
            if (callMode == 3) {
                presenter.getUserDetail(fakeUsername.replace("co.user.", ""), true);
                nickText.setText("未知");
            } else {
                presenter.getUserDetail(remoteUsername.replace("co.user.", ""), true);
                nickText.setText("未知");
            }
        }

        // startCount starts this foreground service and stopCount stops it, both only on API 26
        // and above; it carries the nickname shown at this point and the call type code.
        foregroundServiceIntent = new Intent(this, ForegroundService.class);
        foregroundServiceIntent.putExtra("name", nickText.getText());
        foregroundServiceIntent.putExtra("callType", callType.code);
        // onDestroy sets this back to false.
        MyApplication.getInstance().setDataReady(true);
    }

    @Override
    protected void initListener() {

    }

    private void showRechargeDialog() {
        RechargeDialogFragment.newInstance("0").show(getSupportFragmentManager(), "RechargeDialogFragment");
    }

    /**
     * Registered in onResume and unregistered in onPause, so the Home-key check is active only
     * while the call screen is in the foreground.
     */
    private void registerCloseDialogReceiver() {
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void unregisterCloseDialogReceiver() {
        unregisterReceiver(closeDialogReceiver);
    }

    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" reason of a close-system-dialogs broadcast moves the call into
            // the float window; other reasons are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    EMLog.i(LOG_TAG, "Home key clicked.");
                    showFloatWindow();
                }
            }
        }
    };

    private void openCallEndPage() {
        // The summary opens only for a call that connected: callStartTime is set, the chronometer
        // has moved past "00:00" and the peer is known. The duration is in whole seconds, so
        // 125400 ms elapsed gives 125.
        if (callStartTime == 0 || callChronometer.getText().toString().equals("00:00") || remoteMember == null) return;
        long time = (SystemClock.elapsedRealtime() - callStartTime) / 1000;
        CallEndActivity.start(remoteMember.getAvatar(), remoteMember.getNickname(), time, callChronometer.getText().toString(), remoteMember.getUserId(), selfHangup, isComingCall, voiceId,callType.code);
    }

    private void checkFloatIntent(Intent intent) {
        // When a float window is closing, the peer uid it kept is restored, so hang-up and end
        // reports treat the call as connected; the window is dismissed whether or not it was
        // showing.
        if (isFloatWindowShowing() && FloatWindowManager.getInstance().getRemoteUid() != 0) {
            remoteUid = FloatWindowManager.getInstance().getRemoteUid();
        }
        FloatWindowManager.getInstance().dismiss();
    }

    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // Requests every entry of requiredPermissions, not only the one checked; the caller
            // gets false while the request is pending.
            ActivityCompat.requestPermissions(this, requiredPermissions, requestCode);
            return false;
        }
        return true;
    }

    private void initEngineAndJoinChannel() {
        initializeEngine();
        // Video is disabled right after the engine is created so only audio is used; the engine
        // joins later, when joinChannel's token callback delivers a token.
        rtcEngine.disableVideo();
        joinChannel();
    }

    private void initParams(Bundle bundle) {
        if (bundle != null) {
            isComingCall = bundle.getBoolean("isComingCall", false);
            remoteUsername = bundle.getString("username");
            channelName = bundle.getString("channelName");
            // -1 means a fresh call, so the float window is told the call type; any other uId
            // means a call already in progress is being reopened, so isOngoing is set.
            int callToFloat = bundle.getInt("uId", -1);
            // The call type comes from the call kit, not from the bundle.
            callType = EaseCallKit.getInstance().getCallType();

            if (callToFloat == -1) {
                FloatWindowManager.getInstance().setCallType(callType);

            } else {
                isOngoing = true;
            }
            callMode = bundle.getInt("type", 1);
            fakeUsername = bundle.getString("fakeUsername");
            chatOrderId = bundle.getLong("chatOrderId");
            fromSource = bundle.getInt("from", 0);
            // Reset on every initParams call, so the elapsed time in end reports starts here.
            callStartMillis = System.currentTimeMillis();
        }
    }

    private void initializeEngine() {
        try {
            EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
            // agoraAppId stays null when the call kit has no config.
            if (config != null) agoraAppId = config.getAgoraAppId();
            // Any failure creating or setting up the engine is rethrown as a RuntimeException with
            // its stack trace, so the screen does not carry on without an engine.
            rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, rtcEventHandler);
            // Live-broadcast profile with the broadcaster role lets this side both send and
            // receive audio in the channel.
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            // The float window manager shares this engine instance; doShowFloatWindow passes it
            // again when the window opens.
            FloatWindowManager.getInstance().setRtcEngine(rtcEngine);
        } catch (Exception e) {
            EMLog.e(LOG_TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n"
                    + Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the invite message without sending it and returns its ext map as JSON, which
     * joinChannel hands to the token request. calleeAlerted is reset so a new alert is needed
     * before a busy answer is echoed back. In callMode 1 and 3 the message is marked sent and read
     * and saved locally; in mode 3 it is stored with fakeUsername as recipient and tagged with the
     * current user's id.
     */
    private String sendCallInvite(String username, EaseCallType callType) {
        calleeAlerted = false;
        String str = "邀请您进行语音通话";
        EMMessage message = EMMessage.createTxtSendMessage(str , username);
        // Set call action.
        message.setAttribute(EaseMsgUtils.CALL_ACTION,EaseCallAction.CALL_INVITE.state);
        // Set call channel name.
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME,channelName);
        // Set call type.
        message.setAttribute(EaseMsgUtils.CALL_TYPE,callType.code);
        // Set device id.
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", str);
        if (callMode == 3) {
            message.setAttribute("is_pub_message", 1);
            message.setAttribute("real_userId", "co.user." + MyApplication.getInstance().getUserInfo2().getUserId());
        }
        // Set ext of call.
        JSONObject object = EaseCallKit.getInstance().getInviteExt();
        // An empty object is set when the kit has no invite ext, so the key is present either way.
        if(object != null) {
            message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT,object);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT,jsonObject);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The current user's profile goes into message_userinfo as Gson JSON, with the last
        // EaseUser field fixed to "0".
        EaseUser user = new EaseUser(userInfo.getUserId(), userInfo.getNickname(),
                String.valueOf(userInfo.getSex()), userInfo.getAvatar() , String.valueOf(userInfo.getVip()), String.valueOf(userInfo.getCharmValue()), "0");
        message.setAttribute("message_userinfo", new Gson().toJson(user));

        // Set push ext.
        JSONObject apnsExt = new JSONObject();
        try {
            EaseCallType type = EaseCallKit.getInstance().getCallType();
            // The push title and content are the same string, formatted from the current user
            // name.
            String title = getApplication().getString(R.string.alert_request_voice, EMClient.getInstance().getCurrentUser());
            apnsExt.putOpt("em_push_title", title);
            apnsExt.putOpt("em_push_content", title);
            apnsExt.putOpt("isRtcCall", true);
            apnsExt.putOpt("callType", type.code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", apnsExt.toString());

        // Set call id.
        if(EaseCallKit.getInstance().getCallID() == null){
            // A new 10-character random id is made only when none is set, so the invite and every
            // later command of the call share it; endCall clears it for the next call.
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID,EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP,System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        // Serialized before setTo in mode 3, which changes only the recipient and not the ext map.
        String inviteExtJson = new Gson().toJson(message.ext());
        if (callMode == 1) {
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            ChatMessageFactory.saveMessage(message);
        } else if (callMode == 3) {
            message.setTo(fakeUsername);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            ChatMessageFactory.saveMessage(message);
        }
        return inviteExtJson;
    }

    @SuppressLint("InvalidWakeLockTag")
    public void initCallView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        coverImage = findViewById(R.id.iv_cover);
        refuseCallButton = findViewById(R.id.btn_refuse_call);
        answerCallButton = findViewById(R.id.btn_answer_call);
        hangupCallButton = findViewById(R.id.btn_hangup_call);
        voiceControlGroup = findViewById(R.id.ll_voice_control);
        comingCallGroup = findViewById(R.id.ll_coming_call);
        avatarImage = findViewById(R.id.iv_avatar_voice);
        muteImage = findViewById(R.id.iv_mute);
        muteText = findViewById(R.id.tv_mute) ;
        handsfreeImage = findViewById(R.id.iv_handsfree);
        handsfreeText = findViewById(R.id.tv_handsfree) ;
        callingGroup = findViewById(R.id.ll_voice_calling);
        nickText = findViewById(R.id.tv_nick_voice);
        callStateText = findViewById(R.id.tv_call_state_voice);
        girlMessageText = findViewById(R.id.tv_girl_message);

        if (!isComingCall) {
            voiceControlGroup.setVisibility(View.VISIBLE);
        }

        callingGroup.setVisibility(View.VISIBLE);
        hangupCallButton.setVisibility(View.GONE);
        // Same view id as voiceControlGroup, so both fields refer to one group.
        ongoingControlGroup = findViewById(R.id.ll_voice_control);

        refuseCallButton.setOnClickListener(this);
        answerCallButton.setOnClickListener(this);
        hangupCallButton.setOnClickListener(this);
        muteImage.setOnClickListener(this);
        handsfreeImage.setOnClickListener(this);

        findViewById(R.id.iv_voice_gift).setOnClickListener(this);

        hangUpGroup = findViewById(R.id.group_hang_up);
        ongoingSettingsGroup = findViewById(R.id.group_ongoing_settings);
        callChronometer = findViewById(R.id.chronometer);
        // The first child of the activity's content frame is the layout root; the call background
        // is set on it below.
        contentRoot = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        floatButton = findViewById(R.id.btn_call_float);
        floatButton.setOnClickListener(this);
        callHelper = new CallManager(this);
        callHelper.init(isComingCall, callType);
        // The hands-free button only asks CallManager to switch, so the speaker icon and label are
        // updated here from what CallManager reports.
        callHelper.setSpeakerListener(new CallManager.SpeakerListener() {
            @Override
            public void onSpeakerChanged(boolean isOn) {
                if (handsfreeImage == null) {
                    return;
                }
                if (isOn) {
                    handsfreeImage.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_s);
                    handsfreeText.setText("扬声器已开");
                } else {
                    handsfreeImage.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_n);
                    handsfreeText.setText("扬声器已关");
                }
            }
        });

        if (isComingCall) {
            callStateText.setText("邀请你进行语音通话");
        } else {
            callStateText.setText("正在等待对方接受邀请");
        }
        contentRoot.setBackground(getResources().getDrawable(R.drawable.call_bg_voice));

        if (!isComingCall) { // outgoing call
            makeCallStatus();
            initEngineAndJoinChannel();
        } else {// incoming call
            makeComingStatus();
            callHelper.startRing();
        }
        // A call reopened from the float window replaces the waiting or ringing layout with the
        // ongoing one.
        if (isOngoing) {
            makeOngoingStatus();
        }

        PowerManager powerManager = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A partial wake lock keeps the CPU running; released in onDestroy if still held.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "callPayService");
            wakeLock.acquire();
        }
    }

    /**
     * Starts the chronometer, the foreground service on API 26 and above, and the billing loop.
     * The chronometer base equals callStartTime, so the float window and the end page measure from
     * the same moment.
     */
    private void startCount() {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(foregroundServiceIntent != null) {
                startForegroundService(foregroundServiceIntent);
            }
        }
        if (callChronometer != null) {
            callStartTime = SystemClock.elapsedRealtime();
            callChronometer.setBase(callStartTime);
            callChronometer.start();
            // Sex code 1 sends a pay request at once, with a null order number, and again on the
            // first tick more than 60000 ms after the last one, passing orderNum once an order
            // event has set it; requests therefore go out near 0 s, 60 s, 120 s and so on.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                lastPayTime = SystemClock.elapsedRealtime();
                CallPayService.requestPay(this, remoteUsername.replace("co.user.", ""), null, callMode, channelName, fromSource, chatOrderId, 0);
                callChronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(MyChronometer chronometer) {
                        if (SystemClock.elapsedRealtime() - lastPayTime > 60000) {
                            lastPayTime = SystemClock.elapsedRealtime();
                            CallPayService.requestPay(VoiceCallActivity.this, remoteUsername.replace("co.user.", ""), orderNum, callMode, channelName, fromSource, chatOrderId, 0);
                        }
                    }
                });
            } else {
                // Other users get their first income request 6000 ms after connecting, then one
                // per 60000 ms through the same tick check. new Handler() binds to the calling
                // thread, which is the UI thread because startCount is only reached through
                // runOnUiThread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastPayTime = SystemClock.elapsedRealtime();
                        CallPayService.requestIncome(VoiceCallActivity.this);
                        callChronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(MyChronometer chronometer) {
                                if (SystemClock.elapsedRealtime() - lastPayTime > 60000) {
                                    lastPayTime = SystemClock.elapsedRealtime();
                                    CallPayService.requestIncome(VoiceCallActivity.this);
                                }
                                // The message that makeOngoingStatus shows for sex code 2 is
                                // hidden on the first tick more than 29 s after the call started.
                                if (girlMessageText.getVisibility() == View.VISIBLE && SystemClock.elapsedRealtime() - callStartTime > 29 * 1000) {
                                    girlMessageText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, 6000);

            }
        }
    }

    private void stopCount() {
        // Finishes the task before stopping the service and chronometer. It is reached from the
        // refuse button, hangupByMe and onDestroy, so it can run twice for one call.
        finishAndRemoveTask();
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(foregroundServiceIntent != null) {
                stopService(foregroundServiceIntent);
            }
        }
        if (callChronometer != null) {
            callChronometer.stop();
        }
    }

    protected void releaseHandler() {
        // Quitting happens on the handler thread itself, after messages already queued there.
        callHandler.sendEmptyMessage(EaseMsgUtils.MSG_RELEASE_HANDLER);
    }

    /**
     * ConstraintLayout groups apply visibility to their member views at layout time, so each
     * visibility change is followed by a layout request.
     */
    public void groupRequestLayout() {
        comingCallGroup.requestLayout();
        hangUpGroup.requestLayout();
        ongoingSettingsGroup.requestLayout();
    }

    /**
     * Join channel
     */
    private void joinChannel() {
        // Asks for a token, and joins, only when the call kit has a listener, a config and RTC
        // tokens enabled; otherwise the engine stays out of the channel. An outgoing call clears
        // channelName, and the channel id returned with the token becomes channelName. An incoming
        // call keeps its channel name, passes an empty peer id and builds no invite.
        EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
        if(callListener != null && config != null && config.isEnableRTCToken()) {
            if(!isComingCall){
                channelName = null;
            }
            // sendCallInvite runs while the arguments are evaluated, before onGenerateVoiceToken
            // is called, so the invite JSON and the new call id exist before any token arrives.
            callListener.onGenerateVoiceToken(EMClient.getInstance().getCurrentUser() ,channelName, EMClient.getInstance().getOptions().getAppKey(), isComingCall ? "" : remoteUsername.replace("co.user.", ""), !isComingCall ? sendCallInvite(remoteUsername, EaseCallKit.getInstance().getCallType()) : "", new EaseCallKitTokenCallback() {
                @Override
                public void onSetToken(String token, int uid, String channelId) {
                    EMLog.d(LOG_TAG,"onSetToken uid: " + uid);
                    // A null token neither joins nor ends the call; only onGetTokenError ends it
                    // here.
                    if (token != null) {
                        channelName = channelId;
                        rtcEngine.joinChannel(token, channelId, null, uid);
                    }
                }

                @Override
                public void onGetTokenError(int error, String errorMsg) {
                    EMLog.e(LOG_TAG,"onGenerateToken error :" + error + " errorMsg:" + errorMsg);
                    showToast(errorMsg);
                    // The number prefix labels the end reason in the report that endCall sends
                    // through the push helper.
                    endCall(true, "2:getTokenFailed");
                }
            }, callMode, 0);

        }

    }

    private void leaveChannel() {
        if(rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    private void makeComingStatus() {
        // Ringing layout: only the answer and refuse controls are visible.
        voiceControlGroup.setVisibility(View.INVISIBLE);
        comingCallGroup.setVisibility(View.VISIBLE);
        hangUpGroup.setVisibility(View.INVISIBLE);
        groupRequestLayout();
    }

    public void makeCallStatus() {
        // Called for outgoing calls, so the voice controls and hang-up group are shown while
        // waiting.
        if (!isComingCall) {
            voiceControlGroup.setVisibility(View.VISIBLE);
        } else {
            voiceControlGroup.setVisibility(View.INVISIBLE);
        }
        comingCallGroup.setVisibility(View.INVISIBLE);
        ongoingSettingsGroup.setVisibility(View.INVISIBLE);
        hangUpGroup.setVisibility(View.VISIBLE);
        groupRequestLayout();
    }

    private void makeOngoingStatus() {
        // Reached from initCallView for reopened calls, from onUserJoined and from the callee's
        // accepted confirmation. It only sets visibility and isOngoing, so repeated calls produce
        // the same layout.
        isOngoing = true;
        comingCallGroup.setVisibility(View.INVISIBLE);
        //Hang up the phone
        hangUpGroup.setVisibility(View.VISIBLE);
        voiceControlGroup.setVisibility(View.VISIBLE);
        ongoingSettingsGroup.setVisibility(View.VISIBLE);
        ongoingControlGroup.setVisibility(View.VISIBLE);

        hangupCallButton.setVisibility(View.VISIBLE);
        callingGroup.setVisibility(View.VISIBLE);
        callStateText.setVisibility(View.GONE);
        groupRequestLayout();
        // The extra message appears only for sex code 2 and is hidden by startCount's tick
        // listener after 29 s.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            girlMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送指令消息
     * @param event
     * @param username
     */
    private void sendCmdMsg(BaseEvent event, String username){
        // Builds an rtcCall CMD message for the event, sends it to username and passes its
        // delivery result to CallMessageCallback, which removes the message and may end the call.
        // Every command carries the action, the device id, the call id and a timestamp; ring,
        // callee-confirm and answer events add their own fields below.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody body = new EMCmdMessageBody("rtcCall");
        message.setTo(username);
        message.addBody(body);
        if(event.callAction.equals(EaseCallAction.CALL_VIDEO_TO_VOICE) || event.callAction.equals(EaseCallAction.CALL_CANCEL)){
            // These two command user offline message.
            body.deliverOnlineOnly(false);
        }else{
            // Only online user receive .
            body.deliverOnlineOnly(true);
        }
        // Set current device id.
        message.setAttribute(EaseMsgUtils.CALL_ACTION, event.callAction.state);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID,EaseCallKit.deviceId);

        // In callMode 3 the real target is the numeric part of fakeUsername, so "co.user.42" gives
        // 42; an id that is not a number throws NumberFormatException here.
        if (callMode == 3) {
            message.setAttribute("is_pub_message", 1);
            message.setAttribute("pub_targetUserId", Long.parseLong(fakeUsername.replace("co.user.", "")));
        }

        message.setAttribute(EaseMsgUtils.CLL_ID,EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP,System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        if(event.callAction == EaseCallAction.CALL_CONFIRM_RING) {
            message.setAttribute(EaseMsgUtils.CALL_STATUS,((ConfirmRingEvent)event).valid);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID,((ConfirmRingEvent)event).calleeDevId);
        }else if(event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT,((ConfirmCallEvent)event).result);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID,((ConfirmCallEvent)event).calleeDevId);
        }else if(event.callAction == EaseCallAction.CALL_ANSWER) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT,((AnswerEvent)event).result);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID,((AnswerEvent)event).calleeDevId);
            // For an answer, the caller device id replaces the sender device id set above.
            message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID,((AnswerEvent)event).callerDevId);
            message.setAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE,((AnswerEvent)event).transVoice);
        }

        // The last argument creates the conversation when it does not exist yet, so
        // CallMessageCallback has one to remove the message from.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat, true);
        CallMessageCallback callback = new CallMessageCallback(this, conversation, message, event, username);
        message.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Sends an invite text message directly, the path callHandler's message 100 takes. Unlike
     * sendCallInvite, it does not save the message locally and adds no callMode 3 fields. Its
     * result goes only to callListener, and a send error still calls onInViteCallMessageSent after
     * onCallError.
     */
    private void sendInviteeMsg(String username, EaseCallType callType) {
        calleeAlerted = false;
        EMMessage message = EMMessage.createTxtSendMessage("邀请您进行语音通话", username);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channelName);
        message.setAttribute(EaseMsgUtils.CALL_TYPE, callType.code);

        // 设置通话设备Id
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);

        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", "邀请您进行语音通话");

        // 设置Ext参数
        JSONObject object = EaseCallKit.getInstance().getInviteExt();
        if (object != null) {
            message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, object);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, jsonObject);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        EaseUser user = new EaseUser(userInfo.getUserId(), userInfo.getNickname(),
                String.valueOf(userInfo.getSex()), userInfo.getAvatar(), String.valueOf(userInfo.getVip()), String.valueOf(userInfo.getCharmValue()), "0");
        message.setAttribute("message_userinfo", new Gson().toJson(user));

        // 设置推送参数
        JSONObject apnsExt = new JSONObject();
        try {
            EaseCallType type = EaseCallKit.getInstance().getCallType();
            String title = getApplication().getString(R.string.alert_request_voice, EMClient.getInstance().getCurrentUser());
            apnsExt.putOpt("em_push_title", title);
            apnsExt.putOpt("em_push_content", title);
            apnsExt.putOpt("isRtcCall", true);
            apnsExt.putOpt("callType", type.code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", apnsExt.toString());

        // 设置呼叫id
        if(EaseCallKit.getInstance().getCallID() == null){
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID,EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP,System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(LOG_TAG, "Invite call success");
                if(callListener != null) {
                    callListener.onInViteCallMessageSent();
                }
            }

            @Override
            public void onError(int code, String error) {
                EMLog.e(LOG_TAG, "Invite call error "+ code + ", " + error);
                if(callListener != null) {
                    callListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, code, error);
                    callListener.onInViteCallMessageSent();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * handle the click event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        /**
         * 来电 拒绝接听
         */
        if (id == R.id.btn_refuse_call) {
            // Refusing stops the ring and finishes the screen through stopCount, then sends a
            // refuse AnswerEvent to the caller and reports MyRefuse with zero call time. The push
            // report is made only when callListener is set.
            callHelper.stopRing();
            if(isComingCall) {
                stopCount();
                AnswerEvent event = new AnswerEvent();
                event.result = EaseMsgUtils.CALL_ANSWER_REFUSE;
                event.callId = EaseCallKit.getInstance().getCallID();
                event.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                event.calleeDevId = EaseCallKit.deviceId;
                sendCmdMsg(event, remoteUsername);
                if(callHelper != null) {
                    callHelper.onCallEnd();
                }
                if(callListener != null) {
                    MyApplication.getInstance().getPushHelper().report("endCall", "20:自己挂断");
                    callListener.onEndCallWithReason(callType,channelName, EaseCallEndReason.EaseCallEndReasonMyRefuse,0,isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
                }
            }
        } else if (id == R.id.btn_answer_call) {
            // 来电接听
            if (isComingCall) {
                // Accepting only sends the accept AnswerEvent and shows progress. The engine is
                // created and joined later, when the caller's CALL_CONFIRM_CALLEE naming this
                // device arrives in onEvent(BaseEvent), and onJoinChannelSuccess dismisses the
                // progress.
                showProgress("");
                callHelper.stopRing();
                AnswerEvent event = new AnswerEvent();
                event.result = EaseMsgUtils.CALL_ANSWER_ACCEPT;
                event.callId = EaseCallKit.getInstance().getCallID();
                event.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                event.calleeDevId = EaseCallKit.deviceId;
                sendCmdMsg(event, remoteUsername);
            }
        } else if (id == R.id.btn_hangup_call) {
            // With an order number the order is ended first and onVoiceOverSuccess then hangs up.
            // Without one, sex code 1 hangs up at once, while others fetch the order detail, and
            // onVoiceOrderDetail either ends the found order or sends a cancel.
            if (ClickGuard.isFastClick()) return;
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                if (orderNum != null) {
                    showProgress("");
                    presenter.endVoiceOrder(orderNum);
                } else {
                    hangupByMe();
                }
            } else {
                if (orderNum != null) {
                    showProgress("");
                    presenter.endVoiceOrder(orderNum);
                } else {
                    showProgress("");
                    presenter.getVoiceOrderDetail();
                }
            }
        } else if (id == R.id.btn_call_float) {
            showFloatWindow();
        } else if (id == R.id.iv_mute) { // mute
            // Relies on rtcEngine having been created; isMuted, the icon and the label follow the
            // local audio mute state.
            if (isMuted) {
                muteImage.setImageResource(R.mipmap.club_icon_message_chat_call_details_mute_n);
                muteText.setText("麦克风已开");
                isMuted = false;
                rtcEngine.muteLocalAudioStream(false);
            } else {
                muteImage.setImageResource(R.mipmap.club_icon_message_chat_call_details_mute_s);
                muteText.setText("麦克风已关");
                isMuted = true;
                rtcEngine.muteLocalAudioStream(true);
            }
        } else if (id == R.id.iv_handsfree) {
            // The icon and label change in the speaker listener set in initCallView, not here.
            callHelper.switchSpeaker();
        } else if (id == R.id.iv_voice_gift) {
            String giftUserId;
            if (callMode == 3) {
                giftUserId = fakeUsername.replace("co.user.", "");
            } else {
                giftUserId = remoteUsername.replace("co.user.", "");
            }
            // Sex code 1 with vip 0 sees the recharge tip instead of gifts. Other users are
            // blocked only outside callMode 3, when the peer is known to be sex code 1 with vip 0.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                    new RechargeTipDialog(this, ()-> {
                        showRechargeDialog();
                    }).show();
                    return;
                }
            } else {
                if (callMode != 3) {
                    if (remoteMember != null && remoteMember.getSex() == 1 && remoteMember.getVip() == 0) {
                        showToast("非VIP男用户无法接收礼物");
                        return;
                    }
                }
            }
            GiftDialogFragment giftDialogFragment;
            // Mode 3 opens the public gift dialog for the numeric id of fakeUsername and the chat
            // order; other modes pass the peer id for both user arguments.
            if (callMode == 3) {
                giftDialogFragment = GiftDialogFragment.newPubInstance(Long.parseLong(fakeUsername.replace("co.user.", "")), chatOrderId);
            } else {
                giftDialogFragment = GiftDialogFragment.newInstance(giftUserId, giftUserId, 1, true);
            }
            giftDialogFragment.setListener(new GiftDialogFragment.Listener() {
                @Override
                public void onRecharge() {
                    RechargeDialogFragment.newInstance("0").show(getSupportFragmentManager(), "RechargeDialogFragment");
                }

                @Override
                public void onGiftSent(GiftTemplateData data, int num, GiftSendData giftSendData) {

                }
            });
            giftDialogFragment.show(getSupportFragmentManager(), "GiftDialogFragment");
        }

    }

    /**
     * Ends the call from this side. With remoteUid 0, no remote audio has arrived, so a cancel
     * command is sent and endCall runs with no reason report here; the cancel's delivery callback
     * sends one. Otherwise the call ends with a Hangup report whose call time is the chronometer
     * seconds times 1000, so 95 s gives 95000.
     */
    public void hangupByMe() {
        // Passed to the end page opened by openCallEndPage.
        selfHangup = true;
        stopCount();
        if (remoteUid == 0) {
            sendCmdMsg(new CallCancelEvent(), remoteUsername);
            endCall(true, "13:发送取消指令");
        } else {
            endCall(false, "19:自己挂断");
            if(callHelper != null) {
                callHelper.onCallEnd();
            }
            if (callListener != null) {
                long time = getChronometerSeconds(callChronometer);
                callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHangup,
                        time * 1000, isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
            }
        }
    }

    /**
     * Sends msg to the push-helper report, then on the UI thread clears the call id, stops ringing
     * for incoming calls, dismisses the float window, opens the end page if the call connected,
     * and finishes. It can run more than once for one call, for example from hangupByMe and again
     * from CallMessageCallback.onSuccess for the same cancel.
     */
    void endCall(final boolean noResp, final String msg) {
        MyApplication.getInstance().getPushHelper().report("endCall", msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EMLog.i(LOG_TAG, "exit channel channelName: " + channelName);
                // Clearing the call id makes the next invite generate a new one.
                EaseCallKit.getInstance().setCallID(null);
                if(isComingCall) {

                    callHelper.stopRing();
                }

                isOngoing = false;
                if (isFloatWindowShowing()) {
                    FloatWindowManager.getInstance().dismiss();
                }

                openCallEndPage();

                // callMode 1 finishes without the transition override that finishActivity applies
                // to calls that never connected.
                if (callMode == 1) {
                    finishAndRemoveTask();
                } else {
                    finishActivity();
                }
            }
        });
    }

    public void finishActivity() {
        finishAndRemoveTask();
        // For a call that never connected (callStartTime 0), the close animation is replaced with
        // anim_no on both sides.
        if (callStartTime == 0) {
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }
    }

    public long getChronometerSeconds(MyChronometer chronometer) {
        long time;
        // A missing chronometer counts as 0 s, so end reports then carry zero call time.
        if (chronometer == null) {
            EMLog.e(LOG_TAG, "MyChronometer is null, can not get the cost seconds!");
            time = 0;
        } else {
            time = chronometer.getCostSeconds();
        }
        return time;
    }

    @Override
    protected void onDestroy() {
        EMLog.d(LOG_TAG, "onDestroy");
        // Release order: wake lock, service and chronometer, CallManager, handler thread, wait
        // timer, call-kit call, channel and engine.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;

        stopCount();
        if(callHelper != null) {
            callHelper.release();
        }
        // Release handler
        releaseHandler();

        // stop timer
        if(callTimer != null) {
            callTimer.stopTimer();
        }

        EaseCallKit.getInstance().releaseCall();
        // Release engine.
        leaveChannel();
        // Called as a static method, so it runs even when this screen never created an engine.
        RtcEngine.destroy();
        // Skipped when initData returned early because no peer name was given.
        if(remoteUsername != null) {
            EaseCallKit.getInstance().setCallState(EaseCallState.CALL_IDLE);
        }
        MyApplication.getInstance().setDataReady(false);
        // Undone only when isRegistered reports true. The matching register call in initData is
        // skipped when initData returns early.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the call; it moves the call into the float window, or asks for overlay
        // permission first.
        showFloatWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to onBackPressed, so the default finish never happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onUserDetail(UserData data, boolean isSelf) {
        // isSelf is the flag initData passed to getUserDetail: true only when no cached member
        // existed, so the member is built from the response, saved and shown.
        if (isSelf) {
            remoteMember = new MemberData(data.getUserInfo().getUserId(), data.getUserInfo().getNickname(), data.getUserInfo().getAvatar(), data.getUserInfo().getSex(), data.getUserInfo().getCharmValue(), data.getUserInfo().getVip(), ChatSession.formatIntimacy(data.getUserInfo().getIntimacy()));
            ImManager.getInstance().saveMember(remoteMember);
            AvatarLoader.loadAvatar(avatarImage, remoteMember.getAvatar());
            nickText.setText(remoteMember.getNickname());
        }
        // Sex code 2 sees the per-minute income from the response and others see the per-minute
        // price, both taken from the peer's detail.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            callStateText.setText("接通语音可获得收益" + data.getUserInfo().getVoiceIncomePerMinute() + "钻石/分钟");

        } else {
            callStateText.setText("接通语音将支出" + data.getUserInfo().getVoicePrice() + "钻石/分钟");
        }
    }

    @Override
    public void onVoiceOverSuccess() {
        // The presenter ended the order, so the call is now hung up from this side.
        hangupByMe();
    }

    @Override
    public void onVoiceOrderDetail(VoiceOrderData data) {
        // A found order is ended first, and its success comes back through onVoiceOverSuccess;
        // with no order, the cancel and end happen here directly.
        if (data != null && data.getVoiceOrder() != null && data.getVoiceOrder().getOrderNum() != null) {
            presenter.endVoiceOrder(data.getVoiceOrder().getOrderNum());
        } else {
            sendCmdMsg(new CallCancelEvent(), remoteUsername);
            endCall(true, "13:发送取消指令");
        }
    }

    @Subscribe
    public void onEvent(CallHangupEvent event) {
        // Lets other screens hang up this call through EventBus.
        hangupByMe();
    }

    @Subscribe
    public void onEvent(VoiceOrderData data) {
        // Keeps the first order number and updates voiceId on every event that has one; an event
        // with no order hangs up.
        if (data != null && data.getVoiceOrder() != null && data.getVoiceOrder().getOrderNum() != null) {
            if (orderNum == null) {
                orderNum = data.getVoiceOrder().getOrderNum();
            }
            voiceId = data.getVoiceOrder().getVoiceId();
        } else {
            hangupByMe();
        }
    }

    @Subscribe
    public void onEvent(VoiceData data) {
        // An order number keeps the call going as for VoiceOrderData; otherwise getErrorMsg() must
        // be non-null.
        if (data.getOrderNum() != null) {
            if (orderNum == null) {
                orderNum = data.getOrderNum();
            }
            voiceId = data.getVoiceId();
        } else if (data.getErrorMsg().contains("余额不足")) {
            callStateText.setText("余额不足，语音已挂断");
            callStateText.setVisibility(View.VISIBLE);
            // The delay runs on callHandler's thread and then switches to the UI thread; once that
            // thread has quit, the posted hang-up is not delivered.
            callHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            callStateText.setVisibility(View.GONE);
                            hangupByMe();
                        }
                    });

                }
            }, 2000);
            ChatMessageFactory.sendTipMessage(callMode == 3 ? fakeUsername : remoteUsername, "call_no_diamond", "余额不足");
        } else {
            callStateText.setText(data.getErrorMsg());
            callStateText.setVisibility(View.VISIBLE);
            callHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            callStateText.setVisibility(View.GONE);
                            hangupByMe();
                        }
                    });
                }
            }, 2000);
        }
    }

    public void showFloatWindow() {
        // On API 23 and above, without overlay permission, the settings screen opens once; further
        // presses do nothing until onActivityResult clears the flag. Lower versions need no
        // permission.
        if(Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                doShowFloatWindow();
            } else if (!overlayPermissionRequested) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, overlayRequestCode);
                    overlayPermissionRequested = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            doShowFloatWindow();
        }
    }

    public void doShowFloatWindow() {
        // Returns at once if the window is already up, so repeated Home or Back presses do not
        // stack windows.
        if (isFloatWindowShowing()) {
            return;
        }

        // The window gets the engine, the start time (0 if not yet connected) and the peer uid,
        // and the task moves to the back while the activity stays alive.
        FloatWindowManager.getInstance().setRtcEngine(rtcEngine);
        FloatWindowManager.getInstance().show();
        if (callChronometer != null ) {
            FloatWindowManager.getInstance().setCallStartTime(callStartTime);
        }
        if(isComingCall) {
            EaseCallKit.getInstance().getCallState();
        }
        FloatWindowManager.getInstance().setRemoteUid(remoteUid);
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening the call from the float window while this activity exists arrives here, which
        // restores remoteUid and dismisses the window.
        checkFloatIntent(intent);
    }

    public boolean isFloatWindowShowing() {
        return FloatWindowManager.getInstance().isShowing();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {

        if(event == null) {
            return;
        }
        switch (event.callAction) {
            // The reply is marked valid only when the alert carries the current call id and the
            // call is not already answered, and invalid otherwise. calleeAlerted is set either
            // way.
            case CALL_ALERT:
                AlertEvent alertEvent = (AlertEvent)event;
                // reply a confirm ring message
                ConfirmRingEvent confirmRingEvent = new ConfirmRingEvent();
                if(!TextUtils.equals(((AlertEvent)event).callId,EaseCallKit.getInstance().getCallID()) ||
                        EaseCallKit.getInstance().getCallState() == EaseCallState.CALL_ANSWERED) {
                    confirmRingEvent.calleeDevId = alertEvent.calleeDevId;
                    confirmRingEvent.valid = false;
                    sendCmdMsg(confirmRingEvent, remoteUsername);
                }else {
                    confirmRingEvent.calleeDevId = alertEvent.calleeDevId;
                    confirmRingEvent.valid = true;
                    sendCmdMsg(confirmRingEvent, remoteUsername);
                }
                calleeAlerted = true;
                break;
            // Caller side. A busy answer that arrives before any alert ends the call here with a
            // Busy report. A busy after an alert, and every accept or refuse, is echoed back as a
            // ConfirmCallEvent, and CallMessageCallback ends the call for non-accept results once
            // that confirmation is delivered.
            case CALL_ANSWER:
                AnswerEvent answerEvent = (AnswerEvent)event;
                ConfirmCallEvent confirmCallEvent = new ConfirmCallEvent();
                confirmCallEvent.calleeDevId = answerEvent.calleeDevId;
                confirmCallEvent.callerDevId = answerEvent.callerDevId;
                confirmCallEvent.result = answerEvent.result;
                // caller receives an answer event
                if(TextUtils.equals(confirmCallEvent.result,EaseMsgUtils.CALL_ANSWER_BUSY)) {
                    if(calleeAlerted) {
                        // Busy state when calling,notify the devices to handle stop ringing.
                        callTimer.stopTimer();
                        sendCmdMsg(confirmCallEvent, remoteUsername);
                    }else {
                        // prompt the other party is busy.
                        callTimer.stopTimer();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = getString(R.string.The_other_is_busy);
                                // show toast
                                if (callMode == 1) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                endCall(true, "16:对方忙碌");
                                if(callHelper != null) {
                                    callHelper.onCallEnd();
                                }
                                if (callListener != null) {
                                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonBusy, 0,
                                            isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
                                }
                            }
                        });
                    }

                }else if(TextUtils.equals(answerEvent.result,EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                    EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);
                    callTimer.stopTimer();
                    sendCmdMsg(confirmCallEvent, remoteUsername);
                }else if(TextUtils.equals(answerEvent.result,EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                    callTimer.stopTimer();
                    sendCmdMsg(confirmCallEvent, remoteUsername);
                }
                break;
            case CALL_INVITE:
                // Only a voice invite changes anything: the call type is set in this screen, the
                // call kit and the float window, and video is disabled on an existing engine.
                if(((InviteEvent)event).type == EaseCallType.SINGLE_VOICE_CALL) {
                    callType = EaseCallType.SINGLE_VOICE_CALL;
                    EaseCallKit.getInstance().setCallType(EaseCallType.SINGLE_VOICE_CALL);
                    FloatWindowManager.getInstance().setCallType(callType);
                    if (rtcEngine != null) {
                        rtcEngine.disableVideo();
                    }

                }
                break;
            case CALL_CANCEL:
                // Callee receives a cancel event
                if(!isComingCall){
                    callTimer.stopTimer();
                }
                // Ends with a RemoteCancel report and zero call time.
                endCall(false, "15:对方取消");
                if(callHelper != null) {
                    callHelper.onCallEnd();
                }
                if(callListener != null) {
                    callListener.onEndCallWithReason(callType,channelName, EaseCallEndReason.EaseCallEndReasonRemoteCancel,0,isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
                }
                break;
            // Callee side: the caller says which device it accepted. If that is this device and
            // the result is accept, the state becomes CALL_ANSWERED, and only now does this device
            // create the engine and join; a refuse ends the call. Any other device id means the
            // call was handled elsewhere, so this device shows a toast and ends with
            // HandleOnOtherDevice.
            case CALL_CONFIRM_CALLEE:
                ConfirmCallEvent confirmEvent = (ConfirmCallEvent)event;
                String calleeDevId = confirmEvent.calleeDevId;
                String result = confirmEvent.result;
                callTimer.stopTimer();
                if(TextUtils.equals(calleeDevId,EaseCallKit.deviceId)) {
                    // The device is a call device.
                    if(TextUtils.equals(result,EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);

                        initEngineAndJoinChannel();
                        runOnUiThread(this::makeOngoingStatus);
                    }else if(TextUtils.equals(result,EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                        endCall(true, "17:自己拒绝");
                    }
                }else {
                    // The others is a call device.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String str = null;
                            if(TextUtils.equals(result,EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                                str = getString(R.string.The_other_is_recived);
                            }else if(TextUtils.equals(result,EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                                str = getString(R.string.The_other_is_refused);
                            }
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                            endCall(false, "18:其他设备接听");
                            if(callHelper != null) {
                                callHelper.onCallEnd();
                            }
                            if (callListener != null) {
                                callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHandleOnOtherDevice, 0,
                                        isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
                            }
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        EMLog.i(LOG_TAG, "onResume: ");
        super.onResume();
        registerCloseDialogReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterCloseDialogReceiver();
    }

    /**
     * Clears overlayPermissionRequested so the next float request can ask again, and shows a toast
     * when permission is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EMLog.i(LOG_TAG,"onActivityResult: " + requestCode + ", result code: " + resultCode);
        if(requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= 23) {
            overlayPermissionRequested = false;
            if(!Settings.canDrawOverlays(this)) {
                Toast.makeText(this,getString(R.string.alert_window_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // IRtcEngineEventHandler is an abstract class providing default implementation.
    // The SDK uses this class to report to the app on SDK runtime events.
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Deprecated
        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            // Engine callbacks arrive off the UI thread, so view and chronometer work is posted
            // with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteAudio(uid);
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            EMLog.d(LOG_TAG, "onJoinChannelSuccess channel:" + channel + " uid" + uid);
            // The wait timer runs from this side's join until onUserJoined stops it; if the peer
            // never joins, CallTimerHandler's timeout ends the call.
            callTimer.startTimer();
            // Clears the progress shown by the answer button.
            dismissProgress();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callHelper.onJoinSuccess(isComingCall);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // The peer joined, so waiting ends and the chronometer starts unless remote audio has
            // already started it.
            callTimer.stopTimer();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeOngoingStatus();
                    if (callChronometer != null && !callChronometer.isStarted()) {
                        startCount();
                    }
                    callHelper.onRemoteJoined();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Peer exited the channel
                    endCall(false, "1:对方退出");
                    if(callHelper != null) {
                        callHelper.onCallEnd();
                    }
                    if (callListener != null) {
                        long time = getChronometerSeconds(callChronometer);
                        callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHangup,
                                time * 1000, isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
                    }

                }
            });
        }

        @Override
        public void onError(final int error) {
            // Engine errors are only logged and reported; the call is not ended here.
            EMLog.d(LOG_TAG,"IRtcEngineEventHandler onError:" + error);
            MyApplication.getInstance().getPushHelper().report("Call onError", "err:" + error);
            if(callListener != null) {
                callListener.onCallError(EaseCallKit.EaseCallError.RTC_ERROR, error, "rtc error");
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            MyApplication.getInstance().getPushHelper().report("Call onConnectionStateChanged", "state:" + state + "reason:" + reason);
            DebugLog.log("state====", String.valueOf(state));
            DebugLog.log("reason====", String.valueOf(reason));
        }
    };

    /**
     * Records the remote uid and starts timing once remote audio arrives.
     *
     * @param uid
     */
    private void setupRemoteAudio(final int uid) {
        this.remoteUid = uid;
        // Either this or onUserJoined starts counting, whichever runs first; the isStarted check
        // keeps billing from starting twice.
        if (callChronometer != null && !callChronometer.isStarted()) {
            startCount();
        }
        // A window opened earlier copied the old start time and uid in doShowFloatWindow, so it
        // gets the new values here.
        if (isFloatWindowShowing()) {
            FloatWindowManager.getInstance().setCallStartTime(callStartTime);
            FloatWindowManager.getInstance().setRemoteUid(remoteUid);
            return;
        }
    }

    /**
     * Bound to the UI thread's looper because it is created in initData. It sends itself one
     * message per second while waiting for the peer. Once stopTimer has run, startTimer does
     * nothing for the rest of the screen's life.
     */
    class CallTimerHandler extends Handler {

        private final int startValue = 0;
        private DateFormat timeFormat = null;
        private int elapsedSeconds = 0;
        private boolean stopped = false;

        public CallTimerHandler() {
            // UTC makes the tick count format as a duration, so 75 ticks become "00:01:15".
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        public void startTimer() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resets the count to 0 and schedules the first tick one second later.
                    if (!stopped) {
                        elapsedSeconds = startValue;
                        CallTimerHandler.this.sendEmptyMessageDelayed(0, 1000);
                        MyApplication.getInstance().getPushHelper().report("startTime", null);
                    }
                }
            });
        }

        public void stopTimer() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set at once when called on the UI thread, because runOnUiThread runs the
                    // action directly there.
                    stopped = true;
                    CallTimerHandler.this.removeMessages(0);
                    MyApplication.getInstance().getPushHelper().report("stopTime", null);
                }
            });

        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                elapsedSeconds++;
                StringBuilder sb = new StringBuilder();
                sb.append("TimeHandler timePassed: ").append(elapsedSeconds);
                String text = timeFormat.format(elapsedSeconds * 1000);
                long timeout = -1;
                // The timeout comes from the call-kit config, or 30000 ms without one.
                EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
                if (config != null) {
                    timeout = config.getCallTimeOut();
                } else {
                    timeout = 30000;
                }
                // Compared exactly per tick, so the default 30000 fires on the 30th tick.
                if (elapsedSeconds * 1000 == timeout) {
                    callTimer.stopTimer();

                    // The caller ends and sends a cancel with cancel false and remoteTimeout true,
                    // whose delivery makes CallMessageCallback post RemoteNoResponseRunnable. The
                    // callee instead ends and reports RemoteNoResponse here directly.
                    if (!isComingCall) {
                        CallCancelEvent event = new CallCancelEvent();
                        event.cancel = false;
                        event.remoteTimeout = true;
                        endCall(true, "11:发送取消指令");
                        sendCmdMsg(event, remoteUsername);
                    } else {
                        endCall(true, "12:对方无响应");
                        if(callHelper != null) {
                            callHelper.onCallEnd();
                        }
                        if (callListener != null) {
                            callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRemoteNoResponse,
                                    0,
                                    isComingCall, callMode, callMode == 3 ? fakeUsername : remoteUsername, System.currentTimeMillis() - callStartMillis);
                        }
                    }
                }
                // A timeout above has stopped the timer, so no next tick then.
                if (!stopped) sendEmptyMessageDelayed(0, 1000);
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
