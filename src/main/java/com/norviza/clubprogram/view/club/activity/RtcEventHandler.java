/*
 * Turns RTC engine callbacks into VideoCallActivity state changes. Work that touches views or the
 * chronometer is posted with runOnUiThread, while the callMonitor hooks are called directly on the
 * callback's own thread. The first remote audio frame or the remote user joining starts the
 * chronometer, and a guard keeps a second trigger from restarting it. When the remote user goes
 * offline, the call is ended and a hangup is reported with the talk time. Errors and
 * connection-state changes are sent to the app's push helper report.
 */
package com.norviza.clubprogram.view.club.activity;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;

import log.DebugLog;

import io.agora.rtc2.IRtcEngineEventHandler;

class RtcEventHandler extends IRtcEngineEventHandler {
    final VideoCallActivity activity;

    RtcEventHandler(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onFirstRemoteAudioFrame(final int uid, int elapsed) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both this path and onUserJoined may start counting. The isStarted check ensures
                // the chronometer is started only once, whichever event comes first.
                activity.remoteUid = uid;
                if (activity.chronometer != null && !activity.chronometer.isStarted()) {
                    activity.startCount();
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        activity.runOnUiThread(new FirstVideoDecodedTask(this, uid));
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.exitCall(false, "1:对方退出");
                if (activity.callNotifier != null) {
                    activity.callNotifier.onCallEnd();
                }
                if (activity.callKitListener != null) {
                    // getChronometerSeconds gives whole seconds, which are scaled to milliseconds
                    // for the talk-time argument; 65 s becomes 65000. The last argument is the
                    // wall-clock time since startTime.
                    long callTime = activity.getChronometerSeconds(activity.chronometer);
                    activity.callKitListener.onEndCallWithReason(activity.callType, activity.channelName,
                            EaseCallEndReason.EaseCallEndReasonHangup,
                            callTime * 1000, activity.isComingCall, activity.callMode, activity.remoteUsername, System.currentTimeMillis() - activity.startTime);
                }
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        EMLog.d(VideoCallActivity.TAG, "onJoinChannelSuccess channel:" + channel + " uid" + uid);
        // The monitor is told before the progress indicator is dismissed and before the UI
        // runnable is queued. The monitor call happens on the callback thread itself.
        activity.callMonitor.onLocalReady();
        activity.dismissProgress();
        activity.runOnUiThread(new JoinChannelSuccessRunnable(this));

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        // The monitor hears about the join at once. Marking the call ongoing, starting the
        // chronometer and notifying callNotifier wait for the UI thread.
        activity.callMonitor.onRemoteJoined();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.makeOngoingStatus();
                if (activity.chronometer != null && !activity.chronometer.isStarted()) {
                    activity.startCount();
                }
                activity.callNotifier.onRemoteJoined();
            }
        });

    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, final int state, int reason, int elapsed) {
        // Only states 0 and 1 change the remote video view, and any other state value is ignored.
        // updateRemoteVideoState is called directly here, not through runOnUiThread.
        if (state == 0) {
            activity.updateRemoteVideoState(false);
        } else if (state == 1) {
            activity.updateRemoteVideoState(true);
        }
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        EMLog.d(VideoCallActivity.TAG, "IRtcEngineEventHandler onError:" + err);
        // Each RTC error is both reported to the push helper and passed to the listener as
        // RTC_ERROR, carrying the raw code.
        MyApplication.getInstance().getPushHelper().report("Call onError", "err:" + String.valueOf(err));
        if (activity.callKitListener != null) {
            activity.callKitListener.onCallError(EaseCallKit.EaseCallError.RTC_ERROR, err, "rtc error");
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
        // Each state change is reported. The text has no separator before "reason:", so state 3
        // with reason 1 is sent as "state:3reason:1".
        MyApplication.getInstance().getPushHelper().report("Call onConnectionStateChanged", "state:" + String.valueOf(state) + "reason:" + reason);

        DebugLog.log("state====",String.valueOf(state));
        DebugLog.log("reason====",String.valueOf(reason));
    }

}
