package com.norviza.clubprogram.view;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import org.greenrobot.eventbus.EventBus;

import app.network.ApiRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.SimpleObserver;
import remote.ApiClient;
import v7.ApiFacade;

/**
 * The per-minute billing of a running call. The paying side calls {@link #requestPay}, the earning
 * side {@link #requestIncome}; each result is posted on the EventBus from the main thread, where
 * the call screens subscribe to VoiceData and VoiceOrderData.
 */
public final class CallPayService {

    private CallPayService() {
    }

    /**
     * Charges the next minute (PUT voices). Posts the reply's VoiceData: an order number on
     * success, otherwise a VoiceData whose errorMsg is the reply's message ("网络异常" when the
     * request failed), on which the call screens hang up.
     */
    public static void requestPay(Context context, String targetUserId, String orderNum, int type, String channelName,
                                  int sourceType, long chatOrderId, long gameId) {
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        ApiClient.getService().createVoiceCall(me.getUserId(), me.getToken(), targetUserId, orderNum, type,
                        channelName, sourceType, chatOrderId, gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseData<VoiceData>>() {
                    @Override
                    public void onNext(BaseData<VoiceData> baseData) {
                        VoiceData data = baseData.getData();
                        boolean paid = baseData.getCode() == 1 && data != null && data.getOrderNum() != null;
                        EventBus.getDefault().post(paid ? data : error(baseData.getMsg()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EventBus.getDefault().post(error("网络异常"));
                    }
                });
    }

    /**
     * Reports the earning side's order in process (GET voices/inProcess) as a VoiceOrderData; a
     * failed reply posts one without an order, on which the call screens hang up. A request that
     * fails on the network posts nothing (the next minute asks again).
     */
    public static void requestIncome(Context context) {
        new ApiFacade(new ApiRepository(ApiClient.getService())).getVoiceOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseData<VoiceOrderData>>() {
                    @Override
                    public void onNext(BaseData<VoiceOrderData> baseData) {
                        VoiceOrderData data = baseData.getCode() == 1 ? baseData.getData() : null;
                        EventBus.getDefault().post(data != null ? data : new VoiceOrderData());
                    }
                });
    }

    /** A VoiceData without an order, carrying msg (the bean has no setters). */
    private static VoiceData error(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("errorMsg", msg == null ? "" : msg);
        return new Gson().fromJson(json, VoiceData.class);
    }
}
