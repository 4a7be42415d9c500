// Stand-in for the Baidu Cloud Push SDK's com.baidu.android.pushservice.PushManager, which cannot be had. The
// real startWork binds the app to Baidu's push servers; there are none here, and nothing in the app receives the
// bind answer, so the stand-in takes the call and does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
