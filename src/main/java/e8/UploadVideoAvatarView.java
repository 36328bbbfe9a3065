package e8;

import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;

import ui.BaseView;

public interface UploadVideoAvatarView extends BaseView {
    /** The user's video avatar state; a failed load goes to showMessage instead. */
    void onVideoAvatarResult(ApplyVideoGirlResultBean result, String message);

    void onUploadSuccess();

    void showMessage(String message);
}
