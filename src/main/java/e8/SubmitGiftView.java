/*
 * Callbacks for the custom gift form: success, or the server's message.
 */
package e8;

import ui.BaseView;

public interface SubmitGiftView extends BaseView {
    void onSubmitSuccess();

    void showErrorMessage(String message);
}
