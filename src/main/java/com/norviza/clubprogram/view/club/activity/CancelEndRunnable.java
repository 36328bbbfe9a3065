/*
 * Reports a caller-side cancel, posted by CallMessageCallback once a cancel command with its
 * cancel flag set has been delivered. It runs on the UI thread, ends CallManager's call handling,
 * then sends the Cancel reason with zero call time. The peer is fakeUsername in callMode 3 and the
 * command's recipient otherwise, and the last value is milliseconds since callStartMillis.
 */
package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallEndReason;

class CancelEndRunnable implements Runnable {

    final CallMessageCallback callback;

    CancelEndRunnable(CallMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback.activity.callHelper != null) {
            callback.activity.callHelper.onCallEnd();
        }
        if (callback.activity.callListener != null) {
            callback.activity.callListener.onEndCallWithReason(callback.activity.callType, callback.activity.channelName,
                    EaseCallEndReason.EaseCallEndReasonCancel,
                    0,
                    callback.activity.isComingCall,
                    callback.activity.callMode,

                    callback.activity.callMode == 3 ? callback.activity.fakeUsername : callback.remoteUsername, System.currentTimeMillis() - callback.activity.callStartMillis);
        }
    }
}
