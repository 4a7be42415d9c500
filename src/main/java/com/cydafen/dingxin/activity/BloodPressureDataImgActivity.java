/*
 * Shows one user's blood pressure records for a single day, along with that user's profile. The
 * day starts as today and can be changed through a date dialog. onCreate finds the views, then
 * after a short delay initData fills the shared list from the local DAO and starts two background
 * requests. Their results come back on the main thread through handlers: handler1 fills the
 * profile views, and handlerset stores the pressure settings and then rebuilds the list adapter.
 * Other buttons show or hide the info panel, open messages, dial the user, or move to the settings
 * and graph screens.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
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
import com.cydafen.dingxin.adapter.BloodPressureDayAdapter;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.dialog.DateSelectDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.BloodPressureEntity;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.BloodPressureSetHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血压数据页面
 * 
 */

@SuppressLint("UseSparseArrays")
public class BloodPressureDataImgActivity extends Activity implements
		OnClickListener {
	private ImageView tel;
	private ImageView msg, newmsg;
	private RelativeLayout info;
	private RoundImageView head;
	private ImageView back, graph, qq, wx, sina, device1,sex;
	private ImageButton down, up, share, set;
	private ListView lv;
	private BloodPressureDayAdapter adapter;
	private TextView time, ID, date,age;
	private String uid;
	private UserInfo user;
	/**
	 * One list object is shared by the DAO reloads, handler2 and every adapter that likeHandler
	 * builds, so it is cleared and refilled in place rather than replaced.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private FunctionDataDao dao = new FunctionDataDao();
	/**
	 * Holds the selected day as text. Time-of-day suffixes are appended to it to form that day's
	 * bounds.
	 */
	private String dateStr;
	/**
	 * Stays null until handlerset receives settings. likeHandler passes it on as it is, null
	 * included.
	 */
	private BloodPressureEntity bp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressuredataimg);
		// This local shadows the time TextView field, which is why the field is reached later as
		// this.time.
		long time = System.currentTimeMillis();
		dateStr = StringUtils.getTimeYMD(time);
		// init already reads dateStr for the date label, so it must run after dateStr is assigned.
		init();
		uid = getIntent().getStringExtra("uid");
		// initData runs 600 ms later on the main thread. The list view is therefore empty until
		// then and until the settings reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 600);
		// If dateStr holds no space, split returns the whole string, so the label still shows a
		// value.
		this.time.setText("最后更新时间" + dateStr.split(" ")[0]);
	}

	/**
	 * Does nothing when the intent carried no uid, so neither network request is made in that
	 * case.
	 */
	private void initData() {
		if (uid != null) {
			list.clear();
			// The upper bound (23:59:59) is passed before the lower bound (00:00:00), and "10"
			// goes as the first argument. Both timestamps come from the same dateStr, so the query
			// spans one calendar day.
			list.addAll(dao.getAll("10", String
					.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")),
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 00:00:00")), uid, null));
			// 获取网络用户详细信息
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler1));
			// Both requests run on the application's pool, and their replies may arrive in either
			// order. Only the settings reply triggers likeHandler.
			DingXinApplication.poolProxy.execute(new BloodPressureSetHttp(uid, handlerset));
		}
	}

	/**
	 * 处理从网络获得的血压设置信息
	 */
	Handler handlerset = new Handler() {
		// what 0 carries an integer error code and what 1 carries a BloodPressureEntity.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					// 处理异常代码
					ToastUtils.print(code, BloodPressureDataImgActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					bp = (BloodPressureEntity) msg.obj;	
				}
				break;
			}
			// This runs outside the switch, so the adapter is built even after an error code. In
			// that case bp keeps its earlier value, which may be null.
			likeHandler();
		};

	};

	/**
	 * 处理从网络获得的用户信息
	 */
	Handler handler1 = new Handler() {
		// On what 1, user is set, which enables the tel button and lets the settings screen
		// receive the header URL.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					// 处理异常代码
					ToastUtils.print(code, BloodPressureDataImgActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// Any sex value other than 1 shows the girl icon.
					if (user.getSex()==1) {
						sex.setImageResource(R.drawable.boy);
					} else {
						sex.setImageResource(R.drawable.girl);
					}
					
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			}
		};

	};

	/**
	 * 处理从网络获得的血压数据列表
	 */
	Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					// 处理异常代码
					ToastUtils.print(code, BloodPressureDataImgActivity.this);
				}
				break;
			case 1:
				// The payload is expected to be a map whose "pressureList" entry is a list of
				// FunctionDataEntity. The list is refilled in place so that adapters holding it
				// keep the same object.
				map = (Map<String, Object>) msg.obj;
				list.clear();
				list.addAll((List<FunctionDataEntity>) map.get("pressureList"));
				break;
			}
		};

	};

	/**
	 * A new adapter is built on each call from the current list and bp, then set on the list view.
	 */
	public void likeHandler() {
		adapter = new BloodPressureDayAdapter(this, list, bp);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		graph = (ImageView) findViewById(R.id.graph);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		info = (RelativeLayout) findViewById(R.id.info);
		info = (RelativeLayout) findViewById(R.id.info);
		head = (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		sex=(ImageView) findViewById(R.id.sex);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		sina = (ImageView) findViewById(R.id.sina);
		tel = (ImageView) findViewById(R.id.tel);
		ID = (TextView) findViewById(R.id.ID);
		device1 = (ImageView) findViewById(R.id.device1);
		age=(TextView) findViewById(R.id.age);
		lv = (ListView) findViewById(R.id.lv);
		// Every button in the header and toolbar goes to onClick in this activity. The qq, wx,
		// sina and device1 views get no listener here.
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
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog d = new MsgDialog(this, uid);
			d.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			// 用户信息尚未加载时无号码可拨
			if (user != null) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://" + user.getPhone()));
				startActivity(intent);
			}
			break;
		case R.id.date:
			DateSelectDialog dataSelect = new DateSelectDialog(this, dateStr,
					new DateSelectDialog.CallBack() {

						@Override
						public void getTime(String time) {
							// The date the dialog returns becomes dateStr, so later reloads and
							// the settings flow use it.
							dateStr = time;
							date.setText(time);

							if (uid != null) {
								list.clear();
								list.addAll(dao
										.getAll(
												"10",
												String.valueOf(StringUtils
														.getTimeChuo(dateStr
																+ " 23:59:59")),
												String.valueOf(StringUtils
														.getTimeChuo(dateStr
																+ " 00:00:00")),
												uid, null));
								// adapter is null until the first settings reply. Before then the
								// list is refilled but nothing is redrawn.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					});
			dataSelect.dialog();
			break;
		case R.id.head:
			finish();
			break;
		case R.id.down:
			// down and up act as a pair. Showing the info panel hides down, and up reverses both.
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.set:
			Intent in = new Intent(this, BloodPressureSetActivity.class);
			// The header URL is passed only once the profile has loaded. uid is passed in every
			// case.
			if (user != null && user.getHeaderUrl() != null) {
				in.putExtra("head", user.getHeaderUrl());
			}
			in.putExtra("uid", uid);
			startActivity(in);
			break;
		case R.id.graph:
			Intent graphIn = new Intent(this, BloodPressureActivity.class);
			graphIn.putExtra("uid", uid);
			startActivity(graphIn);
			// This screen closes after starting the graph view.
			finish();
			break;
		default:
			break;
		}
	}
}
