/*
 * Loads a watch's three on/off settings for a user and sends each change back as soon as a box is
 * tapped. onCreate reads uid and, if it is present, submits SearchIWatchSetHttp with handler.
 * handler stores the IWatchSetEntity in ws and sets the three check boxes and the sync-time label
 * from it. Each box click submits UpdateIWatchSetHttp carrying only that box's new value, and
 * handler2 reports the outcome as a toast. ws must be loaded first, because until then box clicks
 * send nothing.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.IWatchSetEntity;
import com.cydafen.dingxin.http.SearchIWatchSetHttp;
import com.cydafen.dingxin.http.UpdateIWatchSetHttp;
import com.cydafen.dingxin.utils.ToastUtils;

public class IWatchSetActivity extends Activity implements OnClickListener {

	private CheckBox health;
	private CheckBox help;
	private CheckBox systempush;
	private ImageButton back;
	private TextView lasttime;
	private ImageView msg;// 消息
	private String uid;

	/**
	 * Stays null until the first successful search; its id is sent with every update request.
	 */
	private IWatchSetEntity ws = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.iwatchset);
		// 获取Intent
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		init();
		// 初始化值
		if (uid != null) {
			DingXinApplication.poolProxy
					.execute(new SearchIWatchSetHttp(uid, handler));
		}
	}

	private void init() {
		health = (CheckBox) findViewById(R.id.health);
		help = (CheckBox) findViewById(R.id.help);
		systempush = (CheckBox) findViewById(R.id.systempush);
		back = (ImageButton) findViewById(R.id.back);
		lasttime = (TextView) findViewById(R.id.lasttime);
		msg = (ImageView) findViewById(R.id.msg);// 消息

		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		systempush.setOnClickListener(this);
		help.setOnClickListener(this);
		health.setOnClickListener(this);
	}

	// 设置手表信息
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int flag = (Integer) msg.obj;
					ToastUtils.print(flag, IWatchSetActivity.this);
				}
				break;
			case 1:
				ws = (IWatchSetEntity) msg.obj;
				// A stored value of 1 checks a box and any other value clears it.
				if (ws.getHealthWar() == 1) {
					health.setChecked(true);
				} else {
					health.setChecked(false);
				}
				if (ws.getSosHelp() == 1) {
					help.setChecked(true);
				} else {
					help.setChecked(false);
				}
				if (ws.getSysPush() == 1) {
					systempush.setChecked(true);
				} else {
					systempush.setChecked(false);
				}
				// The time shown here comes from the entity, while the heart-rate screen fills its
				// label from the device clock.
				lasttime.setText("最后同步时间 " + ws.getUpdateTime());
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:// 消息
			MsgDialog md = new MsgDialog(this, uid);
			md.dialog();
			break;
		case R.id.back:
			this.finish();
			break;
		// A CheckBox has already toggled when its click listener runs, so isChecked() gives the
		// new state, which is sent as "1" or "0".
		case R.id.health:// 健康状况预警
			// Without a loaded ws a tap flips the box on screen but no request is sent.
			if (ws != null) {
				if (health.isChecked()) {
					// After the id, the setting arguments go in the order system push, SOS help,
					// health; only the tapped one is given and the other two are null.
					DingXinApplication.poolProxy
							.execute(new UpdateIWatchSetHttp(uid, ws.getId()
									+ "", null, null, "1", handler2));
				} else {
					DingXinApplication.poolProxy
							.execute(new UpdateIWatchSetHttp(uid, ws.getId()
									+ "", null, null, "0", handler2));
				}
			}
			break;
		case R.id.help:// SOS求助
			if (ws != null) {
				if (help.isChecked()) {
					DingXinApplication.poolProxy
							.execute(new UpdateIWatchSetHttp(uid, ws.getId()
									+ "", null, "1", null, handler2));
				} else {
					DingXinApplication.poolProxy
							.execute(new UpdateIWatchSetHttp(uid, ws.getId()
									+ "", null, "0", null, handler2));
				}
			}
			break;
		case R.id.systempush:// 系统推送
			if (ws != null) {
				if (systempush.isChecked()) {
					DingXinApplication.poolProxy
							.execute(new UpdateIWatchSetHttp(uid, ws.getId()
									+ "", "1", null, null, handler2));
				} else {
					DingXinApplication.poolProxy
							.execute(new UpdateIWatchSetHttp(uid, ws.getId()
									+ "", "0", null, null, handler2));
				}
			}
			break;
		}

	}

	// 更新手表设置信息
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 carries an Integer error flag for ToastUtils and code 1 means the change was
			// saved. handler2 never touches the boxes, so they keep the state the user tapped
			// whatever the result.
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int flag = (Integer) msg.obj;
					ToastUtils.print(flag, IWatchSetActivity.this);
				}
				break;
			case 1:
				Toast.makeText(IWatchSetActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

}
