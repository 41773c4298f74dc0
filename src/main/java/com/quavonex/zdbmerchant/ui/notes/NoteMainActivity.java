/*
 * Hosts three record tabs in a ViewPager under a header of yesterday, today and all-time totals.
 * FragmentAdapter creates each tab's NoteFragment once, giving it status 0, 1 or 2 by position and
 * a listener that writes the totals it receives into the header. Tapping a tab label switches
 * page, and PageListener colors the label of the selected page.
 */
package com.quavonex.zdbmerchant.ui.notes;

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
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class NoteMainActivity extends BaseActivity implements View.OnClickListener{
	private TextView text11;
	private LinearLayout text1;
	private TextView text22;
	private LinearLayout text2;
	private TextView text33;
	private LinearLayout text3;
	private FragmentAdapter adapter;
	private ViewPager pager;
	private TextView yestoday;
	private TextView today;
	private TextView allTxt;
	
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

		yestoday = (TextView) findViewById(R.id.yestoday);
		today =(TextView) findViewById(R.id.day);
		allTxt =(TextView) findViewById(R.id.all);
		
		pager = (ViewPager) findViewById(R.id.viewPager1);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		
		pager.setAdapter(adapter);
		
		pager.setOnPageChangeListener(new PageListener());
	}
	
	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		}

		@Override
		public void onPageSelected(int position) {
			// Labels are in page order, so index i matches pager position i; the selected one gets
			// the system color, the rest dark gray.
			TextView[] tvs = new TextView[]{text11,text22,text33};
			for(int i=0 ;i<tvs.length;i++)
			{
				int color = i==position?R.color.system:R.color.darkgray;
				tvs[i].setTextColor(getResources().getColor(color));	
			}
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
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
	
	public class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Caches created fragments by position so a repeated getItem call returns the same
		 * instance.
		 */
		SparseArray<NoteFragment> map = new SparseArray<NoteFragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public Fragment getItem(int position) {
			NoteFragment frag = map.get(position);
			if (frag == null) {
				frag = new NoteFragment(new NotesListener() {
					@Override
					public void getDate(String yes,String day,String all) {
						yestoday.setText(yes);
						today.setText(day);
						allTxt.setText(all);
					}
				});
				map.put(position, frag);
				Bundle b = new Bundle();
				// Positions 0, 1 and 2 map to status 0, 1 and 2; any other position would throw
				// ArrayIndexOutOfBoundsException, which getCount prevents by returning 3.
				b.putInt(NoteFragment.STATUS, new int[]{0,1,2}[position]);
				frag.setArguments(b);
			}
			return frag;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
