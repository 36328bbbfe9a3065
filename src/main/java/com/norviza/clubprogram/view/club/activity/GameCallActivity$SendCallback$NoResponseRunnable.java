package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallEndReason;

class GameCallActivity$SendCallback$NoResponseRunnable implements Runnable {
   final GameCallActivity$SendCallback this$1;

   GameCallActivity$SendCallback$NoResponseRunnable(GameCallActivity$SendCallback callback) {
      this.this$1 = callback;
   }

   /**
    * Same as the cancel path, but the end reason is remote no response. A null timer or listener
    * is skipped.
    */
   public void run() {
      if (this.this$1.this$0.callTimer != null) {
         this.this$1.this$0.callTimer.stop();
      }

      if (this.this$1.this$0.callListener != null) {
         this.this$1.this$0.callListener.onEndCallWithReason(this.this$1.this$0.callType, this.this$1.this$0.channelName, EaseCallEndReason.EaseCallEndReasonRemoteNoResponse, 0L, this.this$1.this$0.remoteUserId, this.this$1.this$0.remoteNickname, this.this$1.callId, System.currentTimeMillis() - this.this$1.this$0.callStartTime);
      }

   }
}
