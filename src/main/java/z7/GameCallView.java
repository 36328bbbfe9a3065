package z7;

import com.norviza.clubprogram.entiy.GameDetailData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import java.util.List;

import ui.BaseView;

/** The game call screen as its presenter sees it. */
public interface GameCallView extends BaseView {

    void onGetGameDetailSuccess(GameDetailData gameDetailData);

    void onGetGameDetailFailed(String msg);

    void onUserDetail(UserData user, boolean isSaveUser);

    void onGetGameMatchGirlsSuccess(List<UserInfo> userInfoList);

    void onGetGameMatchGirlsFailed(String msg);

    /** voiceOrderData is null when no order is in process. */
    void onVoiceOrderDetail(VoiceOrderData voiceOrderData);

    void onVoiceOverSuccess();
}
