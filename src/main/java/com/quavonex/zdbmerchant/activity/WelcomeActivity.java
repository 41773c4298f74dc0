/*
 * Shows the splash image, reads a first-launch flag from private SharedPreferences, and after a
 * two-second delay posts a message to mHandler that opens either the guide or a home screen. The
 * flag is cleared on the first run, so later launches take the home path. goHome picks its target
 * from the cached user's merchant-info and shop flags. onDestroy drops pending messages so a
 * closed splash screen starts nothing.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;

/**
 * 欢迎页
 * 
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * 启动页显示时间
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	
	 /**
     * Handler:跳转至主界面
     */
    private static final int GO_HOME = 1000;
    /**
     * Handler:跳转至引导页
     */
    private static final int GO_GUIDE = 1001;
 
    /**
     * 是否是第一次启动
     */
    boolean mStartFirst = false;
 
    /**
     * SharedPreferences文件key:配置文件名
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * SharedPreferences文件key:是否第一次启动
     */
    private static final String START_FRIST = "startFirst";
    private ImageView advertisement;

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper;
     * message codes other than GO_HOME and GO_GUIDE are ignored.
     */
    private Handler mHandler = new Handler() {
 
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GO_HOME:
                goHome();
                break;
            case GO_GUIDE:
                goGuide();
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		advertisement = (ImageView) findViewById(R.id.advertisement);
		setImage();
	}
	private void setImage() {
		advertisement.setImageResource(R.mipmap.splash_img);
		initData();
	}
	private void initData() {
		 SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,MODE_PRIVATE);
         // The default of true means a missing key, as on a fresh install or after app data is
         // cleared, counts as a first launch.
         mStartFirst = preferences.getBoolean(START_FRIST, true);
         // commit writes the flag synchronously before the delay starts, so the next launch goes
         // home even if this one is closed during the two seconds.
         if (mStartFirst) {
             // 第一次启动应用
             preferences.edit().putBoolean(START_FRIST, false).commit();
             // 跳转至GUIDE界面
             mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
         } else {
             // Builds the message by hand; the effect is the same as
             // sendEmptyMessageDelayed(GO_HOME, ...).
             Message message = new Message();
             message.what = GO_HOME;
             mHandler.sendMessageDelayed(message, SPLASH_DELAY_MILLIS);
         }
	}
	
	 /**
     * 进入主界面
     */
    private void goHome() {
    	// A null user goes to MyActivity; a user with isMerchantInfo 0 or isShop 0 goes to
    	// AddStoreFirstActivity; any other user goes to MyActivity.
    	User user = MyApplication.getInstance().getUser_2();
    	if(user != null){
    		if(user.getIsMerchantInfo()==0){
    			//未完善资料
    			startActivity(new Intent(WelcomeActivity.this, AddStoreFirstActivity.class));
    		}else if(user.getIsShop() == 0){
    			//未添加店铺
    			startActivity(new Intent(WelcomeActivity.this, AddStoreFirstActivity.class));
    		}else{
    			startActivity(new Intent(WelcomeActivity.this, MyActivity.class));
    		}
    	}else{
    		startActivity(new Intent(WelcomeActivity.this, MyActivity.class));
    	}
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        finish();
    }
 
    /**
     * 进入引导界面
     */
    private void goGuide() {
        startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
        finish();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (mHandler != null) {
            // Passing null clears every pending message, so leaving within the delay cancels the
            // scheduled navigation.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
