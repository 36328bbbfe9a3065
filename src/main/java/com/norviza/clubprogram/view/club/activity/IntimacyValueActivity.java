/*
 * Reads the intimacy value, the VIP flag and both avatar URLs from the extras that open writes. It
 * reads the thresholds from the version data held by the application and fills the page once in
 * initData. The level icon is chosen from the friend and close-friend thresholds. showRow applies
 * one rule to each of the five rows: a row is unlocked when its VIP flag is passed as true or when
 * the value reaches its threshold. Apart from the avatar images, nothing is fetched, and
 * initListener sets no listeners.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.VersionData;

import h8.AvatarLoader;
import tiantian.liao.app.R;

/**
 * The intimacy page of a private chat: both avatars, the intimacy value and level, and five rows
 * (voice, picture and video messages, good friend, close friend) each unlocked once the value
 * reaches its threshold in the version data's intimacy config. The VIP override ("unlocked")
 * unlocks the three message rows whatever the value.
 */
public class IntimacyValueActivity extends BaseActivity {
    ImageView otherAvatarImg, intimacyLevelImg, myAvatarImg;
    TextView intimacyValueTv, vipTipTv;
    FrameLayout voiceView, picView, videoView, goodFriendView, closeFriendView;
    ImageView voiceIconImg, picIconImg, videoIconImg, goodFriendIconImg, closeFriendIconImg;
    TextView voiceWordTv, picWordTv, videoWordTv, goodFriendWordTv, closeFriendWordTv;
    ImageView voiceStatusImg, picStatusImg, videoStatusImg, goodFriendStatusImg, closeFriendStatusImg;

    /**
     * Stores the four values under the extra names that initData reads back.
     */
    public static void open(Activity activity, String myAvatar, String otherAvatar, int intimacy, boolean unlocked) {
        activity.startActivity(new Intent(activity, IntimacyValueActivity.class)
                .putExtra("myAvatar", myAvatar).putExtra("otherAvatar", otherAvatar)
                .putExtra("intimacy", intimacy).putExtra("unlocked", unlocked));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intimacy_value;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // If the extras are missing, the value reads as 0 and VIP as false, so the rows then
        // unlock only by threshold.
        int intimacy = intent.getIntExtra("intimacy", 0);
        boolean vip = intent.getBooleanExtra("unlocked", false);
        // The thresholds come straight from the application's version data; getIntimacyConfig is
        // called on it without a null check.
        VersionData.IntimacyConfig config = MyApplication.getInstance().getVersionData().getIntimacyConfig();
        AvatarLoader.loadImage(myAvatarImg, intent.getStringExtra("myAvatar"));
        AvatarLoader.loadImage(otherAvatarImg, intent.getStringExtra("otherAvatar"));
        intimacyValueTv.setText(String.valueOf(intimacy));
        // Reaching the close-friend threshold gives level three, reaching the friend threshold
        // gives level two, and anything lower gives level one. For example, with thresholds 100
        // and 500, a value of 250 shows level two.
        AvatarLoader.loadLocal(intimacyLevelImg, intimacy >= config.getBecomeCloseFriendValue() ? R.mipmap.icon_intimacy_level_three
                : intimacy >= config.getBecomeFriendValue() ? R.mipmap.icon_intimacy_level_two : R.mipmap.icon_intimacy_level_one);
        showRow(voiceView, voiceWordTv, voiceStatusImg, "语音消息", config.getVoiceMsgUnlockValue(), intimacy, vip);
        showRow(picView, picWordTv, picStatusImg, "图片消息", config.getImageMsgUnlockValue(), intimacy, vip);
        showRow(videoView, videoWordTv, videoStatusImg, "视频消息", config.getVideoMsgUnlockValue(), intimacy, vip);
        // The two friendship rows pass false for VIP, so only the value itself can unlock them.
        showRow(goodFriendView, goodFriendWordTv, goodFriendStatusImg, "好友", config.getBecomeFriendValue(), intimacy, false);
        showRow(closeFriendView, closeFriendWordTv, closeFriendStatusImg, "挚友", config.getBecomeCloseFriendValue(), intimacy, false);
        // Without VIP, the tip names the minimum VIP level from the config that would unlock the
        // three message types.
        vipTipTv.setText(vip ? "VIP特权：语音、图片、视频消息已解锁"
                : "VIP" + config.getOverrideMinVip() + "级及以上无需心动值即可发送语音、图片、视频消息");
    }

    /** One row: its name with the threshold, and the unlocked or locked status. */
    private void showRow(View row, TextView word, ImageView status, String name, int threshold, int intimacy, boolean vip) {
        // A value equal to the threshold counts as reached. For example, threshold 50 and value 50
        // unlock the row.
        boolean unlocked = vip || intimacy >= threshold;
        word.setText(name + "（心动值" + threshold + "）");
        status.setImageResource(unlocked ? R.mipmap.icon_intimacy_unlocked : R.mipmap.icon_intimacy_locked);
        // The row's selected state follows unlocked, for any state-dependent styling in the
        // layout.
        row.setSelected(unlocked);
    }

    @Override
    protected void initListener() {
    }
}
