package z7;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.GameDetailData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * The game call's requests: the game, the users to match with, the peer's profile, the order in
 * process and ending it.
 */
public class GameCallPresenter extends BasePresenter<GameCallView> {

    /** GET games/detail. */
    public void getGameDetail(long gameId) {
        addDisposable(api.getGameDetail(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<GameDetailData>>(view) {
                    @Override
                    public void onNext(BaseData<GameDetailData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.onGetGameDetailSuccess(baseData.getData());
                        } else {
                            view.onGetGameDetailFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onGetGameDetailFailed(e.getMessage());
                        }
                    }
                }));
    }

    /** The users who may be matched for the game (GET games/gameMatchGirls). */
    public void getGameMatchGirls(long gameId) {
        addDisposable(api.listOnlineUsers(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<UserInfo>>>(view) {
                    @Override
                    public void onNext(BaseData<List<UserInfo>> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.onGetGameMatchGirlsSuccess(baseData.getData());
                        } else {
                            view.onGetGameMatchGirlsFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onGetGameMatchGirlsFailed("网络异常，请重试");
                        }
                    }
                }));
    }

    /** Loads the peer's profile (GET users/v6); isSaveUser is handed back to the view. */
    public void getUserDetail(String targetUserId, final boolean isSaveUser) {
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        addDisposable(api.loginWithToken(me.getUserId(), me.getToken(), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            view.onUserDetail(baseData.getData(), isSaveUser);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /** The current user's order in process (GET voices/inProcess); a failed reply means none. */
    public void getVoiceOrderDetail() {
        addDisposable(api.getVoiceOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<VoiceOrderData>>(view) {
                    @Override
                    public void onNext(BaseData<VoiceOrderData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        view.onVoiceOrderDetail(baseData.getCode() == 1 ? baseData.getData() : null);
                    }
                }));
    }

    /** Ends the order orderNum (PUT voices/over). */
    public void endVoiceOrder(String orderNum) {
        addDisposable(api.cancelOrder(orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        if (baseData.getCode() == 1) {
                            view.onVoiceOverSuccess();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
