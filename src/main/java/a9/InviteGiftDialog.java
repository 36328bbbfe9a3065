package a9;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * The open-mic invitation of the pub chat. The sender confirms the gift that carries the
 * invitation; the receiver accepts or declines it while the server's remaining seconds run, and
 * when they run out the invitation counts as rejected (onReject).
 */
public class InviteGiftDialog extends Dialog {

    public interface InviteCallback {
        void onAccept();

        void onReject();

        void onCancel();
    }

    private InviteCallback callback;
    private CountDownTimer timer;

    public InviteGiftDialog(Activity activity, boolean isSender, String giftName, String giftPrice, long leftSeconds) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_e_message, null);
        String message = isSender ? activity.getString(R.string.pub_invite_send, giftName, giftPrice)
                : activity.getString(R.string.pub_invite_receive, giftName, leftSeconds);
        DialogViews.bind(root, message, null, v -> close(0), v -> close(2));
        setContentView(root);
        if (!isSender && leftSeconds > 0) {
            timer = new CountDownTimer(leftSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    close(1);
                }
            };
            timer.start();
        }
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    /** 0 accept, 1 reject (time ran out), 2 cancel. */
    private void close(int action) {
        if (timer != null) {
            timer.cancel();
        }
        dismiss();
        if (callback == null) {
            return;
        }
        if (action == 0) {
            callback.onAccept();
        } else if (action == 1) {
            callback.onReject();
        } else {
            callback.onCancel();
        }
    }
}
