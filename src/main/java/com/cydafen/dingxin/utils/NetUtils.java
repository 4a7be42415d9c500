/*
 * Returns true only when there is an active network that is both connected and in state CONNECTED;
 * no active network, as in airplane mode, gives false.
 */
package com.cydafen.dingxin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	public static boolean isNetOk(Context context) {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if(netWorkInfo != null) {
			if(netWorkInfo.isConnected()) {
				if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
					ret = true;
				}
			}
		}
		return ret;
	}
}
