package z8;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import tiantian.liao.app.R;

/**
 * Shows a notice that arrives during a call (ShowCallDialogEvent); OK closes it and calls the
 * optional listener.
 */
public class CallDialog extends Dialog {

    public CallDialog(Context context, DialogInterface.OnClickListener onOk, String content) {
        super(context);
        setContentView(DialogViews.bind(LayoutInflater.from(context).inflate(R.layout.dialog_e_message, null),
                content, null, v -> {
                    dismiss();
                    if (onOk != null) {
                        onOk.onClick(this, DialogInterface.BUTTON_POSITIVE);
                    }
                }, null));
    }
}
