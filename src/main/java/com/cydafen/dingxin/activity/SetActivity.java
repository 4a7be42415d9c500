/*
 * Shows the account settings screen for the user whose id and profile arrive in the launching
 * Intent. onCreate binds the views, wires every row to the one shared onClick dispatcher, and
 * starts a background profile fetch. That fetch reports back through handler1, which updates the
 * cached user and the header. Most rows open another activity or dialog and pass uid along, while
 * the exit row clears the stored login and returns to the login screen.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.AdviceDialog;
import com.cydafen.dingxin.dialog.ChangePwdDialog1;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.download.AppUpdate;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

public class SetActivity extends Activity implements View.OnClickListener {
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
	/**
	 * Drives the app-update row; it is given that row and its version label, so it can only be
	 * built after init has looked them up.
	 */
	private AppUpdate update;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		// The uid is kept as a string and forwarded unchanged to every screen and dialog opened
		// from here.
		uid=this.getIntent().getStringExtra("uid");
		// Callers must put a Bundle under "b" holding the profile under "user"; without the bundle
		// this line throws, while a missing "user" just leaves the header blank until the fetch
		// answers.
		user=(UserInfo)this.getIntent().getBundleExtra("b").getSerializable("user");
		mContext = SetActivity.this;
		init();
		mContext = this;
		// Must follow init(), because rel_appupdate and tv_appVersions are still null before it
		// runs.
		update = new AppUpdate(this, rel_appupdate, tv_appVersions);
		// Runs on the application's shared pool; handler1 already exists here because field
		// initializers run before onCreate.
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
			// The profile is passed on the same way it arrived, as a Bundle under "b", so the next
			// screen reads it the same way.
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
			update.onClick();
			break;

		case R.id.advice:
			AdviceDialog ad=new AdviceDialog(this,uid);
			ad.dialog();
			break;
		case R.id.exit:
			// Asks before logging out; the negative button only dismisses the dialog.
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
					// Writes -101 as the stored uid in the "dx" preferences and in
					// DingXinApplication.userId, so both hold the same value after logout.
					SharedPreferences preferences=getSharedPreferences("dx", 0);
					preferences.edit().putInt("uid", -101).commit();
					DingXinApplication.userId=-101;
					Intent intent=new Intent(mContext,LoginActivity.class);
					startActivity(intent);
					// Resets MainActivity's static index and closes its live instance, if any, so
					// going back from the login screen does not return to the old session.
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
	/**
	 * Runs on the main thread, so it can touch the views directly.
	 */
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 carries an Integer code that ToastUtils turns into a message.
			case 0:
				if(msg.obj!=null){
					int code=(Integer) msg.obj;
					ToastUtils.print(code,SetActivity.this);
				}
				break;
			// what 1 carries a fresh UserInfo, which replaces the cached user that later clicks
			// pass to UserInfoSetActivity.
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
}
