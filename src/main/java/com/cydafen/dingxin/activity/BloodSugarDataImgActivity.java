/*
 * Shows one day's blood sugar records for a user in a list, together with the user's profile and
 * sugar settings. onCreate sets dateStr to today and builds the adapter over the shared list.
 * After a 600 ms delay it reads that day's records through FunctionDataDao and starts two pool
 * requests. handler1 fills in the profile views, and handlerset rebuilds the adapter with the
 * returned SugarEntity. Picking a date reruns the same day query. The set and graph buttons open
 * BloodSugarSetActivity and BloodSugarActivity, passing uid.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.BloodSugarDayAdapter;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.dialog.DateSelectDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.SugarEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.SearchSugarSetHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodSugarDataImgActivity extends Activity implements
		OnClickListener {
	private ImageView back, graph, msg, newmsg, sex, tel;
	private ImageView qq, wx, sina;
	private RoundImageView head;
	private TextView date;
	private ImageView device1;
	private TextView age, time, ID;
	private ImageButton down, up, share, set;
	private RelativeLayout info1;
	private ListView lv;
	private BloodSugarDayAdapter adapter;
	/**
	 * Every adapter built here wraps this same list, which is refilled in place with clear and
	 * addAll, so notifyDataSetChanged is enough to show new records.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private String uid, dateStr;
	private Map<String, Object> map = new HashMap<String, Object>();
	private FunctionDataDao dao = new FunctionDataDao();
	private SugarEntity se;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sugardataimg);
		long time = System.currentTimeMillis();
		dateStr = StringUtils.getTimeYMD(time);
		// Must follow the dateStr assignment, because init writes dateStr into the date view.
		init();
		uid = getIntent().getStringExtra("uid");
		// The se field has not been assigned at this point, so this first adapter gets no
		// settings; handlerset later replaces it.
		adapter = new BloodSugarDayAdapter(this, list,se);
		lv.setAdapter(adapter);
		// The Handler is created on the main thread, so the delayed run, including the DAO query,
		// executes on the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (uid != null) {
					list.clear();
					// The bounds are the end of the day (23:59:59) and then its start (00:00:00),
					// each converted by getTimeChuo and passed as strings along with uid.
					list.addAll(dao.getAll("2",
							StringUtils
									.getTimeChuo(dateStr + " 23:59:59") + "",
							StringUtils.getTimeChuo(dateStr
									+ " 00:00:00") + "", uid, null));
					adapter.notifyDataSetChanged();
					// Both requests run in parallel on the pool, so the profile and the settings
					// replies can arrive in either order.
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
							uid, handler1));
					DingXinApplication.poolProxy
							.execute(new SearchSugarSetHttp(uid, handlerset));
				}
			}
		}, 600);
		// split(" ")[0] keeps the text before the first space; if dateStr has no space, the whole
		// string is shown.
		this.time.setText("最后更新时间" + dateStr.split(" ")[0]);
	}
	
	/**
	 * On what 1 a new adapter is built over the same list with the received settings and
	 * reattached. likeHandler runs after every message, including error codes.
	 */
	Handler handlerset = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataImgActivity.this);
				}
				break;
			case 1:
				// This local se shadows the field, so the field keeps its original value.
				SugarEntity se = (SugarEntity) msg.obj;
				adapter = new BloodSugarDayAdapter(BloodSugarDataImgActivity.this, list, se);
				lv.setAdapter(adapter);
				break;

			default:
				break;
			}
			

			likeHandler();
		}

	};
	/**
	 * Fills in the profile on what 1 and keeps it in user, which the tel and set clicks check
	 * before use. A sex value of 1 shows the boy icon, and any other value shows the girl icon.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataImgActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					if (user.getSex() == 1) {
						sex.setImageResource(R.drawable.boy);
					} else {
						sex.setImageResource(R.drawable.girl);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Handles only what 0, showing the status code as a toast; other what values are ignored.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataImgActivity.this);
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Refreshes whichever adapter is currently attached, since handlerset may have replaced the
	 * one from onCreate.
	 */
	public void likeHandler() {
		adapter.notifyDataSetChanged();
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		graph = (ImageView) findViewById(R.id.graph);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		time = (TextView) findViewById(R.id.time);
		info1 = (RelativeLayout) findViewById(R.id.info);
		head = (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		sex = (ImageView) findViewById(R.id.sex);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		sina = (ImageView) findViewById(R.id.sina);
		tel = (ImageView) findViewById(R.id.tel);
		ID = (TextView) findViewById(R.id.ID);
		device1 = (ImageView) findViewById(R.id.device1);
		age = (TextView) findViewById(R.id.age);
		lv = (ListView) findViewById(R.id.lv);
		back.setOnClickListener(this);
		graph.setOnClickListener(this);
		down.setOnClickListener(this);
		up.setOnClickListener(this);
		share.setOnClickListener(this);
		set.setOnClickListener(this);
		date.setOnClickListener(this);
		msg.setOnClickListener(this);
		tel.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog d = new MsgDialog(this,uid);
			d.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			// user info arrives asynchronously and may not be loaded yet
			if (user != null) {
				intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://" + user.getPhone()));
				startActivity(intent);
			}
			break;
		case R.id.date:
			// The callback replaces dateStr and the date label, then reruns the onCreate day query
			// for the new day on the current adapter. The top time label keeps the original date.
			DateSelectDialog ds = new DateSelectDialog(this, dateStr,
					new DateSelectDialog.CallBack() {
						@Override
						public void getTime(String time) {
							dateStr = time;
							date.setText(time);
							if (uid != null) {
								list.clear();
								list.addAll(dao.getAll(
										"2",
										StringUtils
												.getTimeChuo(dateStr
														+ " 23:59:59") + "",
										StringUtils
												.getTimeChuo(dateStr
														+ " 00:00:00") + "",
										uid, null));
								adapter.notifyDataSetChanged();
							}
						}
					});
			ds.dialog();
			break;
		case R.id.head:
			finish();
			break;
		// down and up toggle the info panel, and the down button is hidden while the panel is
		// open.
		case R.id.down:
			info1.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info1.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.set:
			intent = new Intent(this, BloodSugarSetActivity.class);
			intent.putExtra("uid", uid);
			// The avatar URL is passed only after the profile has loaded.
			if (user != null && user.getHeaderUrl() != null) {
				intent.putExtra("head", user.getHeaderUrl());
			}
			startActivity(intent);
			break;
		case R.id.graph:
			intent = new Intent(this, BloodSugarActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			// Finishing here makes the graph screen replace this one instead of stacking above it.
			finish();
			break;
		}
	}

}
