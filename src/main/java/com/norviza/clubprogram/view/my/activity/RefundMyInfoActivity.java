/*
 * Shows the signed-in user's avatar, ID, nickname and a level icon from the stored UserInfo. It
 * offers three actions: open RefundStatusActivity, open a chat with the account id co.user.3, and
 * log out. initData does one of two things. With auto=true in the Intent, it goes straight to
 * RefundStatusActivity. Otherwise it logs into the Hyphenate chat server with an id built from the
 * user id; on success it loads groups and conversations and runs ImManager's post-login steps.
 * Logout goes through ImManager and, on success, restarts at LoginActivity in a fresh task.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.widget.AvatarFrameView;

import h8.ChatSession;

import app.chat.ImManager;

import tiantian.liao.app.R;

public class RefundMyInfoActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_vip_level)
    ImageView tvVipLevel;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.view_avatar)
    AvatarFrameView avatarFrameView;
    @BindView(R.id.tv_refund_service)
    TextView tvService;
    @BindView(R.id.tv_refund_status)
    TextView tvStatus;
    @BindView(R.id.tv_refund_logout)
    TextView tvLogout;

    @Override
    protected void initView() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        avatarFrameView.setAvatar(userInfo.getAvatar(),userInfo.getAvatarFrame(),userInfo.getSex(),userInfo.getVip());
        tvId.setText(String.format("ID:%s", userInfo.getUniqueCode()));
        tvName.setText(userInfo.getNickname());
        // A sex value of 1 shows the VIP icon unless ChatSession reports it hidden for this
        // context; any other value shows the charm-level icon.
        if (userInfo.getSex() == 1) {
            if (!ChatSession.isVipLevelHidden(this)) {
                tvVipLevel.setImageResource(ChatSession.getVipLevelIcon(userInfo.getVip()));
            }
        }else {
            tvVipLevel.setImageResource(ChatSession.getCharmLevelIcon(userInfo.getCharmLevel()));
        }

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefundMyInfoActivity.this, RefundStatusActivity.class);
                startActivity(intent);
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat ids are the "co.user." prefix plus a user id, as in initData; here the id
                // is the constant 3, giving co.user.3.
                ChatActivity.start(RefundMyInfoActivity.this,"co.user."+ 3);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_my_info;
    }

    @Override
    protected void initData() {
        // With auto=true this screen opens the status page on top of itself and skips the chat
        // login; it does not finish, so Back returns here.
        boolean isAuto = getIntent().getBooleanExtra("auto",false);
        if (isAuto) {
            Intent intent = new Intent(this, RefundStatusActivity.class);
            startActivity(intent);
            return;
        }
        //登录im服务器
        String im = "co.user."+MyApplication.getInstance().getUserInfo2().getUserId();
        // onSuccess sets the logged-in flag, then loads groups and conversations and runs
        // ImManager's prepare and sync steps in that order. onError only logs, so the flag keeps
        // its earlier value.
        EMClient.getInstance().login(im,"IM_PASSWORD_PLACEHOLDER",new EMCallBack() {
            @Override public void onSuccess() {
                EMLog.i("RefundMyInfoActivity", "Main Login ok");
                MyApplication.getInstance().setLoggedIn(true);
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                ImManager.getInstance().prepareAfterLogin();
                ImManager.getInstance().syncAfterLogin();
                try {
                    // A failed nickname update is printed and ignored, so the login steps above
                    // still stand.
                    EMClient.getInstance().pushManager().updatePushNickname(MyApplication.getInstance().getUserInfo2().getNickname());
                }catch (Exception e) {e.printStackTrace();}
            }
            @Override
            public void onProgress(int progress, String status) { }
            @Override
            public void onError(int code, final String message) {
                EMLog.e("RefundMyInfoActivity", "Main Login error=" + message);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    private void logout() {
        // The progress view stays up until the logout callback arrives; both outcomes dismiss it
        // on the UI thread.
        showProgress("正在退出");
        ImManager.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Intent intent = new Intent(RefundMyInfoActivity.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back
                        // from the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {}

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast("退出失败，请重试");
                    }
                });
            }
        });
    }
}
