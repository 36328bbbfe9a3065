package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallType;

import floatwindow.FloatWindowManager;

class FirstVideoDecodedRunnable implements Runnable {
    final FirstVideoDecodedTask decoded;

    FirstVideoDecodedRunnable(FirstVideoDecodedTask task) {
        this.decoded = task;
    }

    @Override
    public void run() {
        // Sets the remote video flag and uid first so the view setup below uses the new uid. While
        // the float window is showing, video goes there; otherwise only single video calls set up
        // the full remote view.
        decoded.handler.activity.remoteVideoDecoded = true;
        decoded.handler.activity.remoteUid = decoded.uid;
        if (decoded.handler.activity.isFloatWindowShowing()) {
            FloatWindowManager.getInstance().attach(decoded.handler.activity.floatWindowSource);
            FloatWindowManager.getInstance().updateRemoteUid(decoded.handler.activity.remoteUid);
        } else {
            if (decoded.handler.activity.callType == EaseCallType.SINGLE_VIDEO_CALL) {
                decoded.handler.activity.setupRemoteVideo();
            }
        }
    }
}
