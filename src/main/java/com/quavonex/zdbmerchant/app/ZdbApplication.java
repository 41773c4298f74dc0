/*
 * Application-wide singleton that sets up a shared preferences object and the image loader at
 * startup, and keeps the logged-in user both in memory and as JSON in preferences. The constructor
 * records the first instance, so getInstance works anywhere once the process exists. onCreate then
 * builds the preferences object and configures the image loader. getUser_2 loads the stored JSON
 * lazily and caches it, while setUser updates the cache and the stored JSON together. The
 * new-version flag is held only in memory.
 */
package com.quavonex.zdbmerchant.app;

import android.app.Application;

import com.google.gson.Gson;
import com.quavonex.zdbmerchant.model.MerchantsInfo;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.PreferencesConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ZdbApplication extends Application {

	private PreferencesConfig mPreferencesConfig;// 参数配置

	/**
	 * Set in the constructor only while still null, so it keeps the first instance created in the
	 * process.
	 */
	private static ZdbApplication instance;
	/**
	 * Not written to preferences, so it starts as false again after every process restart.
	 */
	private boolean isNewVersion;
	/**
	 * Preferences key that setUser writes the user JSON under and getUser_2 reads from.
	 */
	private static final String USER_INFO = "userInfo";
	private static final String TOKEN = "token";
	private static final String MERCHANT = "merchant";
	public static final String CITY_SHAREPRE_FILE = "city";

	private User user;
	private MerchantsInfo merchant;

	public ZdbApplication() {
		if (instance == null) {
			instance = this;
		}
	}

	public static ZdbApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		mPreferencesConfig = new PreferencesConfig(this);

		// Lowers loader thread priority, keeps one size per image in memory, names disk cache
		// files by MD5 and runs tasks last-in-first-out, so the most recent request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds the object on demand in case a caller arrives before onCreate has run.
	 */
	public PreferencesConfig getPreferencesConfig() {
		if (mPreferencesConfig == null) {
			mPreferencesConfig = new PreferencesConfig(this);
		}
		return mPreferencesConfig;
	}

	/**
	 * While no user is cached, each call re-reads and parses the stored JSON; if that yields no
	 * user, null is returned and the next call tries again.
	 */
	public User getUser_2() {
		if (user == null) {
			String userStr = getPreferencesConfig().getString(USER_INFO);
			user = new Gson().fromJson(userStr, User.class);
		}
		return user;
	}

	/**
	 * Passing null clears the cache and writes a null string under the key.
	 */
	public void setUser(User user) {
		this.user = user;
		String userStr = null;
		if (user != null) {
			userStr = new Gson().toJson(user, User.class);
		}
		getPreferencesConfig().setString(USER_INFO, userStr);
	}

	public boolean isNewVersion() {
		return isNewVersion;
	}

	public void setNewVersion(boolean isNewVersion) {
		this.isNewVersion = isNewVersion;
	}

}
