/*
 * Connects IntimacyValueActivity's view fields to the views of a layout as a Butter Knife
 * Unbinder, and releases them again. The constructor looks up each field's view by resource id
 * under the given source view and casts it to the field's type. unbind then drops those references
 * and the reference to the activity. Construction comes first. unbind works once per instance: a
 * second call finds the target already cleared and throws.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class IntimacyValueActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled. It is null after unbind, which is how a repeated unbind is
     * detected.
     */
    private IntimacyValueActivity target;

    @UiThread
    public IntimacyValueActivity_ViewBinding(IntimacyValueActivity target, View source) {
        this.target = target;

        // Every lookup is required. If the id is absent under source, or the view is not of the
        // given class, Butter Knife throws, and the quoted field description goes into that error
        // message. A layout missing any of these ids therefore fails here, not later with a null
        // field.
        target.otherAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar_other, "field 'otherAvatarImg'", ImageView.class);
        target.intimacyLevelImg = Utils.findRequiredViewAsType(source, R.id.img_intimacy_level, "field 'intimacyLevelImg'", ImageView.class);
        target.intimacyValueTv = Utils.findRequiredViewAsType(source, R.id.tv_intimacy_value, "field 'intimacyValueTv'", TextView.class);
        target.myAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar_me, "field 'myAvatarImg'", ImageView.class);
        // The next twenty lookups bind five rows in one pattern: voice, pic, video, good friend
        // and close friend. Each row is a FrameLayout container followed by its icon image, word
        // text and status image, so adding a row means four lookups here and four matching clears
        // in unbind.
        target.voiceView = Utils.findRequiredViewAsType(source, R.id.view_voice, "field 'voiceView'", FrameLayout.class);
        target.voiceIconImg = Utils.findRequiredViewAsType(source, R.id.img_voice_icon, "field 'voiceIconImg'", ImageView.class);
        target.voiceWordTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_word, "field 'voiceWordTv'", TextView.class);
        target.voiceStatusImg = Utils.findRequiredViewAsType(source, R.id.img_voice_status, "field 'voiceStatusImg'", ImageView.class);
        target.picView = Utils.findRequiredViewAsType(source, R.id.view_pic, "field 'picView'", FrameLayout.class);
        target.picIconImg = Utils.findRequiredViewAsType(source, R.id.img_pic_icon, "field 'picIconImg'", ImageView.class);
        target.picWordTv = Utils.findRequiredViewAsType(source, R.id.tv_pic_word, "field 'picWordTv'", TextView.class);
        target.picStatusImg = Utils.findRequiredViewAsType(source, R.id.img_pic_status, "field 'picStatusImg'", ImageView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'videoView'", FrameLayout.class);
        target.videoIconImg = Utils.findRequiredViewAsType(source, R.id.img_video_icon, "field 'videoIconImg'", ImageView.class);
        target.videoWordTv = Utils.findRequiredViewAsType(source, R.id.tv_video_word, "field 'videoWordTv'", TextView.class);
        target.videoStatusImg = Utils.findRequiredViewAsType(source, R.id.img_video_status, "field 'videoStatusImg'", ImageView.class);
        target.goodFriendView = Utils.findRequiredViewAsType(source, R.id.view_good_friend, "field 'goodFriendView'", FrameLayout.class);
        target.goodFriendIconImg = Utils.findRequiredViewAsType(source, R.id.img_good_friend_icon, "field 'goodFriendIconImg'", ImageView.class);
        target.goodFriendWordTv = Utils.findRequiredViewAsType(source, R.id.tv_good_friend_word, "field 'goodFriendWordTv'", TextView.class);
        target.goodFriendStatusImg = Utils.findRequiredViewAsType(source, R.id.img_good_friend_status, "field 'goodFriendStatusImg'", ImageView.class);
        target.closeFriendView = Utils.findRequiredViewAsType(source, R.id.view_close_friend, "field 'closeFriendView'", FrameLayout.class);
        target.closeFriendIconImg = Utils.findRequiredViewAsType(source, R.id.img_close_friend_icon, "field 'closeFriendIconImg'", ImageView.class);
        target.closeFriendWordTv = Utils.findRequiredViewAsType(source, R.id.tv_close_friend_word, "field 'closeFriendWordTv'", TextView.class);
        target.closeFriendStatusImg = Utils.findRequiredViewAsType(source, R.id.img_close_friend_status, "field 'closeFriendStatusImg'", ImageView.class);
        // The last binding is a single text view that stands outside the five row groups.
        target.vipTipTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_tip, "field 'vipTipTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is nulled.
        IntimacyValueActivity target = this.target;
        // A second unbind ends here with the exception and clears nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the bound fields lets the views be reclaimed together with their layout. Each
        // field set in the constructor has a matching line here, so the two lists must change
        // together.
        target.otherAvatarImg = null;
        target.intimacyLevelImg = null;
        target.intimacyValueTv = null;
        target.myAvatarImg = null;
        target.voiceView = null;
        target.voiceIconImg = null;
        target.voiceWordTv = null;
        target.voiceStatusImg = null;
        target.picView = null;
        target.picIconImg = null;
        target.picWordTv = null;
        target.picStatusImg = null;
        target.videoView = null;
        target.videoIconImg = null;
        target.videoWordTv = null;
        target.videoStatusImg = null;
        target.goodFriendView = null;
        target.goodFriendIconImg = null;
        target.goodFriendWordTv = null;
        target.goodFriendStatusImg = null;
        target.closeFriendView = null;
        target.closeFriendIconImg = null;
        target.closeFriendWordTv = null;
        target.closeFriendStatusImg = null;
        target.vipTipTv = null;
    }
}
