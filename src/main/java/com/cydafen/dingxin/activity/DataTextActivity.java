/*
 * Shows a user's stored heart-rate records in three tabbed lists, a week view (index 1), a "mouth"
 * view (index 2) and a custom date-range view (index 3), plus a collapsible profile panel.
 * onCreate reads the uid and an optional HeartRateEntity from the Intent, binds views in init,
 * attaches one HeartRateDayAdapter per list, then 300 ms later loads the week records from
 * FunctionDataDao and starts a UserBaseInfoHttp request whose reply reaches handler1. Each tab
 * click or date pick refills the matching list in place and calls a likeHandler method to toggle
 * visibility and notify the adapter. The index field records which tab is active and decides what
 * a date change reloads and what cancelling the range dialog restores.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.HeartRateDayAdapter;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.dialog.AreaSelectNotifyDialog;
import com.cydafen.dingxin.dialog.DateSelectDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataTextActivity extends Activity implements View.OnClickListener {
	private ImageView back, graph;
	private ImageButton down, up, share, set;
	/**
	 * connect and input are prompt views shared by all three tabs; the handlers and likeHandler
	 * methods show or hide them depending on whether a list is empty.
	 */
	private TextView date, input, connect, week, mouth, area, time;
	private RelativeLayout info;
	private RoundImageView head;
	private ImageView msg, newmsg, sex, qq, wx, sina, tel, device1;
	private TextView ID, age;
	private ListView lv1, lv2, lv3;
	private HeartRateDayAdapter adapter1, adapter2, adapter3;
	private FunctionDataDao dao = new FunctionDataDao();
	/**
	 * Backing lists for adapter1, adapter2 and adapter3. The code refills them with clear and
	 * addAll and then calls notifyDataSetChanged on the matching adapter.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>(),
			list1 = new ArrayList<FunctionDataEntity>(),
			list2 = new ArrayList<FunctionDataEntity>();
	/**
	 * Active tab: 1 week, 2 mouth, 3 custom range. It starts at 1 because init hides lv2 and lv3.
	 */
	private int index = 1;
	private Map<String, Object> map = new HashMap<String, Object>();
	private String uid;
	/**
	 * Stays null when the Intent carries no bundle "b"; it is passed as-is to every adapter.
	 */
	private HeartRateEntity hr;
	/**
	 * Selected day used to build every query's start and end bounds; it is replaced by the date
	 * dialog callback.
	 */
	private String dateStr;
	/**
	 * Offsets subtracted from or added to day-start timestamps to form query start bounds.
	 */
	private long weekAgo, mouthAgo, mouthAgo2, oneDay;
	/**
	 * Set only by handler1, so the tel and set clicks check it for null before using it.
	 */
	private UserInfo user;
	/**
	 * Receives the UserBaseInfoHttp result: what 0 carries an Integer error code, what 1 a
	 * UserInfo.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					// ToastUtils maps the code to a message; a null obj shows nothing.
					ToastUtils.print(code, DataTextActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// Any sex value other than 1 shows the girl icon, including unset values.
					if (user.getSex() == 1) {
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
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DataTextActivity.this);
				}
				break;
			case 1:
				// The message object is cast unchecked to a map and kept in the map field.
				map = (Map<String, Object>) msg.obj;
				list.clear();
				String timeValue = (String) map.get("time");
				if (list.size() == 0) {
					lv1.setVisibility(View.GONE);
					connect.setVisibility(View.VISIBLE);
					input.setVisibility(View.VISIBLE);
				} else {
					lv1.setVisibility(View.VISIBLE);
					connect.setVisibility(View.GONE);
					input.setVisibility(View.GONE);
				}
				adapter1.notifyDataSetChanged();
				break;
			}
		};
	};
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DataTextActivity.this);
				}
				break;
			case 1:
				list1.clear();
				if (list1.size() == 0) {
					lv2.setVisibility(View.GONE);
					connect.setVisibility(View.VISIBLE);
					input.setVisibility(View.VISIBLE);
				} else {
					lv2.setVisibility(View.VISIBLE);
					connect.setVisibility(View.GONE);
					input.setVisibility(View.GONE);
				}
				adapter2.notifyDataSetChanged();
				break;
			}
		};
	};
	Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DataTextActivity.this);
				}
				break;
			case 1:
				list2.clear();
				if (list.size() == 0) {
					lv3.setVisibility(View.GONE);
					connect.setVisibility(View.VISIBLE);
					input.setVisibility(View.VISIBLE);
				} else {
					lv3.setVisibility(View.VISIBLE);
					connect.setVisibility(View.GONE);
					input.setVisibility(View.GONE);
				}
				adapter3.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datatext);
		long lnow = System.currentTimeMillis();
		// The cast to long comes before the multiplication; the result is 604,800,000, seven days
		// in milliseconds.
		weekAgo = (long) 7 * 24 * 60 * 60 * 1000;
		mouthAgo = -1702967296L;
		// Computed in int arithmetic: 11 × 86,400,000 = 950,400,000, which stays below the int
		// maximum of 2,147,483,647.
		mouthAgo2 = 11 * 24 * 60 * 60 * 1000;
		oneDay = 1 * 24 * 60 * 60 * 1000;
		// dateStr must be set before init, which writes it into the date view.
		dateStr = StringUtils.getTimeYMD(lnow);
		uid = getIntent().getStringExtra("uid");
		// getBundleExtra is called twice; the null check guards the getSerializable call.
		if (getIntent().getBundleExtra("b") != null) {
			hr = (HeartRateEntity) getIntent().getBundleExtra("b")
					.getSerializable("hr");
		}
		// init must run first so that lv1 to lv3 exist when the adapters are attached.
		init();
		adapter1 = new HeartRateDayAdapter(this, list, hr);
		lv1.setAdapter(adapter1);
		adapter2 = new HeartRateDayAdapter(this, list1, hr);
		lv2.setAdapter(adapter2);
		adapter3 = new HeartRateDayAdapter(this, list2, hr);
		lv3.setAdapter(adapter3);
		// This Handler is created on the UI thread, so the runnable also runs there 300 ms later,
		// after the adapters are attached. Without a uid nothing loads and no profile request is
		// sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(uid != null){
					list.clear();
					// getAll takes the end-of-day stamp before the start stamp, both as strings.
					// The start is the day-start stamp minus weekAgo.
					list.addAll(dao.getAll(
							"1",
							StringUtils.getTimeChuo(dateStr + " 23:59:59")
									+ "",
							(StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo)
									+ "", uid, null));
			if(uid != null){
				// Runs on the shared pool; the result comes back through handler1 on the UI
				// thread.
				DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
						handler1));
			}
			likeHandler();
				}
			}
		}, 300);
		// Keeps only the text before the first space of dateStr; without a space the whole string
		// is used.
		time.setText("最后更新时间" + dateStr.split(" ")[0]);
	}

	/**
	 * Unlike the handlers, an empty list here hides the connect and input prompts as well as lv1.
	 * The adapter is notified in either case so the list reflects the refill.
	 */
	public void likeHandler() {
		if (list.size() == 0) {
			lv1.setVisibility(View.GONE);
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		} else {
			lv1.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		}
		adapter1.notifyDataSetChanged();
	}

	/**
	 * Same visibility rule as likeHandler, applied to list1, lv2 and adapter2.
	 */
	public void likeHandler1() {
		if (list1.size() > 0)
			list1.get(0).getUpdateTime();
		if (list1.size() == 0) {
			lv2.setVisibility(View.GONE);
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		} else {
			lv2.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		}
		adapter2.notifyDataSetChanged();
	}

	/**
	 * Same visibility rule as likeHandler, applied to list2, lv3 and adapter3.
	 */
	public void likeHandler2() {
		if (list2.size() > 0)
			list2.get(0).getUpdateTime();
		if (list2.size() == 0) {
			lv3.setVisibility(View.GONE);
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		} else {
			lv3.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		}
		adapter3.notifyDataSetChanged();
	}

	/**
	 * Binds every view and registers this activity as click listener. lv2 and lv3 start hidden so
	 * the week list is what shows first. newmsg is hidden and never re-shown in this class.
	 */
	public void init() {
		back = (ImageView) findViewById(R.id.back);
		graph = (ImageView) findViewById(R.id.graph);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		input = (TextView) findViewById(R.id.input);
		connect = (TextView) findViewById(R.id.connect);

		week = (TextView) findViewById(R.id.week);
		mouth = (TextView) findViewById(R.id.mouth);
		area = (TextView) findViewById(R.id.area);
		time = (TextView) findViewById(R.id.time);
		info = (RelativeLayout) findViewById(R.id.info);
		head = (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		sex = (ImageView) findViewById(R.id.sex);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		sina = (ImageView) findViewById(R.id.sina);
		tel = (ImageView) findViewById(R.id.tel);
		ID = (TextView) findViewById(R.id.ID);
		device1 = (ImageView) findViewById(R.id.device1);
		age = (TextView) findViewById(R.id.age);
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv3 = (ListView) findViewById(R.id.lv3);
		lv2.setVisibility(View.GONE);
		lv3.setVisibility(View.GONE);
		week.setOnClickListener(this);
		mouth.setOnClickListener(this);
		area.setOnClickListener(this);
		input.setOnClickListener(this);
		connect.setOnClickListener(this);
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
		newmsg.setVisibility(View.GONE);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the avatar closes the screen just like back.
		case R.id.head:
			finish();
			break;
		case R.id.msg:
			MsgDialog d = new MsgDialog(this,uid);
			d.dialog();
			break;
		case R.id.tel:
			// Dialling needs the phone number from the loaded profile, so the tap does nothing
			// until handler1 has stored a user.
			if (user != null) {
				Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
						+ user.getPhone()));
				startActivity(intent5);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.graph:
			Intent intent1 = new Intent(this, HeartRateActivity.class);
			intent1.putExtra("uid", uid);
			startActivity(intent1);
			// This screen is finished once the graph screen is launched, so back from the graph
			// will not return here.
			finish();
			break;
		case R.id.set:
			Intent intent2 = new Intent(this, HeartRateSetActivity.class);
			intent2.putExtra("uid", uid);
			// The head extra is added only when both the profile and its header URL are present.
			if (user != null) {
				if (user.getHeaderUrl() != null) {
					intent2.putExtra("head", user.getHeaderUrl());
				}
			}
			startActivity(intent2);
			break;
		case R.id.share:
			break;
		case R.id.date:
			DateSelectDialog ds = new DateSelectDialog(this, dateStr,
					new DateSelectDialog.CallBack() {
						@Override
						public void getTime(String start) {
							dateStr = start;
							date.setText(start);
							// Only the week and mouth tabs reload on a date change; with index 3
							// the new date is stored but list2 is left as it is.
							if (index == 1) {
								list.clear();
								list.addAll(dao.getAll(
										"1",
										StringUtils
												.getTimeChuo(dateStr
														+ " 23:59:59") + "",
										(StringUtils.getTimeChuo(dateStr
												+ " 00:00:00") - weekAgo) + "",
										uid, null));
								likeHandler();
							} else if (index == 2) {
								list1.clear();
								list1.addAll(dao.getAll(
										"1",
										StringUtils
												.getTimeChuo(dateStr
														+ " 23:59:59") + "",
										(StringUtils.getTimeChuo(dateStr
												+ " 00:00:00")
												+ mouthAgo - mouthAgo2) + "",
										uid, null));
								likeHandler1();
							}
						}
					});
			ds.dialog();
			break;
		case R.id.down:
			// down and up toggle the profile panel; only down is hidden while the panel is open.
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.week:
			index = 1;
			if(uid != null){
				list.clear();
				// Same range as the initial load: selected day end back to day start minus
				// weekAgo.
				list.addAll(dao.getAll(
						"1",
						StringUtils.getTimeChuo(dateStr + " 23:59:59") + "",
						(StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo)
								+ "", uid, null));
				likeHandler();
			}
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			// These visibility calls run after likeHandler, so lv1 is shown even when the query
			// returned nothing.
			lv1.setVisibility(View.VISIBLE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.GONE);
			break;
		case R.id.mouth:
			index = 2;
			if(uid != null){
				list1.clear();
				list1.addAll(dao.getAll(
						"1",
						StringUtils.getTimeChuo(dateStr + " 23:59:59") + "",
						(StringUtils.getTimeChuo(dateStr + " 00:00:00")
								+ mouthAgo - mouthAgo2)
								+ "", uid, null));
				likeHandler1();
			}
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.VISIBLE);
			lv3.setVisibility(View.GONE);
			break;
		case R.id.area:
			// The prompts are hidden and the area tab is styled and shown before the user picks
			// anything. Cancelling then restores the previous tab through AreaCancel.
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
			AreaSelectNotifyDialog ad = new AreaSelectNotifyDialog(this,
					new AreaSelectNotifyDialog.CallBackArea() {
						@Override
						public void getTime(String start, String end,
								boolean cancel) {
							if (cancel) {
								AreaCancel();
							} else {
								// index becomes 3 only on confirm, so a later cancel still knows
								// the earlier tab.
								index = 3;
								// 本地获取
								if (uid != null) {
									list2.clear();
									list2.addAll(dao
											.getAll("1", StringUtils.getTimeChuo(end
									        + " 23:59:59") + "", StringUtils.getTimeChuo(start
									        + " 00:00:00") + "", uid, null));
									likeHandler2();
								}
							}
						}
					});
			ad.dialog();
			area.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			week.setBackgroundResource(R.color.whitet);
			area.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.VISIBLE);
			break;
		case R.id.connect:
			break;
		case R.id.input:
			break;
		}
	}

	/**
	 * Restores the tab styling and list visibility for index 1 or 2. When index is already 3
	 * neither branch runs, so the area tab styling and lv3 set by the area click remain.
	 */
	public void AreaCancel() {
		if (index == 1) {
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			lv1.setVisibility(View.VISIBLE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.GONE);
		} else if (index == 2) {
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.VISIBLE);
			lv3.setVisibility(View.GONE);
		}
	}

}
