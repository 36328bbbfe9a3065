/*
 * An AlertDialog whose OK and optional Cancel buttons pass true or false, with the bundle, to the
 * callback.
 */
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/** Stand-in for the chat UI kit's confirm dialog: title, message, OK and (optionally) Cancel. */
public class EaseAlertDialog extends AlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, int title, int message, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(title);
        setMessage(context.getString(message));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (user != null) {
                user.onResult(true, bundle);
            }
        });
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
                if (user != null) {
                    user.onResult(false, bundle);
                }
            });
        }
    }
}
