/*
 * Shows a progress indicator and posts the custom gift form. On the main thread it then closes the
 * indicator and reports either success or the server's message.
 */
package e8;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.CustomGiftSubmitBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Sends a custom gift request (POST giftDetails/submitGiftCustom).
 */
public class SubmitGiftPresenter extends BasePresenter<SubmitGiftView> {

    public void submitCustomGift(CustomGiftSubmitBean bean) {
        // view is read here without a null check, so a view must be attached when this is called.
        view.showProgress("提交中");
        addDisposable(api.submitCustomGift(bean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        if (view == null) return;
                        // Progress closes before the code is checked, which covers both success
                        // and refusal.
                        view.dismissProgress();
                        if (data.getCode() == 1) {
                            view.onSubmitSuccess();
                        } else {
                            view.showErrorMessage(data.getMsg());
                        }
                    }
                }));
    }
}
