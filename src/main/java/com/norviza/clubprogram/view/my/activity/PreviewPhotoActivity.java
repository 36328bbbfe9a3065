/*
 * Shows a swipeable preview of a media list passed in the launching Intent and lets the user
 * delete the item on screen. initView reads the list, the start position and a flag that hides the
 * delete button from the Intent, then gives the list to DynamicPreViewPagerAdapter and registers
 * this activity as the page listener. Each page change then refreshes the "n/total" counter and
 * releases any playing media through MediaPlayerHelper. A delete tap only asks the presenter; the
 * item leaves photoList when the presenter answers through onPhotoDeleted. Media is also released
 * when the screen pauses.
 */
package com.norviza.clubprogram.view.my.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcw.library.imagepicker.view.HackyViewPager;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.view.club.adapter.DynamicPreViewPagerAdapter;

import e8.PreviewPhotoPresenter;
import e8.PreviewPhotoView;

import java.util.ArrayList;

import video.MediaPlayerHelper;

import tiantian.liao.app.R;

import u7.DynamicDeleteEvent;

import org.greenrobot.eventbus.EventBus;

public class PreviewPhotoActivity extends BaseMvpActivity<PreviewPhotoPresenter> implements PreviewPhotoView, ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_dynamic_preview)
    HackyViewPager vpPreview;
    @BindView(R.id.tv_pic_list_info)
    TextView tvPicListInfo;
    @BindView(R.id.iv_dynamic_pic_list_delete)
    ImageView ivDynamicPicListDelete;
    @BindView(R.id.image_back)
    ImageView imageBack;

    /**
     * Starts empty but is replaced in initView by the Intent's list, which is null when the extra
     * is missing; the delete handler checks for both null and empty.
     */
    private ArrayList<DynamicMediaData> photoList = new ArrayList<>();
    private DynamicPreViewPagerAdapter pagerAdapter;
    /**
     * Item last sent to the presenter for deletion; set on each delete tap and read by
     * onPhotoDeleted to pick the item to remove.
     */
    private DynamicMediaData deletingPhoto;

    @Override
    protected PreviewPhotoPresenter createPresenter() {
        return new PreviewPhotoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from the inflated layout through
        // PreviewPhotoActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_dynamic_pic_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ivDynamicPicListDelete.setOnClickListener((v)-> onDeleteClicked(v));
    }

    /**
     * Asks the presenter to delete the item on the current page. The list changes only after the
     * presenter reports success through onPhotoDeleted, which removes this same item.
     */
    private void onDeleteClicked(View view) {
        if (photoList!= null && !photoList.isEmpty()) {
            // The pager's current index is used as the list index because the adapter was built
            // from photoList.
            deletingPhoto = photoList.get(vpPreview.getCurrentItem());
            presenter.deletePhoto(deletingPhoto.getPhotoId());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        imageBack.setOnClickListener((v) -> onBackClicked(v));
        // The "preMediaList" extra must hold a Parcelable ArrayList of DynamicMediaData; without
        // it the pager gets no adapter.
        photoList = getIntent().getParcelableArrayListExtra("preMediaList");
        if (photoList!=null&&!photoList.isEmpty()) {
            // The delete button stays visible unless the caller passes hideDelete=true.
            boolean hideDelete = getIntent().getBooleanExtra("hideDelete",false);
            if (hideDelete) {
                ivDynamicPicListDelete.setVisibility(View.GONE);
            }
            pagerAdapter = new DynamicPreViewPagerAdapter(this,photoList);
            vpPreview.setAdapter(pagerAdapter);
            vpPreview.addOnPageChangeListener(this);
            pagerAdapter.notifyDataSetChanged();
            // Defaults to 0. For example, selectPosition 2 in a 5-item list opens the third page
            // and shows 3/5.
            int selectPos = getIntent().getIntExtra("selectPosition",0);
            vpPreview.setCurrentItem(selectPos);
            // Called directly so the counter is set even when the pager is already on that page
            // and reports no change.
            updatePageInfo(selectPos);
        }
    }

    @SuppressLint("DefaultLocale")
    private void updatePageInfo(int position) {
        // A position of -1 is ignored. Otherwise the counter shows position+1 over the list size,
        // so index 0 of 4 shows 1/4.
        if (position == -1) {
            return;
        }

        int pageCount = photoList.size();
        if (pageCount == 0) {
            return;
        }
        // Stops media started on the previous page before the counter changes, so playback does
        // not carry over to the next page.
        MediaPlayerHelper.release();
        tvPicListInfo.setText(String.format("%d/%d", position+1, pageCount));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        updatePageInfo(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen also releases the player, since updatePageInfo is the only other
        // place that does.
        MediaPlayerHelper.release();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onPhotoDeleted() {
        // Posts the event first, then removes the deleted item, even if the user has swiped on
        // meanwhile. The counter is recomputed for the item now at the pager's index. The screen
        // closes once the last item is gone.
        EventBus.getDefault().post(new DynamicDeleteEvent());
        photoList.remove(deletingPhoto);
        pagerAdapter.notifyDataSetChanged();
        updatePageInfo(vpPreview.getCurrentItem());
        if (photoList.size() == 0) {
            finish();
        }
    }
}
