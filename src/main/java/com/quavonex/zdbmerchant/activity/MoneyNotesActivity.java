/*
 * A three-tab screen of money records. A ViewPager holds three MoneyFragment pages, labelled text1
 * to text3, with an underline image that slides under the selected tab. onCreate builds the labels
 * and pager, then initCursorPos measures the underline bitmap and the screen width and centres the
 * image under the first tab. Tapping a label switches the page. Every page change, whether from a
 * tap or a swipe, goes through PageListener, which animates the underline and recolours the
 * labels. currIndex and oneTabWid carry state between these calls.
 */
package com.quavonex.zdbmerchant.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.fragment.MoneyFragment;

/**
 * 我的资金 流水记录界面
 */
public class MoneyNotesActivity extends BaseActivity implements View.OnClickListener {

    private FragmentAdapter adapter;
    private ViewPager pager;
    private TextView text1;
    private TextView text2;
    private TextView text3;

    // 游标
    private ImageView tabLine;
    // 游标宽
    private int bmpw = 0;
    // 偏移量
    private int offset = 0;
    // 页卡标识
    private int currIndex = 0;
    // 选项卡宽度
    private int oneTabWid;

    /**
     * oneTabWid is set in initCursorPos, so it is in place before the first user-driven
     * onPageSelected reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_money);
        initView();
        initCursorPos();
    }

    /**
     * 读取游标图片，计算动画的偏移量
     */
    private void initCursorPos() {
        tabLine = (ImageView) findViewById(R.id.tabLine);
        // 获取图的宽
        bmpw = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_dingdan)
                .getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        // Integer division truncates: a 1080 px wide screen gives 360 px per tab.
        int oneTabWidth = (int) (w / 3);
        // Centres the bitmap within the first tab. For example, (360 - 120) / 2 = 120 for a 120 px
        // image; the result is negative if the image is wider than a tab.
        offset = (oneTabWidth - bmpw) / 2;

        // 设置动画初始位置
        oneTabWid = oneTabWidth;
        // setImageMatrix takes effect only when the ImageView's scale type is MATRIX.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        tabLine.setImageMatrix(matrix);
    }

    /**
     * 初始化布局
     */
    public void initView() {
        text1 = (TextView) findViewById(R.id.text1);
        text1.setOnClickListener(this);
        text2 = (TextView) findViewById(R.id.text2);
        text2.setOnClickListener(this);
        text3 = (TextView) findViewById(R.id.text3);
        text3.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.viewPager1);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageListener());
    }

    @Override
    public void onClick(View view) {
        // Each label selects its page index; the resulting change reaches PageListener, which
        // moves the underline.
        switch (view.getId()) {
            case R.id.text1:
                pager.setCurrentItem(0);
                break;
            case R.id.text2:
                pager.setCurrentItem(1);
                break;
            case R.id.text3:
                pager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for that
     * position, so a new MoneyFragment is built once per page.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MoneyFragment homeFragment = new MoneyFragment();
            Bundle args = new Bundle();
            // Positions 0, 1 and 2 map to status 1, 2 and 3; getCount keeps the position within
            // this array.
            int[] status = new int[]{1, 2, 3};
            args.putInt("status", status[position]);
            homeFragment.setArguments(args);
            return homeFragment;
        }

        @Override
        public int getCount() {
            // Must match the length of the status array and the three labels.
            return 3;
        }
    }

    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The animation moves from the old tab's slot to the new one, for example 0 to 720 px
            // when going from tab 0 to tab 2 with 360 px tabs. The move is applied on top of the
            // matrix offset. currIndex is updated only after this, so the start position uses the
            // previous index.
            Animation animation = new TranslateAnimation(currIndex * oneTabWid,
                    oneTabWid * arg0, 0, 0);
            currIndex = arg0;
            // Keeps the underline at the end position once the animation completes.
            animation.setFillAfter(true);
            animation.setDuration(300);
            tabLine.startAnimation(animation);
            // The selected label gets index_top1 and the others get darkgray.
            TextView[] tvs = {text1, text2, text3};
            for (int i = 0; i < tvs.length; i++) {
                if (i == arg0)
                    tvs[i].setTextColor(getResources().getColor(R.color.index_top1));
                else
                    tvs[i].setTextColor(getResources().getColor(R.color.darkgray));
            }
        }
    }
}
