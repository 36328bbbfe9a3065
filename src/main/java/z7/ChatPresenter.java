package z7;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.MessageResultBean;
import com.norviza.clubprogram.entiy.WishData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import h8.ChatSession;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;
import u7.ChatStateEvent;

/**
 * The chat screen's requests about the partner: profile, remark, blacklist, wish list, the talk
 * relation, and the dice / finger-guess moves. Target ids are given without the "co.user." prefix.
 * A failed reply is shown with showMessageToast.
 */
public class ChatPresenter extends BasePresenter<ChatView> {

    /** The partner of the last requestUserInfo, whose relation checkRelation reloads. */
    private String targetUserId;

    /** The partner's profile (GET users/v6). */
    public void requestUserInfo(String targetUserId) {
        this.targetUserId = targetUserId;
        loadTarget(false);
    }

    /**
     * Reloads the current user's balance (GET users/asset → onDiamondUpdated) and the partner's
     * profile: an established talk relation posts ChatStateEvent 1, the intimacy goes to
     * updateIntimacy.
     */
    public void checkRelation() {
        if (targetUserId == null) {
            return;
        }
        addDisposable(api.getUserAsset()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserInfo> baseData) {
                        super.onNext(baseData);
                        if (view != null && baseData.getCode() == 1 && baseData.getData() != null) {
                            view.onDiamondUpdated(baseData.getData().getAssetDiamond());
                        }
                    }
                }));
        loadTarget(true);
    }

    private void loadTarget(final boolean relationOnly) {
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        addDisposable(api.getUserInfo(me.getUserId(), me.getToken(), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        UserData data = baseData.getData();
                        if (baseData.getCode() != 1 || data == null) {
                            if (!relationOnly) {
                                view.showMessageToast(baseData.getMsg());
                            }
                        } else if (!relationOnly) {
                            view.onUserDataLoaded(data);
                        } else {
                            if (data.getUserInfo().getIsTalkRelation() == 1) {
                                ChatStateEvent event = new ChatStateEvent(1);
                                event.setUserId(data.getUserInfo().getUserId());
                                EventBus.getDefault().post(event);
                            }
                            view.updateIntimacy(ChatSession.formatIntimacy(data.getUserInfo().getIntimacy()));
                        }
                    }
                }));
    }

    /** POST remarks; the remark "null" clears it. */
    public void setRemark(String targetUserId, final String remark) {
        request(api.updateRemark(targetUserId, remark),
                () -> view.onRemarkChanged("null".equals(remark) ? "" : remark));
    }

    /** POST talkblacklist/add. */
    public void addToBlacklist(String targetUserId) {
        request(api.addToBlacklist(targetUserId), () -> view.onAddBlacklistSuccess());
    }

    /** POST talkblacklist/remove. */
    public void removeFromBlacklist(String targetUserId) {
        request(api.removeFromBlacklist(targetUserId), () -> view.onBlacklistRemoved());
    }

    /** DELETE talks: ends the talk relation with the partner. */
    public void removeRelation(String targetUserId) {
        request(api.deleteTalk(targetUserId), () -> view.onRelationRemoved());
    }

    /** GET wishlists/getList; a failed request reports null. */
    public void requestWishList(String targetUserId) {
        addDisposable(api.getWishes(targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<WishData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<WishData>> baseData) {
                        super.onNext(baseData);
                        if (view != null) {
                            view.onWishListLoaded(baseData.getCode() == 1 ? baseData.getData() : null);
                        }
                    }
                }));
    }

    /**
     * Sends a dice ("5") or finger-guess ("7") move as a paid message (POST pms/pmAndEasemob, the
     * same call as MessageSender's): content is the message JSON, sent as its easemobContent with the type as the
     * content, as MessageSender sends a message; gameData the move's value. When
     * the server accepts it, the move is sent to the chat with sendInteraction; a low balance
     * ("余额不足") asks to recharge.
     */
    public void sendGameMessage(String targetUserId, final String type, String content, final int gameData, int fromType) {
        addDisposable(api.sendPrivateMessage(targetUserId, type, null, content, fromType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<MessageResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<MessageResultBean> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.sendInteraction(type, gameData);
                            if (baseData.getData() != null) {
                                view.updateIntimacy(ChatSession.formatIntimacy(baseData.getData().getIntimacy()));
                            }
                        } else if (baseData.getMsg() != null && baseData.getMsg().contains("余额不足")) {
                            view.showRecharge();
                        } else {
                            view.showMessageToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showMessageToast("发送失败");
                        }
                    }
                }));
    }

    /** Runs onSuccess for a reply with code 1 while the view is attached. */
    private void request(Observable<BaseData> call, final Runnable onSuccess) {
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
                            onSuccess.run();
                        } else {
                            view.showMessageToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
