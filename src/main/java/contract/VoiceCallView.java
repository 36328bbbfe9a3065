package contract;

import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import ui.BaseView;

/** The voice call screen as its presenter sees it. */
public interface VoiceCallView extends BaseView {

    void onUserDetail(UserData data, boolean isSelf);

    void onVoiceOverSuccess();

    /** data is null when no order is in process. */
    void onVoiceOrderDetail(VoiceOrderData data);
}
