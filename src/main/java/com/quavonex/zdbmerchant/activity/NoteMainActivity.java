/*
 * Hosts three note pages in a ViewPager beneath three clickable tabs. Tapping a tab moves the
 * pager to the matching page, and each page selection recolours the tab labels so only the
 * selected one is highlighted. The adapter creates the pages on demand as NoteFragment instances,
 * each with a "status" argument equal to its position. Each page reports three strings through a
 * NotesListener, and the activity writes them into the yestoday, today and allTxt views that all
 * pages share.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.fragment.NoteFragment;
import com.quavonex.zdbmerchant.util.NotesListener;

public class NoteMainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    /**
     * Label views inside the three tabs; only their text colour changes, following the selected
     * page.
     */
    private TextView text11, text22, text33;
    /**
     * Clickable tab containers whose ids decide the page index in onClick.
     */
    private LinearLayout text1, text2, text3;
    private FragmentAdapter adapter;
    /**
     * Summary views filled by whichever page last called back through NotesListener.
     */
    private TextView yestoday, today, allTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notemanage);
        initView();
    }

    public void initView() {
        text11 = (TextView) findViewById(R.id.text11);
        text1 = (LinearLayout) findViewById(R.id.text1);
        text1.setOnClickListener(this);
        text22 = (TextView) findViewById(R.id.text22);
        text2 = (LinearLayout) findViewById(R.id.text2);
        text2.setOnClickListener(this);
        text33 = (TextView) findViewById(R.id.text33);
        text3 = (LinearLayout) findViewById(R.id.text3);
        text3.setOnClickListener(this);
        yestoday= (TextView) findViewById(R.id.yestoday);
        today= (TextView) findViewById(R.id.day);
        allTxt= (TextView) findViewById(R.id.all);
        pager = (ViewPager) findViewById(R.id.viewPager1);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Tab colours are updated only in this listener, so a page change from a tap or a swipe
        // recolours the labels through onPageSelected.
        pager.setOnPageChangeListener(new PageListener());
    }

    @Override
    public void onClick(View v) {
        // Tab order maps directly to page index 0, 1, 2, matching getCount.
        switch (v.getId()) {
            case R.id.text1:
                pager.setCurrentItem(0);
                break;

            case R.id.text2:
                pager.setCurrentItem(1);
                break;

            case R.id.text3:
                pager.setCurrentItem(2);
                break;
        }
    }

    public class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int postion) {
            // Array index matches page position, e.g. selecting page 1 paints text22 with
            // index_top1 and text11 and text33 with darkgray.
            TextView[] texts = {text11, text22, text33};

            for (int i = 0; i < texts.length; i++) {
                texts[i].setTextColor(getResources().getColor(i == postion ? R.color.index_top1 : R.color.darkgray));
            }

        }

    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Caches one fragment per position, so repeated getItem calls for the same position return
         * the same instance and its arguments are set only once.
         */
        SparseArray<NoteFragment> map = new SparseArray<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NoteFragment mFragment = map.get(position);
            if (mFragment == null) {
                // Every page's callback writes into the same three summary views, so the last page
                // to report decides what they show.
                mFragment = new NoteFragment(new NotesListener() {
                    @Override
                    public void getDate(String s, String s1, String s2) {
                        yestoday.setText(s);
                        today.setText(s1);
                        allTxt.setText(s2);
                    }
                });
                map.put(position, mFragment);
                Bundle bundle = new Bundle();
                // For positions 0 to 2 the status equals the position; the position must stay
                // inside the three-element array, which getCount keeps true.
                bundle.putInt("status", new int[]{0, 1, 2}[position]);
                mFragment.setArguments(bundle);
            }
            return mFragment;
        }

        @Override
        public int getCount() {

            // Must stay in step with the three tabs and the status array in getItem.
            return 3;
        }

    }
}
