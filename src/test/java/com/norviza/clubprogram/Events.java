package com.norviza.clubprogram;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Records every event posted on the app's EventBus while registered; also signs a test user in. */
public final class Events {
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    public Events register() {
        EventBus.getDefault().register(this);
        return this;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(Object event) {
        seen.add(event);
    }

    public <T> List<T> of(Class<T> type) {
        return seen.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /** Signs user {@code id} in as the app does: its profile in the session store, its IM login "co.user.<id>". */
    public static UserData logIn(String id, int sex) throws InterruptedException {
        UserData data = new Gson().fromJson("{\"userInfo\":{\"userId\":\"" + id + "\",\"token\":\"t" + id + "\",\"sex\":"
                + sex + ",\"charmValue\":2},\"faceData\":{},\"skillCheck\":{},\"todayRemainAccostCount\":5}", UserData.class);
        MyApplication.getInstance().setUserData(data);
        imLogIn(id);
        return data;
    }

    /** The IM login alone of user {@code id} ("co.user.<id>"), as after a logout. */
    public static void imLogIn(String id) throws InterruptedException {
        boolean[] done = {false};
        EMClient.getInstance().login("co.user." + id, "pw", new EMCallBack() {
            public void onSuccess() { done[0] = true; }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        Waits.untilMain(() -> done[0], 5_000);
    }
}
