/*
 * Collects static helpers used across the app: building and showing dialogs, reading the package
 * version, blocking HTTP POST and GET calls, plain file write, read and delete, version-string
 * comparison, and checks for foreground state and connectivity. The only shared state is the
 * static ProgressDialog, which showDialog creates and cancelDialog cancels. verionCompare builds
 * on converVersionToNumberArray and parseStringToNum, and writeFile calls isExistFile; the other
 * methods stand alone.
 */
package com.cydafen.dingxin.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydafen.dingxin.view.WhiteDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class Utils {
	/**
	 * The single progress dialog shared by showDialog and cancelDialog; it keeps the last dialog
	 * created, even after it is cancelled, together with the Context it was built with.
	 */
	private static ProgressDialog dialog;
	/**
	 * 创建对话框
	 * 
	 * @param context
	 * @param title
	 * @return
	 */
	public static WhiteDialog createDialog(Context context, String title,
			boolean isWhite, int backClose,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener2) {
		// The dialog is only configured here, not shown, so the caller must call show() on the
		// result; backClose is passed straight to the WhiteDialog constructor.
		WhiteDialog dialog = new WhiteDialog(context, backClose);
		dialog.setInVisibleCancel(isWhite);
		dialog.setButtonListener(listener,listener2);
		dialog.setMessageTitle(title);
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/** 创建Dialog
	 * @param context
	 * @param mesage
	 * @param cancel 取消按键名称
	 * @param ok 确定按键名称
	 */
	public static Dialog createAlertDialog(Context context,String mesage,String cancel,String ok,
			DialogInterface.OnClickListener listenerCancel,
			DialogInterface.OnClickListener listenerOk){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The message is set as the dialog title rather than its body; like createDialog, the
		// dialog is returned without being shown.
		builder.setTitle(mesage);
		builder.setPositiveButton(ok, listenerOk);
		builder.setNegativeButton(cancel, listenerCancel);
		return builder.create();
	}
	/**
	 * 获取当前版本
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getVersion(Context mContext) {
		PackageManager pm = mContext.getPackageManager();
		// Stays null if the package lookup fails, so callers get null rather than an exception.
		String versionName = null;
		try {
			PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(),
					0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 当前版本
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getVersionCode(Context mContext) {
		PackageManager pm = mContext.getPackageManager();
		// Returns 0 when the lookup fails, which is below any real version code since those are
		// positive.
		int version = 0;
		try {
			PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(),
					0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void showDialog(Context context, int idRes) {
		// A new dialog is made only when none exists or the previous one is no longer showing;
		// while one is visible, a second call is ignored and its message is not applied.
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			String msg = context.getResources().getString(idRes);
			dialog = new ProgressDialog(context);
			// The back key cannot dismiss it, so cancelDialog is how it ends.
			dialog.setCancelable(false);
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	/**
	 * 取消对话框
	 */
	public static void cancelDialog() {
		// Does nothing when showDialog has never run; calling it twice just cancels the same
		// dialog again.
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * 模拟post方式发送数据
	 * 
	 * */
	public static String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// Waits at most 5 s to connect and 10 s per read; a timeout lands in the catch block,
			// and the method then returns whatever was read so far, usually "".
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Each line gets a newline in front of it, so a body with lines "ok" and "done" comes
			// back as "\nok\ndone"; an empty body gives "".
			while ((line = in.readLine()) != null) {
				result += "\n" + line;
			}
		} catch (Exception e) {
			System.out.println("发送POST请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 写入文件
	 *
	 */
	public static boolean writeFile(String filePath, String fileName,
			String writeMessage) {
		FileOutputStream fout;
		boolean flag = false;
		try {
			// filePath and fileName are joined with no separator, so filePath needs a trailing
			// slash: "/sdcard/app/" + "a.txt" gives /sdcard/app/a.txt.
			if (!isExistFile(filePath)) {
				File path = new File(filePath);
				path.mkdirs();
			}
			File file = new File(filePath + fileName);
			// A null message returns false without creating the file, although the directory may
			// already have been created above.
			if (writeMessage != null) {
				file.createNewFile();
				// The stream is opened without append, so any existing content is replaced.
				fout = new FileOutputStream(filePath + fileName);
				byte[] bytes = writeMessage.getBytes();
				fout.write(bytes);
				fout.close();
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;

	}

	/**
	 * 是否存在文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isExistFile(String filePath) {// 判断文件是否存在
		boolean flag = false;
		File file = new File(filePath);
		flag = file.exists();
		return flag;
	}

	/**
	 * 读取文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static String readFile(String filePath) {
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(filePath);
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8;
			// any failure, such as a missing file, leaves the result as "".
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * 获取软件语言
	 * 
	 * @return
	 */
	public static String getSoftLanguage() {
		// Returns only the language code of the default locale, such as "zh" or "en", without the
		// country part.
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		return language;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean stringIsEmpty(String str) {

		boolean flag = false;

		// Only null and zero length count as empty; "  " returns false.
		if (str == null || str.length() == 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 通过路径获取文件名称
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileNameByPath(String path) {
		String fileName = null;
		// Example: "/a/b/c.txt" gives "c.txt", a trailing slash gives "", and a path without "/"
		// gives null; a null path throws NullPointerException.
		if (path.contains("/")) {

			int pos = path.lastIndexOf("/") + 1;

			fileName = path.substring(pos, path.length());

		}
		return fileName;
	}

	/**
	 * 通过URL获取文件名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileName(String url) {
		String fileName = null;
		if (url != null) {
			// lastIndexOf returns -1 when there is no slash, so pos becomes 0 and the whole string
			// is kept.
			int pos = url.lastIndexOf("/") + 1;
			fileName = url.substring(pos, url.length());
			pos = fileName.lastIndexOf(".");
			if (pos >= 0) {
				fileName = fileName.substring(0, pos);
			}
		}
		return fileName;
	}

	/**
	 * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 * 
	 * @param version1
	 * @param version2
	 * @return
	 */
	public static int verionCompare(String version1, String version2) {
		int result = 0;
		// A null or empty string on either side counts as equal and returns 0.
		if (stringIsEmpty(version1) || stringIsEmpty(version2)) {
			return result;
		}
		int[] verFirst = converVersionToNumberArray(version1);
		int[] verSecond = converVersionToNumberArray(version2);
		if (verFirst == null) {

			result = (version2 == null) ? 0 : -1;
			return result;
		}
		if (verSecond == null) {
			result = (version1 == null) ? 0 : 1;
			return result;
		}
		// Compares part by part up to the shorter length; if all shared parts match, the longer
		// version wins. Example: "V1.2.10" vs "1.2.9" gives 10 > 9, so 1; "1.2" vs "1.2.0" ties on
		// the shared parts and returns -1 because the second one is longer.
		for (int i = 0; (i < verSecond.length) && (i < verFirst.length); i++) {
			if (verFirst[i] > verSecond[i]) {
				result = 1;
				break;
			} else if (verFirst[i] < verSecond[i]) {
				result = -1;
				break;
			}
		}

		if ((result == 0) && (verFirst.length > verSecond.length))
			result = 1;
		else if ((result == 0) && (verFirst.length < verSecond.length))
			result = -1;

		return result;
	}

	/**
	 * 转换版本号为数字数组
	 * 
	 * @param version
	 * @return
	 */
	private static int[] converVersionToNumberArray(String version) {
		// Strips one leading V or v, so "v2.1" and "2.1" yield the same array.
		if (version.startsWith("V") || version.startsWith("v"))
			version = version.substring(1);
		String[] verNumber = version.split("\\.");
		int[] result = new int[verNumber.length];
		for (int i = 0; i < verNumber.length; i++) {
			// Each part goes through parseStringToNum and is cast to int, so a non-numeric part
			// such as "beta" becomes 0.
			result[i] = (int) parseStringToNum(verNumber[i]);
		}
		// A string made only of dots, such as ".", splits into no parts and returns null.
		return result.length > 0 ? result : null;
	}

	public static double parseStringToNum(String strValue) {
		String hexString = strValue.trim();
		double result = 0;
		// Strips one trailing L, l, U or u, then reads a 0x or 0X prefix as hexadecimal and
		// anything else as a decimal double: "0x1F" gives 31 and "10L" gives 10.
		if (!hexString.isEmpty()) {
			if (hexString.endsWith("L") || hexString.endsWith("l")
					|| hexString.endsWith("U") || hexString.endsWith("u"))
				hexString = hexString.substring(0, hexString.length() - 1);

			// The hexadecimal parse is outside the try, so a string such as "0xZZ" throws
			// NumberFormatException to the caller.
			if (hexString.startsWith("0x") || hexString.startsWith("0X"))
				result = Integer.parseInt(hexString.substring(2), 16);
			else {
				// "--", blank input and unparseable decimal text all yield 0.
				if (!hexString.equals("--")) {
					try {
						result = Double.parseDouble(hexString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return result;
	}

	/**
	 * 判断App是否在前台
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isAppOnForeground(Context mContext) {
		// Returns a list of application processes that are running on the
		// device
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = mContext.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which is treated as not in the foreground.
		if (appProcesses == null)
			return false;
		// Matches the process whose name equals the package name, the app's default process, and
		// requires IMPORTANCE_FOREGROUND; other processes of the app are not checked.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

	public static boolean isWifiConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns true when either the mobile or the Wi-Fi network is connected, so a device on
		// mobile data alone also gives true.
		return (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
	}

	public static void deleteFolder(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {

				// Removes only the entries directly inside the folder and then the folder itself;
				// a subfolder that still holds files stays, and so does its parent.
				File[] list = file.listFiles();
				for (File f : list) {
					f.delete();
				}
				file.delete();
			}

		}
	}

	/**
	 * 从url获取Json
	 * @param keyValue
	 * @return
	 */
	public static String getJson (String keyValue){
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(keyValue);
		try {
			// A blocking GET with the Apache client. Unlike sendPost, lines are joined with no
			// separator, and any failure, such as a bad URL or no network, returns null instead of
			// "".
			HttpResponse response = httpClient.execute(get);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
				builder.append(s);
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
