package z8;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import tiantian.liao.app.R;

/**
 * Tells the user that chatting is blocked (BlockEvent); shows the server's code. OK closes it.
 */
public class ChatTipDialog extends Dialog {

    public ChatTipDialog(Activity activity, String code) {
        super(activity);
        setContentView(DialogViews.bind(LayoutInflater.from(activity).inflate(R.layout.dialog_e_message, null),
                activity.getString(R.string.e_chat_tip, code), null, v -> dismiss(), null));
    }
}
