/*
 * Shows one user's blood pressure readings as lists over three time ranges, each in its own
 * ListView: a week ending on the selected day (list/lv1), a longer span ending on it (list1/lv2),
 * and a custom start–end range (list2/lv3). Readings come from a local FunctionDataDao query by
 * uid and millisecond bounds. 600 ms after onCreate, the week list loads and two background
 * requests start; their replies reach handler1 (profile header) and handlerset (the blood pressure
 * settings given to all three adapters). The index field records the active tab, so the date
 * picker and AreaCancel know which list to refresh or restore.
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
import com.cydafen.dingxin.dialog.AreaSelectNotifyDialog;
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
 * Suppresses lint warnings for the anonymous Handler subclasses and for passing color resources to
 * setBackgroundResource.
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class BloodPressureDataTextActivity extends Activity implements
		OnClickListener {

	private ImageView back, graph, msg, qq, wx, sina, tel;

	private ImageView newmsg;

	private TextView week, mouth, area, date;

	private ImageButton down, up, share, set;

	private ListView lv1, lv2, lv3;

	private RelativeLayout info;

	private RoundImageView head;

	private ImageView sex, device1;

	private TextView ID, age, time;

	private BloodPressureEntity bp;

	private UserInfo user;

	private BloodPressureDayAdapter adapter1, adapter2, adapter3;

	// Each backing list is cleared and refilled in place, so an adapter built on it sees new rows
	// after notifyDataSetChanged without being recreated.
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private List<FunctionDataEntity> list1 = new ArrayList<FunctionDataEntity>();
	private List<FunctionDataEntity> list2 = new ArrayList<FunctionDataEntity>();
	// Active tab: 1 week, 2 month, 3 custom range. It starts at 1 to match init, which leaves only
	// lv1 visible.
	private int index = 1;
	// dateStr is the selected day as text; each day's query bounds are built by appending "
	// 00:00:00" or " 23:59:59" to it before converting to a timestamp.
	private String uid, dateStr;

	private Map<String, Object> map = new HashMap<String, Object>();

	private FunctionDataDao dao = new FunctionDataDao();

	// Span lengths in milliseconds, added to or subtracted from a day-start timestamp to form
	// query bounds.
	private long weekAgo, mouthAgo, mouthAgo2, oneDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressuredatatext);
		uid = getIntent().getStringExtra("uid");
		long now = System.currentTimeMillis();
		// 7 * 24 * 3600000 = 604800000, which still fits in an int.
		weekAgo = 7 * 24 * 3600000;
		// evaluated in int arithmetic, so the result overflows to a negative value
		mouthAgo = 30 * 24 * 3600000;
		// The l suffix makes this long arithmetic: 11 days = 950400000 ms.
		mouthAgo2 = 11 * 24 * 3600000l;
		oneDay = 24 * 3600000;
		// Must be set before init, which writes dateStr into the date label.
		dateStr = StringUtils.getTimeYMD(now);
		// init assigns lv1 and the other views, so it must run before any adapter is attached or
		// handler fires.
		init();
		// bp is still null here; handlerset later rebuilds every adapter with the loaded settings.
		adapter1 = new BloodPressureDayAdapter(this, list, bp);
		lv1.setAdapter(adapter1);
		// The Runnable runs on the main thread 600 ms later, after onCreate has returned and the
		// layout exists.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uid != null) {
					list.clear();
					// Bounds are passed as strings, upper first: end of the selected day, then
					// that day's start minus weekAgo. For a day starting at T, rows fall between T
					// - 604800000 and the day's last second.
					list.addAll(dao.getAll("10", (StringUtils
							.getTimeChuo(dateStr + " 23:59:59"))
							+ "", (StringUtils.getTimeChuo(dateStr
							+ " 00:00:00") - weekAgo)
							+ "", uid, null));
					likeHandler();
					// Both requests run on the shared pool and post their results back through the
					// handlers, which run on the main thread.
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
							uid, handler1));
					DingXinApplication.poolProxy
							.execute(new BloodPressureSetHttp(uid, handlerset));
				}
			}
		}, 600);

		// Only the part of dateStr before its first space is shown.
		time.setText("最后更新时间" + dateStr.split(" ")[0]);
	}

	// Hides lv1 when list is empty and shows it otherwise, then refreshes adapter1 if it exists.
	// likeHandler1 and likeHandler2 do the same for list1/lv2 and list2/lv3.
	public void likeHandler() {
		if (list.size() == 0) {
			lv1.setVisibility(View.GONE);
		} else {
			lv1.setVisibility(View.VISIBLE);
		}
		if (adapter1 != null) {
			adapter1.notifyDataSetChanged();
		}
	}

	public void likeHandler1() {
		if (list1.size() > 0) {
			list1.get(0).getUpdateTime();
		}
		if (list1.size() == 0) {
			lv2.setVisibility(View.GONE);
		} else {
			lv2.setVisibility(View.VISIBLE);
		}
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}
	}

	public void likeHandler2() {
		if (list2.size() > 0) {
			list2.get(0).getUpdateTime();
		}
		if (list2.size() == 0) {
			lv3.setVisibility(View.GONE);
		} else {
			lv3.setVisibility(View.VISIBLE);
		}
		if (adapter3 != null) {
			adapter3.notifyDataSetChanged();
		}
	}

	// Reply from BloodPressureSetHttp. What 0 carries an Integer code shown through ToastUtils;
	// what 1 carries the settings entity. In every case all three adapters are rebuilt with the
	// current bp, which stays at its previous value, possibly null, when no entity arrives.
	Handler handlerset = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureDataTextActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					bp = (BloodPressureEntity) msg.obj;
				}
				break;
			default:
				break;
			}
			// New adapters wrap the same list objects, so loaded rows survive the rebuild.
			adapter1 = new BloodPressureDayAdapter(
					BloodPressureDataTextActivity.this, list, bp);
			lv1.setAdapter(adapter1);
			adapter2 = new BloodPressureDayAdapter(
					BloodPressureDataTextActivity.this, list1, bp);
			lv2.setAdapter(adapter2);
			adapter3 = new BloodPressureDayAdapter(
					BloodPressureDataTextActivity.this, list2, bp);
			lv3.setAdapter(adapter3);
			// Only lv1's visibility is recomputed here; lv2 and lv3 keep whatever the active tab
			// set.
			likeHandler();
		}
	};

	// Reply from UserBaseInfoHttp. On success it stores user, which the dial and settings buttons
	// read, and fills the header with name, age, sex icon and avatar.
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureDataTextActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// A sex value of 1 picks the boy icon; any other value picks the girl icon.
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

	// Handles only the error-code message (what 0), shown as a toast.
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureDataTextActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	// On what 1 it empties list1 and hides lv2. adapter2 is created only in handlerset, so it must
	// have run first.
	Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureDataTextActivity.this);
				}
				break;
			case 1:
				list1.clear();
				if (list1.size() == 0) {
					lv2.setVisibility(View.GONE);
				} else {
					lv2.setVisibility(View.VISIBLE);
				}

				adapter2.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	// On what 1 it empties list2 and refreshes adapter3, which is also created only in handlerset.
	Handler handler4 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureDataTextActivity.this);
				}
				break;
			case 1:
				list2.clear();
				if (list.size() == 0) {
					lv3.setVisibility(View.GONE);
				} else {
					lv3.setVisibility(View.VISIBLE);
				}
				adapter3.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	// Binds the views, hides lv2 and lv3 so the week tab shows first, and registers this activity
	// as the click listener for the tappable controls.
	public void init() {
		back = (ImageView) findViewById(R.id.back);
		graph = (ImageView) findViewById(R.id.graph);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		week = (TextView) findViewById(R.id.week);
		mouth = (TextView) findViewById(R.id.mouth);
		area = (TextView) findViewById(R.id.area);

		time = (TextView) findViewById(R.id.time);

		info = (RelativeLayout) findViewById(R.id.info);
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

		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv3 = (ListView) findViewById(R.id.lv3);
		lv2.setVisibility(View.GONE);
		lv3.setVisibility(View.GONE);

		week.setOnClickListener(this);
		mouth.setOnClickListener(this);
		area.setOnClickListener(this);
		back.setOnClickListener(this);
		graph.setOnClickListener(this);
		down.setOnClickListener(this);
		up.setOnClickListener(this);
		share.setOnClickListener(this);
		set.setOnClickListener(this);
		date.setOnClickListener(this);
		tel.setOnClickListener(this);
		msg.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	// Dispatches every registered click by view id.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog d = new MsgDialog(this, uid);
			d.dialog();
			break;
		case R.id.back:
			this.finish();
			break;
		// user is null until handler1 succeeds, so a tap does nothing before the profile loads.
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		case R.id.tel:
			if (user != null) {
				Intent dialIntent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel://" + user.getPhone()));
				startActivity(dialIntent);
			}
			break;
		case R.id.date:
			// The callback stores the picked day and reloads only the active tab's list. With
			// index 3 nothing is reloaded, because the range tab uses its own start and end days.
			DateSelectDialog ds = new DateSelectDialog(this, dateStr,
					new DateSelectDialog.CallBack() {

						@Override
						public void getTime(String date) {
							dateStr = date;
							BloodPressureDataTextActivity.this.date
									.setText(date);
							if (index == 1) {
								list.clear();
								list.addAll(dao
										.getAll("10",
												StringUtils
														.getTimeChuo(dateStr
																+ " 23:59:59")
														+ "",
												(StringUtils.getTimeChuo(dateStr
														+ " 00:00:00") - weekAgo)
														+ "", uid, null));
								likeHandler();
							} else if (index == 2) {

								list1.clear();
								// Lower bound is day start + mouthAgo - mouthAgo2; the sum is
								// computed as long because mouthAgo and mouthAgo2 are long fields.
								list1.addAll(dao
										.getAll("10",
												StringUtils
														.getTimeChuo(dateStr
																+ " 23:59:59")
														+ "",
												(StringUtils.getTimeChuo(dateStr
														+ " 00:00:00")
														+ mouthAgo - mouthAgo2)
														+ "", uid, null));
								likeHandler1();
							}
						}
					});
			ds.dialog();
			break;
		case R.id.mouth:
			// index is set before the query so later date picks reload list1. Tab styling and
			// visibility change even when uid is null.
			index = 2;
			if (uid != null) {
				list1.clear();
				list1.addAll(dao
						.getAll("10",
								StringUtils.getTimeChuo(dateStr
										+ " 23:59:59")
										+ "",
								(StringUtils.getTimeChuo(dateStr
										+ " 00:00:00")
										+ mouthAgo - mouthAgo2)
										+ "", uid, null));
				likeHandler1();
			}
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			// These explicit settings override what likeHandler1 chose, so lv2 is shown even when
			// list1 is empty.
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.VISIBLE);
			lv3.setVisibility(View.GONE);
			break;
		case R.id.head:
			this.finish();
			break;
		case R.id.down:
			// Down reveals the info panel and hides itself; up reverses this.
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.week:
			index = 1;
			if (uid != null) {
				list.clear();
				list.addAll(dao.getAll("10", StringUtils
						.getTimeChuo(dateStr + " 23:59:59")
						+ "", (StringUtils.getTimeChuo(dateStr
						+ " 00:00:00") - weekAgo)
						+ "", uid, null));
				likeHandler();
			}
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			lv1.setVisibility(View.VISIBLE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.GONE);
			break;
		case R.id.area:
			// The dialog returns start and end days. On cancel, AreaCancel restores the previous
			// tab; otherwise index becomes 3 and list2 spans from start's 00:00:00 to end's
			// 23:59:59.
			AreaSelectNotifyDialog ad = new AreaSelectNotifyDialog(this,
					new AreaSelectNotifyDialog.CallBackArea() {

						@Override
						public void getTime(String start, String end,
								boolean isCancel) {
							if (isCancel) {
								AreaCancel();
							} else {
								index = 3;
								if (uid != null) {
									list2.clear();
									list2.addAll(dao
											.getAll("10",
													StringUtils
															.getTimeChuo(end
																	+ " 23:59:59")
															+ "",
													StringUtils
															.getTimeChuo(start
																	+ " 00:00:00")
															+ "", uid, null));
									likeHandler2();
								}
							}
						}
					});
			ad.dialog();
			// The range tab is styled and lv3 shown as soon as the dialog opens, before the user
			// picks; AreaCancel undoes this on cancel.
			area.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			week.setBackgroundResource(R.color.whitet);
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.VISIBLE);
			break;
		case R.id.set:
			// The avatar extra falls back to an empty string, so the settings screen always
			// receives a "head" value.
			Intent setIntent = new Intent(this, BloodPressureSetActivity.class);
			setIntent.putExtra("uid", uid);
			if (user != null && user.getHeaderUrl() != null) {
				setIntent.putExtra("head", user.getHeaderUrl());
			} else {
				setIntent.putExtra("head", "");
			}

			startActivity(setIntent);
			break;
		case R.id.graph:
			// Opens the chart screen and finishes this one, so pressing back there does not return
			// here.
			Intent graphIntent = new Intent(this, BloodPressureActivity.class);
			graphIntent.putExtra("uid", uid);
			startActivity(graphIntent);
			finish();
			break;
		}
	}

	// Restores tab highlighting and list visibility for index 1 or 2. With index 3 nothing
	// changes, so the range tab stays selected.
	public void AreaCancel() {
		if (index == 1) {
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			lv1.setVisibility(View.VISIBLE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.GONE);
		} else if (index == 2) {
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.VISIBLE);
			lv3.setVisibility(View.GONE);
		}
	}

}
