package ui;

/**
 * What every presenter may ask of its screen; the base activity and fragment satisfy it.
 */
public interface BaseView {

    void showToast(String msg);

    void showProgress(String msg);

    void dismissProgress();
}
