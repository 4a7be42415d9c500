/*
 * Sets up process-wide state when the app starts: it keeps itself and the "dx" preferences in
 * static fields, restores the saved user id, initialises the image loader with default settings,
 * installs the crash handler unless DEBUG is set, and creates a shared thread pool proxy. Other
 * code reads these statics, so they are filled only after onCreate runs.
 */
package com.cydafen.dingxin;

import android.app.Application;
import android.content.SharedPreferences;

import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.utils.CrashHandler;
import com.cydafen.dingxin.utils.ThreadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DingXinApplication extends Application {
	public static DingXinApplication context;
	public  static SharedPreferences sp;
	/**
	 * Stays -101 until onCreate reads the stored id, and onCreate uses the same -101 when the
	 * "uid" key is absent.
	 */
	public static int userId = -101;
	public static ThreadManager.ThreadPoolProxy poolProxy;
	public static UserInfo user = null;
	public static int careUId = -101;
	public static boolean DEBUG = false;
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		sp = context.getSharedPreferences("dx", 0);
		userId = sp.getInt("uid", -101);
		
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);

		ImageLoader.getInstance().init(configuration);
		
		
		// DEBUG is declared false, so the crash handler is installed unless that field is set to
		// true before this point.
		if (!DEBUG) {// 调试模式不捕捉异常
			CrashHandler mCrashHandler = CrashHandler.getInstance();
			mCrashHandler.init(this);
		}
		poolProxy = ThreadManager.getInstance(5, 5, 5L);
	}
}
