/*
 * Drives the main screen's network calls: each public method sends one api request on the RxJava
 * io scheduler, handles the reply on the Android main thread and hands the subscription to
 * addDisposable. Replies go either to MainView callbacks or into the MyApplication singleton. When
 * data is stored there, a VersionEvent or RedPointEvent is posted on the EventBus so other code
 * can re-read it. Handlers that check the reply treat a BaseData code of 1 as success and any
 * other code as failure. loadUserExtInfo also starts loadRedPoints, and loadManCardVip starts
 * loadCardList, so one call can lead to two requests.
 */
package chat.presenter;

import org.greenrobot.eventbus.EventBus;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.RedPointBean;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;

import event.RedPointEvent;
import event.VersionEvent;

import java.util.Date;
import java.util.List;

import log.DebugLog;

import mvp.BasePresenter;

import observer.ViewObserver;

import h8.SpUtils;

public class MainPresenter extends BasePresenter<MainView> {

    public void loadUserExtInfo() {
        // The extension info is stored without checking the reply code, and errors are left to
        // ViewObserver alone.
        addDisposable(api.getUserExtInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserExtInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserExtInfo> userExtInfoBaseData) {
                        super.onNext(userExtInfoBaseData);
                        MyApplication.getInstance().setUserExtInfo(userExtInfoBaseData.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
        // Runs right after subscribing, not after the reply arrives, so both requests are in
        // flight together and their replies can come back in either order.
        loadRedPoints();
    }

    /**
     * 检查新版本
     */
    public void checkVersion() {
        addDisposable(api.getVersion()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<VersionData>>(view) {
                    @Override
                    public void onNext(BaseData<VersionData> baseData) {
                        super.onNext(baseData);
                        // On code 1 the data is stored before VersionEvent is posted, so any
                        // subscriber that reads it from MyApplication finds it already set; the
                        // view is told last.
                        if (baseData.getCode() == 1) {
                            MyApplication.getInstance().setVersionData(baseData.getData());
                            EventBus.getDefault().post(new VersionEvent());
                            MainPresenter.this.view.onVersionNewer();
                        } else {
                            // A non-1 code and a transport error both end in onVersionFailed, so
                            // the view sees a single failure callback.
                            MainPresenter.this.view.onVersionFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MainPresenter.this.view.onVersionFailed();
                    }
                }));
    }

    /**
     * The same request as loadUserData, but onExtraLoaded is never called.
     */
    public void refreshUserData(boolean showLoading) {
        loadUserData(showLoading, false);
    }

    public void loadUserData(final boolean showLoading, final boolean onlyLoadExt) {
        // The signed-in user's own id is sent both as the requesting id and as the id to look up,
        // together with the stored token, so getUserInfo2 must return a non-null UserInfo here.
        UserInfo info = MyApplication.getInstance().getUserInfo2();
        String fromUserId = info.getUserId();
        String token = info.getToken();
        String userId = info.getUserId();
        addDisposable(api.getUserInfo(fromUserId, token, userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> userDataBaseData) {
                        super.onNext(userDataBaseData);
                        // Skips every view callback on a successful reply when the presenter's
                        // view field is null.
                        if (MainPresenter.this.view == null) {
                            return;
                        }
                        // showLoading is only passed through to onUserDataLoaded, and
                        // onExtraLoaded follows only when onlyLoadExt is set: loadUserData(true,
                        // true) calls onUserDataLoaded(true, data) and then onExtraLoaded().
                        if (userDataBaseData.getCode() == 1) {
                            MainPresenter.this.view.onUserDataLoaded(showLoading, userDataBaseData.getData());
                            if (onlyLoadExt) {
                                MainPresenter.this.view.onExtraLoaded();
                            }
                        } else {
                            //请求失败
                            MainPresenter.this.view.onUserDataFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MainPresenter.this.view.onUserDataFailed();
                    }
                }));
    }

    /**
     * 获取红点信息
     */
    public void loadRedPoints() {
        // Stores the red-point list on the application and then posts RedPointEvent, so listeners
        // read the list from MyApplication, not from the event; there is no code check, and errors
        // go to ViewObserver alone.
        addDisposable(api.getRedPoints().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<RedPointBean>>>(view) {
                    @Override
                    public void onNext(BaseData<List<RedPointBean>> listBaseData) {
                        super.onNext(listBaseData);
                        MyApplication.getInstance().setRedPoints(listBaseData.getData());
                        EventBus.getDefault().post(new RedPointEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Reports device identifiers for an activation event; the outcome is only logged and no view
     * callback runs.
     */
    public void uploadEvent(String imei, String oaid, String deviceId, String model, String sourceFor, String ua) {
        addDisposable(api.reportActiveEvent(imei, oaid, deviceId, model, sourceFor, ua)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode() == 1) {
                            DebugLog.log("回传成功:uploadEventActive");
                        } else {
                            DebugLog.log("回传失败:duploadEventActive");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DebugLog.log("回传失败:uploadEventActive");
                    }
                }));
    }

    /**
     * Sends the phone number and verification code. On code 1 only onLoginSuccess is called; this
     * method does not store the returned UserData.
     */
    public void login(String mobile, String vercode) {
        addDisposable(api.login(mobile, vercode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode() == 1) {
                            MainPresenter.this.view.onLoginSuccess();
                        } else {
                            // A non-1 code shows the server's own msg, while a transport error
                            // below shows a fixed network-error text instead.
                            MainPresenter.this.view.showError(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MainPresenter.this.view.showError("网络异常，请重试");
                    }
                }));
    }

    /**
     * 获取名片列表并保存
     */
    public void loadCardList() {
        // Saves the card list on the application. There is no code check and no onError override,
        // so failures reach ViewObserver only.
        addDisposable(api.getCards()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<CardBean>>>(view) {
                    @Override
                    public void onNext(BaseData<List<CardBean>> listBaseData) {
                        super.onNext(listBaseData);
                        MyApplication.getInstance().saveCardList(listBaseData.getData());
                    }
                }));
    }

    /**
     * 请求后记录时间并刷新名片列表
     */
    public void loadManCardVip() {
        // Any reply that reaches onNext, whatever its code, records the current epoch milliseconds
        // under manCardVipTime and then calls loadCardList, which sends a second request.
        addDisposable(api.getVipCard().
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        SpUtils.putLong("manCardVipTime", new Date().getTime());
                        loadCardList();
                    }
                }));
    }

}
