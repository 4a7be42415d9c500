// Stand-in for BDUtils, the helper the app took from the Baidu Cloud Push demo (com.baidu.push.example), which
// cannot be had: reads a <meta-data> value of the manifest's application.
package com.baidu.push.example;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BDUtils {

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
