package com.norviza.clubprogram.view.club.activity;

/** Main-thread part of RtcEventHandler.onJoinChannelSuccess: the call sounds switch to the joined state. */
class JoinChannelSuccessRunnable implements Runnable {
    final RtcEventHandler handler;

    JoinChannelSuccessRunnable(RtcEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.callNotifier.onJoinSuccess(handler.activity.isComingCall);
    }
}
