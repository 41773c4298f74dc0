/*
 * Compound view with three tappable rows for province, city and district, each opening an
 * AreaSelctorDialog filled from AreaSelector. Choices cascade: a new province clears city and
 * district, and a new city clears the district. City or district can only be opened after the
 * level above has been chosen. The getters return the names of the selected objects, not the
 * displayed text, and give "" when nothing is selected. setAddress restores a selection by
 * matching names against AreaSelector's lists.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.City;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.District;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class AreaLayout extends LinearLayout implements View.OnClickListener{
	
	static final int SHOW_DATAPICK = 0;

	private Context mContext;
	private TextView mProvinceTxt;
	private TextView mCityTxt;
	private TextView mCountyTxt;
	/** 选中的省份 */
	private Province mSelectedProvince;
	/** 选中的城市 */
	private City mSelectedCity;
	/** 地区或县或县级市 */
	private District mSelectedDistrict;

	/**
	 * Source of the province, city and district lists used by the dialogs and by setAddress.
	 */
	private AreaSelector mCityCodeSelector;

	public AreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before initView, which inflates the layout with it.
		mContext = context;
		initView();
		mCityCodeSelector = new AreaSelector(mContext);
	}
	
    public AreaLayout(Context context) {
    	super(context);
		mContext = context;
		initView();
		mCityCodeSelector = new AreaSelector(mContext);
	}
    
    /**
     * Shows the three names, then looks up matching objects by exact name. Each level is searched
     * only if the level above was found. Fields are not cleared first, so an unmatched level keeps
     * whatever object was selected before while the text shows the new name.
     */
    public void setAddress(String province,String city,String district){
    	mProvinceTxt.setText(province);
    	mCityTxt.setText(city);    
    	mCountyTxt.setText(district);
    	
    	List<Province> ps = mCityCodeSelector.getProvinces();
    	if (ps != null) {
            for(Province p:ps){
            	if(p.getName().equals(province)){
            		mSelectedProvince = p;
            		break;
            	}
            }
        }
    	if (mSelectedProvince != null) {
    		List<City> cs = mCityCodeSelector.getCities(mSelectedProvince);
    		for(City c : cs){
    			if(c.getName().equals(city)){
    				mSelectedCity = c;
    				break;
    			}
    		}
        }
    	if (mSelectedCity != null) {
    		List<District> dis = mCityCodeSelector.getDistricts(mSelectedCity);
    		if (dis != null) {
				for(District d: dis){
					if(d.getName().equals(district)){
						mSelectedDistrict = d;
						break;
					}
				}
			}
        }
		
    }

	private void initView() {
        LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
        
        // Inflated without a parent and then added, so findViewById on this layout reaches the
        // inflated rows.
        View areaLayout = LayoutInflater.from(mContext).inflate(R.layout.area_layout, null);
        addView(areaLayout, lp);
        
        mProvinceTxt = (TextView)findViewById(R.id.province);
        mCityTxt = (TextView) findViewById(R.id.city);
        mCountyTxt = (TextView) findViewById(R.id.county);
        
        findViewById(R.id.provinceLayout).setOnClickListener(this);
        findViewById(R.id.cityLayout).setOnClickListener(this);
        findViewById(R.id.countyLayout).setOnClickListener(this);
	}

	/**
	 * 选择省份时的对话框
	 */
	  public void selectProvince() {

	        // The province list is fetched from AreaSelector on each call. The printed names go
	        // only to standard output.
	        final List<Province> ps = mCityCodeSelector.getProvinces();
	        List<String> pss = new ArrayList<String>();
	        for (Province p : ps) {
	            pss.add(p.getName());
	            System.out.println(p.getName());
	        }
	        
	        new AreaSelctorDialog(mContext, pss, new AreaSelctorDialog.OnItemClickListener() {

	            @Override
	            public void onItemClick(int which) {
	                // The dialog index maps into ps because the names were added in the same
	                // order.
	                mSelectedProvince = ps.get(which);
	                // Clearing the lower levels keeps city and district consistent with the new
	                // province.
	                mSelectedCity = null;
	                mSelectedDistrict = null;
	                mProvinceTxt.setText(mSelectedProvince.getName());
	                mCityTxt.setText("");
	                mCountyTxt.setText("");
	            }
	        }).show();
	    }

	    /**
	     * 选择城市时的对话框
	     */
	    public void selectCity(Province p) {

	        final List<City> cs = mCityCodeSelector.getCities(p);
	        List<String> css = new ArrayList<String>();
	        for (City c : cs) {
	            css.add(c.getName());
	            System.out.println(c.getName());
	        }
	        
	        new AreaSelctorDialog(mContext, css, new AreaSelctorDialog.OnItemClickListener() {

	            @Override
	            public void onItemClick(int which) {
	                mSelectedCity = cs.get(which);
	                // A new city invalidates any previously chosen district.
	                mSelectedDistrict = null;
	                mCityTxt.setText(mSelectedCity.getName());
	                mCountyTxt.setText("");
	            }
	        }).show();
	    }

	    /**
	     * 选择县（或地区、或县级市）时的对话框
	     */
	    public void selectCounty(City p) {

	        // cs may grow below, and the dialog index must still map into it.
	        final List<District> cs = mCityCodeSelector.getDistricts(p);
	        List<String> css = new ArrayList<String>();
	        for (District c : cs) {
	        	System.out.println(c.getName());
	            css.add(c.getName());
	        }
	        //没有二级数据的情况
	        if(cs.size() == 0){
	        	District county = new District();
	        	county.setName(p.getName());
	        	cs.add(county);
	        	css.add(p.getName());
	        }
	        new AreaSelctorDialog(mContext, css, new AreaSelctorDialog.OnItemClickListener() {

	            @Override
	            public void onItemClick(int which) {
	                mSelectedDistrict = cs.get(which);
	                mCountyTxt.setText(mSelectedDistrict.getName());
	            }
	        }).show();
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.provinceLayout:
            selectProvince();
			break;
			
		case R.id.cityLayout:
			 // City needs a province. County needs a city, and its hint names the highest level
			 // still missing.
			 if (mSelectedProvince != null) {
	                selectCity(mSelectedProvince);
	            } else {
	                Toast.makeText(mContext, "请先选择省份", Toast.LENGTH_LONG).show();
	            }
			break;
		case R.id.countyLayout:
			 if (mSelectedCity != null) {
				 selectCounty(mSelectedCity);
			 } else if (mSelectedProvince != null) {
		                Toast.makeText(mContext, "请先选择城市", Toast.LENGTH_LONG).show();
		     } else {
		                Toast.makeText(mContext, "请先选择省份", Toast.LENGTH_LONG).show();
		     }
			break;
		default:
			break;
		}
		
	}
	
    public String getProvince() {
    	String str = "";
        if (mSelectedProvince != null)
            str = mSelectedProvince.getName();
        return str;
    }
    
	/**
	 * These setters change only the displayed text, not the selection that the getters read.
	 */
	public void setProvince(String province) {
		this.mProvinceTxt.setText(province);
	}
	public void setCity(String city) {
		this.mCityTxt.setText(city);
	}
	public void setDistrict(String district) {
		this.mCountyTxt.setText(district);
	}
	
    public String getCity() {
    	String str = "";
        if (mSelectedCity != null)
            str = mSelectedCity.getName();
        return str;
    }
    
    public String getDistrict() {
    	String str = "";
    	if (mSelectedDistrict != null) {
            str = mSelectedDistrict.getName();
        }
        return str;
    }
}
