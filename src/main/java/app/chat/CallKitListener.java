/*
 * Answers the call kit's callbacks for the signed-in user. A token request goes to the club API on
 * an io thread, and the reply is handed back to the kit's callback on the main thread, so the kit
 * always hears either a token or an error. When a call ends, it is logged. Outgoing calls that got
 * no answer are also sent to the server without waiting for a reply. Kit errors are only logged.
 * No state is kept between calls.
 */
package app.chat;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallKitTokenCallback;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.AgoraData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.SimpleObserver;
import remote.ApiClient;

/**
 * The app's side of the call kit: RTC tokens come from the club server (which also sends an outgoing call's invite),
 * an unanswered outgoing call is reported to it.
 */
class CallKitListener implements EaseCallKitListener {
    private static final String TAG = "CallKitListener";

    @Override
    public void onGenerateVoiceToken(String userId, String channelName, String appKey, String targetUserId, String inviteExt,
                                     EaseCallKitTokenCallback callback, int callMode, long gameId) {
        // The request carries the signed-in user's id and token, so a user must be signed in
        // before any call starts.
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        ApiClient.getService().buildVoiceTokenWithUserAccount(me.getUserId(), me.getToken(), channelName, targetUserId, inviteExt, callMode, gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseData<AgoraData>>() {
                    @Override
                    public void onNext(BaseData<AgoraData> baseData) {
                        AgoraData data = baseData.getData();
                        // Success needs both code 1 and data. Any other code, or code 1 with null
                        // data, goes to onGetTokenError with the server's code and message. For
                        // example, code 1 with no data reports error code 1.
                        if (baseData.getCode() == 1 && data != null) {
                            callback.onSetToken(data.getToken(), data.getUid(), data.getChannelName());
                        } else {
                            callback.onGetTokenError(baseData.getCode(), baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A transport failure reports -1, so the kit never waits for a token that
                        // will not come.
                        callback.onGetTokenError(-1, "网络异常");
                    }
                });
    }

    @Override
    public void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime,
                                    boolean isComingCall, int callMode, String user, long elapsed) {
        EMLog.i(TAG, "call ended: " + reason + " after " + callTime + " ms");
        // Only outgoing calls ended by no response are reported; incoming calls and other reasons
        // are just logged. The prefix is stripped so the server gets the bare id: "co.user.42"
        // becomes "42". The reply is ignored, so no main-thread observer is needed.
        if (!isComingCall && reason == EaseCallEndReason.EaseCallEndReasonRemoteNoResponse && user != null) {
            ApiClient.getService().uploadCallNoAnswer(user.replace("co.user.", ""), callType.code)
                    .subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<>());
        }
    }

    @Override
    public void onCallError(EaseCallKit.EaseCallError type, int errorCode, String description) {
        EMLog.e(TAG, type + " " + errorCode + ": " + description);
    }

    @Override
    public void onInViteCallMessageSent() {
    }
}
