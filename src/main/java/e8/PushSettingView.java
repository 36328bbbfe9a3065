package e8;

import ui.BaseView;

/**
 * The push settings screen as its presenter sees it.
 */
public interface PushSettingView extends BaseView {

    /** The server took the hide-details switch; the screen keeps the value in the saved user data. */
    void saveHidePushSetting(boolean isHidePush);
}
