/*
 * Builds a one-button dialog that names the intimacy value needed to unlock voice, image or video
 * messages, taken from the intimacy config of the app's version data.
 */
package z8;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;

import tiantian.liao.app.R;

/**
 * Tells the user which intimacy unlocks a message kind (type 1 voice, 2 image, 3 video), read from
 * the version config. OK closes it.
 */
public class MessageUnlockDialog extends Dialog {

    public MessageUnlockDialog(Activity activity, int type) {
        super(activity);
        // The config is read once at construction, so the dialog shows the values held at that
        // moment.
        VersionData.IntimacyConfig config = MyApplication.getInstance().getVersionData().getIntimacyConfig();
        String message;
        if (type == 1) {
            message = activity.getString(R.string.e_unlock_voice, config.getVoiceMsgUnlockValue());
        } else if (type == 2) {
            message = activity.getString(R.string.e_unlock_image, config.getImageMsgUnlockValue());
        } else {
            // Any type other than 1 or 2 falls through to the video text, including out-of-range
            // values such as 0.
            message = activity.getString(R.string.e_unlock_video, config.getVideoMsgUnlockValue());
        }
        setContentView(DialogViews.bind(LayoutInflater.from(activity).inflate(R.layout.dialog_e_message, null),
                message, null, v -> dismiss(), null));
    }
}
