package h8;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog shown after a permission was refused: its OK button leads to the app's settings.
 */
public final class PermissionSettingsDialog {

    private PermissionSettingsDialog() {
    }

    /** OK runs onGoSettings (which opens the settings); Cancel only closes. The caller shows it. */
    public static Dialog buildSettingsDialog(Context context, String title, String msg,
                                             DialogInterface.OnClickListener onGoSettings) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("去设置", onGoSettings)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create();
    }
}
