/*
 * Handles the outcome of sending one call-signalling message for a VideoCallActivity. Whether the
 * send succeeds or fails, it removes that message from the local conversation. The stored event's
 * callAction then decides what happens next: a cancel or a non-accepting callee reply ends the
 * call through activity.exitCall, and on success the end reason is reported to callNotifier and
 * callKitListener. An answer action that was sent tells the activity's callMonitor that the local
 * side is ready. The callback reads the activity's fields, such as startTime and callType, when it
 * completes and not when it is built.
 */
package com.norviza.clubprogram.view.club.activity;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.hyphenate.util.EMLog;

/**
 * Holds the event that was sent, so the result can be matched to its action. The remote username
 * is kept here because it is passed to the end-call report.
 */
class InviteCallback implements EMCallBack {
    final VideoCallActivity activity;
    final EMMessage message;
    final EMConversation conversation;
    final BaseEvent event;
    final String remoteUsername;

    InviteCallback(VideoCallActivity activity, EMConversation conversation, EMMessage message, BaseEvent event, String remoteUsername) {
        this.activity = activity;
        this.conversation = conversation;
        this.message = message;
        this.event = event;
        this.remoteUsername = remoteUsername;
    }

    @Override
    public void onError(int code, String error) {
        EMLog.e(VideoCallActivity.TAG, "Invite call error " + code + ", " + error);
        if (conversation != null) {
            // On failure the message is removed only when a conversation was supplied. onSuccess
            // removes it unconditionally.
            conversation.removeMessage(message.getMsgId());
        }
        if (activity.callKitListener != null) {
            activity.callKitListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, code, error);
        }

        // Only cancel and callee-confirm actions end the call after a failed send. Any other
        // action is only logged and reported as IM_ERROR.
        if (event.callAction == EaseCallAction.CALL_CANCEL) {
            activity.exitCall(true, "9:自己取消通话");
        } else if (event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
            // The cast relies on a CALL_CONFIRM_CALLEE event being a ConfirmCallEvent. An accept
            // result keeps the call alive, and every other result ends it.
            if (!TextUtils.equals(((ConfirmCallEvent) event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                activity.exitCall(true, "10:拒绝接听");
            }
        }
    }

    @Override
    public void onSuccess() {
        EMLog.d(VideoCallActivity.TAG, "Invite call success");
        conversation.removeMessage(message.getMsgId());
        if (event.callAction == EaseCallAction.CALL_CANCEL) {
            // The activity is exited first. The notifier and listener work is then handed to
            // runOnUiThread, which runs it at once on the UI thread or queues it otherwise.
            activity.exitCall(true, "7:自己取消通话");
            // The event's cancel flag picks the reported reason. True reports
            // EaseCallEndReasonCancel, and false means the call timed out and reports
            // EaseCallEndReasonRemoteNoResponse.
            if (((CallCancelEvent) event).cancel) {  // cancel call
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.callNotifier != null) {
                            activity.callNotifier.onCallEnd();
                        }
                        if (activity.callKitListener != null) {
                            // Passes 0 in the slot where RtcEventHandler passes talk time in
                            // milliseconds. The last argument is the time elapsed since
                            // activity.startTime; for example, a startTime 4,500 ms ago gives
                            // 4500.
                            activity.callKitListener.onEndCallWithReason(activity.callType, activity.channelName, EaseCallEndReason.EaseCallEndReasonCancel, 0, activity.isComingCall, activity.callMode, remoteUsername,
                                    System.currentTimeMillis() - activity.startTime);
                        }
                    }
                });
            } else { // time out
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.callNotifier != null) {
                            activity.callNotifier.onCallEnd();
                        }
                        if (activity.callKitListener != null) {
                            activity.callKitListener.onEndCallWithReason(activity.callType, activity.channelName, EaseCallEndReason.EaseCallEndReasonRemoteNoResponse, 0, activity.isComingCall, activity.callMode, remoteUsername,
                                    System.currentTimeMillis() - activity.startTime);
                        }
                    }
                });
            }
        } else if (event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
            if (!TextUtils.equals(((ConfirmCallEvent) event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                activity.exitCall(true, "8:拒绝接听");
                // Every non-accept result exits the call, but only an explicit refuse reports
                // EaseCallEndReasonRefuse. Any other non-accept result ends the call with no end
                // reason sent.
                if (TextUtils.equals(((ConfirmCallEvent) event).result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.callNotifier != null) {
                                activity.callNotifier.onCallEnd();
                            }
                            if (activity.callKitListener != null) {
                                activity.callKitListener.onEndCallWithReason(activity.callType, activity.channelName, EaseCallEndReason.EaseCallEndReasonRefuse, 0, activity.isComingCall, activity.callMode, remoteUsername,
                                        System.currentTimeMillis() - activity.startTime);
                            }
                        }
                    });
                }
            }
        } else if (event.callAction == EaseCallAction.CALL_ANSWER) {
            // Once the answer has been delivered, the local side is reported ready. This is the
            // same monitor hook that onJoinChannelSuccess calls.
            activity.callMonitor.onLocalReady();
        }
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
