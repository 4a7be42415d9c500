/*
 * Shows a user's stored maximum and minimum heart-rate settings and lets them be edited. onCreate
 * reads uid and head from the Intent and binds the views. When uid is present it submits
 * SearchHeartRateSetHttp to the shared pool with handler as its callback, and handler stores the
 * returned HeartRateEntity in hr and fills the max and min labels. Tapping max or min opens
 * UpdateSetDialog built from hr. Leaving through back or the avatar asks HeartRateActivity to
 * refresh before this screen finishes.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.UpdateSetDialog;
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.http.SearchHeartRateSetHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

public class HeartRateSetActivity extends Activity implements OnClickListener {

	private ImageView back;
	private ImageView msg;
	private ImageView newmsg;
	private RoundImageView head;
	private TextView max;
	private TextView min;
	private TextView time;
	private TextView common;

	private String uid;
	private String headuri;
	/**
	 * Starts as an empty entity so the click guards can call its getters before any response
	 * arrives; handler replaces it with the entity from the server.
	 */
	private HeartRateEntity hr = new HeartRateEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heartrateset);
		// 获取Intent
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		headuri = intent.getStringExtra("head");
		init();
		long l = System.currentTimeMillis();
		// The label shows the device clock at the moment the screen opens, not a time taken from
		// the response.
		time.setText("最后更新时间 " + StringUtils.getTimeYMD(l));
		if (uid != null) {
			DingXinApplication.poolProxy
					.execute(new SearchHeartRateSetHttp(uid, handler));
		}

	}

	/**
	 * Repeats the lookup from onCreate so the labels can be reloaded later; nothing happens when
	 * uid is null.
	 */
	public void update() {

		if (uid != null) {
			DingXinApplication.poolProxy
					.execute(new SearchHeartRateSetHttp(uid, handler));
		}

	}

	private void init() {
		head = (RoundImageView) findViewById(R.id.head);
		back = (ImageView) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);// 消息
		newmsg = (ImageView) findViewById(R.id.newmsg);// 新消息
		newmsg.setVisibility(View.GONE);

		max = (TextView) findViewById(R.id.max);
		min = (TextView) findViewById(R.id.min);
		time = (TextView) findViewById(R.id.time);
		common = (TextView) findViewById(R.id.common);
		// 加载头像
		if (headuri != null) {
			ImageUtils.displayImageView(head, headuri);

		}

		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		max.setOnClickListener(this);
		min.setOnClickListener(this);

		head.setOnClickListener(this);
	}

	// 得到信息后更新
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 carries an Integer error flag that ToastUtils turns into a toast; code 1
			// carries the HeartRateEntity.
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int flag = (Integer) msg.obj;
					ToastUtils.print(flag, HeartRateSetActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					hr = (HeartRateEntity) msg.obj;
					// Concatenating with "" turns the value into text, so a missing value shows as
					// "null".
					max.setText("" + hr.getMaxValue());
					min.setText("" + hr.getMinValue());
				}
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
			MsgDialog m = new MsgDialog(this, uid);
			m.dialog();
			break;
		case R.id.head:
		case R.id.back:
			// HeartRateActivity.context is only checked for null before the cast, and its update()
			// runs so the previous screen reloads before this one closes.
			if (HeartRateActivity.context != null) {
				HeartRateActivity hra = (HeartRateActivity) HeartRateActivity.context;
				hra.update();
			}

			this.finish();
			break;
		case R.id.max:
			// Clicks do nothing until hr holds a maximum value. An id of 0 opens the dialog with
			// an empty starting value and true; any other id opens it with the stored maximum and
			// false.
			if (hr != null && hr.getMaxValue() != null) {
				if (hr.getId() == 0) {
					// 初始
					UpdateSetDialog ud = new UpdateSetDialog(this, 1, 1, "",
							true, uid, hr.getId(), hr);
					ud.dialog();

				} else {
					UpdateSetDialog ud = new UpdateSetDialog(this, 1, 1,
							hr.getMaxValue(), false, uid, hr.getId(), hr);
					ud.dialog();

				}
			}
			break;
		case R.id.min:
			// Same as the max branch, but with 2 instead of 1 as the third dialog argument and the
			// minimum value as the starting text.
			if (hr != null && hr.getMinValue() != null) {
				if (hr.getId() == 0) {
					// 初始
					UpdateSetDialog ud = new UpdateSetDialog(this, 1, 2, "",
							true, uid, hr.getId(), hr);
					ud.dialog();

				} else {
					UpdateSetDialog ud = new UpdateSetDialog(this, 1, 2,
							hr.getMinValue(), false, uid, hr.getId(), hr);
					ud.dialog();

				}
			}
			break;
		}

	}
}
