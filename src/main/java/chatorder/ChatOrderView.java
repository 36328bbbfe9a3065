/*
 * ChatOrderPresenter reports the created order, or the server's failure message, here.
 */
package chatorder;

import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import ui.BaseView;

public interface ChatOrderView extends BaseView {
    void onCreateOrderSuccess(ChatOrderBean order);

    void onCreateOrderFailed(String msg);
}
