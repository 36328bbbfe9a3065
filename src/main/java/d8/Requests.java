/*
 * Wraps one API call for the accost presenters. It subscribes on an IO thread, delivers on the
 * main thread and splits the reply by code, so each caller only supplies two callbacks. The
 * presenters pass the returned Disposable to addDisposable.
 */
package d8;

import com.norviza.clubprogram.entiy.BaseData;

import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import observer.ViewObserver;
import ui.BaseView;

/** The accost presenters' request: the data of a code-1 reply goes to ok, a refusal's msg or a network error to fail. */
final class Requests {

    private Requests() {
    }

    static <T> Disposable run(Observable<BaseData<T>> call, BaseView view, Consumer<T> ok, Consumer<String> fail) {
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<T>>(view) {
                    @Override
                    public void onNext(BaseData<T> data) {
                        if (data.getCode() == 1) {
                            ok.accept(data.getData());
                        } else {
                            fail.accept(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error reaches fail as a fixed message, so the view gets a
                        // single failure path for refusals and errors alike.
                        fail.accept("网络异常，请重试");
                    }
                });
    }
}
