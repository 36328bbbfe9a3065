package dialog;

import android.app.Activity;
import android.app.Dialog;

import tiantian.liao.app.R;

/** Explains how starting a pub chat order works; a tap anywhere closes it. */
public class PubHelpDialog extends Dialog {

    public PubHelpDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_pub_help);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_pub_help).setOnClickListener(v -> dismiss());
    }
}
