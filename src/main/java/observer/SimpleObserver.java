package observer;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that ignores what it receives unless a subclass overrides onNext; errors are only
 * printed.
 */
public class SimpleObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
