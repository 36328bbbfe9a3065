package com.norviza.clubprogram.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tiantian.liao.app.R;

/**
 * A round avatar with its decoration frame drawn over it. Without a frame, a VIP man (sex 1, vip above 0) gets a
 * coloured ring instead.
 */
public class AvatarFrameView extends FrameLayout {
    private final RoundImageView avatar;
    private final ImageView frame;

    public AvatarFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int inset = (int) (6 * context.getResources().getDisplayMetrics().density);
        avatar = new RoundImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams avatarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        avatarParams.setMargins(inset, inset, inset, inset);
        addView(avatar, avatarParams);
        frame = new ImageView(context);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the avatar and the frame (both URLs; an empty frame hides it). */
    public void setAvatar(String avatarUrl, String frameUrl, int sex, int vip) {
        Glide.with(this).load(avatarUrl).into(avatar);
        if (TextUtils.isEmpty(frameUrl)) {
            frame.setVisibility(GONE);
            frame.setImageDrawable(null);
            if (sex == 1 && vip > 0) {
                setBackgroundResource(R.drawable.bg_avatar_vip_ring);
            } else {
                setBackground(null);
            }
        } else {
            setBackground(null);
            frame.setVisibility(VISIBLE);
            Glide.with(this).load(frameUrl).into(frame);
        }
    }
}
