/*
 * Shows an about page and lets the user check for an update. onCreate binds the views, then runs
 * an AboutUsHttp request on the shared pool; its result comes back through handler, which shows
 * the text and keeps it in app. Tapping verupdate runs a VersionInfoHttp request whose result goes
 * to handler2. handler2 compares the two server replies and either opens the download link or
 * reports no update.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.AboutApp;
import com.cydafen.dingxin.http.AboutUsHttp;
import com.cydafen.dingxin.http.VersionInfoHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Utils;

public class AboutUsActivity extends Activity implements OnClickListener {

	private ImageView msg, logo,newmsg;
	private ImageButton back;
	private TextView ver, content,verupdate;
	/**
	 * app is set by handler from the about-page reply and app2 by handler2 from the version reply;
	 * handler2 reads both.
	 */
	private AboutApp app, app2;
	private String uid;
	Handler handler = new Handler() {

		// what 0 carries an optional Integer error code passed to ToastUtils, and what 1 carries
		// the AboutApp result.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, AboutUsActivity.this);
				}
				break;
			case 1:
				app = (AboutApp) msg.obj;
				content.setText(app.getContent());
				break;
			}
		}
	};
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, AboutUsActivity.this);
				}
				break;
			case 1:
				
				app2 = (AboutApp) msg.obj;
				// If the about-page reply has not arrived, app is null and any version reply opens
				// the download link. Otherwise the two replies' version strings are compared, not
				// the installed version.
				if(app == null || !app.getVersionNumber().equals(app2.getVersionNumber())){
				Uri uri = Uri.parse(app2.getDownUrn()); 
				Intent it = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(it); 

				}else{
					// The message says the app is already the latest version.
					Toast.makeText(AboutUsActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		uid = this.getIntent().getStringExtra("uid");
		init();
		// The reply arrives through handler, so content is only filled once the request finishes.
		DingXinApplication.poolProxy.execute(new AboutUsHttp(handler));

	}

	private void init() {
		msg = (ImageView) this.findViewById(R.id.msg);
		newmsg = (ImageView) this.findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		back = (ImageButton) this.findViewById(R.id.back);
		ver = (TextView) this.findViewById(R.id.ver);
		verupdate = (TextView) this.findViewById(R.id.verupdate);
		logo = (ImageView) this.findViewById(R.id.logo);
		content = (TextView) this.findViewById(R.id.content);
		ver.setText("Ver:" + Utils.getVersion(this));
		msg.setOnClickListener(this);
		back.setOnClickListener(this);
		verupdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
		{
			MsgDialog m=new MsgDialog(this,uid);
			m.dialog();
		}
			break;

		case R.id.back://返回
			finish();
			break;
		case R.id.verupdate:
			// handler2 gets the reply; each tap starts a new request.
			DingXinApplication.poolProxy.execute(new VersionInfoHttp("1",handler2));
			break;
		}
	}

}
