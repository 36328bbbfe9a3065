/*
 * Shows and changes two notification settings. One is whether chat push is on, read from the
 * Hyphenate push configs. The other is whether push details are hidden, read from the stored user
 * info. initData fills both rows and wires the two switches; when the SDK holds no configs, it
 * fetches them from the server on a worker thread. The push switch calls the SDK off the main
 * thread and posts view changes back with runOnUiThread, so isPushEnabled and pushConfigs are
 * shared between threads. The detail switch goes through the presenter, while saveHidePushSetting
 * writes the stored flag.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMPushConfigs;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;

import e8.PushSettingPresenter;
import e8.PushSettingView;

import h8.TitleBarHelper;

import app.chat.ImManager;
import app.chat.ImSettings;

import tiantian.liao.app.R;

public class PushSettingActivity extends BaseMvpActivity<PushSettingPresenter> implements PushSettingView,View.OnClickListener{
    @BindView(R.id.tv_notification_status)
    TextView tvNotificationStatus;
    @BindView(R.id.tv_notification_detail_status)
    TextView tvNotificationDetailStatus;
    @BindView(R.id.switch_hide_push_msg)
    ImageView switchHidePushMsg;
    @BindView(R.id.switch_close_push)
    ImageView switchClosePush;

    /**
     * Mirrors the push state: true when isNoDisturbOn is false. The worker thread flips it under
     * the activity's lock, and the UI thread reads it to pick the icon and text.
     */
    private boolean isPushEnabled = false;
    /**
     * Null until the SDK's local configs or a server fetch supply it; while it is null, a switch
     * tap fetches instead of toggling.
     */
    private EMPushConfigs pushConfigs;

    private void fetchPushConfigs() {
        // The progress view is shown with an empty message and dismissed on both the success and
        // the failure path.
        showProgress("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, hence the worker thread; the field is assigned before
                    // the UI runnable reads it.
                    pushConfigs = EMClient.getInstance().pushManager().getPushConfigsFromServer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // No-disturb off means push is on, which sets the on icon and
                            // isPushEnabled=true; otherwise the off icon and false.
                            if (!pushConfigs.isNoDisturbOn()) {
                                tvNotificationStatus.setText("消息通知已开启");
                                isPushEnabled = true;
                                switchClosePush.setImageResource(R.mipmap.icon_switch_on);
                            }else {
                                tvNotificationStatus.setText("消息通知已关闭");
                                isPushEnabled = false;
                                switchClosePush.setImageResource(R.mipmap.icon_switch_off);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    // On failure pushConfigs keeps its previous value (null when reached from
                    // initData), so the next switch tap tries the fetch again.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast("获取数据失败，请重试");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected PushSettingPresenter createPresenter() {
        return new PushSettingPresenter();
    }

    @Override
    public void saveHidePushSetting(boolean isHidePush) {
        UserData userData = MyApplication.getInstance().getUserData();
        // Stored as an int flag, 1 for hidden and 0 for shown, matching the != 1 checks in
        // initData; the whole UserData object is written back through setUserData.
        userData.getUserInfo().setIsHidePush(isHidePush ? 1 : 0);
        MyApplication.getInstance().setUserData(userData);
    }

    @Override
    protected void initView() {
        super.initView();
        new TitleBarHelper(this).setTitle("消息设置");
    }

    @OnClick(R.id.tv_power_setting)
    @Override
    public void onClick(View v) {
        // The binding routes only tv_power_setting here, and it opens the guide page in
        // WebviewActivity.
        if (v.getId() == R.id.tv_power_setting) {
            WebviewActivity.start(this,"https://guide.example/background/user-guide");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_setting;
    }



    @Override
    protected void initData() {
        // Captured for the push switch's worker thread, which updates this local setting along
        // with the SDK.
        ImSettings imSettings = ImManager.getInstance().getSettings();

        // When the SDK returns no local configs, the rows are filled later by fetchPushConfigs
        // instead.
        pushConfigs = EMClient.getInstance().pushManager().getPushConfigs();
        if (pushConfigs == null) {
            fetchPushConfigs();
        }else {
            if (!pushConfigs.isNoDisturbOn()) {
                tvNotificationStatus.setText("消息通知已开启");
                isPushEnabled = true;
                switchClosePush.setImageResource(R.mipmap.icon_switch_on);
            }else {
                tvNotificationStatus.setText("消息通知已关闭");
                isPushEnabled = false;
                switchClosePush.setImageResource(R.mipmap.icon_switch_off);
            }
        }

        switchClosePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without configs, a tap only retries the fetch and leaves the setting unchanged.
                if (pushConfigs == null) {
                    fetchPushConfigs();
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The worker can run after the views are unbound; a null view ends
                                // it before any SDK call.
                                if (switchClosePush == null) {
                                    return;
                                }
                                // The flag and the local setting change after the SDK call. On an
                                // exception only a toast is shown. Quick taps take turns, each
                                // reading the flag the one before left.
                                synchronized (PushSettingActivity.this) {
                                    if (!isPushEnabled) {
                                        EMClient.getInstance().pushManager().enableOfflinePush();
                                        isPushEnabled = true;
                                        imSettings.setPushEnabled(true);
                                    }else {
                                        // Either SDK call can throw HyphenateException, which
                                        // jumps past the flag and setting change to the failure
                                        // toast.
                                        EMClient.getInstance().pushManager().disableOfflinePush(0,24);
                                        isPushEnabled = false;
                                        imSettings.setPushEnabled(false);
                                    }
                                }
                                // The runnable reads isPushEnabled when it runs, so it shows the
                                // latest state rather than a value captured for this tap.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isPushEnabled) {
                                            tvNotificationStatus.setText("消息通知已开启");
                                            switchClosePush.setImageResource(R.mipmap.icon_switch_on);
                                        }else {
                                            tvNotificationStatus.setText("消息通知已关闭");
                                            switchClosePush.setImageResource(R.mipmap.icon_switch_off);
                                        }
                                    }
                                });
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("设置失败，请重试");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // Any value other than 1, including 0, counts as details shown.
        if (userInfo.getIsHidePush() != 1) {
            tvNotificationDetailStatus.setText("通知详情已开启");
            switchHidePushMsg.setImageResource(R.mipmap.icon_switch_on);
        }else {
            tvNotificationDetailStatus.setText("通知详情已关闭");
            switchHidePushMsg.setImageResource(R.mipmap.icon_switch_off);
        }

        switchHidePushMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the saved userInfo. Icon and text flip at
                // once, while the stored value changes only when the presenter calls
                // saveHidePushSetting.
                if (MyApplication.getInstance().getUserInfo2().getIsHidePush() != 1) {
                    presenter.updateHidePush(true);
                    switchHidePushMsg.setImageResource(R.mipmap.icon_switch_off);
                    tvNotificationDetailStatus.setText("通知详情已关闭");
                }else {
                    presenter.updateHidePush(false);
                    switchHidePushMsg.setImageResource(R.mipmap.icon_switch_on);
                    tvNotificationDetailStatus.setText("通知详情已开启");
                }
            }
        });
    }

    @Override
    protected void initListener() {
    }
}
