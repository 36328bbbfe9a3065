package z7;

import com.norviza.clubprogram.entiy.PubUserInfoBean;

import ui.BaseView;

/** The pub chat screen as its presenter sees it. */
public interface PubChatView extends BaseView {

    /** info is the peer's pub profile (GET pubs/info). */
    void onUserInfoLoaded(PubUserInfoBean info);

    void onRemarkChanged(String remark);

    void onRequestFailed(String msg);

    void onRechargeRequired();

    /** 1 accepted, 2 declined. */
    void onOpenInviteResponse(int response);

    void onSendOpenInviteGift();

    void onDiamondUpdated(String diamond);

    /** A dice (5) or finger-guess (7) move the server accepted, with its value. */
    void onGameSelected(int type, int value);

    void onToastMessage(String msg);
}
