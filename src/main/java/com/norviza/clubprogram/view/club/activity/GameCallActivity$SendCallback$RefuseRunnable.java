package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallEndReason;

class GameCallActivity$SendCallback$RefuseRunnable implements Runnable {
   final GameCallActivity$SendCallback this$1;

   GameCallActivity$SendCallback$RefuseRunnable(GameCallActivity$SendCallback callback) {
      this.this$1 = callback;
   }

   /**
    * Reports a refusal end after stopping the timer. The last argument is the milliseconds elapsed
    * since callStartTime.
    */
   public void run() {
      if (this.this$1.this$0.callTimer != null) {
         this.this$1.this$0.callTimer.stop();
      }

      if (this.this$1.this$0.callListener != null) {
         this.this$1.this$0.callListener.onEndCallWithReason(this.this$1.this$0.callType, this.this$1.this$0.channelName, EaseCallEndReason.EaseCallEndReasonRefuse, 0L, this.this$1.this$0.remoteUserId, this.this$1.this$0.remoteNickname, this.this$1.callId, System.currentTimeMillis() - this.this$1.this$0.callStartTime);
      }

   }
}
