package com.norviza.clubprogram.base;

import android.app.ProgressDialog;
import android.content.Context;

/** The non-cancellable progress dialog that the base screens share: a shown one just changes its text. */
public final class ProgressDialogs {

    private ProgressDialogs() {
    }

    /** Shows msg in dialog, made for context when null; returns the dialog to keep. */
    public static ProgressDialog show(ProgressDialog dialog, Context context, String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
