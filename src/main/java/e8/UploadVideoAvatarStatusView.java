package e8;

import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;

import ui.BaseView;

public interface UploadVideoAvatarStatusView extends BaseView {
    /** The review state, or null with the reason when it could not be loaded. */
    void onVideoAvatarStatus(ApplyVideoGirlResultBean result, String message);
}
