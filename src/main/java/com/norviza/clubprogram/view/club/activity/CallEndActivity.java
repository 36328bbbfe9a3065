/*
 * Shows a summary screen once a call has ended. The static start method packs the peer's avatar,
 * nickname, raw duration, display time, ids, flags and call type into Intent extras. initData
 * reads those extras back and fills the @BindView fields, which CallEndActivity_ViewBinding
 * assigns. Depending on the duration, the current user's sex code, whether this side hung up and
 * the call type, it shows or hides a no-earnings notice. The back icon closes the screen, and the
 * report icon opens ReportActivity with a category number chosen from the call type.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.easecallkit.base.EaseCallType;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.widget.RoundImageView;

import h8.AvatarLoader;

import tiantian.liao.app.R;

public class CallEndActivity extends BaseActivity {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_report)
    ImageView btnReport;
    @BindView(R.id.swing_card)
    RoundImageView swingCard;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_calling_duration)
    TextView tvCallingDuration;
    @BindView(R.id.tv_no_money)
    TextView tvNoMoney;

    /**
     * Kept as a field because the report click listener reads it after initData has returned.
     */
    String userId;
    private String callId;

    /**
     * The launch uses the application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK
     * is required to start the screen. Each extra key must match the key initData reads; for
     * example, callingTime is stored under "duration".
     */
    public static void start(String avatar, String nickname, long callingTime, String showTime, String userId, boolean isHangUp, boolean isComingCall, String callId, int callType) {
        Intent intent = new Intent(MyApplication.getInstance(), CallEndActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickname", nickname);
        intent.putExtra("duration", callingTime);
        intent.putExtra("showTime", showTime);
        intent.putExtra("userId", userId);
        intent.putExtra("isHangUp", isHangUp);
        intent.putExtra("isComingCall", isComingCall);
        intent.putExtra("callType", callType);
        intent.putExtra("callId", callId);
        MyApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_end;
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        String avatar = getIntent().getStringExtra("avatar");
        String nickname = getIntent().getStringExtra("nickname");
        String showTime = getIntent().getStringExtra("showTime");
        // If the duration extra is missing it defaults to 0, which falls into the under-30 branch
        // below.
        long callingTime = getIntent().getLongExtra("duration", 0);
        boolean isHangUp = getIntent().getBooleanExtra("isHangUp", false);
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        int callType = getIntent().getIntExtra("callType", 0);
        callId = getIntent().getStringExtra("callId");
        // The notice appears only when all conditions hold. Duration 12, sex code 2, isHangUp true
        // and a single voice call show it; the same values with duration 45 hide it. Both else
        // branches set GONE, so the layout's default visibility never decides.
        if (callingTime < 30) {
            if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && isHangUp && callType == EaseCallType.SINGLE_VOICE_CALL.code) {
                tvNoMoney.setVisibility(View.VISIBLE);
                // The notice says that a call under 30 seconds that this side hung up earns
                // nothing.
                tvNoMoney.setText("通话不满30秒且主动挂断，不能获得收益");
                tvNoMoney.setBackgroundResource(R.drawable.bg_ff335f_20dp);
            } else {
                tvNoMoney.setVisibility(View.GONE);
            }
        } else {
            tvNoMoney.setVisibility(View.GONE);
        }
        // The label shows the preformatted showTime string; the numeric duration only drives the
        // notice check.
        tvCallingDuration.setText(String.format("通话时长 %s", showTime));
        AvatarLoader.loadAvatar(swingCard, avatar);
        tvNick.setText(nickname);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report receives the opposite sex code of the current user: 1 maps to 2, and
                // any other value, including 0, maps to 1.
                int sex;
                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                    sex = 2;
                } else {
                    sex = 1;
                }
                // Video calls report with category 6, and both game call types with 3. Every other
                // type, including single voice calls, reports with 2.
                if (callType == EaseCallType.SINGLE_VIDEO_CALL.code) {
                    ReportActivity.start(CallEndActivity.this, callId, sex, avatar, nickname, userId, 6);
                } else if (callType == EaseCallType.GAME_CHAT_CALL.code || callType == EaseCallType.GAME_MATCH_CALL.code) {
                    ReportActivity.start(CallEndActivity.this, callId, sex, avatar, nickname, userId, 3);
                } else {
                    ReportActivity.start(CallEndActivity.this, callId, sex, avatar, nickname, userId, 2);
                }
            }
        });

    }

    @Override
    protected void initListener() {

    }
}
