/*
 * Builds the pages of a preview pager from a list of media items, creating a video player or a
 * centred image view for each position and adding it straight into the container. The page view is
 * also the key object the pager keeps, so isViewFromObject compares by identity and destroyItem
 * casts the key back to a View to remove it. The list is held by reference, and changes made to it
 * elsewhere reach the pager through notifyDataSetChanged.
 */
package com.norviza.clubprogram.view.club.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.widget.DetailControlVideo;

import java.util.ArrayList;

import h8.AvatarLoader;

/**
 * One full-screen page per media item: a picture, or a video that a tap plays and pauses. Pages
 * are rebuilt on every notifyDataSetChanged, so a removed item leaves the pager at once.
 */
public class DynamicPreViewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    /**
     * Not copied: getCount and instantiateItem read it live, so its size must already match what
     * the pager expects before each data-set change notice.
     */
    private final ArrayList<DynamicMediaData> list;

    public DynamicPreViewPagerAdapter(Activity activity, ArrayList<DynamicMediaData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DynamicMediaData media = list.get(position);
        View page;
        if (media.isVideo()) {
            DetailControlVideo video = new DetailControlVideo(activity, null);
            // The same getPhoto value serves as the video source here and as its cover image on
            // the next line.
            video.setUp(media.getPhoto(), true, "");
            AvatarLoader.loadCover(video.getmCoverImage(), media.getPhoto());
            video.setIsTouchWiget(true);
            page = video;
        } else {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AvatarLoader.loadImage(image, media.getPhoto());
            page = image;
        }
        // A page that is not added to the container is never shown; destroyItem removes it again
        // when the pager drops that position.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The cost is that every live page is destroyed and rebuilt on each change, even if only
        // one item differs.
        return POSITION_NONE;
    }
}
