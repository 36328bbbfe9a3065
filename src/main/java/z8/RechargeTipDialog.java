package z8;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import tiantian.liao.app.R;

/**
 * Tells a non-VIP user that the feature needs VIP; "recharge" closes it and calls the listener.
 */
public class RechargeTipDialog extends Dialog {

    public interface OnRechargeListener {
        void onRecharge();
    }

    public RechargeTipDialog(Context context, OnRechargeListener listener) {
        super(context);
        setContentView(DialogViews.bind(LayoutInflater.from(context).inflate(R.layout.dialog_e_message, null),
                context.getString(R.string.e_recharge_tip), context.getString(R.string.e_recharge), v -> {
                    dismiss();
                    listener.onRecharge();
                }, v -> dismiss()));
    }
}
