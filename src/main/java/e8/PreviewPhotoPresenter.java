/*
 * Sends the delete on an IO thread and handles the reply on the main thread, telling the view of
 * success only on code 1.
 */
package e8;

import com.norviza.clubprogram.entiy.BaseData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Deletes one of the user's photos (DELETE photos). A refused request is shown as a toast.
 */
public class PreviewPhotoPresenter extends BasePresenter<PreviewPhotoView> {

    public void deletePhoto(String photoId) {
        addDisposable(api.deletePhoto(photoId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        // The reply can land after the preview was closed, and with no view
                        // attached it is dropped without any callback.
                        if (view == null) return;
                        if (data.getCode() == 1) {
                            view.onPhotoDeleted();
                        } else {
                            view.showToast(data.getMsg());
                        }
                    }
                }));
    }
}
