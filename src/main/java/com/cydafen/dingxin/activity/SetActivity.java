package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.AdviceDialog;
import com.cydafen.dingxin.dialog.ChangePwdDialog1;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.download.DownloadTaskManager;
import com.cydafen.dingxin.download.base.IDownloadTaskListener;
import com.cydafen.dingxin.entity.AppVersions;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.OpenFile;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Utils;
import com.cydafen.dingxin.view.RoundImageView;

import java.io.File;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity implements View.OnClickListener,IDownloadTaskListener {
	private ImageButton back,goinfo,gocare,gomsg;
	private ImageView msg;
	private RelativeLayout userinfo,changepwd,iwatchset,exit,careme,advice;
	private TextView about,zhanghu;
	private View v;
	private String uid;
	private RoundImageView head;
	private UserInfo user;
	private Context mContext;
	private RelativeLayout rel_scanning,rel_appupdate;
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
	private String mDownloadLoalPath = Environment
			.getExternalStorageDirectory() + "/dxy_hwatch/apkdown/";
	private final String apkName_suffix = "hwatch_";
	private final String apk = ".apk";
	private boolean isDownLoading = false;
	private String appVersion = null;
	private AppVersions appVs = new AppVersions();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		uid=this.getIntent().getStringExtra("uid");
		user=(UserInfo)this.getIntent().getBundleExtra("b").getSerializable("user");
		mContext = SetActivity.this;
		init();
		mContext = this;
		mDownloadTaskManager = new DownloadTaskManager(this);
		checkAPPVersions();
		DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler1));
	}

	@SuppressWarnings("deprecation")
	private void init() {
		back=(ImageButton)findViewById(R.id.back);
		goinfo=(ImageButton)findViewById(R.id.goinfo);
		gocare=(ImageButton)findViewById(R.id.gocare);
		gomsg=(ImageButton)findViewById(R.id.gomsg);
		msg=(ImageView)findViewById(R.id.msg);
		userinfo=(RelativeLayout)findViewById(R.id.userinfo);
		changepwd=(RelativeLayout)findViewById(R.id.changepwd);
		advice=(RelativeLayout)findViewById(R.id.advice);
		iwatchset=(RelativeLayout)findViewById(R.id.iwatchset);
		exit=(RelativeLayout)findViewById(R.id.exit);
		about=(TextView)findViewById(R.id.about);
		careme=(RelativeLayout)findViewById(R.id.careme);
		head=(RoundImageView)findViewById(R.id.head);
		zhanghu=(TextView)findViewById(R.id.zhanghu);
		if(user!=null){
			zhanghu.setText("当前账号 "+user.getUserName());
			ImageUtils.displayImageView(head, user.getHeaderUrl());
		}
		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		userinfo.setOnClickListener(this);
		changepwd.setOnClickListener(this);
		iwatchset.setOnClickListener(this);
		exit.setOnClickListener(this);
		about.setOnClickListener(this);
		careme.setOnClickListener(this);
		advice.setOnClickListener(this);
		head.setOnClickListener(this);
		goinfo.setOnClickListener(this);
		gocare.setOnClickListener(this);
		gomsg.setOnClickListener(this);
		rel_scanning = (RelativeLayout) findViewById(R.id.rel_scanning);
		rel_scanning.setOnClickListener(this);
		rel_appupdate = (RelativeLayout) findViewById(R.id.rel_appupdate);
		tv_appVersions = (TextView) findViewById(R.id.tv_newversions);
		rel_appupdate.setOnClickListener(this);
		progressDialog = new ProgressDialog(mContext);// 进度条，在下载的时候实时更新进度
		progressDialog.setTitle("下载中...");
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式为水平进度条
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
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.msg:
			new MsgDialog(this, uid).dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head:
			finish();
			break;
		case R.id.userinfo:
			intent=new Intent(mContext,UserInfoSetActivity.class);
			intent.putExtra("uid", uid);
			Bundle b=new Bundle();
			b.putSerializable("user", user);
			intent.putExtra("b", b);
			startActivity(intent);
			break;
		case R.id.goinfo:
			intent=new Intent(mContext,UserInfoSetActivity.class);
			intent.putExtra("uid", uid);
			Bundle b2=new Bundle();
			b2.putSerializable("user", user);
			intent.putExtra("b", b2);
			startActivity(intent);
			break;
		case R.id.careme:
			Intent inte=new Intent(this,CareMeActivity.class);
			inte.putExtra("uid", uid);
			startActivity(inte);
			break;
		case R.id.gocare:
			Intent inte2=new Intent(this,CareMeActivity.class);
			inte2.putExtra("uid", uid);
			startActivity(inte2);
			break;
		case R.id.changepwd:
			new ChangePwdDialog1(this).dialog();
			break;
		case R.id.iwatchset:
			intent=new Intent(mContext,IWatchSetActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.gomsg:
			intent=new Intent(mContext,IWatchSetActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;

		case R.id.rel_appupdate:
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
				startActivity(intentedit);

			}
			break;

		case R.id.advice:
			AdviceDialog ad=new AdviceDialog(this,uid);
			ad.dialog();
			break;
		case R.id.exit:
			new AlertDialog.Builder(mContext)
			.setTitle("确定退出？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences preferences=getSharedPreferences("dx", 0);
					preferences.edit().putInt("uid", -101).commit();
					DingXinApplication.userId=-101;
					Intent intent=new Intent(mContext,LoginActivity.class);
					startActivity(intent);
					MainActivity.index=0;
					if(MainActivity.ma!=null){
						MainActivity.ma.close();
					}
					finish();
				}
			}).create().show();
			break;
		case R.id.about:
			Intent in=new Intent(this,AboutUsActivity.class);
			in.putExtra("uid", uid);
			startActivity(in);
			break;
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			data.getStringArrayExtra("hongbiao");
		}
	}
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					int code=(Integer) msg.obj;
					ToastUtils.print(code,SetActivity.this);
				}
				break;
			case 1:
				if(msg.obj!=null){
					user=(UserInfo)msg.obj;
					zhanghu.setText("当前帐号 "+user.getUserName());
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			}
		}
	};
	//Versions
	private void checkAPPVersions() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				tv_appVersions.setText("正检测新版本...");
				String mAppversion = "http://api.updates.example:8081/v2/users/chkver?client_type=android";
				String json = Utils.getJson(mAppversion);
				if (Utils.stringIsEmpty(json)
						|| (!Utils.stringIsEmpty(json) && json.length() <= 2)) {
					// 没有新版
					mHandler.sendEmptyMessage(APK_OLD_VERSION);
					return;
				}
				parseJsonAppVersions(json);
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
				Toast.makeText(mContext,
						"下载成功,路径：" + apkFilePath(), 1).show();
				Intent intent = OpenFile.getOpenFileIntent(apkFilePath());
				startActivity(intent);
				break;
			case DOWNLOAD_FAILED:
				isDownLoading = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				File apkFile = new File(apkFilePath());
				if (apkFile.exists()) {
					apkFile.delete();
				}
				Toast.makeText(mContext, "下载失败，请重新下载", 0).show();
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
				Toast.makeText(mContext, "取消下载", 0).show();
				break;
			case DOWNLOAD_UPDATING:
				isDownLoading = true;
				break;

			case DOWNLOAD_PROGRESS:
				int progress = msg.arg1;
				isDownLoading = true;
				if (progressDialog != null) {
					progressDialog.setProgress(progress);
				}
				break;
			case APK_NEW_VERSION:
				isNewVersions = true;
				tv_appVersions.setText("有最新版本");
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
