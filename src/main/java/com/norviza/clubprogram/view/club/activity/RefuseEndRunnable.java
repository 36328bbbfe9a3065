/*
 * Reports that this side refused, posted by CallMessageCallback after a refuse confirmation is
 * delivered. It ends CallManager's call handling and sends the Refuse reason with zero call time.
 * The peer is fakeUsername in callMode 3 and the command's recipient otherwise, and the last value
 * is milliseconds elapsed since callStartMillis.
 */
package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.base.EaseCallEndReason;

class RefuseEndRunnable implements Runnable {

    final CallMessageCallback callback;

    RefuseEndRunnable(CallMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback.activity.callHelper != null) {
            callback.activity.callHelper.onCallEnd();
        }
        if (callback.activity.callListener != null) {
            callback.activity.callListener.onEndCallWithReason(callback.activity.callType, callback.activity.channelName,
                    EaseCallEndReason.EaseCallEndReasonRefuse,
                    0,
                    callback.activity.isComingCall,
                    callback.activity.callMode,

                    callback.activity.callMode == 3 ? callback.activity.fakeUsername : callback.remoteUsername, System.currentTimeMillis() - callback.activity.callStartMillis);
        }
    }
}
