/*
 * Callbacks that MainPresenter invokes on the Android main thread for user data, login, version
 * checks and errors.
 */
package chat.presenter;

import com.norviza.clubprogram.entiy.login.UserData;

public interface MainView extends ui.BaseView {

    void onUserDataLoaded(boolean showLoading, UserData userData);

    void onUserDataFailed();

    void onLoginSuccess();

    void onVersionNewer();

    void onVersionFailed();

    void onExtraLoaded();

    void showError(String msg);
}
