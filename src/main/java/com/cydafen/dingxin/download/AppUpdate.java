/*
 * Checks the server for a newer release and drives its download and install for one settings row.
 * The constructor prepares a 0–100 progress dialog and starts a background version request. That
 * request reports back to mHandler, which sets isNewVersions and enables or disables the row.
 * onClick then either asks to download or opens the installer for an APK already on external
 * storage. Download callbacks from DownloadTaskManager also arrive as messages on mHandler, which
 * updates the dialog, deletes the file after a failure or pause, and opens a finished file. The
 * APK path is built from appVersion, so it only names the right file once the version reply has
 * been parsed.
 */
package com.cydafen.dingxin.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.download.base.IDownloadTaskListener;
import com.cydafen.dingxin.entity.AppVersions;
import com.cydafen.dingxin.utils.OpenFile;
import com.cydafen.dingxin.utils.Utils;

import java.io.File;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 检查更新 row of the settings layout (set), shared by SetActivity and the side menu's
 * SetFragment: made with the row and the text beside it, it asks the server for the newest release
 * and shows beside the row whether there is one; a tap on the row then offers to download it, or
 * hands an APK already downloaded to the installer.
 */
public class AppUpdate implements IDownloadTaskListener {
	private Context mContext;
	private RelativeLayout rel_appupdate;
	private TextView tv_appVersions;
	//下载任务回调标志
	private final int DOWNLOAD_SUCCESS = 1;
	private final int DOWNLOAD_FAILED = 2;
	private final int DOWNLOAD_PAUSE = 3;
	private final int DOWNLOAD_UPDATING = 4;
	private final int DOWNLOAD_PROGRESS = 5;

	private final int APK_NEW_VERSION = 6;
	private final int APK_OLD_VERSION = 7;
	private boolean isNewVersions = false;
	private ProgressDialog progressDialog;
	private DownloadTaskManager mDownloadTaskManager;
	/**
	 * This directory ends in a slash, so apkFilePath appends the file name directly.
	 */
	private String mDownloadLoalPath = Environment
			.getExternalStorageDirectory() + "/dxy_hwatch/apkdown/";
	private final String apkName_suffix = "hwatch_";
	private final String apk = ".apk";
	private boolean isDownLoading = false;
	private String appVersion = null;
	private AppVersions appVs = new AppVersions();

