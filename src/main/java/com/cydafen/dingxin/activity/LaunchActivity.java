/*
 * Shows the launch screen, checks the server for a newer app build on a background thread, and
 * then either offers to download or install it or routes the user onward. The version check posts
 * APK_NEW_VERSION or APK_OLD_VERSION to mHandler. The new-version branch shows a dialog that
 * either continues through launchLoad or starts a DownloadThread. The download manager then
 * reports through the IDownloadTaskListener callbacks, and each callback becomes a message on
 * mHandler, so dialogs, toasts and navigation all happen there. launchLoad waits 1.5 seconds and
 * then reads the "dx" preferences to pick StartActivity, LoginActivity, or an automatic login
 * whose result arrives on handler. The package file path is rebuilt from appVersion on every use,
 * so it depends on the version check having set that field first.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.download.DownloadTaskManager;
import com.cydafen.dingxin.download.base.IDownloadTaskListener;
import com.cydafen.dingxin.entity.AppVersions;
import com.cydafen.dingxin.http.BaiduPushHttp;
import com.cydafen.dingxin.http.LoginHttp;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.OpenFile;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Utils;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.BDUtils;

import java.io.File;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面，判断是否第一次使用，更新UI
 * 检测有没有最新版本
 */
public class LaunchActivity extends Activity implements IDownloadTaskListener {
    private boolean isComplete; // 登录返回是否成功
    private Context mContext;
    private DownloadTaskManager mDownloadTaskManager;
    private ProgressDialog progressDialog;

    /**
     * Message codes for mHandler: 1 to 5 come from the download listener callbacks, and 6 and 7
     * come from the version check.
     */
    private final int DOWNLOAD_SUCCESS = 1;
    private final int DOWNLOAD_FAILED = 2;
    private final int DOWNLOAD_PAUSE = 3;
    private final int DOWNLOAD_UPDATING = 4;
    private final int DOWNLOAD_PROGRESS = 5;
    private final int APK_NEW_VERSION = 6;
    private final int APK_OLD_VERSION = 7;

