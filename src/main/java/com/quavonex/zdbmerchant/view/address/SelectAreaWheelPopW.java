/*
 * Shows a bottom popup with cancel and confirm buttons over three chained wheels for province,
 * city and district. Provinces come from AreaSelector once. Each province change reloads the
 * cities, and each city change reloads the districts, which keeps the three lists and wheels in
 * step. Confirm reports the ids and names of the three current items through
 * SelectAreaWheelPopWOnClick, while cancel or an incomplete choice calls cancleOnClick.
 * getInstance must be called before showPopw, because showPopw builds all its views with the
 * stored activity.
 */
package com.quavonex.zdbmerchant.view.address;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaSelector;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.City;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.District;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.Province;
import com.quavonex.zdbmerchant.view.wheelview.ArrayWheelAdapter;
import com.quavonex.zdbmerchant.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级滚轮选择弹窗（数据来自 areaCode.db）
 */
public class SelectAreaWheelPopW {
    private Activity activity;
    private AreaSelector areaSelector;
    /**
     * Each list is replaced together with its wheel's adapter, so a wheel's current index can be
     * used directly as an index into the matching list.
     */
    private List<Province> provinces = new ArrayList<Province>();
    private List<City> cities = new ArrayList<City>();
    private List<District> districts = new ArrayList<District>();
    private WheelView provinceWheel, cityWheel, districtWheel;

    public void getInstance(Activity activity) {
        this.activity = activity;
    }

    public void showPopw(View anchor, final SelectAreaWheelPopWOnClick onClick) {
        // AreaSelector and the province list load only on the first call, and later calls reuse
        // them.
        if (areaSelector == null) {
            areaSelector = new AreaSelector(activity);
            provinces = areaSelector.getProvinces();
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button sure = new Button(activity);
        sure.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        LinearLayout wheels = new LinearLayout(activity);
        provinceWheel = new WheelView(activity);
        cityWheel = new WheelView(activity);
        districtWheel = new WheelView(activity);
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel, districtWheel}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(wheels);

        provinceWheel.setAdapter(new ArrayWheelAdapter<String>(names(provinces), 6));
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDistricts();
            }
        });
        // Called directly because the province wheel starts at index 0 without firing its
        // listener. Without this call nothing would fill the city and district wheels for the
        // first show.
        showCities();

        final PopupWindow popupWindow = new PopupWindow(content, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                onClick.cancleOnClick();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If any level has no entries there is nothing to report, so the choice is treated
                // as a cancel.
                if (provinces.isEmpty() || cities.isEmpty() || districts.isEmpty()) {
                    onClick.cancleOnClick();
                    return;
                }
                Province province = provinces.get(provinceWheel.getCurrentItem());
                City city = cities.get(cityWheel.getCurrentItem());
                District district = districts.get(districtWheel.getCurrentItem());
                onClick.sureOnClick(province.getId(), city.getId(), district.getId(), province.getName(),
                        city.getName(), district.getName());
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void showCities() {
        // setAdapter puts the city wheel back at index 0 without firing its listener, hence the
        // explicit showDistricts call. An empty province list gives an empty city list without
        // calling AreaSelector.
        cities = provinces.isEmpty() ? new ArrayList<City>() : areaSelector.getCities(provinces.get(provinceWheel.getCurrentItem()));
        cityWheel.setAdapter(new ArrayWheelAdapter<String>(names(cities), 6));
        showDistricts();
    }

    private void showDistricts() {
        // Same rule one level down: no cities means no districts.
        districts = cities.isEmpty() ? new ArrayList<District>() : areaSelector.getDistricts(cities.get(cityWheel.getCurrentItem()));
        districtWheel.setAdapter(new ArrayWheelAdapter<String>(names(districts), 6));
    }

    private static String[] names(List<?> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            Object area = areas.get(i);
            // Elements must be Province, City or District. Anything else falls through to the
            // District cast and throws ClassCastException.
            names[i] = area instanceof Province ? ((Province) area).getName()
                    : area instanceof City ? ((City) area).getName() : ((District) area).getName();
        }
        return names;
    }
}
