package com.cydafen.dingxin.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OpenFile {

	/**
	 * Intent that opens the file at filePath; the files opened are the downloaded update packages,
	 * so it asks the package installer.
	 */
	public static Intent getOpenFileIntent(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This flag is needed when the intent is started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		return intent;
	}
}