    private boolean isNewVersions = false;
    /**
     * Download directory on external storage. apkFilePath appends "hwatch_" + appVersion + ".apk",
     * so version "1.2" gives .../apkdown/hwatch_1.2.apk.
     */
    private String mDownloadLoalPath = Environment.getExternalStorageDirectory() + "/dxy_hwatch/apkdown/";
    private final String apkName_suffix = "hwatch_";
    private final String apk = ".apk";
    /**
     * Set while the download reports progress or updating, and cleared on success, pause or
     * failure. The back-key listener on the progress dialog offers the quit prompt only while this
     * is true.
     */
    private boolean isDownLoading = false;
    /**
     * Filled by parseJsonAppVersions from the server reply. Its version code drives the update
     * decision, and its name becomes part of the package file name.
     */
    private AppVersions appVs = new AppVersions();
    private String appVersion = null;
    /**
     * Created on the main thread, so every case below runs there. The listener callbacks further
     * down only build Messages and post them here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    // arg1 carries the value given to onDownloadProgressChange unchanged. The
                    // dialog max is 100, so the value is shown as a percentage.
                    int progress = msg.arg1;
                    isDownLoading = true;
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    break;

                case DOWNLOAD_UPDATING:
                    isDownLoading = true;
                    break;
                case DOWNLOAD_SUCCESS:
                    isDownLoading = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "下载成功，路径：" + apkFilePath(), Toast.LENGTH_SHORT).show();
                    // The downloaded package is opened through OpenFile's intent and this screen
                    // finishes, so the launchLoad routing is skipped on this path.
                    Intent intent = OpenFile.getOpenFileIntent(apkFilePath());
                    startActivity(intent);
                    finish();
                    break;
                case DOWNLOAD_PAUSE:
                    isDownLoading = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A cancelled download can leave a partial file. It must be deleted because
                    // the new-version branch treats any existing file as ready to install.
                    File apkFile1 = new File(apkFilePath());
                    if (apkFile1.exists()) {
                        apkFile1.delete();
                    }
                    launchLoad();
                    Toast.makeText(mContext, "取消下载", Toast.LENGTH_SHORT).show();
                    break;
                case DOWNLOAD_FAILED:
                    isDownLoading = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Same cleanup as the pause case. Normal startup then resumes through
                    // launchLoad.
                    File apkFile = new File(apkFilePath());
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    launchLoad();
                    Toast.makeText(mContext, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                    break;
                case APK_NEW_VERSION:
                    isNewVersions = true;
                    if (apkFilePath() != null) {
                        // Whether the package for the announced version is already on disk decides
                        // the dialog: absent means offer a download, and present means offer to
                        // install it.
                        File apkFile2 = new File(apkFilePath());
                        if (isNewVersions && !apkFile2.exists()) {
                            // The first listener continues normal startup. The second shows the
                            // progress dialog and starts the download.
                            Utils.createDialog(mContext, "是否下载更新", true, android.R.style.Theme_Translucent_NoTitleBar,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            launchLoad();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (progressDialog != null) {
                                                progressDialog.show();
                                            }
                                            // downUpdateAPKFile does nothing if the target file
                                            // already exists.
                                            downUpdateAPKFile("http://api.device-service.example:8081"
                                                    + "/dingxin06102.apk");
                                        }
                                    }).show();
                        } else if (isNewVersions && apkFile2.exists()) {
                            Utils.createDialog(mContext, "有新版本是否安装", true,
                                    android.R.style.Theme_Translucent_NoTitleBar, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            launchLoad();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Installing hands off to the package file and
                                            // finishes this activity, so no login routing follows.
                                            Intent intent = OpenFile.getOpenFileIntent(apkFilePath());
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                    break;
                case APK_OLD_VERSION:
                    // No update is needed, so startup goes straight to the delayed routing.
                    isNewVersions = false;
                    launchLoad();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch);
        // Push: 以Apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(getApplicationContext(), 0, BDUtils.getMetaValue(this, "api_key"));

        mContext = this;
        mDownloadTaskManager = new DownloadTaskManager(this);
        // The version check's result is queued on mHandler and cannot be handled until onCreate
        // returns on the main thread. By then the progressDialog built below already exists.
        checkAPPVersions();

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("下载中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Setting indeterminate to true and then immediately to false leaves a determinate bar
        // with max 100, which matches the percentage progress values.
        if (progressDialog.isIndeterminate()) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
        }

        // Back during a download only asks for confirmation. Returning false leaves the key
        // unconsumed, so the cancelable dialog still handles back itself.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isDownLoading) {
                    Utils.createDialog(mContext, "正在下载，确定退出", true, android.R.style.Theme_Translucent_NoTitleBar, null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDownloadTaskManager.pauseAll();
                                }
                            }).show();
                }
                return false;
            }
        });
    }

    /**
     * Routes the user after a 1.5-second delay, using a Handler created on the calling thread.
     * Every caller here runs on the main thread.
     */
    private void launchLoad() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences sp = getSharedPreferences("dx", Context.MODE_PRIVATE);
                // isfirst defaults to true, so a first run with no stored preferences goes to
                // StartActivity.
                if (sp.getBoolean("isfirst", true)) {
                    Intent intent = new Intent(LaunchActivity.this, StartActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // -101 means no stored user. For example, a user who never logged in has no
                    // uid key and lands on LoginActivity.
                    int id = sp.getInt("uid", -101);
                    if (id == -101) {

                        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The stored name and password are replayed on the shared pool. LoginHttp
                        // reports the outcome through handler rather than returning a value.
                        DingXinApplication.poolProxy.execute(new LoginHttp(sp.getString("name", ""), sp.getString("pwd", ""),
                                handler, LaunchActivity.this));
                    }
                }

            }
        }, 1500);
    }

    /**
     * Receives the automatic-login result. It sends the push registration ids, with "-101" as the
     * default, and opens MainActivity before looking at msg.what. Both outcomes therefore end on
     * the main screen, and the switch only adds a toast and side effects.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SharedPreferences sp = getSharedPreferences("dx", Context.MODE_PRIVATE);
            DingXinApplication.poolProxy.execute(new BaiduPushHttp(DingXinApplication.userId + "", sp.getString("pushuid",
                    "-101"), sp.getString("channelId", "-101"), handlerpush));// 发送推送数据到服务器
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            switch (msg.what) {
                case 0:
                    Log.i("login", "fail---activity");
                    // On failure the stored uid becomes the current user id.
                    DingXinApplication.userId = sp.getInt("uid", -101);

                    if (msg.obj != null) {
                        // When present, obj is expected to be an Integer error code, which
                        // ToastUtils turns into a message.
                        int code = (Integer) msg.obj;
                        ToastUtils.print(code, LaunchActivity.this);
                    } else {
                        Toast.makeText(LaunchActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        Toast.makeText(LaunchActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        // CacheService is started with the user id passed as a string extra.
                        Intent intent1 = new Intent(LaunchActivity.this, CacheService.class);
                        intent1.putExtra("uid", DingXinApplication.userId + "");
                        startService(intent1);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Result of sending push data. Only a failure that carries an error code is shown; success is
     * silent.
     */
    Handler handlerpush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        int code = (Integer) msg.obj;
                        ToastUtils.print(code, LaunchActivity.this);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Fetches the version record on a plain background thread and posts one message.
     * APK_NEW_VERSION is sent only when the server's version code is greater than the installed
     * one. A short reply, a code of -1, or an equal or older code gives APK_OLD_VERSION. For
     * example, server vc 12 against an installed 11 offers an update, while 11 against 11 does
     * not.
     */
    private void checkAPPVersions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appsJson;
                String APP_VERSIONS_PATH = "http://api.device-service.example:8081/" + "v2/users/chkver?client_type=android";
                appsJson = Utils.getJson(APP_VERSIONS_PATH);

                // This reduces to a non-empty reply longer than two characters. A bare "{}" has
                // length 2 and is treated as no information.
                if (!Utils.stringIsEmpty(appsJson) && (Utils.stringIsEmpty(appsJson) || appsJson.length() > 2)) {
                    parseJsonAppVersions(appsJson);
                    int appVc = appVs.getmVersionCode();
                    // appVersion is set before any message is posted, so the file name used by
                    // later steps includes it.
                    appVersion = appVs.getmVersionName();
                    if (-1 == appVc) {
                        mHandler.sendEmptyMessage(APK_OLD_VERSION);
                    } else {
                        int appPackVersion = Utils.getVersionCode(mContext);
                        if (appVc > appPackVersion) {
                            mHandler.sendEmptyMessage(APK_NEW_VERSION);
                        } else {
                            mHandler.sendEmptyMessage(APK_OLD_VERSION);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(APK_OLD_VERSION);
                }
            }
        }).start();
    }

    /**
     * The waiting states need no UI change.
     */
    @Override
    public void onDownloadWait(String strTaskID) {

    }

    @Override
    public void onDownloadPauseWait(String strTaskID) {

    }

    @Override
    public void onDownloadFailed(String strTaskID) {
        // Each callback only wraps the task id and the event into a Message for mHandler.
        Message msg = new Message();
        msg.obj = strTaskID;
        msg.what = DOWNLOAD_FAILED;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDownloadSuccessed(String strTaskID) {
        // Success is confirmed by checking that the file exists at apkFilePath. If it is missing,
        // the event is reported as a failure, which deletes nothing and reruns startup.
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
        // The progress value is passed through arg1 unchanged.
        msg.arg1 = nNewProgress;
        mHandler.sendMessage(msg);
    }

    private void downUpdateAPKFile(String downUrl) {
        // This name must match the one apkFilePath builds, because the existence checks and the
        // success check look there.
        String mAPK_name = apkName_suffix + appVersion + apk;
        File file = new File(apkFilePath());
        if (!file.exists()) {
            DownloadThread mDownloadThread = new DownloadThread(mDownloadTaskManager, downUrl, mAPK_name);
            mDownloadThread.start();
        }
    }

    /**
     * Recomputed on each call from appVersion. If appVersion is still null, string concatenation
     * yields "hwatch_null.apk".
     */
    private String apkFilePath() {
        String mAPK_name = apkName_suffix + appVersion + apk;
        return mDownloadLoalPath + mAPK_name;
    }

    /**
     * Only ret 0 with a data.apps object sets the name from "ver" and the code from "vc". A
     * nonzero ret only logs errorCode. Malformed JSON or a missing key is caught and printed, and
     * any field set before the failing lookup stays set.
     */
    private void parseJsonAppVersions(String appVer) {

        try {
            JSONObject json = new JSONObject(appVer);
            if (null != json && json.has("ret")) {
                int ret = json.getInt("ret");
                if (ret == 0) {
                    if (json.has("data")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        if (jsonObject.has("apps")) {
                            JSONObject jsonAppVer = jsonObject.getJSONObject("apps");
                            appVs.setmVersionName(jsonAppVer.getString("ver"));
                            appVs.setmVersionCode(jsonAppVer.getInt("vc"));
                        }
                    }
                } else if (json.has("errorCode")) {
                    int code = json.getInt("errorCode");
                    Log.i("TestDevice", "" + code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the file size off the main thread, then registers a single-file task with the
     * manager. The three vectors are parallel: index 0 holds the one URL, its local path and its
     * expected size.
     */
    class DownloadThread extends Thread {
        String path;
        String fileName;
        String strTaskID;
        DownloadTaskManager mDownloadTaskManager;

        DownloadThread(DownloadTaskManager mDownloadTaskManager, String path, String fileName) {
            this.fileName = fileName;
            this.path = path;
            this.mDownloadTaskManager = mDownloadTaskManager;
        }

        @Override
        public void run() {
            super.run();
            long urlSize = mDownloadTaskManager.getUrlFileSize(path);
            Vector<String> vctUrls = new Vector<String>();
            Vector<String> vctLocPath = new Vector<String>();
            Vector<Long> vctUrlSize = new Vector<Long>();
            vctUrls.add(path);
            vctLocPath.add(mDownloadLoalPath + "/" + fileName);
            vctUrlSize.add(urlSize);
            mDownloadTaskManager.AddTask(vctUrls, vctLocPath, vctUrlSize, strTaskID);
        }
    }

    static {
        // Loads the native library when the class is initialised. If the library is missing, class
        // loading fails with UnsatisfiedLinkError before any instance exists.
        System.loadLibrary("mail");
    }
}
