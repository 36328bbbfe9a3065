// Stand-in for the image picker library's preview pager (the app's fork is not served). The preview
// screens only bind it and read getCurrentItem(), so it is a plain ViewPager.
package com.lcw.library.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
