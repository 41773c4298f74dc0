/*
 * Process-wide Application that sets up libraries at startup and holds the session state that
 * screens share. onCreate initialises the map SDK, the preferences wrapper and the image loader,
 * then installs a VM policy that detects file URI exposure. The logged-in user and the order
 * number are fields backed by preferences: their getters load from storage when the field is
 * empty, and their setters write through, so both survive a process restart. Other state, such as
 * classify, the new-version flag and the location, lives only in memory.
 */
package com.quavonex.zdbmerchant.app;

import android.app.Application;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.Location;
import com.quavonex.zdbmerchant.util.PreferencesConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 全局配置类
 */
public class MyApplication extends Application {
    private static final String USER_INFO = "userInfo";    
    /**
     * Set by the first instance constructed; getInstance returns null until the framework has
     * created the application object.
     */
    private static MyApplication instance;
    private PreferencesConfig mPreferencesConfig;
    private User user;    
    private boolean isNewVersion;
    private Location mLocationInstance;
    private String orderNumber;
    private static final String ORDERNUMBER ="orderNumber";
    
    
    
    private String classify;
    
    
    
    public MyApplication() {
        if (instance == null) {
            instance = this;
        }
    }
    
    public static MyApplication getInstance() {
        return instance;
    } 

    @Override
    public void onCreate() {
        SDKInitializer.initialize(getApplicationContext());
        
        
        mPreferencesConfig = new PreferencesConfig(this);        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        // This policy replaces any earlier VM policy, so from here on only file URI exposure is
        // detected.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectFileUriExposure();
        StrictMode.setVmPolicy(builder.build());
        
    }
    
    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }


    public PreferencesConfig getPreferencesConfig() {
        if (mPreferencesConfig == null) {
            mPreferencesConfig = new PreferencesConfig(this);
        }
        return mPreferencesConfig;
    }
    
    /**
     * Parses the stored JSON on first use and caches the result; if storage yields no user, the
     * field stays null and the lookup repeats on every call.
     */
    public User getUser_2() {
        if(user == null){
            String json = getPreferencesConfig().getString(USER_INFO);
            user = new Gson().fromJson(json, User.class);
        }
        return user;
    }

    /**
     * Passing null clears both the cached user and the stored JSON, so the fragments later treat
     * the session as not logged in.
     */
    public void setUser(User u) {
        String json = null;
        user = u;
        if (u != null) {            
            json = new Gson().toJson(u, User.class);            
        }
        getPreferencesConfig().setString(USER_INFO, json);
    }
    
 

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(boolean isNewVersion) {
        this.isNewVersion = isNewVersion;
    }
    
    public Location getLocation(){
        if(mLocationInstance == null){
            mLocationInstance = Location.getInstance(this);
        }
        return mLocationInstance;
    }

    public void setmLocation(Location location) {
        this.mLocationInstance = location;
    }

    public String getOrderNumber() {
        // Reloads from preferences whenever the cached value is null or empty, so an empty string
        // set earlier is read again from storage.
        if(TextUtils.isEmpty(orderNumber)){
            orderNumber=getPreferencesConfig().getString(ORDERNUMBER);
        }
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        getPreferencesConfig().setString(ORDERNUMBER,this.orderNumber);
    }
    
}
