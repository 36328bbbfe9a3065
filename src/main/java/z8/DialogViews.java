package z8;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiantian.liao.app.R;

/**
 * Fills the shared message layout (R.layout.dialog_e_message) of the chat, call and launch dialogs.
 */
public final class DialogViews {

    private DialogViews() {
    }

    /**
     * Sets the message and wires the two buttons. A null confirmText keeps the layout's word; a null
     * onCancel hides the cancel button.
     */
    public static View bind(View root, CharSequence message, CharSequence confirmText,
                            View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        TextView messageView = root.findViewById(R.id.tv_dialog_message);
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        Button confirm = root.findViewById(R.id.btn_dialog_confirm);
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        confirm.setVisibility(onConfirm == null ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(onConfirm);
        Button cancel = root.findViewById(R.id.btn_dialog_cancel);
        cancel.setVisibility(onCancel == null ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(onCancel);
        return root;
    }

    /** Shows the title line above the message. */
    public static void setTitle(View root, CharSequence title) {
        TextView titleView = root.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Adds a full-width button to the body (menu dialogs). */
    public static Button addButton(View root, int textRes, View.OnClickListener listener) {
        LinearLayout body = root.findViewById(R.id.ll_dialog_body);
        Button button = new Button(root.getContext());
        button.setText(textRes);
        button.setOnClickListener(listener);
        body.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
