package e8;

import com.norviza.clubprogram.entiy.RefundResultBean;

import ui.BaseView;

/**
 * The minor's refund form, step 1.
 */
public interface TeenRefundView extends BaseView {

    /** The state of the user's refund request; null when it could not be loaded (msg says why). */
    void onRefundResult(RefundResultBean resultBean, String msg);

    void onSubmitResult(boolean succeed, String msg);
}
