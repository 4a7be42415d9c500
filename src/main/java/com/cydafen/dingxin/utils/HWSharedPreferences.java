package com.cydafen.dingxin.utils;

import com.cydafen.dingxin.DingXinApplication;

/**
 * String settings kept in the app's "dx" preferences (DingXinApplication.sp).
 */
public class HWSharedPreferences {

	private static HWSharedPreferences instance;

	public static synchronized HWSharedPreferences getInstance() {
		if (instance == null) {
			instance = new HWSharedPreferences();
		}
		return instance;
	}

	// "" when the key was never stored
	public String getString(String key) {
		return DingXinApplication.sp.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes to disk before returning, so the calling thread waits. Its success result
		// is ignored.
		DingXinApplication.sp.edit().putString(key, value).commit();
	}
}
