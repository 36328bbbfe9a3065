package mvp;

import app.network.ApiRepository;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import remote.ApiClient;
import ui.BaseView;
import v7.ApiFacade;

/**
 * Base of the presenters: holds the attached view and the API, and disposes of the running
 * requests when the view is detached.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V view;
    protected ApiFacade api = new ApiFacade(new ApiRepository(ApiClient.getService()));
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attach(V view) {
        this.view = view;
    }

    /** Drops the view and disposes of every request still running. */
    public void detach() {
        view = null;
        disposables.clear();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
