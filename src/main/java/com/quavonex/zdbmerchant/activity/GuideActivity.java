/*
 * Shows three full-screen guide images in a ViewPager with a row of dot indicators, and opens
 * MainActivity when the start image is tapped. The image views and the indicator dots are built in
 * parallel arrays of the same length. The page-change listener recolours the dots so only the
 * selected page's dot is white.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.GuidePagerAdapter;
import com.quavonex.zdbmerchant.ui.MainActivity;

public class GuideActivity extends BaseActivity {
    private ImageView startImg;
    private PagerAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();

    }

    private void initView() {
        startImg = (ImageView) findViewById(R.id.start_img);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager1);
        // Adding a resource id here adds both a page and an indicator dot, since both arrays take
        // their length from this array.
        int[] resIds = new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
        int length = resIds.length;
        final ImageView[] views = new ImageView[length];
        for (int i = 0; i < length; i++) {
            views[i] = new ImageView(this);
            views[i].setScaleType(ImageView.ScaleType.FIT_XY);
            views[i].setImageResource(resIds[i]);
        }
        mAdapter = new GuidePagerAdapter(views);
        viewPager.setAdapter(mAdapter);

        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        final ImageView[] indicatorImages = new ImageView[length];
        // Two density-independent pixels of horizontal padding converted to pixels. At a density
        // of 3 that is 6 pixels per side, and the cast drops any fraction.
        int padding = (int) (getResources().getDisplayMetrics().density * 2);
        for (int i = 0; i < views.length; i++) {
            indicatorImages[i] = new ImageView(this);
            indicatorImages[i].setPadding(padding,0,padding,0);
            // The first dot starts white to match page 0, which the pager shows first.
            int resId = (i == 0) ? R.drawable.guide_circle_white : R.drawable.guide_circle_gray;
            indicatorImages[i].setImageResource(resId);
            indicatorLayout.addView(indicatorImages[i]);
        }
        //滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset on each selection. For position 2, dots 0 and 1 turn gray and
                // dot 2 turns white.
                for (int i =0;i<indicatorImages.length;i++){
                    int img=i==position?R.drawable.guide_circle_white:R.drawable.guide_circle_gray;
                    indicatorImages[i].setImageResource(img);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this,MainActivity.class));
                // Finishing removes the guide from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        });
    }

}
