package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallEndReason;

class GameCallActivity$SendCallback$CancelRunnable implements Runnable {
   final GameCallActivity$SendCallback this$1;

   GameCallActivity$SendCallback$CancelRunnable(GameCallActivity$SendCallback callback) {
      this.this$1 = callback;
   }

   /**
    * Runs on the UI thread. It stops the call timer, then reports a cancel end with 0 as the
    * duration argument and the milliseconds since call start last.
    */
   public void run() {
      if (this.this$1.this$0.callTimer != null) {
         this.this$1.this$0.callTimer.stop();
      }

      if (this.this$1.this$0.callListener != null) {
         this.this$1.this$0.callListener.onEndCallWithReason(this.this$1.this$0.callType, this.this$1.this$0.channelName, EaseCallEndReason.EaseCallEndReasonCancel, 0L, this.this$1.this$0.remoteUserId, this.this$1.this$0.remoteNickname, this.this$1.callId, System.currentTimeMillis() - this.this$1.this$0.callStartTime);
      }

   }
}
