/*
 * Callbacks through which GameCallPresenter hands the game detail, the match candidates or a
 * failure message to the game call screen, alongside the voice call callbacks.
 */
package z7;

import com.norviza.clubprogram.entiy.GameDetailData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import java.util.List;

import contract.VoiceCallView;

/** The game call screen as its presenter sees it. */
public interface GameCallView extends VoiceCallView {

    void onGetGameDetailSuccess(GameDetailData gameDetailData);

    void onGetGameDetailFailed(String msg);

    void onGetGameMatchGirlsSuccess(List<UserInfo> userInfoList);

    void onGetGameMatchGirlsFailed(String msg);
}
