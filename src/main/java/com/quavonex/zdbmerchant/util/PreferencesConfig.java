/*
 * Reads and writes single values in the app's default SharedPreferences; missing keys read as an
 * empty string, 0 or false.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesConfig {
	private Context mContext ;
	private SharedPreferences mPref ;
	private SharedPreferences.Editor editor ;
	public PreferencesConfig(Context context){
		mContext = context ;
		mPref  = PreferenceManager.getDefaultSharedPreferences(mContext);
		// One editor is created up front and reused for every write.
		editor = mPref.edit() ;
	}
	
	public String getString(String key) {
		return mPref.getString(key, "");
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
		// commit writes synchronously, so each setter blocks until the value is stored.
		editor.commit();
	}

	public int getInt(String key) {
		return mPref.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void setBool(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBool(String key) {
		return mPref.getBoolean(key, false) ;
	}
}
