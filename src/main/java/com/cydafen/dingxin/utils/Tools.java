package com.cydafen.dingxin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {

	// days of a month (1-12); February gets its leap-year length
	public static int getDaysWithMonthAndYear(int year, int month) {
		switch (month) {
		case 2:
			// Leap years are those divisible by 4 but not by 100, or divisible by 400. So 2024 and
			// 2000 give 29, and 1900 gives 28.
			return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	// the user's own avatar, read back by AsyncDownloadAvatar.getAvatar
	public static File cacheAvatar(Context context, Bitmap bitmap) throws IOException {
		return cacheAvatars(context, "avatar.png", bitmap);
	}

	// an avatar cached under its url's file name, read back by AsyncDownloadAvatar.getAvatars
	public static File cacheAvatars(Context context, String key, Bitmap bitmap) throws IOException {
		// The key is the file name in the app's cache directory, so caching under the same key
		// again overwrites the earlier file.
		File file = new File(context.getCacheDir(), key);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally so the file is released even when compress throws.
			out.close();
		}
		return file;
	}

	// downloads an image; null when it cannot be had
	public static Bitmap getBitmapFromUri(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Times are in milliseconds. A timeout surfaces as an IOException and so ends in null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream also gives null when the bytes are not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
