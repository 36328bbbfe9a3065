package y8;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import tiantian.liao.app.R;

/**
 * Upload progress dialog: a spinner with a message. Back is offered to the BackListener first; when
 * it does not consume it, the dialog's own cancelable flag decides.
 */
public class ProgressDialog extends Dialog {

    /** Asked on back; returns true when it handled back itself. */
    public interface BackListener {
        boolean onBack();
    }

    private final TextView messageView;
    private final BackListener backListener;

    private ProgressDialog(Activity activity, BackListener backListener) {
        super(activity);
        this.backListener = backListener;
        setContentView(R.layout.dialog_e_progress);
        messageView = findViewById(R.id.tv_dialog_message);
    }

    public static ProgressDialog create(Activity activity, String msg, boolean cancelable, BackListener backListener) {
        ProgressDialog dialog = new ProgressDialog(activity, backListener);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public void onBackPressed() {
        if (backListener != null && backListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }
}
