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

/**
 * Completion handler for a call-signal message. What it does depends on the event's callAction.
 */
class GameCallActivity$SendCallback implements EMCallBack {
   final EMMessage message;
   final EMConversation conversation;
   final BaseEvent event;
   final String callId;
   final GameCallActivity this$0;

   GameCallActivity$SendCallback(GameCallActivity activity, EMConversation conversation, EMMessage message, BaseEvent event, String callId) {
      this.this$0 = activity;
      this.conversation = conversation;
      this.message = message;
      this.event = event;
      this.callId = callId;
   }

   public void onSuccess() {
      EMLog.d(GameCallActivity.TAG, "Invite call success");
      // The signal message is removed from the local conversation once it is sent.
      this.conversation.removeMessage(this.message.getMsgId());
      if (this.event.callAction == EaseCallAction.CALL_CANCEL) {
         // Skips if the call has already ended, so the exit and end callback are not repeated.
         if (this.this$0.isCallEnded) {
            return;
         }

         this.this$0.exitCall(true, "7:自己取消通话");
         // A cancel flag of true reports a cancel; false reports that the remote side did not
         // respond.
         if (((CallCancelEvent)this.event).cancel) {
            this.this$0.runOnUiThread(new GameCallActivity$SendCallback$CancelRunnable(this));
         } else {
            this.this$0.runOnUiThread(new GameCallActivity$SendCallback$NoResponseRunnable(this));
         }
      } else if (this.event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
         // Any result other than accept exits the call. Only an explicit refuse also reports an
         // end reason.
         if (!TextUtils.equals(((ConfirmCallEvent)this.event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
            this.this$0.exitCall(true, "8:拒绝接听");
            if (TextUtils.equals(((ConfirmCallEvent)this.event).result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
               this.this$0.runOnUiThread(new GameCallActivity$SendCallback$RefuseRunnable(this));
            }
         }
      } else if (this.event.callAction == EaseCallAction.CALL_ANSWER) {
         this.this$0.callController.onAnswerSent();
      }

   }

   /**
    * Reports the IM error to the listener first. It exits only for a cancel or a non-accept
    * confirm; any other action leaves the call running.
    */
   public void onError(int error, String errorMsg) {
      EMLog.e(GameCallActivity.TAG, "Invite call error " + error + ", " + errorMsg);
      if (this.conversation != null) {
         this.conversation.removeMessage(this.message.getMsgId());
      }

      if (this.this$0.callListener != null) {
         this.this$0.callListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, error, errorMsg);
      }

      if (this.event.callAction == EaseCallAction.CALL_CANCEL) {
         this.this$0.exitCall(true, "9:自己取消通话");
      } else if (this.event.callAction == EaseCallAction.CALL_CONFIRM_CALLEE && !TextUtils.equals(((ConfirmCallEvent)this.event).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
         this.this$0.exitCall(true, "10:拒绝接听");
      }

   }

   public void onProgress(int progress, String status) {
   }
}
