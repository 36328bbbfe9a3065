/*
 * Plays the video of a DynamicData passed in the intent on a loop, under a title bar that sits
 * below a transparent status bar. initView lays out the title area and hides the navigation bar.
 * initData then marks the window secure, reads the "dynamicData" extra and starts playback at
 * once. The remaining lifecycle hooks stop the shared player. onPause pauses it, onBackPressed
 * detaches its callbacks before finishing, and onDestroy releases the player through
 * MediaPlayerHelper.
 */
package com.norviza.clubprogram.view.main.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.widget.SimpleControlVideo;

import h8.ChatSession;

import video.MediaPlayerHelper;

import tiantian.liao.app.R;

import ui.NavBarHelper;

public class NewVideoActivity extends BaseActivity {


    @BindView(R.id.video_player)
    SimpleControlVideo videoPlayer;
    @BindView(R.id.tv_left)
    TextView backTv;

    private DynamicData dynamicData;
    @BindView(R.id.ep_text)
    ExpandableTextView epText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_video;
    }

    @Override
    protected void initData() {
        // FLAG_SECURE makes Android block screenshots and treat the window content as secure while
        // this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        dynamicData = (DynamicData) getIntent().getSerializableExtra("dynamicData");
        videoPlayer.setVisibility(View.VISIBLE);
        // The "dynamicData" extra is required; getPhoto() supplies both the video source and the
        // cover image URL.
        videoPlayer.setUp(dynamicData.getPhoto(), true, "");
        videoPlayer.setCoverUrl(dynamicData.getPhoto());
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setLooping(true);
        videoPlayer.startPlayLogic(); // 自动播放
        epText.setText(dynamicData.getContent());
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initView() {
        ChatSession.setTransparentStatusBar(this, true);
        FrameLayout titleLayout = findViewById(R.id.include_title);
        // The title bar gets a fixed height of dimen_44 in pixels and a top margin equal to the
        // status bar height. With a 72 px status bar, for example, it starts 72 px down and so
        // does not overlap the transparent bar.
        int statusBarHeight = ChatSession.getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        titleLayout.setLayoutParams(layoutParams);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides the navigation bar for this screen; VideoActivity sets it back to visible in its
        // own initView.
        NavBarHelper.setNavBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Clears the player's callbacks before the default back handling finishes the activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        MediaPlayerHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        videoPlayer.pause();
        super.onPause();
    }
}
