/*
 * Decides where the app goes at launch. initData initializes the IM client and, once privacy
 * consent exists, asks the presenter to check the version. The view callbacks then chain:
 * onVersionNewer loads user data or opens login, and onUserDataLoaded sends refund-mode users to
 * RefundMyInfoActivity, teen-mode users to a web page, and everyone else to navigateAfterLogin on
 * a worker thread. Either failure shows a retry dialog. The navigation methods pick MainActivity,
 * LoginActivity or WidthDrawUserLoginActivity from the user type and the IM login state, post
 * dismissProgress to the UI thread, and finish this activity.
 */
package com.norviza.clubprogram.view.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.activity.GameCallActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;
import com.norviza.clubprogram.view.login.dialog.PersonalDialogFragment;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.RefundMyInfoActivity;

import app.chat.ChatManager;
import app.chat.ImManager;

import chat.presenter.MainPresenter;
import chat.presenter.MainView;

import h8.AccountHelper;
import h8.ChatSession;
import h8.DeviceHelper;

import log.DebugLog;

import cache.CacheHelper;

import tiantian.liao.app.R;

public class LoadingActivity extends BaseMvpActivity<MainPresenter> implements MainView {

    /**
     * The builder is reused for every network error, but each call still creates and shows a new
     * dialog.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Runs on a new thread because navigateAfterDelay sleeps and would otherwise block the UI
     * thread.
     */
    public void startDelayedNavigation() {
        new Thread(this::navigateAfterDelay).start();
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    private void navigateAfterDelay() {
        // Only user type 1 is routed by IM login state; any other type goes to
        // WidthDrawUserLoginActivity.
        if (MyApplication.getInstance().getUserInfo2().getType() == 1) {
            if (ImManager.getInstance().isLoggedIn()) {
                final  long start = System.currentTimeMillis();
                // start and costTime are taken back to back, so costTime is about 0 and the sleep
                // below lasts about the full 1000 ms (1000 - 0 = 1000).
                long costTime = System.currentTimeMillis() - start;
                long DEFAULT_TIME = 1000;
                if (DEFAULT_TIME - costTime > 0) {
                    try {
                        Thread.sleep(DEFAULT_TIME - costTime);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace, and navigation goes on without
                        // finishing the wait.
                        e.printStackTrace();
                    }
                }
                final String activityName = EasyUtils.getTopActivityName(EMClient.getInstance().getContext());
                // This method runs off the UI thread, so dismissProgress is posted to it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                    }
                });
                // While a voice, video or game call screen is on top, MainActivity is not started so the
                // call stays in front; a null top name starts it. This activity finishes in both
                // cases.
                if(activityName == null || (!activityName.equals(VoiceCallActivity.class.getName()) && !activityName.equals(VideoCallActivity.class.getName()) && !activityName.equals(GameCallActivity.class.getName())))
                        startActivity(new Intent(this, MainActivity.class));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
            startActivity(new Intent(this, WidthDrawUserLoginActivity.class));
        }
        // Reached from every branch, so this activity finishes whichever screen was started.
        finish();
    }

