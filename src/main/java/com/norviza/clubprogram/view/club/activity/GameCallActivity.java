/*
 * Runs a one-to-one voice call alongside an HTML game shown in a WebView. The call starts in one
 * of three modes taken from the launch extras: answering an incoming invite, calling a given peer
 * (kind 6), or working through a list of candidates fetched by the presenter (kind 7). Call
 * signalling travels as IM command and text messages (sendCmdMsg, the invite builders) and comes
 * back as EventBus BaseEvent callbacks, while audio runs through an RTC engine whose event handler
 * switches the screen to the game once the peer joins. The game is then fetched through GameLoader
 * and served to the WebView from a local directory by intercepting requests to 127.0.0.1.
 * CallTimer drives the no-answer timeout and the candidate retries on the main thread, callHandler
 * runs on its own HandlerThread, and per-minute billing runs off the chronometer tick until
 * endCall, hangupByMe or onDestroy tears everything down.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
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
import com.norviza.clubprogram.entiy.GameDetailData;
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
import com.norviza.clubprogram.widget.GameLoadingView;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.RoundImageView;
import com.norviza.clubprogram.widget.RoundRectImageView;

import log.DebugLog;

import h8.AvatarLoader;
import h8.ChatSession;
import h8.ClickGuard;
import h8.GameAssets;
import h8.GameCacheDir;
import h8.GameLoader;
import h8.MimeTypes;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.chat.ImManager;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import r7.ChatMessageFactory;

import tiantian.liao.app.R;

import event.CallFinishEvent;
import event.CallHangupEvent;
import event.ShowCallDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import floatwindow.FloatWindowManager;

import z7.GameCallPresenter;
import z7.GameCallView;

import z8.CallDialog;
import z8.RechargeTipDialog;

public class GameCallActivity extends BaseMvpActivity<GameCallPresenter> implements GameCallView, View.OnClickListener {

    /**
     * Log tag, also used by the nested SendCallback.
     */
    static final String TAG = GameCallActivity.class.getSimpleName();


    /**
     * Permission list for the call; checkSelfPermission tests a single entry but, on denial,
     * requests the whole array.
     */
    private static final String[] PERMISSIONS = GameAssets.permissions();

    /**
     * IM user name of the remote side, including the "co.user." prefix; every presenter, billing
     * and member lookup strips that prefix to get the plain user id. While matching it is replaced
     * by each candidate in turn.
     */
    protected String peerId;

    /**
     * RTC channel; cleared before the token request on outgoing calls and then set from the
     * channel the token callback returns.
     */
    protected String channelName;

    /**
     * True when this screen answers an invite; it selects the ring and answer/refuse controls, and
     * it decides which side sends the cancel on timeout.
     */
    protected boolean comingCall;
    
    /**
     * Kind of call from the "type" extra, default 6. initData only lets an outgoing call through
     * for 6 (call the given peer) or 7 (match candidates); the values 1 and 3 change how the call
     * ends, what is stored locally and the gift rules.
     */
    protected int callKind;

    /**
     * call activity in coming calling state or on going calling
     */
    protected boolean ongoing;

    /** Set by endCall, so a late send result does not end the call twice. */
    boolean isCallEnded;

    /**
     * Call type read from EaseCallKit on start and forced to SINGLE_VOICE_CALL by an incoming
     * voice invite; its code goes into invites and the foreground service intent.
     */
    protected EaseCallType callType;

    /**
     * Request code for the overlay-permission settings screen; onActivityResult matches it to
     * clear overlayRequested.
     */
    protected final int requestCode = 1002;

    private RoundImageView avatarImage;
    private TextView nickText;
    private TextView callStateText;

    private ImageView muteImage;
    private TextView muteText;
    /**
     * Mirrors the state last passed to muteLocalAudioStream by the mute toggle.
     */
    private boolean muted = false;

    private ImageView handsfreeImage;
    private TextView handsfreeText;

    private ImageButton refuseButton;
    private ImageButton answerButton;
    private ImageButton hangupButton;

    private Group comingCallGroup;

    private Group voiceCallingGroup;

    private Group voiceHangupGroup;

    /**
     * Set when the callee reports ringing (CALL_ALERT) and cleared whenever an invite is built; a
     * BUSY answer ends the call locally only while this is still false.
     */
    private volatile boolean ringing = false;
    /**
     * Stays 0 until the first remote audio frame or a value taken back from the float window;
     * hangupByMe treats 0 as "peer never connected" and sends a cancel instead of a normal
     * hang-up.
     */
    private int remoteUid = 0;

    private TextView restartCallingText;

    /**
     * ForegroundService intent built in initData; startCount starts it and stopCount stops it,
     * both only on Android O and above.
     */
    private Intent serviceIntent;

    /**
     * Shows call duration with startElapsed as its base; its ticks drive the per-minute pay or
     * income requests.
     */
    private MyChronometer chronometer;

    private ImageButton floatButton;

    /**
     * Rebuilt by initializeEngine on every join, including each match candidate, and handed to the
     * float window so the call survives leaving this screen.
     */
    private RtcEngine rtcEngine;

    /**
     * Taken from the call kit config; stays null when no config is set.
     */
    private String agoraAppId = null;
    private ImageView vipLevelImage;

    RelativeLayout matchingLayout;
    LottieAnimationView gameAnimation;
    TextView gameStatusText;
    ImageView cancelImage;
    LinearLayout callingControl;
    TextView cancelCallingText;
    ImageButton callMenuButton;
    TextView gameNameText;
    /**
     * Null until onGetGameDetailSuccess; makeOngoingStatus stops before loading the game while it
     * is null, and that callback calls it again once the detail arrives.
     */
    private GameDetailData gameDetail;
    private LinearLayout settingLayout;
    /**
     * Set in openGameWebView before the page loads; resolveGameFile confines every intercepted
     * path to this directory.
     */
    private String gameRootDir;
    FrameLayout loadingLayout;
    GameLoadingView loadingProgress;
    RoundRectImageView gameLogoImage;
    TextView loadingNameText;
    TextView loadingStatusText;
    TextView retryText;
    WebView webView;
    /**
     * Latest peer profile from onUserDetail; the report button does nothing until it is set.
     */
    private UserData userData;
    /**
     * Peer summary from the IM member cache or built from the fetched profile; reportCallEnd and
     * the gift rule skip their work when it is null.
     */
    private MemberData memberData;


    /**
     * Passed to CallEndActivity to tell it which side ended the call.
     */
    private boolean hungUpByMe = false;

    /**
     * Wall-clock start set in initParams; every onEndCallWithReason call passes now minus this as
     * its last argument.
     */
    long callStartMillis = 0;

    /**
     * Captured once when the activity is constructed; every use checks it for null.
     */
    EaseCallKitListener callListener = EaseCallKit.getInstance().getCallListener();

    /**
     * Voice record id from the order events; passed to CallEndActivity and ReportActivity.
     */
    private String voiceId = null;
    /**
     * True while a match candidate is being tried; it reroutes BUSY and REFUSE answers to the next
     * candidate and makes CallTimer.startTiming a no-op.
     */
    boolean matching = false;
    /**
     * Candidates from the presenter, consumed from the head by callNextMatch.
     */
    private List<UserInfo> matchList;
    CallManager callManager;
    /**
     * Partial wake lock acquired in initCallView and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Created in initData after the views are bound and before the RTC engine is first joined.
     */
    CallTimer callTimer;

    /**
     * RTC engine callbacks; the ones that touch views post their work with runOnUiThread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            // Each connection state and reason pair is reported through the push helper and the
            // debug log; the call itself is not changed here.
            MyApplication.getInstance().getPushHelper().report("Call onConnectionStateChanged", "state:"+state+"reason:"+reason);
            DebugLog.log("state====", String.valueOf(state));
            DebugLog.log("reason====", String.valueOf(reason));
        } @Override
        public void onError(int err) {
            super.onError(err);
            EMLog.d(TAG, "IRtcEngineEventHandler onError:" + err);
            MyApplication.getInstance().getPushHelper().report("Call onError", "err:"+err);
            // RTC errors are only forwarded to the listener as RTC_ERROR; the call keeps running.
            if(callListener != null) {
                callListener.onCallError(EaseCallKit.EaseCallError.RTC_ERROR, err, "rtc error");
            }
        }

        @Override
        @Deprecated
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            // Kept although deprecated: the first remote audio frame is one of two triggers for
            // starting the duration count.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-zero uid here makes hangupByMe take the normal hang-up path.
                    remoteUid = uid;
                    // Guarded by isStarted so that onUserJoined and this callback start the count
                    // once, whichever arrives first.
                    if(chronometer != null && !chronometer.isStarted()) {
                        startCount();
                    }
                    // Keeps the float window's own timer and uid in step when the call is already
                    // minimised.
                    if(isFloatWindowShowing()){
                        FloatWindowManager.getInstance().setCallStartTime(GameCallActivity.this.startElapsed);
                        FloatWindowManager.getInstance().setRemoteUid(remoteUid);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            EMLog.d(TAG, "onJoinChannelSuccess channel:" + channel + " uid" + uid);
            // Once this side is in the channel the no-answer timer starts; during matching
            // startTiming ignores this, since matching uses its own timeouts.
            callTimer.startTiming();
            dismissProgress();

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // The peer joined, so the no-answer timeout is stopped before any UI work.
            callTimer.stopTiming();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Switches from the call controls to the game loading screen.
                    makeOngoingStatus();

                    if(chronometer != null && !chronometer.isStarted()) {
                        startCount();
                    }
                    callManager.onRemoteJoined();

                    // A candidate joined: matching ends here and pending timeout or retry messages
                    // are dropped, so MSG_REMOTE_CANCEL and MSG_RESTART cannot move on to another
                    // candidate.
                    if (matching) {
                        matching = false;
                        callTimer.cancelMatchTimers();

                        // If the member is cached the profile is fetched without saving (false);
                        // otherwise it is fetched with true so onUserDetail builds and saves a
                        // MemberData.
                        memberData = ImManager.getInstance().getMemberMap().get(peerId.replace("co.user.", ""));
                        if (memberData!=null){
                            presenter.getUserDetail(peerId.replace("co.user.", ""),false);
                        }else {
                            presenter.getUserDetail(peerId.replace("co.user.", ""),true);
                        }
                    }

                }
            });

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The peer left the channel, so the call ends without a cancel message; the
                    // duration sent to the listener is chronometer seconds times 1000, e.g. 95 s
                    // becomes 95000.
                    endCall(false,"1:对方退出");
                    if (callManager !=null){
                        callManager.onCallEnd();
                    }

                    if(callListener != null) {
                        long seconds = getChronometerSeconds(chronometer);
                      callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHangup, seconds * 1000, comingCall, callKind,peerId, System.currentTimeMillis() - callStartMillis);
                        
                    }
                }
            });
        }
    };
    /**
     * Counter passed to every requestPay call; initParams resets it to 0 and nothing here changes
     * it.
     */
    int payCount= 0;
    /**
     * Stays -1 only when initParams gets no bundle; a bundle without the "gameId" key gives 0
     * through getLong.
     */
    private long gameId= -1;
    /**
     * elapsedRealtime of the last pay or income request; ticks compare against it to repeat
     * roughly once a minute.
     */
    private long lastPayTime;
    /**
     * Re-entry guard for loadGame; it is reset on a failed load so retry can start again, and
     * endCall destroys the WebView only when it is set.
     */
    private boolean loadingStarted = false;
    /**
     * The thread is started in the instance initializer that follows, which runs before the
     * callHandler field below because initializers run in source order; getLooper needs a started
     * thread.
     */
    HandlerThread callHandlerThread = new HandlerThread("callHandlerThread");
    {
        callHandlerThread.start();
    }
    /**
     * Runs on callHandlerThread rather than the UI thread; the delayed runnables posted in
     * onEvent(VoiceData) run here too and then hop to the UI thread.
     */
    protected Handler callHandler = new Handler(callHandlerThread.getLooper()){
        @SuppressLint("SuspiciousIndentation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Drops pending messages 100 to 102 and quits the thread, so anything posted
                // afterwards is never delivered.
                case EaseMsgUtils.MSG_RELEASE_HANDLER:
                    callHandler.removeMessages(100);
                    callHandler.removeMessages(101);
                    callHandler.removeMessages(102);
                    callHandlerThread.quit();
                    break;
                // Sends the text invite to the current peer.
                case 100:
                    sendInviteeMsg(peerId, EaseCallType.SINGLE_VOICE_CALL);
                    break;

            }
        }
    };

    /**
     * Supplies the presenter that BaseMvpActivity exposes as presenter.
     */
    @Override
    protected GameCallPresenter createPresenter() {
        return new GameCallPresenter();
    }

    /**
     * Ends the call from the game page or a CallFinishEvent. With an order number the order is
     * closed first and onVoiceOverSuccess hangs up; without one, sex 1 hangs up at once while any
     * other user first asks for the order detail, and onVoiceOrderDetail then closes that order or
     * sends a cancel.
     */
    private void finishCall() {
        if(MyApplication.getInstance().getUserInfo2().getSex()==1){
            if(orderNum != null) {
                showProgress("");
                presenter.endVoiceOrder(orderNum);
            } else {
                hangupByMe();
            }
        }else {
            if(orderNum != null) {
                showProgress("");
                presenter.endVoiceOrder(orderNum);
            } else {
                showProgress("");
                presenter.getVoiceOrderDetail();
            }
        }
    }

    /**
     * Opens the recharge sheet with the string "0" as its argument.
     */
    private void showRechargeDialog() {
        RechargeDialogFragment.newInstance(0 + "").show(getSupportFragmentManager(), "RechargeDialogFragment");
    }

    /**
     * Exposed to the game page as "JBridge"; its methods run on the WebView's JavaScript thread,
     * so each one posts its work to the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void closeWebview() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        finishCall();
                }
            });
        }

        /**
         * A value of 1 reveals the game and hides the prompt text, animation and loading overlay;
         * any other value hides the WebView but keeps its layout space.
         */
        @JavascriptInterface
        public void onLoad(int isLoad) {
            runOnUiThread(() -> {
                if (1==(isLoad)){
                    webView.setVisibility(View.VISIBLE);

                    callStateText.setVisibility(View.GONE);
                    if (gameAnimation.isAnimating()){
                        gameAnimation.cancelAnimation();
                    }
                    loadingLayout.setVisibility(View.GONE);
                }else {
                    webView.setVisibility(View.INVISIBLE);
                }
            });
        }

        /**
         * Game-load progress from the page (0-100). The name must match what the game page calls.
         */
        @JavascriptInterface
        public void onProgress(int progress) {
            // Runs the task right away on the JavaScript thread; the task itself only posts
            // UiUpdate.
            new ProgressTask(progress).run();
        }

        /**
         * Carries one progress value from the JavaScript thread to the UI update.
         */
        class ProgressTask implements Runnable {
            final int progress;

            ProgressTask(int progress) {
                this.progress = progress;
            }

            public void run() {
                runOnUiThread(new UiUpdate());
            }

            class UiUpdate implements Runnable {
                public void run() {
                    // At 100 the overlay closes and the game shows; below that, e.g. 42, the bar
                    // is set to 42 and the label ends in "42%".
                    if (progress == 100) {
                        loadingLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        dismissProgress();
                    } else {
                        loadingProgress.setProgress(progress);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingStatusText.setText("努力加载中" + progress + "%");
                    }

                }
            }
        }
    }

    /**
     * Binds every view, wires the click handlers, builds the CallManager and takes the wake lock.
     * It must run before anything that touches these fields; initData calls it right after
     * registering with EventBus.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void initCallView() {

        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        refuseButton = findViewById(R.id.btn_refuse_call);
        answerButton = findViewById(R.id.btn_answer_call);
        hangupButton = findViewById(R.id.btn_hangup_call);
        comingCallGroup = findViewById(R.id.ll_coming_call_control);
        


        avatarImage = findViewById(R.id.iv_avatar_voice);

        muteImage = findViewById(R.id.iv_mute);
        muteText = findViewById(R.id.tv_mute);
        handsfreeImage = findViewById(R.id.iv_handsfree);
        handsfreeText = findViewById(R.id.tv_handsfree);
        voiceCallingGroup = findViewById(R.id.ll_voice_calling_or_coming);
        voiceHangupGroup = findViewById(R.id.ll_voice_calling_hangup);
        nickText = findViewById(R.id.tv_nick_voice);
        callStateText = findViewById(R.id.tv_call_state_voice);


        // Starting layout; the make*Status methods adjust it from here.
        voiceCallingGroup.setVisibility(View.VISIBLE);
        hangupButton.setVisibility(View.GONE);


        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);

        muteImage.setOnClickListener(this);
        handsfreeImage.setOnClickListener(this);
        findViewById(R.id.iv_voice_gift).setOnClickListener(this);
        chronometer = findViewById(R.id.chronometer);
        floatButton = findViewById(R.id.btn_call_float);

        floatButton.setOnClickListener(this);
        matchingLayout = findViewById(R.id.layout_game_matching);
        gameAnimation = findViewById(R.id.iv_game_animation);
        gameStatusText = findViewById(R.id.tv_game_status);
        cancelImage = findViewById(R.id.img_cancel_game_calling);
        callingControl = findViewById(R.id.view_game_calling_control);
        cancelCallingText = findViewById(R.id.tv_cancel_game_calling);
        restartCallingText = findViewById(R.id.tv_restart_game_calling);
        gameNameText = findViewById(R.id.tv_game_name);
        callMenuButton = findViewById(R.id.btn_call_menu);
        vipLevelImage = findViewById(R.id.img_vip_level);
        webView = findViewById(R.id.webview);
        loadingLayout = findViewById(R.id.view_game_loading);

        cancelCallingText.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        restartCallingText.setOnClickListener(this);
        callMenuButton.setOnClickListener(this);
        settingLayout = findViewById(R.id.layout_setting);

        findViewById(R.id.img_close_setting).setOnClickListener(this);
        findViewById(R.id.btn_hangup_call_small).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        loadingProgress = findViewById(R.id.game_loading_progress);
        gameLogoImage = findViewById(R.id.img_game_logo);
        loadingNameText = findViewById(R.id.tv_game_loading_name);
        loadingStatusText = findViewById(R.id.tv_loading_status);
        retryText = findViewById(R.id.tv_retry);
        retryText.setOnClickListener(this);


        // CallManager is told the call direction and type; its speaker listener updates the icon
        // and label on every switch and returns early if the views are not bound.
        callManager = new CallManager(this);
        callManager.init(comingCall,callType);
        callManager.setSpeakerListener(on -> {
            if(handsfreeImage == null) {
                return;
            }
            if (on) {
                handsfreeImage.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_s);
                handsfreeText.setText("扬声器已开");
            } else {
                handsfreeImage.setImageResource(R.mipmap.icon_new_speaker_off);
                handsfreeText.setText("扬声器已关");
            }
        });


        // A partial wake lock keeps the CPU running with the screen off; it is held until
        // onDestroy.
        PowerManager mPowerManager = (PowerManager) getApplication().getSystemService(POWER_SERVICE);
        if (mPowerManager != null) {
            wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "callPayService");
            wakeLock.acquire();
        }

    }

    /**
     * Registered in onResume and unregistered in onPause, so each registration is paired.
     */
    private void registerHomeKeyReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
    }

    /**
     * Tries the next match candidate: marks matching, takes and removes the head of the list,
     * joins a fresh channel and arms the 12 s timeout. An empty or null list shows the busy screen
     * instead; e.g. with three candidates the fourth call lands here.
     */
    private void callNextMatch(){
        matching = true;
        if (matchList==null||matchList.size()==0){
            makeMatchStatus(true);
            matching = false;
            callTimer.cancelMatchTimers();
            return;
        }
        // The candidate's user id gets the "co.user." prefix to form the IM name used for
        // signalling.
        peerId = "co.user." + matchList.get(0).getUserId();
        matchList.remove(0);
        initEngineAndJoinChannel();
        callTimer.scheduleMatchTimeout();
    }
    
    /**
     * Pairs with registerHomeKeyReceiver from onResume.
     */
    private void unregisterHomeKeyReceiver() {
        unregisterReceiver(homeKeyReceiver);
    }
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().contains("127.0.0.1")) {
                    try {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Headers", "Content-Type");
                        // A path containing ".js" anywhere is forced to text/javascript; other
                        // types come from MimeTypes, falling back to application/octet-stream.
                        String mime = uri.getPath().contains(".js") ? "text/javascript" : MimeTypes.getMimeType(uri.toString());
                        if (TextUtils.isEmpty(mime)) mime = "application/octet-stream";
                        // Throws FileNotFoundException for a path outside the game root; the catch
                        // below then lets the request fall through.
                        File assetFile = resolveGameFile(uri.getPath());
                        if (!TextUtils.isEmpty(mime)) {
                            // A 200 response streams the file; the WebView reads from the stream.
                            WebResourceResponse response = new WebResourceResponse(mime, "", 200, "ok", headers, new FileInputStream(assetFile));
                            return response;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    /**
     * Canonicalises both the root and root plus path, resolving ".." and links, and accepts only a
     * target strictly inside the root. With root /g/12/3, "/index.html" gives /g/12/3/index.html
     * and is accepted, while "/../../x" gives /g/x and is rejected. The root itself is rejected
     * because the separator is required; an IOException also counts as not found.
     */
    private File resolveGameFile(String path) throws FileNotFoundException {
        try {
            File base = new File(gameRootDir).getCanonicalFile();
            File target = new File(base, path).getCanonicalFile();
            if (target.getPath().startsWith(base.getPath() + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new FileNotFoundException(path);
    }

    /**
     * Detaches the view from its parent, clears its listeners and clients, blanks the page, then
     * pauses and destroys it; a null view is ignored and any Throwable is only logged.
     */
    private void destroyWebView(WebView view) {
        if (view == null) return;
        try {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) vg.removeView(view);
            view.setOnTouchListener(null);
            view.setOnKeyListener(null);
            view.setOnFocusChangeListener(null);
            view.setWebChromeClient(null);
            view.setWebViewClient(null);
            view.loadUrl("about:blank");
            view.onPause();
            view.removeAllViews();
            view.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the end-of-call summary only when counting started, the display has moved past "00:00"
     * and the peer summary is known.
     */
    private void reportCallEnd() {
        if (startElapsed != 0 && !chronometer.getText().toString().equals("00:00") && memberData != null) {
            // Whole seconds from the elapsed clock, e.g. 125400 ms gives 125; the display text is
            // passed separately.
            long seconds = (SystemClock.elapsedRealtime() - startElapsed) / 1000;
            CallEndActivity.start(memberData.getAvatar(), memberData.getNickname(), seconds, chronometer.getText().toString(),
                    memberData.getUserId(), hungUpByMe, comingCall, voiceId, callType.code);
        }
    }

    /**
     * init arguments from intent param
     *
     * @param savedInstanceState bundle
     */
    private void initParams(Bundle savedInstanceState) {
        // Does nothing for a null bundle, so every field keeps its default. Fields come from the
        // launch extras or the saved state; a present "uId" marks the call as ongoing, which makes
        // initData go straight to game loading.
        if (savedInstanceState != null) {
            comingCall = savedInstanceState.getBoolean("isComingCall", false);
            peerId = savedInstanceState.getString("username");
            channelName = savedInstanceState.getString("channelName");
            int uId = savedInstanceState.getInt("uId", -1);
            // The call type comes from EaseCallKit, not from the bundle.
            callType = EaseCallKit.getInstance().getCallType();
            if (uId == -1) {
                FloatWindowManager.getInstance().setCallType(callType);
            } else {
                ongoing = true;
            }
            // A missing "type" means kind 6, a direct game call.
            callKind = savedInstanceState.getInt("type",6);
            gameId = savedInstanceState.getLong("gameId");
            payCount = 0;
            // The wall clock for end reports starts here, before any view exists.
            callStartMillis = System.currentTimeMillis();
        }
    }

    /**
     * Posts the release message instead of quitting directly, so the thread finishes what is
     * already queued first.
     */
    protected void releaseHandler() {
        callHandler.sendEmptyMessage(EaseMsgUtils.MSG_RELEASE_HANDLER);
    }

    /**
     * Creates an RTC engine bound to rtcEventHandler with the configured app id, and hands it to
     * the float window. Any failure is logged and rethrown as a RuntimeException, which crashes
     * the activity.
     */
    private void initializeEngine() {
        try {
            EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
            if(config != null) {
                agoraAppId = config.getAgoraAppId();
            }
            rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, rtcEventHandler);
            // Live-broadcasting profile with this side as a broadcaster, so it publishes its audio
            // into the channel.
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);

            FloatWindowManager.getInstance().setRtcEngine(rtcEngine);
        } catch (Exception e) {
            EMLog.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Join Agora channel
     */
    private void joinChannel() {
        // Only acts when a listener and config exist and RTC tokens are enabled; otherwise no
        // channel is joined. An outgoing call passes the stripped peer id and the serialized
        // invite, an incoming one empty strings. A token error shows a toast and ends the call.
        EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
        if(callListener != null && config != null) {
            if(config.isEnableRTCToken()) {
                // Outgoing calls start with no channel name; the token callback supplies the one
                // to join.
                if(!comingCall) {
                    channelName = null;
                }
                callListener.onGenerateVoiceToken(EMClient.getInstance().getCurrentUser(),
                        channelName, EMClient.getInstance().getOptions().getAppKey(), comingCall? "" :peerId.replace("co.user.", ""),
                        !comingCall? createInviteMessage(peerId, EaseCallKit.getInstance().getCallType()) : "",
                        new EaseCallKitTokenCallback() {
                            @Override
                            public void onGetTokenError(int error, String errorMsg) {
                                EMLog.e(TAG, "onGenerateToken error :" + error + " errorMsg:" + errorMsg);
                                showToast(errorMsg);
                                endCall(true,"2:getTokenFailed");
                            }

                            @Override
                            public void onSetToken(String token, int uid, String channel) {
                                EMLog.d(TAG, "onSetToken uid: " + uid);
                                // A null token is ignored, so the channel is never joined.
                                if(token != null){
                                    channelName = channel;
                                    rtcEngine.joinChannel(token, channelName, null, uid);
                                    callManager.onJoinSuccess(comingCall);
                                } 
                            }
                        }, callKind,gameId);
            }
        }
    }

    /**
     * Tests one permission; if it is missing, the whole PERMISSIONS array is requested under the
     * given code and false is returned.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    /**
     * Engine first, then video off so the call is voice only, then the token request that ends in
     * joinChannel.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        rtcEngine.disableVideo();
        joinChannel();
    }

    /**
     * Safe to call before any engine exists; the engine itself is destroyed only in onDestroy.
     */
    private void leaveChannel() {
        if(rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Incoming layout: answer and refuse controls shown, game and matching views hidden.
     */
    private void makeComingStatus() {
        webView.setVisibility(View.GONE);
        voiceHangupGroup.setVisibility(View.GONE);
        voiceCallingGroup.setVisibility(View.VISIBLE);
        callMenuButton.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.GONE);
        // current is comming call
        comingCallGroup.setVisibility(View.VISIBLE);

        groupRequestLayout();
    }

    /**
     * Outgoing layout: hang-up group shown and incoming controls kept invisible while the peer is
     * rung.
     */
    public void makeCallStatus(){
        webView.setVisibility(View.GONE);
        callMenuButton.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.GONE);
        voiceHangupGroup.setVisibility(View.VISIBLE);
        comingCallGroup.setVisibility(View.INVISIBLE);
        groupRequestLayout();
    }

    /**
     * Shows the matching screen. With busy true the busy text and the retry/cancel controls
     * replace the top cancel icon; with false the matching text and top cancel show. The animation
     * starts only if it is not already playing.
     */
    public void makeMatchStatus(boolean busy){
        webView.setVisibility(View.GONE);
        callMenuButton.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.VISIBLE);
        voiceHangupGroup.setVisibility(View.GONE);

        comingCallGroup.setVisibility(View.GONE);
        voiceCallingGroup.setVisibility(View.GONE);
        groupRequestLayout();
        if (!gameAnimation.isAnimating()){
            gameAnimation.playAnimation();
        }
        // busy is true only when callNextMatch runs out of candidates.
        if (busy){
            gameStatusText.setText("小姐姐在忙，请稍后再试~");
            cancelImage.setVisibility(View.GONE);
            callingControl.setVisibility(View.VISIBLE);
        }else {
            gameStatusText.setText("匹配中…");
            cancelImage.setVisibility(View.VISIBLE);
            callingControl.setVisibility(View.GONE);
        }
    }
    /**
     * elapsedRealtime when counting began; 0 means it never started, which reportCallEnd and
     * finishActivity check.
     */
    long startElapsed;
    /**
     * Posts to the UI thread and sets ongoing before checking gameDetail, so an early call only
     * shows the loading overlay and onGetGameDetailSuccess later repeats it with the detail.
     */
    private void makeOngoingStatus() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.INVISIBLE);
                callMenuButton.setVisibility(View.VISIBLE);
                matchingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                ongoing = true;
                // Without a game detail nothing more can be shown or loaded yet.
                if (gameDetail==null) return;
                AvatarLoader.loadImage(gameLogoImage,gameDetail.getIcon());
                retryText.setVisibility(View.GONE);
                loadingNameText.setText(gameDetail.getName());
                loadingStatusText.setText("下载中...");

                comingCallGroup.setVisibility(View.GONE);
                hangupButton.setVisibility(View.GONE);
                voiceHangupGroup.setVisibility(View.GONE);
                voiceCallingGroup.setVisibility(View.GONE);
                callStateText.setVisibility(View.GONE);

                if (gameAnimation.isAnimating()){
                    gameAnimation.cancelAnimation();
                }

                groupRequestLayout();

                loadGame();

            }
        });
    }

    /**
     * Loads the game at most once at a time. A ready copy opens at once; an incomplete or expired
     * copy is cleared before a fresh load. Failure shows retry and resets the guard; success opens
     * the game on the UI thread.
     */
    private void loadGame() {
        if (loadingStarted) return;

        loadingLayout.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        loadingStarted = true;
        int state = GameLoader.getState(GameCallActivity.this, gameDetail);
        if (state == GameLoader.STATE_READY) {
            openGameWebView();
        }else {
            // Other states go straight to loading without clearing first.
            if (state == GameLoader.STATE_INCOMPLETE ||state == GameLoader.STATE_EXPIRED) {
                GameLoader.clear(GameCallActivity.this, gameDetail);
            }

            loadingStatusText.setText("加载中...");
            // The callbacks may arrive off the UI thread, so view changes inside them are posted.
            GameLoader.load(GameCallActivity.this, gameDetail, new GameLoader.LoadCallback() {
                @Override
                public void onFailed() {
                    dismissProgress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingStatusText.setText("加载失败，");
                            retryText.setVisibility(View.VISIBLE);
                            loadingStarted=false;
                        }
                    });
                }

                @Override
                public void onSuccess(String gameDir) {
                    dismissProgress();
                    runOnUiThread(() -> openGameWebView());

                }
            });
        }
    }

    /**
     * Configures the WebView for the local game and loads its entry page. For game id 12 and
     * version code 3 the root becomes <game path>/12/3, and /index.html is served from that
     * directory by the request interceptor.
     */
    @SuppressLint("JavascriptInterface")
    private void openGameWebView() {
        String gamePath = GameCacheDir.getPath(this, "game");

        // Each game gets its own directory under the path GameCacheDir returns for "game".
        String gameDir = gamePath + "/" +gameDetail.getGameId();
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        setupWebViewClient();
        // gameRootDir must be set before loadUrl, because the interceptor reads it for every
        // request.
        gameRootDir = gameDir + "/" +gameDetail.getVersionCode();
        String gameUrl = "http://127.0.0.1/index.html?uid=" + MyApplication.getInstance().getUserInfo2().getUserId() + "&rid=" + channelName+"&release=1";

        webView.loadUrl(gameUrl);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // "JBridge" is the name the page uses to reach the JsBridge methods.
        webView.addJavascriptInterface(new JsBridge(), "JBridge");
    }

    public boolean isFloatWindowShowing() {
       return FloatWindowManager.getInstance().isShowing();
    }
    
    /**
     * Asks all three Groups to lay out again after their visibility changes.
     */
    public void groupRequestLayout() {
        comingCallGroup.requestLayout();
        voiceHangupGroup.requestLayout();
        voiceCallingGroup.requestLayout();
    }

    /**
     * Besides stopping the foreground service and the chronometer, it calls finishAndRemoveTask,
     * so every caller also closes this screen.
     */
    private void stopCount() {
        finishAndRemoveTask();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && serviceIntent != null){
            stopService(serviceIntent);
        }
        if(chronometer != null){
            chronometer.stop();
        }
    }

    /**
     * Starts the foreground service and the chronometer from now. Sex 1 pays: one requestPay at
     * once with no order number, then again on the first tick more than 60000 ms after the last
     * request, with the current orderNum. Everyone else starts income requests after a 6 s delay,
     * then repeats on the same minute rule.
     */
    private void startCount(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && serviceIntent != null){
            startForegroundService(serviceIntent);
        }
        if(chronometer != null){
            startElapsed = SystemClock.elapsedRealtime();
            chronometer.setBase(startElapsed);
            chronometer.start();
            // Only the paying side sends requestPay; the first one goes out with a null order
            // number.
            if(MyApplication.getInstance().getUserInfo2().getSex()==1){
                lastPayTime = SystemClock.elapsedRealtime();
                CallPayService.requestPay(this, peerId.replace("co.user.", ""), null,callKind, channelName, payCount, 0, gameId);
                chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(MyChronometer chronometer) {
                        if(SystemClock.elapsedRealtime() - lastPayTime > 60*1000){
                            lastPayTime = SystemClock.elapsedRealtime();
                            CallPayService.requestPay(GameCallActivity.this, peerId.replace("co.user.", ""),orderNum,callKind, channelName, payCount, 0, gameId);
                        }
                    }
                });
            }else {
                // startCount is reached only from runOnUiThread blocks, so this handler uses the
                // main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastPayTime = SystemClock.elapsedRealtime();
                        CallPayService.requestIncome(GameCallActivity.this);
                        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(MyChronometer chronometer) {
                                if (SystemClock.elapsedRealtime() - lastPayTime > 60 * 1000) {
                                    lastPayTime = SystemClock.elapsedRealtime();
                                    CallPayService.requestIncome(GameCallActivity.this);
                                }
                            }
                        });
                    }
                },6000);

            }
        }
    }

    /**
     * Back does not leave the call; it minimises it to the float window.
     */
    @Override
    public void onBackPressed() {
        showFloatWindow();


    }
    /**
     * On Android M and above the float window needs overlay permission; if missing, the settings
     * screen opens once until onActivityResult clears overlayRequested. Earlier versions show the
     * window directly.
     */
    public void showFloatWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Settings.canDrawOverlays(this)) {
                doShowFloatWindow();
            } else {
                // Prevents opening the settings screen again while a request is pending.
                if(!overlayRequested) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, requestCode);
                        overlayRequested = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            doShowFloatWindow();
        }
    }

    
    /**
     * Set after launching the overlay settings screen and cleared on its result.
     */
    protected boolean overlayRequested;
    /**
     * Returns at once if the window is already shown; otherwise hands it the engine, start time
     * and remote uid, then moves this task to the back so the call continues minimised.
     */
    public void doShowFloatWindow() {
        if(isFloatWindowShowing()) {
            return;
        } 
        FloatWindowManager.getInstance().setRtcEngine(rtcEngine);
        FloatWindowManager.getInstance().show();
        if (chronometer != null) {
            FloatWindowManager.getInstance().setCallStartTime(startElapsed);
        }
        if (comingCall) {
            if (EaseCallKit.getInstance().getCallState() == EaseCallState.CALL_IDLE) {
                    
            }
        }
        FloatWindowManager.getInstance().setRemoteUid(remoteUid);
        // The task goes to the background; the activity keeps running, and the call with it.
        moveTaskToBack(true);
    }


    /**
     * Dispatches every click registered in initCallView by view id.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Refusing stops the ring; an incoming call also closes the screen through stopCount,
        // sends a REFUSE answer with the call id and both device ids, and reports a zero-length
        // end.
        if (id == R.id.btn_refuse_call) {
            callManager.stopRing();
            if(comingCall) {
                stopCount();
                AnswerEvent answerEvent = new AnswerEvent();
                answerEvent.result = EaseMsgUtils.CALL_ANSWER_REFUSE;
                answerEvent.callId = EaseCallKit.getInstance().getCallID();
                answerEvent.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                answerEvent.calleeDevId = EaseCallKit.deviceId;
                sendCmdMsg(answerEvent, peerId);
                if (callManager !=null){
                    callManager.onCallEnd();
                }
                if(callListener != null) {
                    MyApplication.getInstance().getPushHelper().report("endCall", "20:自己挂断");
                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonMyRefuse, 0L, comingCall, callKind,peerId, System.currentTimeMillis() - callStartMillis);
                }
            }
            
        } else if (id == R.id.btn_answer_call) {
            
            // Accepting only sends the ACCEPT answer; the channel is joined later, when
            // CALL_CONFIRM_CALLEE names this device.
            if(comingCall) {
                showProgress("");
                callManager.stopRing();
                AnswerEvent answerEvent = new AnswerEvent();
                answerEvent.result = EaseMsgUtils.CALL_ANSWER_ACCEPT;
                answerEvent.callId = EaseCallKit.getInstance().getCallID();
                answerEvent.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                answerEvent.calleeDevId = EaseCallKit.deviceId;
                sendCmdMsg(answerEvent, peerId);
            }
        } else if (id == R.id.btn_hangup_call || id == R.id.btn_hangup_call_small) {

            // Ignores repeated taps, then follows the same order rules as finishCall.
            if(ClickGuard.isFastClick()){
                return;
            }
            if(MyApplication.getInstance().getUserInfo2().getSex()==1){
                if(orderNum != null) {
                    showProgress("");
                    presenter.endVoiceOrder(orderNum);
                } else {
                    hangupByMe();
                }
            }else {
                if(orderNum != null) {
                    showProgress("");
                    presenter.endVoiceOrder(orderNum);
                } else {
                    showProgress("");
                    presenter.getVoiceOrderDetail();
                }
            }

        } else if (id == R.id.btn_call_float) {

            showFloatWindow();

        } else if(id == R.id.iv_mute) {
            // Toggles the local microphone on the RTC engine and swaps the icon and label to
            // match.
            if(muted) {
                muteImage.setImageResource(R.mipmap.club_icon_game_call_mute_off);
                muteText.setText("麦克风已开");
                rtcEngine.muteLocalAudioStream(false);
                muted = false;
            } else {
                muteImage.setImageResource(R.mipmap.club_icon_message_chat_call_details_mute_s);
                muteText.setText("麦克风已关");
                rtcEngine.muteLocalAudioStream(true);
                muted = true;
            }
        } else if(id == R.id.iv_handsfree) {
            // CallManager switches the route; its speaker listener updates the icon and label.
            callManager.switchSpeaker();
        } else if (id == R.id.iv_voice_gift) {
            // Sex 1 users without VIP get the recharge tip instead of the gift sheet. For other
            // users, except in kind 3 calls, a male peer without VIP cannot receive gifts.
            String userId = peerId.replace("co.user.", "");
            if (MyApplication.getInstance().getUserInfo2().getSex()==1){
                if(MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                    new RechargeTipDialog(this, this::showRechargeDialog).show();
                    return;
                }
            }else {
                if (callKind != 3 && memberData != null) {
                    if (memberData.getSex() == 1&&memberData.getVip() == 0) {
                        showToast("非VIP男用户无法接收礼物");
                        return;
                    }
                }
            }

            // The gift sheet targets the stripped peer id.
            GiftDialogFragment giftDialog = GiftDialogFragment.newInstance(userId, userId, 1, true);

            giftDialog.setListener(new GiftDialogFragment.Listener() {
                @Override
                public void onRecharge() {
                    RechargeDialogFragment.newInstance(0+"").show(getSupportFragmentManager(),"RechargeDialogFragment");
                }

                @Override
                public void onGiftSent(GiftTemplateData giftTemplateData, int giftNum, GiftSendData data) {
                }
            });

            giftDialog.show(getSupportFragmentManager(), "GiftDialogFragment");
        } else if(id == R.id.tv_restart_game_calling){
            // Starts a new round; onGetGameMatchGirlsSuccess then calls the first candidate.
            makeMatchStatus(false);
            presenter.getGameMatchGirls(gameId);
        } else if(id == R.id.tv_cancel_game_calling){
            // Cancel from the busy screen ends the call with the manual-cancel reason tag.
            endCall(true,"21:手动取消匹配");
            if (callManager !=null){
                callManager.onCallEnd();
            }
        }else if(id == R.id.img_cancel_game_calling){
            // Cancel while matching: closes the screen, cancels the current candidate if any,
            // drops pending match steps, then ends.
            if (callManager !=null){
                callManager.onCallEnd();
            }
            stopCount();
            if (peerId != null) sendCmdMsg(new CallCancelEvent(), peerId);
            callTimer.cancelMatchTimers();
            endCall(true,"21:手动取消匹配");
        }else if(id == R.id.btn_call_menu){
            settingLayout.setVisibility(View.VISIBLE);
        }else if(id == R.id.img_close_setting){
            settingLayout.setVisibility(View.GONE);
        }else if(id == R.id.iv_report){
            // Reporting needs the peer profile; 3 is passed through as the report's last argument.
            if (userData == null) return;
            ReportActivity.start(GameCallActivity.this, voiceId,
                    userData.getUserInfo().getSex(),
                    userData.getUserInfo().getAvatar(),
                    userData.getUserInfo().getNickname(),
                    userData.getUserInfo().getUserId(),3);
        }else if(id == R.id.tv_retry){
            // Retry fetches the game detail again if it never arrived, otherwise restarts the
            // download.
            if (gameDetail == null) presenter.getGameDetail(gameId); else loadGame();
        }
    }

    
    /**
     * Sends one signalling event as a CMD message with action "rtcCall". Cancel and video-to-voice
     * are delivered even to an offline peer; every other action is delivered only while the peer
     * is online. Every message carries action, device id, call id, timestamp and message type;
     * some actions add fields, and SendCallback reacts to the send result.
     */
    @SuppressLint("SuspiciousIndentation")
    private void sendCmdMsg(BaseEvent baseEvent, String username) {
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        final EMCmdMessageBody cmdBody = new EMCmdMessageBody("rtcCall");
        message.setTo(username);
        message.addBody(cmdBody);
        // callAction is read without a null check, so every event passed here must have one.
        if(baseEvent.callAction.equals(EaseCallAction.CALL_VIDEO_TO_VOICE)
                || baseEvent.callAction.equals(EaseCallAction.CALL_CANCEL)) {
            cmdBody.deliverOnlineOnly(false);
        } else {
            cmdBody.deliverOnlineOnly(true);
        }

        message.setAttribute(EaseMsgUtils.CALL_ACTION, baseEvent.callAction.state);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        
        if(baseEvent.callAction == EaseCallAction.CALL_CONFIRM_RING) {
            message.setAttribute(EaseMsgUtils.CALL_STATUS, ((ConfirmRingEvent)baseEvent).valid.booleanValue());
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, ((ConfirmRingEvent)baseEvent).calleeDevId);
        } else if (baseEvent.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT, ((ConfirmCallEvent)baseEvent).result);
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, ((ConfirmCallEvent)baseEvent).calleeDevId);
        } else if (baseEvent.callAction == EaseCallAction.CALL_ANSWER) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT, ((AnswerEvent)baseEvent).result);
            //callee device id
            message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, ((AnswerEvent)baseEvent).calleeDevId);
            // For ANSWER the generic device id set above is replaced with the event's callerDevId.
            message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, ((AnswerEvent)baseEvent).callerDevId);
            message.setAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE, ((AnswerEvent)baseEvent).transVoice);
        }
        // Created if absent so SendCallback can remove the signalling message from the local
        // conversation afterwards.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new SendCallback(conversation, message, baseEvent));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Stores the detail and, for an ongoing call, resumes game loading. Incoming and kind 6 calls
     * show an invite line naming the game and show the cached peer or a placeholder name while the
     * profile loads; a null detail is ignored.
     */
    @Override
    public void onGetGameDetailSuccess(GameDetailData gameDetailData) {
        if(gameDetailData==null)return;
        gameDetail = gameDetailData;
        if (ongoing) makeOngoingStatus();
        if(comingCall){
            gameNameText.setVisibility(View.VISIBLE);
            gameNameText.setText("邀请你玩【"+gameDetailData.getName()+"】");
        }else if(callKind == 6){
            gameNameText.setVisibility(View.VISIBLE);
            gameNameText.setText("邀请对方玩【"+gameDetailData.getName()+"】");
        }
        // Kind 7 gets its peer details later, when a candidate joins.
        if (comingCall||callKind == 6){
            memberData = ImManager.getInstance().getMemberMap().get(peerId.replace("co.user.", ""));
            if (memberData != null) {
                AvatarLoader.loadAvatar(avatarImage, memberData.getAvatar());
                nickText.setText(memberData.getNickname());
                presenter.getUserDetail(peerId.replace("co.user.", ""),false);
            } else {
                presenter.getUserDetail(peerId.replace("co.user.", ""),true);
                nickText.setText("未知");
            }

        }


    }

    /**
     * Shows the retry control; with gameDetail still null, retry fetches the detail again.
     */
    @Override
    public void onGetGameDetailFailed(String msg) {
        loadingStatusText.setText("加载失败，");
        retryText.setVisibility(View.VISIBLE);
    }
    /**
     * The first non-null order number from an order event is kept and later ones are ignored;
     * billing and hang-up use it to close the order.
     */
    private String orderNum;

    /**
     * Reports the reason tag, then finishes on the UI thread: clears the call id, stops any ring,
     * dismisses the float window, opens the summary if due, destroys the WebView if a game was
     * loaded, and closes the screen.
     */
    void endCall(boolean sendCancel,String reason) {
        MyApplication.getInstance().getPushHelper().report("endCall",reason);
        // Set before the UI work is posted, so a send result arriving meanwhile already sees the
        // call as ended.
        isCallEnded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EMLog.i(TAG, "exit channel channelName: " + channelName);
                EaseCallKit.getInstance().setCallID(null);
                if(comingCall) {
                   callManager.stopRing();
                }

                ongoing = false;
                if(isFloatWindowShowing()) {
                    FloatWindowManager.getInstance().dismiss();
                }
                reportCallEnd();
                if (loadingStarted){
                    destroyWebView(webView);
                }
                webView.loadUrl(null);
                // Kind 1 removes the task directly; the others go through finishActivity, which
                // also suppresses the transition for calls that never started counting.
                if(callKind == 1) {
                    finishAndRemoveTask();
                } else {
                    finishActivity();
                }

            }
        });
    }
    /**
     * Releases everything the call holds: wake lock, service and chronometer, CallManager, handler
     * thread, timer, the call kit's call, the RTC channel and engine, and the float window. Call
     * state returns to idle only when a peer was set.
     */
    @Override
    protected void onDestroy() {
        EMLog.d(TAG, "onDestroy");
        if (wakeLock!=null&&wakeLock.isHeld()){
            wakeLock.release();
        }
        wakeLock = null;
        stopCount();
        if (callManager !=null){
            callManager.release();
        }
        releaseHandler();
        if(callTimer != null) {
            callTimer.stopTiming();
        }

        // Releases the call kit's call before leaving the RTC channel.
        EaseCallKit.getInstance().releaseCall();

        leaveChannel();
        RtcEngine.destroy();

        if(peerId != null) {
            EaseCallKit.getInstance().setCallState(EaseCallState.CALL_IDLE);
        }
        MyApplication.getInstance().setDataReady(false);
        // initData can finish before registering, so unregistering is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().dismiss();
        }

        super.onDestroy();
    }

    /**
     * Payment result from billing. An order number is kept (first one only) along with the voice
     * id. An error shows its message for 2 s and then hangs up; for an insufficient-balance
     * message a fixed text is shown and a tip message is sent to the peer.
     */
    @Subscribe
    public void onEvent(VoiceData event) {
        if (event.getOrderNum()!=null){
            if (orderNum == null){
                orderNum = event.getOrderNum();
            }
            voiceId = event.getVoiceId();
        }else {
            // Matches the insufficient-balance text within the error message.
            if (event.getErrorMsg().contains("余额不足")){
                callStateText.setText("余额不足，语音已挂断");
                callStateText.setVisibility(View.VISIBLE);
                callHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callStateText.setVisibility(View.GONE);
                                hangupByMe();
                            }
                        });
                    }

                },2000);
                ChatMessageFactory.sendTipMessage(peerId,"call_no_diamond","余额不足");
            }else {
                callStateText.setText(event.getErrorMsg());
                callStateText.setVisibility(View.VISIBLE);
                callHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callStateText.setVisibility(View.GONE);
                                hangupByMe();
                            }
                        });
                    }

                },2000);
            }
        }
    }

    /**
     * Order confirmation; when no order number is present the call is hung up at once.
     */
    @Subscribe
    public void onEvent(VoiceOrderData event) {

        if (event!=null&&  event.getVoiceOrder()!=null&&  event.getVoiceOrder().getOrderNum()!=null){
            if (orderNum == null){
                orderNum = event.getVoiceOrder().getOrderNum();
            }
            voiceId = event.getVoiceOrder().getVoiceId();
        }else {
            hangupByMe();
        }
    }


    /**
     * Delivered on the poster's thread; hangupByMe itself posts its UI work.
     */
    @Subscribe
    public void onEvent(CallHangupEvent event) {
        hangupByMe();
    }
    
    /**
     * Delivered on the main thread, where finishCall can show progress directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallFinishEvent event) {
        finishCall();
    }
    /**
     * Shows a dialog with the event's message on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowCallDialogEvent event) {
        CallDialog callDialog = new CallDialog(this,null,event.getMessage());
        callDialog.show();
    }

    /**
     * Ends the call from this side. hungUpByMe is set first so the summary shows who ended it, and
     * stopCount closes the screen. Without a remote uid a cancel is sent; when that send succeeds
     * after endCall has run, SendCallback sees isCallEnded and stops.
     */
    public void hangupByMe() {
        hungUpByMe = true;
        stopCount();
        // 0 means no remote audio or join was seen, so the peer gets a cancel message.
        if(remoteUid == 0) {
            sendCmdMsg(new CallCancelEvent(), peerId);
            endCall(true,"13:发送取消指令");
        } else {

            endCall(false,"19:自己挂断");
            if (callManager !=null){
                callManager.onCallEnd();
            }
            if(callListener != null) {
                
                // Duration goes out in milliseconds from the chronometer's whole seconds.
                long seconds = getChronometerSeconds(chronometer);
                callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHangup, seconds * 1000, comingCall, callKind,peerId, System.currentTimeMillis() - callStartMillis);
            }
        }
    }

    /**
     * Returns 0 for a null chronometer after logging an error, otherwise its counted seconds.
     */
    public long getChronometerSeconds(MyChronometer chronometer) {
        if(chronometer == null) {
            EMLog.e(TAG, "MyChronometer is null, can not get the cost seconds!");
        }
        return chronometer == null ? 0 : chronometer.getCostSeconds();
    }

    /**
     * Handles incoming call-signalling events by action; a null event is ignored.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {

        if(event != null) {
            switch(event.callAction) {
                // A voice invite switches the call type everywhere and turns off video on an
                // existing engine.
                case CALL_INVITE:
                    EaseCallType type = ((InviteEvent)event).type;
                    if (type == EaseCallType.SINGLE_VOICE_CALL) {
                        callType = EaseCallType.SINGLE_VOICE_CALL;
                        EaseCallKit.getInstance().setCallType(EaseCallType.SINGLE_VOICE_CALL);
                        FloatWindowManager.getInstance().setCallType(callType);

                        if(rtcEngine != null) {
                            rtcEngine.disableVideo();
                        }
                    }
                    break;
                // The callee is ringing: the reply is valid only if the call id matches the
                // current one and the call is not yet answered, otherwise invalid; either way
                // ringing is set.
                case CALL_ALERT:
                    AlertEvent alertEvent = (AlertEvent)event;
                    ConfirmRingEvent confirmRingEvent = new ConfirmRingEvent();
                    if (TextUtils.equals(alertEvent.callId, EaseCallKit.getInstance().getCallID()) && 
                            EaseCallKit.getInstance().getCallState() != EaseCallState.CALL_ANSWERED){
                        confirmRingEvent.calleeDevId = alertEvent.calleeDevId;
                        confirmRingEvent.valid = true;
                        sendCmdMsg(confirmRingEvent, peerId);

                    } else {

                        confirmRingEvent.calleeDevId = alertEvent.calleeDevId;
                        confirmRingEvent.valid = false;
                        sendCmdMsg(confirmRingEvent, peerId);
                    }
                    ringing = true;
                    break;
                case CALL_ANSWER:
                    //other answer the call
                    AnswerEvent answerEvent = (AnswerEvent) event;
                    // The confirmation mirrors the answer's device ids and result back to the
                    // callee.
                    ConfirmCallEvent confirmCallEvent = new ConfirmCallEvent();
                    confirmCallEvent.calleeDevId = answerEvent.calleeDevId;
                    confirmCallEvent.callerDevId = answerEvent.callerDevId;
                    confirmCallEvent.result = answerEvent.result;

                    if(TextUtils.equals(answerEvent.result, EaseMsgUtils.CALL_ANSWER_BUSY)) {
                        // A busy candidate is skipped: its timers and call id are cleared, the
                        // channel is left, and the next candidate follows in 3 s.
                        if(matching){
                            callTimer.cancelMatchTimers();
                            EaseCallKit.getInstance().setCallID(null);
                            leaveChannel();
                            callTimer.scheduleNextMatch();
                        }else if(!ringing){
                            callTimer.stopTiming();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = getString(R.string.The_other_is_busy);
                                    if (callKind == 1){
                                        Toast.makeText(GameCallActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                    endCall(true,"16:对方忙碌");
                                    if (callManager !=null){
                                        callManager.onCallEnd();
                                    }
                                    if(callListener != null) {
                                        callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonBusy, 0, comingCall,callKind, peerId,System.currentTimeMillis() - callStartMillis);
                                    }
                                }
                            });
                        }else{
                            callTimer.stopTiming();
                            sendCmdMsg(confirmCallEvent, peerId);
                        }
                        
                    } else if(TextUtils.equals(answerEvent.result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        // Accepted: the call is marked answered and confirmed. The caller already
                        // sits in the channel, so audio starts when the callee joins.
                        EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);
                        callTimer.stopTiming();
                        sendCmdMsg(confirmCallEvent, peerId);
                    } else if(TextUtils.equals(answerEvent.result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                        // A refusing candidate is skipped like a busy one; otherwise the refusal
                        // is confirmed, and SendCallback ends the call once that message is sent.
                        if(matching){
                            callTimer.cancelMatchTimers();
                            EaseCallKit.getInstance().setCallID(null);
                            leaveChannel();
                            callTimer.scheduleNextMatch();
                        }else {
                            callTimer.stopTiming();
                            sendCmdMsg(confirmCallEvent, peerId);
                        }
                    }
                    break;

                case CALL_CANCEL:
                    // Only the caller runs the no-answer timer; both sides end without sending a
                    // cancel back.
                    if (!comingCall){
                        callTimer.stopTiming();
                    }
                    endCall(false,"15:对方取消");

                    if (callManager !=null){
                        callManager.onCallEnd();
                    }
                    if(callListener != null) {
                        callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRemoteCancel, 0, comingCall,callKind, peerId,System.currentTimeMillis() - callStartMillis);
                    }
                    break;
                case CALL_CONFIRM_CALLEE:
                    // Only the device named in the confirmation acts on the result; any other
                    // device of this user learns the call was handled elsewhere.
                    ConfirmCallEvent confirmEvent = (ConfirmCallEvent) event;
                    String devId = confirmEvent.calleeDevId;
                    final String result = confirmEvent.result;
                    // The timer is stopped before any branch, including the other-device one.
                    callTimer.stopTiming();
                    // Compared with this device's id as kept by EaseCallKit.
                    if(TextUtils.equals(devId, EaseCallKit.deviceId)) {
                        if(TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {

                            EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);

                            // The callee joins the channel only after this confirmation, then
                            // switches to the game screen.
                            initEngineAndJoinChannel();

                            makeOngoingStatus();
                            
                        } else if(TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                            endCall(true,"17:自己拒绝");
                        }

                    } else {
                        // Another device took the call: the toast names accept or refuse and the
                        // call ends without a cancel.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = null;
                                if(TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                                    str = getString(R.string.The_other_is_recived);
                                } else if(TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                                    str = getString(R.string.The_other_is_refused);
                                }
                                Toast.makeText(GameCallActivity.this.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                                //handled in another device
                                endCall(false,"18:其他设备接听");
                                if (callManager !=null){
                                    callManager.onCallEnd();
                                }
                                if(callListener != null) {
                                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHandleOnOtherDevice, 0, comingCall,callKind, peerId,System.currentTimeMillis() - callStartMillis);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handler on the main looper, since initData builds it there. MSG_TICK counts seconds toward
     * the no-answer timeout, while MSG_REMOTE_CANCEL and MSG_RESTART step through match
     * candidates. Its public methods post to the UI thread, except cancelMatchTimers, which
     * removes messages directly.
     */
    class CallTimer extends Handler {
        private final int MSG_TICK = 0;
        private final int MSG_REMOTE_CANCEL = 1;
        private final int MSG_RESTART = 2;

        /**
         * UTC HH:mm:ss so that a seconds count formats as a duration.
         */
        private DateFormat timeFormat = null;
        private int elapsedSeconds = 0;
        /**
         * Once stopTiming has run this stays true, and later startTiming calls on the same timer
         * do nothing.
         */
        private boolean stopped = false;

        public CallTimer() {
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        /**
         * Ignored while matching or after a stop; otherwise resets the count and schedules the
         * first tick in 1 s.
         */
        public void startTiming() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(matching){
                      return;  
                    }
                    if(!stopped) {
                        elapsedSeconds = 0;
                        sendEmptyMessageDelayed(MSG_TICK, 1000);
                        MyApplication.getInstance().getPushHelper().report("startTime",null);

                    }
                }
            });
        }

        public void scheduleMatchTimeout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing MSG_RESTART and MSG_REMOTE_CANCEL keeps only one pending match
                    // step. After 12 s without a join, MSG_REMOTE_CANCEL fires.
                    removeMessages(MSG_RESTART);
                    removeMessages(MSG_REMOTE_CANCEL);
                    // MSG_REMOTE_CANCEL in turn queues MSG_RESTART 5 s later, so an unanswered
                    // candidate is dropped at 12 s and the next one is called at 17 s.
                    sendEmptyMessageDelayed(MSG_REMOTE_CANCEL, 12000);
                }
            });
        }

        /**
         * After a busy or refusing candidate, the next one is tried in 3 s, replacing any pending
         * timeout.
         */
        public void scheduleNextMatch() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeMessages(MSG_RESTART);
                    removeMessages(MSG_REMOTE_CANCEL);
                    sendEmptyMessageDelayed(MSG_RESTART, 3000);
                }
            });
        }

        /**
         * Marks the timer stopped and drops pending ticks on the UI thread.
         */
        public void stopTiming() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopped = true;
                    removeMessages(MSG_TICK);
                    MyApplication.getInstance().getPushHelper().report("stopTime",null);
                }
            });
        }

        /**
         * Clears both match steps at once; ticks are left alone.
         */
        public void cancelMatchTimers() {
            removeMessages(MSG_REMOTE_CANCEL);
            removeMessages(MSG_RESTART);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // One tick per second; the count is compared with the configured call timeout.
                case MSG_TICK:
                    elapsedSeconds++;
                    timeFormat.format(elapsedSeconds * 1000);
                    EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
                    // Default when no config is set: 30000 ms, reached on the 30th tick.
                    long timeout = 30000;
                    if(config != null) {
                        timeout = config.getCallTimeOut();
                    }
                    // Fires only when seconds times 1000 equals the timeout exactly, e.g. 45000 on
                    // tick 45.
                    if(elapsedSeconds*1000 == timeout) {
                        
                        //remove timer
                        callTimer.stopTiming();
                        // The caller ends and sends a timeout cancel to the peer; the callee ends
                        // and reports no response.
                        if(!comingCall) {
                            CallCancelEvent event = new CallCancelEvent();
                            event.cancel = false;
                            event.remoteTimeout = true;
                            //call timeout, resaon: no response
                            endCall(true,"11:发送取消指令");
                            sendCmdMsg(event, peerId);
                        } else {
                            endCall(true,"12:对方无响应");
                            if (callManager !=null){
                                callManager.onCallEnd();
                            }
                            if(callListener != null) {
                                callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRemoteNoResponse, 0, comingCall,callKind, peerId,System.currentTimeMillis() - callStartMillis);
                            }
                        }

                    }
                    sendEmptyMessageDelayed(MSG_TICK, 1000);
                    break;
                case MSG_REMOTE_CANCEL:
                    // A candidate who did not join within 12 s gets a timeout cancel, the channel
                    // is left, and the next attempt is queued 5 s later.
                    CallCancelEvent event = new CallCancelEvent();
                    event.cancel = false;
                    event.remoteTimeout = true;
                    sendCmdMsg(event, peerId);
                    EaseCallKit.getInstance().setCallID(null);
                    leaveChannel();
                    sendEmptyMessageDelayed(MSG_RESTART,5000);
                    break;
                case MSG_RESTART:
                    // Moves on to the next candidate, or to the busy screen when none are left.
                    callNextMatch();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }


    }

    /**
     * Builds and sends the text invite for a game voice call, with channel, type, device id,
     * invite extension, the sender's profile and push fields. A random 10-character call id is
     * created if none exists, and the send result goes to the listener.
     */
    private void sendInviteeMsg(String username, EaseCallType callType) {
        ringing = false;
        String msgContent = "邀请您进行游戏语音通话";
        EMMessage message = EMMessage.createTxtSendMessage(msgContent, username);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channelName);
        message.setAttribute(EaseMsgUtils.CALL_TYPE, callType.code);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", msgContent);
        //invitation extension info -> extension map
        JSONObject ext = EaseCallKit.getInstance().getInviteExt();
        if(ext != null) {
            message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext);
        } else {
            try {
                JSONObject extObject = new JSONObject();
                message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, extObject);
            }catch (Exception ex) {
                ex.getStackTrace();
            }
        }
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The sender's profile travels as JSON under "message_userinfo", with sex, VIP level and
        // charm value as strings.
        EaseUser user = new EaseUser(userInfo.getUserId(),userInfo.getNickname(),String.valueOf(userInfo.getSex()),userInfo.getAvatar(), String.valueOf(userInfo.getVip()),String.valueOf(userInfo.getCharmValue()),"0");
        message.setAttribute("message_userinfo",new Gson().toJson(user));

        //apple offline push
        JSONObject jsonObject = new JSONObject();
        try {
            EaseCallType type = EaseCallKit.getInstance().getCallType();
            String alertStr = getApplication().getString(R.string.alert_request_voice, EMClient.getInstance().getCurrentUser());
            jsonObject.putOpt("em_push_title", alertStr);
            jsonObject.putOpt("em_push_content", alertStr);
            jsonObject.putOpt("isRtcCall", true);
            jsonObject.putOpt("callType", type.code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //call extension with invitation  
        message.setAttribute("em_apns_ext", jsonObject.toString());
        // The call id is created only once, and the later CMD messages reuse it through
        // EaseCallKit.
        if(EaseCallKit.getInstance().getCallID() == null) {
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(TAG, "Invite call success");
                if(callListener != null) {
                    callListener.onInViteCallMessageSent();
                }
            }

            @Override
            public void onError(int code, String error) {
                EMLog.e(TAG, "Invite call error " + code + ", " + error);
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
     * Builds the same invite as sendInviteeMsg plus the game id, but does not send it. It returns
     * the attribute map as JSON, which joinChannel hands to the token request. For kind 1 the
     * message is also saved locally as sent and read.
     */
    private String createInviteMessage(String username, EaseCallType callType) {
        ringing = false;
        String msgContent = "邀请您进行游戏语音通话";
        EMMessage message = EMMessage.createTxtSendMessage(msgContent, username);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channelName);
        message.setAttribute(EaseMsgUtils.CALL_TYPE, callType.code);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", msgContent);
        // Only this invite carries the game id.
        message.setAttribute("gameId", gameId);
        //invitation extension info -> extension map
        JSONObject ext = EaseCallKit.getInstance().getInviteExt();
        if(ext != null) {
            message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext);
        } else {
            try {
                JSONObject extObject = new JSONObject();
                message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, extObject);
            }catch (Exception ex) {
                ex.getStackTrace();
            }
        }

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        EaseUser user = new EaseUser(userInfo.getUserId(),userInfo.getNickname(),String.valueOf(userInfo.getSex()),userInfo.getAvatar(), String.valueOf(userInfo.getVip()),String.valueOf(userInfo.getCharmValue()),"0");
        message.setAttribute("message_userinfo",new Gson().toJson(user));

        //apple offline push
        JSONObject jsonObject = new JSONObject();
        try {
            EaseCallType type = EaseCallKit.getInstance().getCallType();
            String alertStr = getApplication().getString(R.string.alert_request_voice, EMClient.getInstance().getCurrentUser());
            jsonObject.putOpt("em_push_title", alertStr);
            jsonObject.putOpt("em_push_content", alertStr);
            jsonObject.putOpt("isRtcCall", true);
            jsonObject.putOpt("callType", type.code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //call extension with invitation
        message.setAttribute("em_apns_ext", jsonObject.toString());
        if(EaseCallKit.getInstance().getCallID() == null) {
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);

        // The returned string is the Gson form of the message's attribute map.
        String extJson =new Gson().toJson(message.ext());
        // Saved only for kind 1 calls, marked successful and read.
        if (callKind == 1){
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            ChatMessageFactory.saveMessage(message);
        }
        return extJson;
    }

    /**
     * The back key is consumed and routed to onBackPressed, which minimises the call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_call;
    }
    /**
     * Close-system-dialogs broadcasts with reason "homekey" minimise the call to the float window;
     * other reasons are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    EMLog.i(TAG, "Home key clicked.");
                    showFloatWindow();
                }
            }
        }
    };
    /**
     * Removes the task, and drops the exit animation when counting never started.
     */
    public void finishActivity() {
        finishAndRemoveTask(); 
        if(startElapsed == 0){
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }
    }

    /**
     * Reads the parameters, rejects outgoing calls that are neither kind 6 nor kind 7, and rejects
     * kind 6 without a peer. Then it wires views, events, the game detail request, the timer and
     * the service, and enters the incoming, calling or matching mode; a restored ongoing call goes
     * straight to game loading.
     */
    @Override
    protected void initData() {
        // A fresh start reads the launch extras; a recreation reads the saved state.
        if (savedInstanceState == null) {
            initParams(getIntent().getExtras());
        } else {
            initParams(savedInstanceState);
        }
        // Outgoing calls must be kind 6 or 7; anything else closes before any setup.
        if (!comingCall && callKind !=6 && callKind !=7) {
            finishAndRemoveTask();
            return;
        }
        if (!comingCall && callKind == 6 && peerId == null) {
            finishAndRemoveTask();
            return;
        }
        EventBus.getDefault().register(this);
        initCallView();
        presenter.getGameDetail(gameId);
        checkFloatIntent(getIntent());
        //check permission
        checkSelfPermission(PERMISSIONS[0], 22);

        // Must exist before initEngineAndJoinChannel, whose join callback starts this timer.
        callTimer = new CallTimer();
        serviceIntent = new Intent(this, ForegroundService.class);
        // The service gets whatever the nickname view shows at this point.
        serviceIntent.putExtra("name", nickText.getText());
        serviceIntent.putExtra("callType", callType.code);
        MyApplication.getInstance().setDataReady(true);
        // Incoming calls ring, kind 6 joins at once, and kind 7 first fetches candidates.
        if(comingCall) {
            makeComingStatus();
            callManager.startRing();
        } else if (callKind == 6) {  
            makeCallStatus();
            initEngineAndJoinChannel();
        } else if(callKind == 7){
            makeMatchStatus(false);
            presenter.getGameMatchGirls(gameId);
        }
        // Set by initParams when the saved state carried a uid.
        if(ongoing) {
            //reconnect when call is ongoing
            makeOngoingStatus();
        }
    }

    /**
     * When the float window is showing with a remote uid, that uid is adopted so hang-up treats
     * the peer as connected; the window is dismissed either way.
     */
    private void checkFloatIntent(Intent intent) {
        if (isFloatWindowShowing()){
            if (FloatWindowManager.getInstance().getRemoteUid() !=0){
                remoteUid = FloatWindowManager.getInstance().getRemoteUid();
            }
        }

        FloatWindowManager.getInstance().dismiss();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Pairs with the registration in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeKeyReceiver();
    }

    @Override
    protected void onResume() {
        EMLog.i(TAG, "onResume: ");
        super.onResume();
        registerHomeKeyReceiver();
    }

    /**
     * Coming back from the float window restores the remote uid and closes the window.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkFloatIntent(intent);
    }

    /**
     * Clears the pending overlay request and shows a toast if the permission is still denied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EMLog.i(TAG, "onActivityResult: " + requestCode + ", result code: " + resultCode);
        if(requestCode == this.requestCode) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                overlayRequested = false;
                if(!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, getString(R.string.alert_window_permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Stores the profile; when asked to save, it builds a MemberData with formatted intimacy,
     * saves it to the IM cache and shows avatar and name. The badge is a VIP icon for a male peer
     * and a charm icon otherwise, and the price line needs the game detail.
     */
    @Override
    public void onUserDetail(UserData user,boolean isSaveUser) {
        userData = user;
        // true comes only from lookups where the member was not cached.
        if (isSaveUser){
            memberData = new MemberData(user.getUserInfo().getUserId(), user.getUserInfo().getNickname(),
                    user.getUserInfo().getAvatar(),user.getUserInfo().getSex(), user.getUserInfo().getCharmValue(),
                    user.getUserInfo().getVip(), ChatSession.formatIntimacy(user.getUserInfo().getIntimacy()));
            ImManager.getInstance().saveMember(memberData);
            AvatarLoader.loadAvatar(avatarImage, memberData.getAvatar());
            nickText.setText(memberData.getNickname());
        }
        vipLevelImage.setVisibility(View.VISIBLE);
        // Sex 1 maps to the VIP icon; any other value uses the charm level.
        AvatarLoader.loadLocal(vipLevelImage, user.getUserInfo().getSex()==1?ChatSession.getVipLevelIcon(user.getUserInfo().getVip()):ChatSession.getCharmLevelIcon(user.getUserInfo().getCharmLevel()));
        if (gameDetail == null) return;
        // Sex 2 sees earnings as sharing times price per minute,
        // shown with two decimals, e.g. 0.6 × 10 gives "6.00". Everyone else sees the raw price.
        // Double.valueOf throws NumberFormatException for a non-numeric sharing value.
        if(MyApplication.getInstance().getUserInfo2().getSex()==2){
            double voiceIncomeSharing = Double.valueOf(user.getUserInfo().getVoiceIncomeSharing());
            double voicePrice = gameDetail.getVoicePrice();
            double v = voiceIncomeSharing * voicePrice;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String format = decimalFormat.format(v);
            callStateText.setText("接通游戏语音可获得收益" + format+"钻石/分钟");
        }else {
            callStateText.setText("接通游戏语音将支出" + gameDetail.getVoicePrice()+"钻石/分钟");
        }

    }

    /**
     * Stores the candidates and calls the first.
     */
    @Override
    public void onGetGameMatchGirlsSuccess(List<UserInfo> userInfoList) {
        this.matchList = userInfoList;
        callNextMatch();
    }

    /**
     * Failure ends the matching call the same way as a manual cancel.
     */
    @Override
    public void onGetGameMatchGirlsFailed(String msg) {
        showToast(msg);
        if (callManager !=null){
            callManager.onCallEnd();
        }
        stopCount();
        if (peerId != null) sendCmdMsg(new CallCancelEvent(), peerId);
        callTimer.cancelMatchTimers();
        endCall(true,"21:手动取消匹配");
    }

    /**
     * An existing order is closed first, and its success hangs up; with no order a cancel is sent
     * and the call ends.
     */
    @Override
    public void onVoiceOrderDetail(VoiceOrderData voiceOrderData) {
        if (voiceOrderData!=null&&voiceOrderData.getVoiceOrder()!=null&&voiceOrderData.getVoiceOrder().getOrderNum()!=null){
            presenter.endVoiceOrder(voiceOrderData.getVoiceOrder().getOrderNum());
        }else {
            sendCmdMsg(new CallCancelEvent(), peerId);
            endCall(true,"13:发送取消指令");
        }
    }

    /**
     * The order is closed, so the call can be hung up.
     */
    @Override
    public void onVoiceOverSuccess() {
        hangupByMe();
    }

    /**
     * Result handler for one signalling message. On success or error the message is removed from
     * the local conversation, then the reaction depends on the event's action.
     */
    class SendCallback implements EMCallBack {
        final EMMessage message;
        final EMConversation conversation;
        final BaseEvent event;

        SendCallback(EMConversation conversation, EMMessage message, BaseEvent event) {
            this.conversation = conversation;
            this.message = message;
            this.event = event;
        }

        public void onSuccess() {
            EMLog.d(GameCallActivity.TAG, "Invite call success");
            // Signalling messages are removed right after sending.
            this.conversation.removeMessage(this.message.getMsgId());
            // A cancel that arrives after endCall already ran is ignored; otherwise the call ends
            // and is reported as cancel or no response, depending on event.cancel.
            if (this.event.callAction == EaseCallAction.CALL_CANCEL) {
                if (isCallEnded) {
                    return;
                }

                endCall(true, "7:自己取消通话");
                // The cast holds because only CallCancelEvent carries CALL_CANCEL here.
                if (((CallCancelEvent)this.event).cancel) {
                    runOnUiThread(new CancelRunnable());
                } else {
                    runOnUiThread(new NoResponseRunnable());
                }
            } else if (this.event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
                // A sent non-accept confirmation ends the call, and a refusal is also reported to
                // the listener.
                if (!TextUtils.equals(((ConfirmCallEvent)this.event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                    endCall(true, "8:拒绝接听");
                    if (TextUtils.equals(((ConfirmCallEvent)this.event).result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                        runOnUiThread(new RefuseRunnable());
                    }
                }
            } else if (this.event.callAction == EaseCallAction.CALL_ANSWER) {
                // Once this side's answer is delivered, the no-answer timer runs until the
                // confirmation arrives.
                callTimer.startTiming();
            }

        }

        /**
         * Send errors go to the listener as IM_ERROR; a failed cancel or non-accept confirmation
         * still ends the call.
         */
        public void onError(int error, String errorMsg) {
            EMLog.e(GameCallActivity.TAG, "Invite call error " + error + ", " + errorMsg);
            if (this.conversation != null) {
                this.conversation.removeMessage(this.message.getMsgId());
            }

            if (callListener != null) {
                callListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, error, errorMsg);
            }

            // Other actions only report the error and leave the call as it is.
            if (this.event.callAction == EaseCallAction.CALL_CANCEL) {
                endCall(true, "9:自己取消通话");
            } else if (this.event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE && !TextUtils.equals(((ConfirmCallEvent)this.event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                endCall(true, "10:拒绝接听");
            }

        }

        public void onProgress(int progress, String status) {
        }

        /**
         * Stops the call timer, then reports the given end with 0 as the duration argument and the
         * milliseconds since call start last. A null timer or listener is skipped.
         */
        void reportEnd(EaseCallEndReason reason) {
            if (callTimer != null) {
                callTimer.stopTiming();
            }

            if (callListener != null) {
                callListener.onEndCallWithReason(callType, channelName, reason, 0L, comingCall, callKind, peerId, System.currentTimeMillis() - callStartMillis);
            }
        }

        /**
         * Posted to the UI thread after a cancel that was sent successfully.
         */
        class CancelRunnable implements Runnable {
            public void run() {
                reportEnd(EaseCallEndReason.EaseCallEndReasonCancel);
            }
        }

        /**
         * Posted after a successful timeout cancel, whose cancel flag is false.
         */
        class NoResponseRunnable implements Runnable {
            public void run() {
                reportEnd(EaseCallEndReason.EaseCallEndReasonRemoteNoResponse);
            }
        }

        /**
         * Reports a refusal end after stopping the timer. The last argument is the milliseconds elapsed
         * since callStartMillis.
         */
        class RefuseRunnable implements Runnable {
            public void run() {
                reportEnd(EaseCallEndReason.EaseCallEndReasonRefuse);
            }
        }
    }
}
