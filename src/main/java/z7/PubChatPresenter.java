package z7;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.PubSkillResultBean;
import com.norviza.clubprogram.entiy.PubUserInfoBean;
import com.norviza.clubprogram.entiy.login.UserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * The pub chat screen's requests: the peer's pub profile, the own balance, remark, blacklist, the
 * open-mic invitation and the dice / finger-guess moves. A refused reply goes to onRequestFailed,
 * a low balance ("余额不足") to onRechargeRequired.
 */
public class PubChatPresenter extends BasePresenter<PubChatView> {

    /** GET pubs/info for peerId (without the "co.user." prefix) and the running chat order. */
    public void updateChatStatus(String peerId, long chatOrderId) {
        request(api.getPubUserInfo(Long.parseLong(peerId), chatOrderId), (PubUserInfoBean data) -> view.onUserInfoLoaded(data));
    }

    /** GET users/asset: the own diamond balance. */
    public void refreshChatState() {
        request(api.getUserAsset(), (UserInfo data) -> view.onDiamondUpdated(data.getAssetDiamond()));
    }

    /** POST remarks/pub; the remark "null" clears it. */
    public void updateRemark(long targetUserId, final String remark) {
        request(api.publishRemark(targetUserId, remark), data -> view.onRemarkChanged("null".equals(remark) ? "" : remark));
    }

    /** POST talkblacklist/add. */
    public void blockUser(long targetUserId) {
        request(api.addToBlacklist(String.valueOf(targetUserId)), data -> view.onToastMessage("已拉黑"));
    }

    /** POST pubs/handleOpenInvite: 1 accepts, 2 declines the peer's open-mic invitation. */
    public void respondOpenInvite(long targetUserId, final int type) {
        request(api.handleOpenInvite(targetUserId, type), data -> view.onOpenInviteResponse(type));
    }

    /** POST pubs/sendOpenInvite: invites the peer to open the mic, paying its gift. */
    public void acceptOpenInvite(long targetUserId) {
        request(api.sendOpenInvite(targetUserId), data -> view.onSendOpenInviteGift());
    }

    /** POST skillTemplates/pub: a dice (5) or finger-guess (7) move with its message JSON. */
    public void sendInteraction(long targetUserId, final int type, String json, final int value, long chatOrderId) {
        request(api.publishSkillTemplate(type, targetUserId, json, chatOrderId), (PubSkillResultBean data) -> view.onGameSelected(type, value));
    }

    private interface Success<T> {
        void run(T data);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> void request(Observable<? extends BaseData> call, final Success<T> onSuccess) {
        addDisposable(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            onSuccess.run((T) baseData.getData());
                        } else if (baseData.getMsg() != null && baseData.getMsg().contains("余额不足")) {
                            view.onRechargeRequired();
                        } else {
                            view.onRequestFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onRequestFailed("网络异常");
                        }
                    }
                }));
    }
}
