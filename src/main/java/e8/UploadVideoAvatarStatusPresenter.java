/*
 * Requests the review state on an IO thread and answers only through onVideoAvatarStatus, so the
 * view handles success, refusal and network error in one place.
 */
package e8;

import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;
import com.norviza.clubprogram.entiy.BaseData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Loads the review state of the user's video avatar (GET videochecks/status).
 */
public class UploadVideoAvatarStatusPresenter extends BasePresenter<UploadVideoAvatarStatusView> {

    public void loadVideoAvatarStatus() {
        addDisposable(api.getVideoGirlApplyResult().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<ApplyVideoGirlResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<ApplyVideoGirlResultBean> data) {
                        if (view != null) {
                            // Any code other than 1 gives null with the server's msg. Code 1
                            // passes the data as the reply holds it, which may itself be null.
                            view.onVideoAvatarStatus(data.getCode() == 1 ? data.getData() : null, data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // A network error reports null with a fixed message.
                            view.onVideoAvatarStatus(null, "网络异常，请重试");
                        }
                    }
                }));
    }
}