    /**
     * Same routing as navigateAfterDelay without the wait, but conversations and groups are loaded
     * from the IM client before MainActivity is considered. It runs on the worker thread started
     * in onUserDataLoaded.
     */
    private void navigateAfterLogin() {
        if (MyApplication.getInstance().getUserInfo2().getType() == 1) {
            if(ImManager.getInstance().isLoggedIn()) {
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
                final String activityName = EasyUtils.getTopActivityName(EMClient.getInstance().getContext());
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                    }
                });
                if(activityName == null || (!activityName.equals(VoiceCallActivity.class.getName()) && !activityName.equals(VideoCallActivity.class.getName()) && !activityName.equals(GameCallActivity.class.getName())))
                        startActivity(new Intent(this,MainActivity.class));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
            startActivity(new Intent(this, WidthDrawUserLoginActivity.class));
        }

        finish();

    }

    @Override
    public void onVersionNewer() {
        // Only a session already logged in per MyApplication goes on to load its user data (the gates);
        // otherwise the login screen opens at once.
        if (MyApplication.getInstance().isLoggedIn()) {
            // onUserDataLoaded and onUserDataFailed are this view's handlers for the outcome.
            presenter.refreshUserData(true);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onVersionFailed() {
        showNetworkErrorDialog();
    }

    @Override
    public void onUserDataLoaded(boolean haveNoSalary, UserData bean) {
        UserInfo userInfo = bean.getUserInfo();
        // Refund mode 1 wins over every other check and opens RefundMyInfoActivity in a fresh
        // task, clearing the existing back stack.
        if (userInfo.getInRefundMode() == 1) {
            startActivity(new Intent(this, RefundMyInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (userInfo.getTeenModePassword() != null && userInfo.getTeenModePassword().length() > 1) {
            // The user id and token are inserted into the query string as they are.
            final String url = String.format("%s?user_id=%s&token=%s&type=login", "https://service.example/background/teen-model", userInfo.getUserId(), userInfo.getToken());
            WebviewActivity.start(LoadingActivity.this, url);
            finish();
        } else {
            // Normal routing runs on a worker thread, which is why navigateAfterLogin posts its
            // progress dismissal with runOnUiThread.
            new Thread(this::navigateAfterLogin).start();
        }
    }

    @Override
    public void onUserDataFailed() {
        showNetworkErrorDialog();
    }

    private void showNetworkErrorDialog() {
        // Skipped while finishing, so no dialog is shown for an activity that is closing.
        if (!this.isFinishing()) {
            if (dialogBuilder == null)
                dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("网络错误，请检查网络～");
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.checkVersion();
                }
            });
            // The dialog cannot be cancelled, so its OK button is the only way out; it reruns
            // checkVersion and the chain after it.
            dialogBuilder.setCancelable(false);
            dialogBuilder.create().show();
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void showError(String str) {
    }

    @Override
    public void onExtraLoaded() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initData() {
        // The IM client is initialized before the version check, whose chain later reads the
        // ImManager login state.
        ImManager.getInstance().init(getApplicationContext());
        // The chat manager's init is skipped when none is available.
        if (ChatManager.getInstance().getManager() != null) {
            ChatManager.getInstance().getManager().init();
        }
        // Without privacy consent, push, the version check, cache, background init and the device
        // upload all wait for onAgreed. With consent, only the version check starts here, and the
        // upload follows below.
        if (!ChatSession.isPrivacyAgreed()) {
            PersonalDialogFragment fragment = new PersonalDialogFragment();
            fragment.show(getSupportFragmentManager(), "PersonalDialogFragment");
            fragment.setOnPersonalDialogListener(new PersonalDialogFragment.OnPersonalDialogListener() {
                @Override
                public void onAgreed() {
                    MyApplication.getInstance().initPush();
                    // 请求版本更新接口 ，检测版本更新
                    presenter.checkVersion();
                    CacheHelper.init(MyApplication.getInstance());
                    MyApplication.getInstance().initInBackground();
                    // 上传设备数据
                    String oaid = AccountHelper.getOaid(MyApplication.getInstance().getApplicationContext());
                    // With no stored oaid it is requested asynchronously, and the upload runs
                    // in the callback.
                    if(TextUtils.isEmpty(oaid))
                        AccountHelper.requestOaid(LoadingActivity.this, new AccountHelper.OnOaidListener() {
                            @Override
                            public void onOaid(String oaid) {
                                presenter.uploadEvent(AccountHelper.getDeviceId(LoadingActivity.this),oaid, AccountHelper.getAppVersion(MyApplication.getInstance().getApplicationContext()), DeviceHelper.getDeviceModel(),ChatSession.getChannel(), AccountHelper.getSystemVersion());
                            }
                        });
                    else presenter.uploadEvent(AccountHelper.getDeviceId(LoadingActivity.this),AccountHelper.getOaid(LoadingActivity.this), AccountHelper.getAppVersion(MyApplication.getInstance().getApplicationContext()), DeviceHelper.getDeviceModel(),ChatSession.getChannel(), AccountHelper.getSystemVersion());
                }
            });
            // Not cancelable, so back or an outside tap cannot close the consent dialog.
            fragment.setCancelable(false);
        } else {
            // 请求版本更新接口 ，检测版本更新
            presenter.checkVersion();
        }
        DebugLog.log("11111");
        // This block is the upload for the already-consented path; the other path uploads from
        // onAgreed.
        if(ChatSession.isPrivacyAgreed()){
            // 上传设备数据
            String oaid = AccountHelper.getOaid(MyApplication.getInstance().getApplicationContext());
            // Unlike this check, which uses the application context, a stored oaid is read again
            // through the activity context when it is sent.
            if(TextUtils.isEmpty(oaid))
                AccountHelper.requestOaid(LoadingActivity.this, new AccountHelper.OnOaidListener() {
                    @Override
                    public void onOaid(String oaid) {
                        presenter.uploadEvent(AccountHelper.getDeviceId(LoadingActivity.this),oaid, AccountHelper.getAppVersion(MyApplication.getInstance().getApplicationContext()), DeviceHelper.getDeviceModel(),ChatSession.getChannel(), AccountHelper.getSystemVersion());
                    }
                });
            else presenter.uploadEvent(AccountHelper.getDeviceId(LoadingActivity.this),AccountHelper.getOaid(LoadingActivity.this), AccountHelper.getAppVersion(MyApplication.getInstance().getApplicationContext()), DeviceHelper.getDeviceModel(),ChatSession.getChannel(), AccountHelper.getSystemVersion());
        }
    }
}
