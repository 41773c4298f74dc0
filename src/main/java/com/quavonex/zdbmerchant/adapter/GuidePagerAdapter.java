/*
 * Pages a fixed array of prebuilt ImageViews. Each view is added to the pager when its page is
 * created and removed when the page is destroyed.
 */
package com.quavonex.zdbmerchant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：每页一张图
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final ImageView[] views;

    public GuidePagerAdapter(ImageView[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a plain identity check is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView instance is reused whenever its page is created again, which works
        // only because destroyItem removes it first.
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