	public AppUpdate(Context context, RelativeLayout rel_appupdate, TextView tv_appVersions) {
		mContext = context;
		this.rel_appupdate = rel_appupdate;
		this.tv_appVersions = tv_appVersions;
		progressDialog = new ProgressDialog(mContext);// 进度条，在下载的时候实时更新进度
		progressDialog.setTitle("下载中...");
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式为水平进度条
		// The dialog is made indeterminate and then, by the check below, switched to a determinate
		// bar with a maximum of 100, against which the progress values are shown.
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);// 不可以通过点击以外区域关闭ProgressDialog
		progressDialog.setCancelable(true);// 给进度条设置可控
		if (progressDialog.isIndeterminate()) {
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);// 设置ProgressDialog 的进度条的最大值
		}

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back during a download asks for confirmation; confirming pauses every task,
				// which returns through onDownloadPause and deletes the partial file. Returning
				// false leaves the key unconsumed, so the cancelable dialog still handles back
				// itself.
				if (keyCode == KeyEvent.KEYCODE_BACK && isDownLoading) {
					Utils.createDialog(mContext, "正在下载，确定退出", true,
							android.R.style.Theme_Translucent_NoTitleBar,
							null, new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									mDownloadTaskManager.pauseAll();
								}
							}).show();
				}
				return false;
			}
		});
		// The manager is created before checkAPPVersions, so it exists by the time the row can be
		// enabled and tapped; mHandler is already set by its field initializer.
		mDownloadTaskManager = new DownloadTaskManager(this);
		checkAPPVersions();
	}

	/** A tap on the row. */
	public void onClick() {
		// The file is named after the version from the last check; for example, appVersion "1.2.0"
		// gives .../apkdown/hwatch_1.2.0.apk. An existing file goes to the installer instead of
		// being downloaded again. With no newer version neither branch runs and the tap does
		// nothing.
		File file = new File(apkFilePath());
		if (isNewVersions && !file.exists()) {
			Utils.createDialog(mContext, "是否下载更新", true,
					android.R.style.Theme_Translucent_NoTitleBar, null,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if (progressDialog != null) {
								progressDialog.show();
							}
							downUpdateAPKFile("http://api.updates.example:8081/dingxin06102.apk");
						}
					}).show();
		} else if (isNewVersions && file.exists()) {
			Intent intentedit = OpenFile
					.getOpenFileIntent(apkFilePath());
			mContext.startActivity(intentedit);

		}
	}

	//Versions
	private void checkAPPVersions() {
		// The request and parsing run on a new thread and report only through mHandler, so the
		// row's text and state change on the handler's thread. A reply that is empty or at most
		// two characters long, such as "{}", counts as no newer version.
		tv_appVersions.setText("正检测新版本...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mAppversion = "http://api.updates.example:8081/v2/users/chkver?client_type=android";
				String json = Utils.getJson(mAppversion);
				if (Utils.stringIsEmpty(json)
						|| (!Utils.stringIsEmpty(json) && json.length() <= 2)) {
					// 没有新版
					mHandler.sendEmptyMessage(APK_OLD_VERSION);
					return;
				}
				parseJsonAppVersions(json);
				// appVersion is set before any message is sent, so apkFilePath names the new file
				// once APK_NEW_VERSION arrives. A code of -1 counts as no release; otherwise the
				// server's code must be strictly greater than the installed one, e.g. 12 against
				// 11 is newer, 11 against 11 is not.
				int appVc = appVs.getmVersionCode();
				appVersion = appVs.getmVersionName();
				if (-1 == appVc) {
					mHandler.sendEmptyMessage(APK_OLD_VERSION);
				} else {
					int appPackVersion = Utils.getVersionCode(mContext);
					if (appVc > appPackVersion) {
						// 有新版本
						mHandler.sendEmptyMessage(APK_NEW_VERSION);
					} else {
						// 没有新版
						mHandler.sendEmptyMessage(APK_OLD_VERSION);
					}
				}
			}
		}).start();
	}

	/**
	 * Waiting states need no UI change, so these two callbacks do nothing; the others only wrap
	 * their arguments in a Message, so the dialog and toasts are touched only inside mHandler,
	 * whatever thread the manager calls from.
	 */
	@Override
	public void onDownloadWait(String strTaskID) {
	}

	@Override
	public void onDownloadPauseWait(String strTaskID) {
	}

	@Override
	public void onDownloadFailed(String strTaskID) {
		Message msg = new Message();
		msg.obj = strTaskID;
		msg.what = DOWNLOAD_FAILED;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadSuccessed(String strTaskID) {
		// Success is reported only if the APK really is at the expected path; otherwise it is
		// handled as a failure.
		boolean isCheck = false;
		File apkFile = new File(apkFilePath());
		if (apkFile.exists()) {
			isCheck = true;
		}
		Message msg = new Message();
		msg.obj = strTaskID;
		if (isCheck) {
			msg.what = DOWNLOAD_SUCCESS;
		} else {
			msg.what = DOWNLOAD_FAILED;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadPause(String strTaskID) {
		Message msg = new Message();
		msg.obj = strTaskID;
		msg.what = DOWNLOAD_PAUSE;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadProgressChange(String strTaskID, int nNewProgress) {
		Message msg = new Message();
		msg.obj = strTaskID;
		msg.what = DOWNLOAD_PROGRESS;
		msg.arg1 = nNewProgress;
		mHandler.sendMessage(msg);
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				isDownLoading = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A duration of 1 equals Toast.LENGTH_LONG; the finished APK is then opened at
				// once through OpenFile's intent.
				Toast.makeText(mContext,
						"下载成功,路径：" + apkFilePath(), 1).show();
				Intent intent = OpenFile.getOpenFileIntent(apkFilePath());
				mContext.startActivity(intent);
				break;
			case DOWNLOAD_FAILED:
				isDownLoading = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The partial file is removed because onClick treats any existing file as
				// complete; deleting it lets the next tap offer the download again instead of
				// opening a broken APK.
				File apkFile = new File(apkFilePath());
				if (apkFile.exists()) {
					apkFile.delete();
				}
				Toast.makeText(mContext, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_PAUSE:
				isDownLoading = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				File apkFile2 = new File(apkFilePath());
				if (apkFile2.exists()) {
					apkFile2.delete();
				}
				Toast.makeText(mContext, "取消下载", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_UPDATING:
				isDownLoading = true;
				break;

			case DOWNLOAD_PROGRESS:
				// arg1 carries the manager's progress, drawn against the maximum of 100; any
				// progress also marks a download as running, so back asks before leaving.
				int progress = msg.arg1;
				isDownLoading = true;
				if (progressDialog != null) {
					progressDialog.setProgress(progress);
				}
				break;
			case APK_NEW_VERSION:
				isNewVersions = true;
				tv_appVersions.setText("有最新版本");
				// Enabling the row is what lets taps reach onClick; the old-version case below
				// disables it again.
				rel_appupdate.setEnabled(true);
				break;
			case APK_OLD_VERSION:
				isNewVersions = false;
				tv_appVersions.setText("已是最新版本");
				rel_appupdate.setEnabled(false);
				break;

			default:
				break;
			}
		};

	};

	private void downUpdateAPKFile(String downUrl) {
		// The name is built exactly as in apkFilePath, so onClick and onDownloadSuccessed find the
		// finished file; an existing file is not fetched twice.
		String mAPK_name = apkName_suffix + appVersion + apk;
		File file = new File(apkFilePath());
		if (!file.exists()) {
			DownloadThread mDownloadThread = new DownloadThread(
					mDownloadTaskManager, downUrl, mAPK_name);
			mDownloadThread.start();
		}
	}

	private String apkFilePath() {
		String mAPK_name = apkName_suffix + appVersion + apk;
		return mDownloadLoalPath + mAPK_name;
	}

	private void parseJsonAppVersions(String appVer) {
		try {
			// The expected shape is {"ret":0,"data":{"apps":{"ver":...,"vc":...}}}. appVs changes
			// only when every level is present; a non-zero ret just logs errorCode, and malformed
			// JSON is printed and ignored, leaving appVs as it was.
			JSONObject json = new JSONObject(appVer);
			if (json != null && json.has("ret")) {
				int ret = json.getInt("ret");
				if (ret == 0) {
					if (json.has("data")) {
						JSONObject jsonObject = json
								.getJSONObject("data");
						if (jsonObject.has("apps")) {
							JSONObject jsonAppVer = jsonObject
									.getJSONObject("apps");
							appVs.setmVersionName(jsonAppVer
									.getString("ver"));
							appVs.setmVersionCode(jsonAppVer
									.getInt("vc"));
						}
					}
				} else {
					if (json.has("errorCode")) {
						int code = json.getInt("errorCode");
						Log.i("TestDevice", code + "");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载实现类
	 */
	class DownloadThread extends Thread {
		String path;
		String fileName;
		DownloadTaskManager mDownloadTaskManager;
		String strTaskID;

		DownloadThread(DownloadTaskManager mDownloadTaskManager, String path,
				String fileName) {
			this.fileName = fileName;
			this.path = path;
			this.mDownloadTaskManager = mDownloadTaskManager;
		}

		@Override
		public void run() {
			super.run();
			// The size is looked up on this thread. Then one task with a single URL, target path
			// and size is added to the manager, whose callbacks report back to AppUpdate.
			long urlSize = mDownloadTaskManager.getUrlFileSize(path);
			Vector<String> vctUrls = new Vector<String>();
			Vector<String> vctLocPath = new Vector<String>();
			Vector<Long> vctUrlSize = new Vector<Long>();
			vctUrls.add(path);
			vctLocPath.add(mDownloadLoalPath + "/" + fileName);
			vctUrlSize.add(urlSize);
			mDownloadTaskManager.AddTask(vctUrls, vctLocPath, vctUrlSize,
					strTaskID);
		}
	}
}
