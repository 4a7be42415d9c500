/*
 * Settings screen that wires every row of R.layout.set to one click handler. Each click opens an
 * activity with the current userId as a "uid" string extra, shows a dialog, hands off to
 * AppUpdate, or reopens the side menu. Each view creation starts a UserBaseInfoHttp request on the
 * application pool, and the handler fills the account text and avatar from it on the main thread.
 * Exit asks for confirmation, then resets the saved and static user id and hands over to the login
 * screen.
 */
package com.cydafen.dingxin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.AboutUsActivity;
import com.cydafen.dingxin.activity.CareMeActivity;
import com.cydafen.dingxin.activity.IWatchSetActivity;
import com.cydafen.dingxin.activity.LoginActivity;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.activity.UserInfoSetActivity;
import com.cydafen.dingxin.dialog.AdviceDialog;
import com.cydafen.dingxin.dialog.ChangePwdDialog1;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.download.AppUpdate;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;

/**
 * Every clickable view shares this fragment as its listener, and onClick dispatches by view id.
 */
public class SetFragment extends BaseFragment implements View.OnClickListener{
	
	private Context context;
	private View v;
	
	private ImageButton back;
	private RelativeLayout userinfo;
	private RelativeLayout changepwd;
	private RelativeLayout iwatchset;	
	private RelativeLayout exit;
	
	private ImageView msg;
	private TextView about;
	/**
	 * Created in init with the update row and the version text view; clicks on that row are passed
	 * to it.
	 */
	private AppUpdate update;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so context is taken again from
		// each new host activity in onCreateView.
		setRetainInstance(true);
		this.context = getActivity();
		Log.i("zxy", "SetFragment");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("zxy", "onCreateView");
		v = inflater.inflate(R.layout.set, container, false);
		this.context = getActivity();
		init();
		// This is the same request MenuFrament makes. Here only a what of 1 with a non-null obj
		// changes the screen, and any other message is ignored.
		DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(DingXinApplication.userId + "", handler));
		return v;
	}
	
	// 当前帐号及头像, as SetActivity fills them
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && msg.obj != null) {
				UserInfo user = (UserInfo) msg.obj;
				((TextView) v.findViewById(R.id.zhanghu)).setText("当前帐号 " + user.getUserName());
				ImageUtils.displayImageView((ImageView) v.findViewById(R.id.head), user.getHeaderUrl());
			}
		}
	};
	
	private void init(){
		back = (ImageButton) v.findViewById(R.id.back);
		msg = (ImageView) v.findViewById(R.id.msg);
		userinfo = (RelativeLayout) v.findViewById(R.id.userinfo);
		changepwd = (RelativeLayout) v.findViewById(R.id.changepwd);
		iwatchset = (RelativeLayout) v.findViewById(R.id.iwatchset);
		exit = (RelativeLayout) v.findViewById(R.id.exit);
		about = (TextView) v.findViewById(R.id.about);
		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		userinfo.setOnClickListener(this);
		changepwd.setOnClickListener(this);
		iwatchset.setOnClickListener(this);
		exit.setOnClickListener(this);
		about.setOnClickListener(this);
		// These views get no field. goinfo, gocare and gomsg are second entry points that share
		// branches with userinfo, careme and iwatchset.
		v.findViewById(R.id.careme).setOnClickListener(this);
		v.findViewById(R.id.goinfo).setOnClickListener(this);
		v.findViewById(R.id.gocare).setOnClickListener(this);
		v.findViewById(R.id.gomsg).setOnClickListener(this);
		v.findViewById(R.id.advice).setOnClickListener(this);
		v.findViewById(R.id.rel_appupdate).setOnClickListener(this);
		// AppUpdate keeps the context captured at this point in onCreateView.
		update = new AppUpdate(context, (RelativeLayout) v.findViewById(R.id.rel_appupdate),
				(TextView) v.findViewById(R.id.tv_newversions));
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.back:
			// Uses the static MainActivity.context and casts it to MainActivity to reopen the side
			// menu.
			MainActivity a = (MainActivity) MainActivity.context;
			a.showMenu();
			break;
		case R.id.goinfo:
		case R.id.userinfo:
			Intent intent1 = new Intent(context, UserInfoSetActivity.class);
			intent1.putExtra("uid", DingXinApplication.userId + "");
			startActivity(intent1);
			break;
		case R.id.gomsg:
		case R.id.iwatchset:
			Intent intent2 = new Intent(context, IWatchSetActivity.class);
			intent2.putExtra("uid", DingXinApplication.userId + "");
			startActivity(intent2);
			break;
		case R.id.msg:
			new MsgDialog(context, DingXinApplication.userId + "").dialog();
			break;
		case R.id.changepwd:
			new ChangePwdDialog1(context).dialog();
			break;
		case R.id.careme:
		case R.id.gocare:
			Intent intent4 = new Intent(context, CareMeActivity.class);
			intent4.putExtra("uid", DingXinApplication.userId + "");
			startActivity(intent4);
			break;
		case R.id.advice:
			new AdviceDialog(context, DingXinApplication.userId + "").dialog();
			break;
		case R.id.rel_appupdate:
			update.onClick();
			break;
		case R.id.about:
			Intent intent3 = new Intent(context, AboutUsActivity.class);
			intent3.putExtra("uid", DingXinApplication.userId + "");
			startActivity(intent3);
			break;
		// Exiting needs confirmation; confirming forgets the saved login, as SetActivity's exit
		// does, then opens LoginActivity and closes the main screen.
		case R.id.exit:
			new AlertDialog.Builder(context)
			.setTitle("确定退出？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Mode 0 is MODE_PRIVATE. -101 is written both to "uid" in the "dx"
					// preferences and to the static userId, so later reads from either place
					// agree.
					context.getSharedPreferences("dx", 0).edit().putInt("uid", -101).commit();
					DingXinApplication.userId = -101;
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					// MainActivity.index is set to 0 before the main screen is closed through its
					// static ma reference.
					MainActivity.index = 0;
					MainActivity.ma.close();
				}
			}).create().show();
			break;

		default:
			break;
		}
	}
}
