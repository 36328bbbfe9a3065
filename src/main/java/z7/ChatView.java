package z7;

import com.norviza.clubprogram.entiy.WishData;
import com.norviza.clubprogram.entiy.login.UserData;

import java.util.List;

import ui.BaseView;

/** The one-to-one chat screen as its presenter sees it. */
public interface ChatView extends BaseView {

    void onAddBlacklistSuccess();

    void onBlacklistRemoved();

    void onRemarkChanged(String remark);

    void onUserDataLoaded(UserData userData);

    void showMessageToast(String toast);

    /** list is null when the wish list could not be loaded. */
    void onWishListLoaded(List<WishData> list);

    void onTitleChanged(String name);

    /** A dice ("5") or finger-guess ("7") move the server accepted; gameData is its value. */
    void sendInteraction(String type, int gameData);

    void updateIntimacy(int intimacy);

    void onRelationRemoved();

    void onDiamondUpdated(String diamond);

    void showRecharge();
}
