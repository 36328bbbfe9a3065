package observer;

import io.reactivex.observers.DisposableObserver;
import ui.BaseView;

/**
 * An observer of a request made for a screen. A failed request takes down the screen's progress
 * dialog; subclasses read the reply in onNext and call super in both overrides.
 */
public abstract class ViewObserver<T> extends DisposableObserver<T> {

    private final BaseView view;

    public ViewObserver(BaseView view) {
        this.view = view;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (view != null) {
            view.dismissProgress();
        }
    }

    @Override
    public void onComplete() {
    }
}
