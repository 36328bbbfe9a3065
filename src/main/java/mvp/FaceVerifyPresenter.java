/*
 * Sends the mobile number and photo URL on an io thread and reports on the main thread: code 1
 * means success, while any other code or a transport error goes to onVerifyFailed.
 */
package mvp;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.ViewObserver;

/**
 * Submits an uploaded face photo for verification (POST faces).
 */
public class FaceVerifyPresenter extends BasePresenter<FaceVerifyView> {

    public void verifyFace(String mobile, String faceUrl) {
        addDisposable(api.submitFaceVerify(mobile, faceUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        // Reads the presenter's current view, which detach sets to null, so a
                        // reply that arrives after the screen is gone is dropped.
                        if (view == null) return;
                        if (data.getCode() == 1) {
                            view.onVerifySuccess();
                        } else {
                            view.onVerifyFailed(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super dismisses the progress dialog of the view captured when the
                        // request was made.
                        super.onError(e);
                        if (view != null) view.onVerifyFailed(e.getMessage());
                    }
                }));
    }
}
