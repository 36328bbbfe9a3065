/*
 * Turns the send result of one call command, built by VoiceCallActivity.sendCmdMsg, into the next
 * call step. Success and failure both drop the command from the local conversation. After that, a
 * cancel or a non-accepting callee confirmation ends the call through activity.endCall, and a
 * delivered answer starts activity.callTimer. End-reason reports go to the UI thread as
 * CancelEndRunnable, RemoteNoResponseRunnable or RefuseEndRunnable, which read the activity's
 * fields and remoteUsername through this object. event is cast according to its callAction, so it
 * must be the matching event subclass.
 */
package com.norviza.clubprogram.view.club.activity;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.hyphenate.util.EMLog;

class CallMessageCallback implements EMCallBack {

    final VoiceCallActivity activity;
    final EMConversation conversation;
    final EMMessage message;
    final BaseEvent event;
    /**
     * The command's recipient; the end-reason runnables report it as the peer unless callMode is
     * 3.
     */
    final String remoteUsername;

    CallMessageCallback(VoiceCallActivity activity, EMConversation conversation, EMMessage message, BaseEvent event, String remoteUsername) {
        this.activity = activity;
        this.conversation = conversation;
        this.message = message;
        this.event = event;
        this.remoteUsername = remoteUsername;
    }

    @Override
    public void onError(int code, String error) {
        EMLog.e(VoiceCallActivity.LOG_TAG, "Invite call error " + code + ", " + error);
        if(conversation != null) {
            conversation.removeMessage(message.getMsgId());
        }
        if (activity.callListener != null) {
            activity.callListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, code, error);
        }
        // A failed cancel or refusal still ends the call here, but with no end-reason report; a
        // failed accept confirmation leaves the call running.
        if (event.callAction == EaseCallAction.CALL_CANCEL) {// Initiate cancellation of dial emmessage
            activity.endCall(true, "9:自己取消通话");

        } else if (event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE && !TextUtils.equals(((ConfirmCallEvent) event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
            activity.endCall(true, "10:拒绝接听");
        }
    }

    @Override
    public void onSuccess() {
        EMLog.d(VoiceCallActivity.LOG_TAG, "Invite call success");
        conversation.removeMessage(message.getMsgId());
        if (event.callAction == EaseCallAction.CALL_CANCEL) {// Initiate cancellation of dial emmessage
            activity.endCall(true, "7:自己取消通话");
            // cancel is false on the timeout cancel that CallTimerHandler sends, so that case
            // reports the peer as not responding instead of a user cancel.
            if (((CallCancelEvent) event).cancel) {
                activity.runOnUiThread(new CancelEndRunnable(this));
            } else {
                activity.runOnUiThread(new RemoteNoResponseRunnable(this));
            }
        } else if (event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {// Reply to the dial emmessage
            if (!TextUtils.equals(((ConfirmCallEvent) event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                activity.endCall(true, "8:拒绝接听");

                // Other non-accept results, such as the busy echo sent after an alert, end the
                // call without any reason report.
                if (TextUtils.equals(((ConfirmCallEvent) event).result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                    activity.runOnUiThread(new RefuseEndRunnable(this));
                }
            }
        } else if (event.callAction == EaseCallAction.CALL_ANSWER) {
            activity.callTimer.startTimer();
        }
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
