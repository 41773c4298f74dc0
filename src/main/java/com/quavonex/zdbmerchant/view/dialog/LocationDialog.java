/*
 * Presents a bottom-sheet style picker holding a single wheel of category strings, and reports the
 * chosen string to a listener when confirm is pressed. Touching the outer area dismisses it, while
 * touches on the inner content are consumed. The wheel's text size is scaled by screen width. The
 * array the wheel shows is also the one getProvincce reads from, so the two must stay the same.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.view.wheelview.ArrayWheelAdapter;
import com.quavonex.zdbmerchant.view.wheelview.WheelView;

public class LocationDialog extends AlertDialog {
        private View mView;
        private WheelView wv_catagory;
        private onClickLocationListener listener;
        private Context context;
        /**
         * The default entries; setCatagorys must replace them before the dialog is first shown,
         * since the adapter is built from this array in onCreate.
         */
        private String[] catagorys={"酒店","休闲娱乐", "餐饮美食","小吃快餐","电影", "家装", "丽人", "旅游", "地产","爱车","生活服务"};
        private int gravity;

        public LocationDialog(Context context,onClickLocationListener listener) {
            super(context);
            this.context = context;
            this.listener=listener;
        }
        public void setOnClickListener(onClickLocationListener listener){
            this.listener=listener;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_location_layout, null);
            mView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LocationDialog.this.dismiss();
                    // The selection is read after dismiss, which is fine because the wheel view
                    // still exists.
                    listener.onClick(getProvincce());

                }
            });
            mView.findViewById(R.id.allViews).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LocationDialog.this.dismiss();
                    // Returning false lets the touch continue to other handlers after dismissing.
                    return false;
                }
            });
            mView.findViewById(R.id.content).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming touches on the content area keeps taps on the picker itself from
                    // reaching the outer dismiss handler.
                    return true;
                }
            });
            Window window=getWindow();
            window.setGravity(gravity);
            window.setWindowAnimations(R.style.dialog_window_animation_translate);
            int itemSize=adjustFontSize();
            wv_catagory = (WheelView) mView.findViewById(R.id.category);
            wv_catagory.setAdapter(new ArrayWheelAdapter<String>(catagorys,catagorys.length));
            wv_catagory.setCurrentItem(19);// 初始化时显示的数据
            // Text size is applied after the adapter is set, using the width-based value from
            // adjustFontSize.
            wv_catagory.TEXT_SIZE=itemSize;
            setContentView(mView);
        }

        @Override
        public void show() {
            super.show();
        }



        public interface onClickLocationListener{
            public void onClick(String item);
        }
        public void setCatagorys(String[] catagorys){
            this.catagorys=catagorys;
        }

        /**
         * Picks a text size from the first width bracket that holds the screen width in pixels,
         * e.g. 720 falls in the 541 to 800 bracket and gives 40, and anything wider than 800 gives
         * 45.
         */
        public int adjustFontSize() {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if(screenWidth<=240){
                return 20;
            }else if(screenWidth<=320){
                return 25;
            }else if(screenWidth<=480){
                return 30;
            }else if(screenWidth<=540){
                return 35;
            }else if(screenWidth<=800){
                return 40;
            }return 45;

        }
    /**
     * Maps the wheel's current index back into catagorys; if setCatagorys runs after creation,
     * this reads from the new array while the wheel still shows the old one.
     */
    public String  getProvincce(){
        return catagorys[wv_catagory.getCurrentItem()];
    }
}
