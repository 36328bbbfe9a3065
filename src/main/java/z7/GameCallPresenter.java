/*
 * Fetches a game's detail and its list of match candidates for the game call screen, on top of the
 * voice call requests it inherits from VoiceCallPresenter. Each request runs on the IO scheduler,
 * delivers on the main thread and is registered through addDisposable, so it ends with the
 * presenter. A reply whose code is 1 goes to the view's success callback with its data, and any
 * other code passes the server's msg to the matching failure callback. Transport errors also end
 * in the failure callback: the detail request forwards the exception's message, while the match
 * request forwards a fixed text.
 */
package z7;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.GameDetailData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import contract.VoiceCallPresenter;
import observer.ViewObserver;

/**
 * The game call's requests: the game and the users to match with, beside the voice call's (the peer's
 * profile, the order in process and ending it).
 */
public class GameCallPresenter extends VoiceCallPresenter<GameCallView> {

    /** GET games/detail. */
    public void getGameDetail(long gameId) {
        // The chain makes the network call on Schedulers.io() and switches back to the main thread
        // before the view is touched.
        addDisposable(api.getGameDetail(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<GameDetailData>>(view) {
                    @Override
                    public void onNext(BaseData<GameDetailData> baseData) {
                        // super.onNext runs before the view check, so the base observer sees every
                        // reply even when the view is gone.
                        super.onNext(baseData);
                        // The view can be detached while the request is in flight, and in that
                        // case the reply is dropped.
                        if (view == null) {
                            return;
                        }
                        // Only code 1 counts as success. For example, a reply with code 0 reaches
                        // onGetGameDetailFailed with its msg.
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
                            // Throwable.getMessage can be null, so the failure callback may
                            // receive null here.
                            view.onGetGameDetailFailed(e.getMessage());
                        }
                    }
                }));
    }

    /** The users who may be matched for the game (GET games/gameMatchGirls). */
    public void getGameMatchGirls(long gameId) {
        addDisposable(api.getGameMatchGirls(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<UserInfo>>>(view) {
                    @Override
                    public void onNext(BaseData<List<UserInfo>> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // This uses the same rule as the detail request: code 1 hands over the
                        // candidate list, and any other code hands over the server's msg.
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
                            // Unlike getGameDetail, a transport error here reports a fixed text
                            // rather than the exception's message.
                            view.onGetGameMatchGirlsFailed("网络异常，请重试");
                        }
                    }
                }));
    }
}
