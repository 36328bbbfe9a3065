/*
 * A full-screen pager over a list of dynamic media items passed in the launching intent, with a
 * count label, a back button and an optional delete button. initView reads the list and options
 * from the intent, builds the pager adapter over that same list object and jumps to the requested
 * page. Deletions remove items from the shared list, so the adapter and the count see the change.
 * Leaving through onBackPressed returns the remaining list under "remainFiles" with RESULT_OK, and
 * onPause releases MediaPlayerHelper.
 */
package com.norviza.clubprogram.view.club.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.lcw.library.imagepicker.view.HackyViewPager;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.view.club.adapter.DynamicPreViewPagerAdapter;

import java.util.ArrayList;

import video.MediaPlayerHelper;

import tiantian.liao.app.R;

public class PreviewDynamicPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    HackyViewPager viewPager;
    TextView picCountText;
    ImageView deleteImg;
    ImageView backImg;

    private DynamicPreViewPagerAdapter previewAdapter;
    /**
     * Shared with previewAdapter, so removing an item here changes what the pager shows after
     * notifyDataSetChanged. initView replaces it with the intent's list, which may be null.
     */
    private ArrayList<DynamicMediaData> mediaList = new ArrayList<>();

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Removes the page on screen. When the last item goes, the screen closes and returns an empty
     * list. With no items there is nothing to remove.
     */
    private void onDeleteClick(View view) {
        if(this.mediaList != null && !this.mediaList.isEmpty()) {
            // The index is the page on screen. It lies within mediaList because the adapter pages
            // over this same list.
            this.mediaList.remove(viewPager.getCurrentItem());
            previewAdapter.notifyDataSetChanged();
            updateCountText(viewPager.getCurrentItem());

            if(this.mediaList.size() == 0) {
                onBackPressed();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateCountText(int position) {
        // Both guards leave the previous text in place when there is no valid position or no
        // items. Pages count from one: position 2 of 5 items shows "3/5".
        if(position == -1) return;
        int size = mediaList.size();
        if(size == 0) return;
        picCountText.setText(String.format("%d/%d", position + 1, size));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_dynamic_pic_list;
    }

    @Override
    protected void initView() {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        viewPager = findViewById(R.id.vp_dynamic_preview);
        picCountText = findViewById(R.id.tv_pic_list_info);
        deleteImg = findViewById(R.id.iv_dynamic_pic_list_delete);
        backImg = findViewById(R.id.image_back);
        backImg.setOnClickListener(view -> onBackClick(view));

        mediaList = getIntent().getParcelableArrayListExtra("preMediaList");
        // With no list the method stops before creating the adapter. The pager stays empty, the
        // delete button stays visible, and a click on it does nothing because of the handler's own
        // check.
        if(mediaList == null || mediaList.isEmpty()) {
            return;
        }

        if(getIntent().getBooleanExtra("hideDelete", false)) {
            deleteImg.setVisibility(View.GONE);
        }

        previewAdapter = new DynamicPreViewPagerAdapter(this, mediaList);
        viewPager.setAdapter(previewAdapter);
        viewPager.addOnPageChangeListener(this);
        previewAdapter.notifyDataSetChanged();
        // selectPosition defaults to 0, the first page.
        int selectPosition = getIntent().getIntExtra("selectPosition", 0);
        viewPager.setCurrentItem(selectPosition);

        updateCountText(selectPosition);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        deleteImg.setOnClickListener(view -> onDeleteClick(view));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns whatever remains in mediaList. That is the full list when nothing was deleted,
        // and null if the intent carried none.
        intent.putParcelableArrayListExtra("remainFiles", this.mediaList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateCountText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Media playback is released each time the screen leaves the foreground.
        MediaPlayerHelper.release();
    }
}
