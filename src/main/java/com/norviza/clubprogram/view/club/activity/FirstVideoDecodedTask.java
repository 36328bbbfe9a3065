/*
 * Records on the call screen that the peer's first video frame was decoded and from which uid,
 * then shows that video in the floating window when it is showing, or on the screen for a
 * one-to-one video call.
 */
package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallType;

import floatwindow.FloatWindowManager;

class FirstVideoDecodedTask implements Runnable {
    final RtcEventHandler handler;
    final int uid;

    FirstVideoDecodedTask(RtcEventHandler handler, int uid) {
        this.handler = handler;
        this.uid = uid;
    }

    @Override
    public void run() {
        handler.activity.remoteVideoDecoded = true;
        // Set before the branch, because the floating window branch passes this field on.
        handler.activity.remoteUid = uid;
        if (handler.activity.isFloatWindowShowing()) {
            FloatWindowManager.getInstance().setRtcEngine(handler.activity.rtcEngine);
            FloatWindowManager.getInstance().setRemoteUid(handler.activity.remoteUid);
        } else {
            // Other call types show no remote video here.
            if (handler.activity.callType == EaseCallType.SINGLE_VIDEO_CALL) {
                handler.activity.setupRemoteVideo();
            }
        }
    }
}
