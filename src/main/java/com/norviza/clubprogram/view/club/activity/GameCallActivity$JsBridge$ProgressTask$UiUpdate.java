package com.norviza.clubprogram.view.club.activity;

import android.view.View;

class GameCallActivity$JsBridge$ProgressTask$UiUpdate implements Runnable {
   final GameCallActivity$JsBridge$ProgressTask this$2;

   GameCallActivity$JsBridge$ProgressTask$UiUpdate(GameCallActivity$JsBridge$ProgressTask task) {
      this.this$2 = task;
   }

   /**
    * At 100 it hides the loader, shows the game and dismisses the progress dialog. Any other
    * value, e.g. 42, sets the bar and shows "努力加载中42%".
    */
   public void run() {
      if (this.this$2.progress == 100) {
         this.this$2.this$1.this$0.loadingLayout.setVisibility(View.GONE);
         this.this$2.this$1.this$0.gameLayout.setVisibility(View.VISIBLE);
         this.this$2.this$1.this$0.dismissProgress();
      } else {
         this.this$2.this$1.this$0.loadingProgress.setProgress(this.this$2.progress);
         this.this$2.this$1.this$0.loadingLayout.setVisibility(View.VISIBLE);
         this.this$2.this$1.this$0.tvLoading.setText("努力加载中" + this.this$2.progress + "%");
      }

   }
}
