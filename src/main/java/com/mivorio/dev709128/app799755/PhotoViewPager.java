package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    /**
     * The page showPage asked for, until the activity sees it selected.
     */
    Integer pendingItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(int index, boolean smoothScroll) {
        pendingItem = index;
        setCurrentItem(index, smoothScroll);
    }
}
