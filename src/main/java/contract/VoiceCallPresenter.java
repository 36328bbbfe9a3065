/*
 * Runs the voice call's three requests on an IO thread, handles their replies on the main thread
 * and hands each subscription to addDisposable. Each reply handler first passes the reply to
 * ViewObserver, then checks that the view is still attached before touching it, because a reply
 * can arrive after the screen is gone. A code of 1 marks success throughout.
 */
package contract;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * The voice call's requests: the remote user's profile, the order in process and ending it. The game
 * call's presenter adds its own to these.
 */
public class VoiceCallPresenter<V extends VoiceCallView> extends BasePresenter<V> {

    /** Loads the profile of targetUserId (GET users/v6); save is handed back to the view. */
    public void getUserDetail(String targetUserId, final boolean save) {
        // The requester's id and token come from the application's logged-in user, so one must be
        // set before this is called, or the next line throws a NullPointerException.
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        addDisposable(api.getUserInfo(me.getUserId(), me.getToken(), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // Success needs both code 1 and non-null data, so a code-1 reply without
                        // data falls to the toast branch and shows its msg.
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            // save is passed through unchanged as the view's isSelf argument.
                            view.onUserDetail(baseData.getData(), save);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /** The current user's order in process (GET voices/inProcess); a failed reply means none. */
    public void getVoiceOrderDetail() {
        addDisposable(api.getVoiceOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<VoiceOrderData>>(view) {
                    @Override
                    public void onNext(BaseData<VoiceOrderData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        // Any code other than 1 becomes null, which the view reads as no order in
                        // process, and the server's msg is not shown.
                        view.onVoiceOrderDetail(baseData.getCode() == 1 ? baseData.getData() : null);
                    }
                }));
    }

    /** Ends the order orderNum (PUT voices/over). */
    public void endVoiceOrder(String orderNum) {
        addDisposable(api.finishVoiceOrder(orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // Progress closes before the code is checked, so it goes away on both
                        // success and refusal.
                        view.dismissProgress();
                        if (baseData.getCode() == 1) {
                            view.onVoiceOverSuccess();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
