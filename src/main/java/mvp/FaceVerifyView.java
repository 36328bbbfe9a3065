/*
 * What FaceVerifyPresenter reports: success, or failure with a message.
 */
package mvp;

import ui.BaseView;

public interface FaceVerifyView extends BaseView {
    void onVerifySuccess();

    void onVerifyFailed(String msg);

    void onResponse(String msg);
}
