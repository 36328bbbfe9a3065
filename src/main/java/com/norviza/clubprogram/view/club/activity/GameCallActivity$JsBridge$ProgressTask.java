package com.norviza.clubprogram.view.club.activity;

/**
 * Holds the progress value captured at creation and hands the view update to the UI thread.
 */
class GameCallActivity$JsBridge$ProgressTask implements Runnable {
   final GameCallActivity.JsBridge this$1;
   final int progress;

   GameCallActivity$JsBridge$ProgressTask(GameCallActivity.JsBridge bridge, int progress) {
      this.this$1 = bridge;
      this.progress = progress;
   }

   public void run() {
      this.this$1.this$0.runOnUiThread(new GameCallActivity$JsBridge$ProgressTask$UiUpdate(this));
   }
}
