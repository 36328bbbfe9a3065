/*
 * Builds a profile update carrying only the hide-push flag and sends it with the logged-in user's
 * id and token. On a code-1 reply the view stores the value, so the local setting changes only
 * after the server has accepted it.
 */
package e8;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Saves the "hide notification details" switch in the user's profile (PUT users with isHidePush
 * only). A refused request is shown as a toast.
 */
public class PushSettingPresenter extends BasePresenter<PushSettingView> {

    public void updateHidePush(boolean isHidePush) {
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        UpdateUserInfoReqBean body = new UpdateUserInfoReqBean();
        // The server takes the flag as a string, so true becomes "1" and false becomes "0".
        body.isHidePush = isHidePush ? "1" : "0";
        addDisposable(api.updateUserInfo(me.getUserId(), me.getToken(), body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        if (view == null) return;
                        if (data.getCode() == 1) {
                            // isHidePush is captured from the call, so the value saved is the same
                            // one that was sent.
                            view.saveHidePushSetting(isHidePush);
                        } else {
                            view.showToast(data.getMsg());
                        }
                    }
                }));
    }
}
