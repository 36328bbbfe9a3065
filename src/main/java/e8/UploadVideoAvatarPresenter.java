/*
 * Runs two independent requests on an IO thread and handles their replies on the main thread, each
 * one checking that the view is still attached. Every failure, whether a refusal or a network
 * error, goes to showMessage, while each success has its own callback.
 */
package e8;

import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;
import com.norviza.clubprogram.entiy.BaseData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * The video avatar: its current state (GET videochecks/status) and the submission of an uploaded
 * video for review (POST videochecks/submitVideoAvatar). Failures reach the screen as a message.
 */
public class UploadVideoAvatarPresenter extends BasePresenter<UploadVideoAvatarView> {

    public void loadVideoAvatar() {
        addDisposable(api.getVideoGirlApplyResult().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<ApplyVideoGirlResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<ApplyVideoGirlResultBean> data) {
                        if (view == null) return;
                        // A code-1 reply with no data is treated as a failure and shows its msg.
                        // On success the msg is passed along with the data.
                        if (data.getCode() == 1 && data.getData() != null) {
                            view.onVideoAvatarResult(data.getData(), data.getMsg());
                        } else {
                            view.showMessage(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error shows a fixed message rather than the exception's text.
                        if (view != null) view.showMessage("网络异常，请重试");
                    }
                }));
    }

    /**
     * videoUrl is sent exactly as given, and this presenter does no upload of its own.
     */
    public void submitVideoAvatar(String videoUrl) {
        addDisposable(api.submitVideoAvatar(videoUrl).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        if (view == null) return;
                        // Only code 1 counts here, and the reply's data, if any, is not read.
                        if (data.getCode() == 1) {
                            view.onUploadSuccess();
                        } else {
                            view.showMessage(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) view.showMessage("网络异常，请重试");
                    }
                }));
    }
}
