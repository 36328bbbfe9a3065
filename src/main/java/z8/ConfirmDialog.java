package z8;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import tiantian.liao.app.R;

/**
 * Asks to confirm an action: the message, a cancel and a confirm button; each calls the listener and
 * closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        void cancel();
    }

    private final View root;

    public ConfirmDialog(Activity activity, Listener listener, String message) {
        super(activity);
        root = LayoutInflater.from(activity).inflate(R.layout.dialog_e_message, null);
        DialogViews.bind(root, message, null, v -> {
            dismiss();
            listener.onConfirm();
        }, v -> {
            dismiss();
            listener.cancel();
        });
        setContentView(root);
    }

    /** Replaces the word on the confirm button. */
    public void setConfirmText(String text) {
        ((Button) root.findViewById(R.id.btn_dialog_confirm)).setText(text);
    }
}
