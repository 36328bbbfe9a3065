/*
 * Handles step 1 of the refund in two parts: loading the current request state and submitting the
 * guardian's form. Submitting can take two stages, first an upload through FileUploader whose
 * results are posted to the main thread, then send, which posts the form. Failures reach the view
 * as null or false together with a message.
 */
package e8;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.RefundResultBean;
import com.norviza.clubprogram.entiy.RefundSubmitBean;

import java.io.File;

import h8.FileUploader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * The minor's refund, step 1: the state of the request (GET underagerefunds/result) and the
 * guardian's form (POST underagerefunds/submitStep1).
 */
public class TeenRefundPresenter extends BasePresenter<TeenRefundView> {

    public void loadRefundInfo() {
        addDisposable(api.getRefundResult().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<RefundResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<RefundResultBean> data) {
                        if (view != null) {
                            // A refusal still passes its msg and gives the view null data, while a
                            // code-1 reply passes the data and msg together.
                            view.onRefundResult(data.getCode() == 1 ? data.getData() : null, data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onRefundResult(null, "网络异常，请重试");
                        }
                    }
                }));
    }

    /**
     * A hand-held ID photo that is a local file (fresh from the camera) is uploaded first and the
     * form carries its URL; a prefilled one is already a URL and goes as it is.
     */
    public void submitRefund(RefundSubmitBean bean) {
        String photo = bean.getGuardianIdcardInhand();
        // A null photo, or a path that is not an existing file such as a URL, skips the upload and
        // sends the form unchanged.
        if (photo == null || !new File(photo).isFile()) {
            send(bean);
            return;
        }
        FileUploader.getInstance().upload("refund", photo, 2, new FileUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String url, int width, int height, int duration, int type) {
                // The bean is changed in place, so the form that is sent carries the uploaded URL
                // instead of the local path.
                bean.setGuardianIdcardInhand(url);
                // Upload callbacks may arrive off the main thread, so send and the failure report
                // are posted to the main thread before they touch the view.
                AndroidSchedulers.mainThread().scheduleDirect(() -> send(bean));
            }

            @Override
            public void onUploadFailed(int type, String msg, boolean keepPlaceholder, int duration, String path) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (view != null) {
                        view.onSubmitResult(false, msg);
                    }
                });
            }

            @Override
            public void onProgress(int type, long current, long total) {
            }

            @Override
            public boolean isCancelled() {
                // Reports the upload as cancelled once the view is detached.
                return view == null;
            }

            @Override
            public void onUploadFinished(boolean finished) {
            }
        });
    }

    private void send(RefundSubmitBean bean) {
        addDisposable(api.submitRefund(bean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        if (view != null) {
                            // Only code 1 counts as success, and the server's msg is passed either
                            // way.
                            view.onSubmitResult(data.getCode() == 1, data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onSubmitResult(false, "网络异常，请重试");
                        }
                    }
                }));
    }
}
