package com.hyphenate.easecallkit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.event.AlertEvent;
import com.hyphenate.easecallkit.event.AnswerEvent;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.event.InviteEvent;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseCallKitUtils;
import com.hyphenate.easecallkit.utils.EaseCallState;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.hyphenate.util.EMLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's fork of a call kit, written from the call screens (VoiceCallActivity, GameCallActivity and
 * the pieces of the video call screen). It keeps this device's current call (id, type, state) and carries the call
 * signals over the in-memory IM (com.hyphenate.chat.EMClient): every message with EaseMsgUtils.CALL_MSG_TYPE =
 * CALL_MSG_INFO is a signal, the invite a text message, the rest cmd messages. The app calls {@link #init}, registers
 * its {@link EaseCallKitListener} and, for incoming calls, the screen of each call type ({@link #setCallActivity}).
 * <p>
 * Signals, caller A and callee B: A's screen starts (start*Call); the invite reaches B (from A's screen or from the
 * server on A's token request). B's kit, if idle, remembers the call and answers CALL_ALERT (busy: CALL_ANSWER with
 * CALL_ANSWER_BUSY); A's screen answers CALL_CONFIRM_RING; if valid, B's kit opens B's call screen (extras
 * isComingCall, username, channelName; for a game call also type 6 or 7 and the invite's gameId). B answers
 * CALL_ANSWER (accept/refuse); A confirms with CALL_CONFIRM_CALLEE; either side may send CALL_CANCEL. Each signal of
 * the current call (and every alert) that reaches this device is posted on the default EventBus as its BaseEvent
 * subclass, which the call screens subscribe to.
 */
public class EaseCallKit {
    public enum EaseCallError { IM_ERROR, RTC_ERROR }

    private static final String TAG = "EaseCallKit";
    /** This device's id in call signals. */
    public static String deviceId = "android_" + EaseCallKitUtils.getRandomString(8);

    private static final EaseCallKit instance = new EaseCallKit();

    private final Map<EaseCallType, Class<?>> activities = new HashMap<>();
    private EaseCallKitConfig config;
    private EaseCallKitListener listener;
    private String callId;
    private EaseCallType callType = EaseCallType.SINGLE_VOICE_CALL;
    private EaseCallState callState = EaseCallState.CALL_IDLE;
    private JSONObject inviteExt;
    /** Incoming call: the caller, its device and channel; ringing once its screen is open. */
    private String inviter;
    private String inviterDevId;
    private String channelName;
    private long gameId;
    private boolean ringing;

    private final EMMessageListener signals = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) {
                onSignal(m);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            onMessageReceived(messages);
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onGroupMessageRead(List<EMGroupReadAck> acks) {
        }
    };

    public static EaseCallKit getInstance() {
        return instance;
    }

    /** Starts listening for call signals on the IM (call after EMClient.init). */
    public void init(EaseCallKitConfig config) {
        this.config = config;
        EMClient.getInstance().chatManager().removeMessageListener(signals);
        EMClient.getInstance().chatManager().addMessageListener(signals);
    }

    public void setCallKitListener(EaseCallKitListener listener) {
        this.listener = listener;
    }

    /** The screen that opens for an incoming call of {@code type} (start*Call also records its screen). */
    public void setCallActivity(EaseCallType type, Class<?> activity) {
        activities.put(type, activity);
    }

    public EaseCallKitConfig getCallKitConfig() {
        return config;
    }

    public EaseCallKitListener getCallListener() {
        return listener;
    }

    public String getCallID() {
        return callId;
    }

    public void setCallID(String callId) {
        this.callId = callId;
    }

    public EaseCallType getCallType() {
        return callType;
    }

    public void setCallType(EaseCallType callType) {
        this.callType = callType;
    }

    public EaseCallState getCallState() {
        return callState;
    }

    public void setCallState(EaseCallState callState) {
        this.callState = callState;
    }

    /** The other device of the incoming call (the caller's). */
    public String getClallee_devId() {
        return inviterDevId;
    }

    /** Extra data of the invite: given to start*Call, or received with an incoming invite. */
    public JSONObject getInviteExt() {
        return inviteExt;
    }

    /** Forgets the current call. */
    public void releaseCall() {
        callId = null;
        callState = EaseCallState.CALL_IDLE;
        inviteExt = null;
        inviter = null;
        inviterDevId = null;
        channelName = null;
        ringing = false;
    }

    /** Opens {@code activity} calling {@code user}; mode (extra "type") and fromType (extra "from") are the app's. */
    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext, Class<?> activity, int mode, int fromType) {
        startCall(type, user, ext, activity, new Intent().putExtra("type", mode).putExtra("from", fromType));
    }

    public void startVideoCall(String user, Map<String, Object> ext, Class<?> activity, int mode, int fromType) {
        startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, user, ext, activity, mode, fromType);
    }

    /** A pub voice call (mode 3): signals go to {@code user}, the screen shows {@code fakeUser}. */
    public void startPubSingleCall(String user, String fakeUser, Class<?> activity, long chatOrderId) {
        startCall(EaseCallType.SINGLE_VOICE_CALL, user, null, activity,
                new Intent().putExtra("type", 3).putExtra("fakeUsername", fakeUser).putExtra("chatOrderId", chatOrderId));
    }

    /** A game call (mode 6 calls {@code user}, 7 matches one): the screen also gets "gameId" (its invite carries it). */
    public void startGameCall(EaseCallType type, String user, long gameId, Class<?> activity, int mode) {
        startCall(type, user, null, activity, new Intent().putExtra("type", mode).putExtra("gameId", gameId));
    }

    private void startCall(EaseCallType type, String user, Map<String, Object> ext, Class<?> activity, Intent extras) {
        activities.put(type, activity);
        releaseCall();
        callType = type;
        callState = EaseCallState.CALL_OUTGOING;
        inviteExt = ext == null ? null : new JSONObject(ext);
        open(activity, extras.putExtra("isComingCall", false).putExtra("username", user)
                .putExtra("channelName", EaseCallKitUtils.getRandomString(12)));
    }

    private void open(Class<?> activity, Intent extras) {
        Context context = EMClient.getInstance().getContext();
        context.startActivity(new Intent(context, activity).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void onSignal(EMMessage m) {
        if (!EaseMsgUtils.CALL_MSG_INFO.equals(m.getStringAttribute(EaseMsgUtils.CALL_MSG_TYPE, null))) {
            return;
        }
        EaseCallAction action = EaseCallAction.of(m.getStringAttribute(EaseMsgUtils.CALL_ACTION, ""));
        String id = m.getStringAttribute(EaseMsgUtils.CLL_ID, null);
        String callerDev = m.getStringAttribute(EaseMsgUtils.CALL_DEVICE_ID, null);
        if (action == EaseCallAction.CALL_INVITE && !TextUtils.equals(id, callId)) {
            onInvite(m, id, callerDev);
            return;
        }
        // Alerts go to the screen whatever their call id (it answers stale ones as invalid); the rest only for this call.
        if (action == null || (action != EaseCallAction.CALL_ALERT && (callId == null || !callId.equals(id)))) {
            return;
        }
        BaseEvent event;
        switch (action) {
            case CALL_ALERT:
                event = new AlertEvent();
                break;
            case CALL_CONFIRM_RING:
                if (callState == EaseCallState.CALL_ALERTING && deviceId.equals(m.getStringAttribute(EaseMsgUtils.CALLED_DEVICE_ID, null))) {
                    if (m.getBooleanAttribute(EaseMsgUtils.CALL_STATUS, false)) {
                        ring();
                    } else {
                        releaseCall();
                    }
                }
                return;
            case CALL_ANSWER:
                AnswerEvent answer = new AnswerEvent();
                answer.result = m.getStringAttribute(EaseMsgUtils.CALL_RESULT, null);
                answer.transVoice = m.getBooleanAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE, false);
                event = answer;
                break;
            case CALL_CONFIRM_CALLEE:
                ConfirmCallEvent confirm = new ConfirmCallEvent();
                confirm.result = m.getStringAttribute(EaseMsgUtils.CALL_RESULT, null);
                event = confirm;
                break;
            case CALL_CANCEL:
                if (callState == EaseCallState.CALL_ALERTING && !ringing) {
                    releaseCall();
                }
                event = new CallCancelEvent();
                break;
            case CALL_INVITE:
                InviteEvent invite = new InviteEvent();
                invite.type = EaseCallType.of(m.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0));
                event = invite;
                break;
            default:
                event = new BaseEvent(action);
        }
        event.callId = id;
        event.callerDevId = callerDev;
        event.calleeDevId = m.getStringAttribute(EaseMsgUtils.CALLED_DEVICE_ID, null);
        EventBus.getDefault().post(event);
    }

    /** A new call: taken when idle (alert the caller), answered busy otherwise. */
    private void onInvite(EMMessage m, String id, String callerDev) {
        if (callState != EaseCallState.CALL_IDLE) {
            signal(m.getFrom(), EaseCallAction.CALL_ANSWER, id, callerDev, EaseMsgUtils.CALL_ANSWER_BUSY);
            return;
        }
        callId = id;
        callType = EaseCallType.of(m.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0));
        callState = EaseCallState.CALL_ALERTING;
        Object ext = m.ext().get(EaseMsgUtils.CALL_INVITE_EXT);
        inviteExt = ext instanceof JSONObject ? (JSONObject) ext : null;
        inviter = m.getFrom();
        inviterDevId = callerDev;
        channelName = m.getStringAttribute(EaseMsgUtils.CALL_CHANNELNAME, null);
        gameId = m.getLongAttribute("gameId", 0);
        ringing = false;
        signal(inviter, EaseCallAction.CALL_ALERT, id, callerDev, null);
    }

    /** Opens this call type's screen for the incoming call. */
    private void ring() {
        Class<?> activity = activities.get(callType);
        if (activity == null) {
            EMLog.e(TAG, "no call screen for " + callType);
            releaseCall();
            return;
        }
        ringing = true;
        Intent extras = new Intent().putExtra("isComingCall", true).putExtra("username", inviter).putExtra("channelName", channelName);
        if (callType == EaseCallType.GAME_CHAT_CALL || callType == EaseCallType.GAME_MATCH_CALL) {
            extras.putExtra("type", callType == EaseCallType.GAME_CHAT_CALL ? 6 : 7).putExtra("gameId", gameId);
        }
        open(activity, extras);
    }

    private void signal(String to, EaseCallAction action, String id, String callerDev, String result) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.setTo(to);
        m.addBody(new EMCmdMessageBody("rtcCall"));
        m.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        m.setAttribute(EaseMsgUtils.CALL_ACTION, action.state);
        m.setAttribute(EaseMsgUtils.CLL_ID, id);
        m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, callerDev);
        m.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, deviceId);
        m.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        if (result != null) {
            m.setAttribute(EaseMsgUtils.CALL_RESULT, result);
        }
        EMClient.getInstance().chatManager().sendMessage(m);
    }
}
