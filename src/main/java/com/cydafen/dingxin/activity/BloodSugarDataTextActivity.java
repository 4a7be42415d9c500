/*
 * Shows one user's blood-sugar readings as text lists under three tabs: a week ending on the
 * chosen day, a month tab, and a date range the user picks. Each tab has its own list (list,
 * list1, list2), ListView and BloodSugarDayAdapter, and index records which tab is active so the
 * date picker and the range-cancel path know what to reload or restore. onCreate builds the views,
 * then after a short delay loads the week from FunctionDataDao and starts two HTTP tasks whose
 * Handlers fill the profile header and the settings object se. Adapters take se when built, so the
 * likeHandler methods rebuild all three adapters whenever data or settings change.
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
import com.cydafen.dingxin.adapter.BloodSugarDayAdapter;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.dialog.AreaSelectNotifyDialog;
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

/**
 * 血糖数据
 */
public class BloodSugarDataTextActivity extends Activity implements View.OnClickListener {
	private ImageView back, graph;
	private TextView date, input, connect, week, mouth, area, time, ID, age;
	private ImageButton down, up, share, set;
	private RelativeLayout info;
	private ListView lv1, lv2, lv3;
	private RoundImageView head;
	private ImageView msg, newmsg, sex, qq, wx, sina, tel, device1;

	/**
	 * One adapter per tab; each wraps the matching list instance, so clearing or refilling that
	 * list changes what its adapter shows.
	 */
	private BloodSugarDayAdapter adapter1, adapter2, adapter3;
	private FunctionDataDao dao = new FunctionDataDao();
	/**
	 * Backing data for the week tab (list), the month tab (list1) and the date-range tab (list2).
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>(), list1 = new ArrayList<FunctionDataEntity>(), list2 = new ArrayList<FunctionDataEntity>();
	/**
	 * Active tab: 1 for week, 2 for month, 3 for date range; it starts on the week tab.
	 */
	private int index = 1;
	/**
	 * Millisecond offsets used to shift the start of a query window back or forth from the
	 * selected day's midnight.
	 */
	private long weekAgo, mouthAgo, mouthAgo2, oneDay;
	private Map<String, Object> map = new HashMap<String, Object>();
	private String uid;
	/**
	 * Sugar settings from SearchSugarSetHttp; it stays null until handlerset receives a what 1
	 * message, and it is handed to every adapter that is built.
	 */
	private SugarEntity se;
	/**
	 * Profile loaded by handler1; the tel and set clicks check it for null because it arrives
	 * asynchronously.
	 */
	private UserInfo user;
	/**
	 * Selected day as produced by StringUtils.getTimeYMD; query bounds are built by appending "
	 * 00:00:00" or " 23:59:59" to it.
	 */
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sugardatatext);
		long now = System.currentTimeMillis();
		// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int.
		weekAgo = 1 * 7 * 24 * 60 * 60 * 1000 * 1;// 一星期前
		// computed in int arithmetic, so the value wraps around
		mouthAgo = 1 * 30 * 24 * 60 * 60 * 1000 * 1;// 一月前
		// 11 × 86,400,000 = 950,400,000 ms; the month query combines it with mouthAgo to place its
		// start bound.
		mouthAgo2 = 1 * 11 * 24 * 60 * 60 * 1000 * 1;
		oneDay = 1 * 24 * 60 * 60 * 1000;// 一天
		// dateStr must be set before init(), because init writes it into the date view.
		dateStr = StringUtils.getTimeYMD(now);
		init();

		// A missing "uid" extra leaves uid null, and then the delayed load below does nothing.
		uid = getIntent().getStringExtra("uid");
		// This Handler is bound to the main thread, so the runnable and its DAO query run on the
		// UI thread about 600 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uid != null) {
					list.clear();
					// Week window: from the selected day's midnight minus seven days up to
					// 23:59:59 on that day, so eight calendar days in all; both bounds go to the
					// DAO as strings.
					list.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59") + "", StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo + "", uid, null));
					likeHandler();
					// Each HTTP task gets a Handler built on the main thread, so its reply is
					// handled there and can touch views directly.
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler1));
					DingXinApplication.poolProxy.execute(new SearchSugarSetHttp(uid, handlerset));
				}
			}
		}, 600);
		// Keeps only the text before the first space of dateStr; if there is no space, the whole
		// string is used.
		time.setText("最后更新时间"+dateStr.split(" ")[0]);
	}

	/**
	 * Receives the sugar settings; what 0 carries an optional Integer error code for ToastUtils,
	 * and what 1 carries the SugarEntity.
	 */
	Handler handlerset = new Handler() {
		@Override
		public void handleMessage(Message msg2) {

			super.handleMessage(msg2);
			switch (msg2.what) {
			case 0:
				if (msg2.obj != null) {
					int code = (Integer) msg2.obj;
					ToastUtils.print(code, BloodSugarDataTextActivity.this);
				}
				break;
			case 1:
				se = (SugarEntity) msg2.obj;
				break;
			}
			// Runs for every message, even errors, so the lists are rebuilt with whatever se now
			// holds; until then they were built with se still null.
			likeHandler();
		}
	};

	/**
	 * Receives the profile; what 0 shows an optional error code, and what 1 fills the ID, age, sex
	 * icon and avatar.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataTextActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// Any sex value other than 1 shows the girl icon.
					if (user.getSex() == 1) {
						sex.setImageResource(R.drawable.boy);
					} else
						sex.setImageResource(R.drawable.girl);
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;

			}
		}
	};

	/**
	 * Uses the same message scheme as the other Handlers: what 0 carries an optional Integer error
	 * code shown by ToastUtils.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataTextActivity.this);
				}
				break;
			case 1:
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
		}

	};
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataTextActivity.this);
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
		}

	};
	Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodSugarDataTextActivity.this);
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

		}
	};

	/**
	 * Rebuilds all three adapters with the current se, then sets lv1's visibility for the week
	 * tab: lv1 is shown only when list has rows, and connect and input stay hidden either way.
	 */
	public void likeHandler() {
		adapter1 = new BloodSugarDayAdapter(this, list, se);
		lv1.setAdapter(adapter1);
		adapter2 = new BloodSugarDayAdapter(this, list1, se);
		lv2.setAdapter(adapter2);
		adapter3 = new BloodSugarDayAdapter(this, list2, se);
		lv3.setAdapter(adapter3);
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
	 * Month counterpart of likeHandler: the same adapter rebuild, with lv2 shown only when list1
	 * has rows.
	 */
	public void likeHandler1() {
		adapter1 = new BloodSugarDayAdapter(this, list, se);
		lv1.setAdapter(adapter1);
		adapter2 = new BloodSugarDayAdapter(this, list1, se);
		lv2.setAdapter(adapter2);
		adapter3 = new BloodSugarDayAdapter(this, list2, se);
		lv3.setAdapter(adapter3);
		if (list1.size() > 0) {
			list1.get(0).getUpdateTime();
		}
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
	 * Date-range counterpart: lv3 is shown only when list2 has rows, while connect and input are
	 * hidden in both cases.
	 */
	public void likeHandler2() {
		adapter1 = new BloodSugarDayAdapter(this, list, se);
		lv1.setAdapter(adapter1);
		adapter2 = new BloodSugarDayAdapter(this, list1, se);
		lv2.setAdapter(adapter2);
		adapter3 = new BloodSugarDayAdapter(this, list2, se);
		lv3.setAdapter(adapter3);
		if (list2.size() > 0) {
			list2.get(0).getUpdateTime();
		}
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
	 * Binds every view and registers this Activity as the click listener; onClick then branches on
	 * the view id.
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
		// Only the week list starts visible, matching index = 1.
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
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog d = new MsgDialog(BloodSugarDataTextActivity.this, uid);
			d.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			// user info arrives asynchronously and may not be loaded yet
			if (user != null) {
				// ACTION_DIAL opens the dialer with the number filled in and places no call.
				Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + user.getPhone()));
				startActivity(intent5);
			}
			break;
		case R.id.date:
			// The callback reloads data only for the week or month tab; with index 3, the new date
			// is shown but no list is requeried.
			DateSelectDialog ds = new DateSelectDialog(BloodSugarDataTextActivity.this, dateStr, new DateSelectDialog.CallBack() {
				@Override
				public void getTime(String date) {
					dateStr = date;
					BloodSugarDataTextActivity.this.date.setText(date);
					if (index == 1) {
						list.clear();
						list.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59") + "", StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo + "", uid, null));
						likeHandler();
					} else if (index == 2) {
						list1.clear();
						// Month window: it ends at 23:59:59 on the selected day and starts at that
						// day's midnight shifted by mouthAgo minus mouthAgo2.
						list1.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59") + "", StringUtils.getTimeChuo(dateStr + " 00:00:00") + mouthAgo - mouthAgo2 + "", uid, null));
						likeHandler1();
					}
				}
			});
			ds.dialog();

			break;
		case R.id.mouth:
			// index is set before the query, so a later date pick reloads the month list.
			index = 2;
			if (uid != null) {
				list1.clear();
				list1.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59") + "", StringUtils.getTimeChuo(dateStr + " 00:00:00") + mouthAgo - mouthAgo2 + "", uid, null));
				likeHandler1();
			}

			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			// Visibility is set after likeHandler1, so the tab's list is shown here even when it
			// is empty.
			lv1.setVisibility(View.GONE);
			lv2.setVisibility(View.VISIBLE);
			lv3.setVisibility(View.GONE);

			break;
		case R.id.head:
			finish();
			break;
		case R.id.down:
			// down and up toggle the info panel; down is hidden while the panel is open.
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
				list.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59") + "", StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo + "", uid, null));
				likeHandler();
			}
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			lv1.setVisibility(View.VISIBLE);
			lv2.setVisibility(View.GONE);
			lv3.setVisibility(View.GONE);
			break;

		case R.id.area:
			// Hides the empty-state prompts before the range dialog opens; the tab styling below
			// is applied at once, before the user chooses.
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
			AreaSelectNotifyDialog ad = new AreaSelectNotifyDialog(this, new AreaSelectNotifyDialog.CallBackArea() {
				@Override
				public void getTime(String StartTime, String EndTime, boolean isCancel) {
					if (isCancel) {
						AreaCancel();
					} else {
						// index becomes 3 only when a range is confirmed; on cancel it keeps the
						// previous tab.
						index = 3;
						if (uid != null) {
							list2.clear();
							// Range window: from StartTime at 00:00:00 to EndTime at 23:59:59, so
							// both end days are included whole.
							list2.addAll(dao.getAll("2", StringUtils.getTimeChuo(EndTime + " 23:59:59") + "", StringUtils.getTimeChuo(StartTime + " 00:00:00") + "", uid, null));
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
		case R.id.set:
			Intent intent2 = new Intent(this, BloodSugarSetActivity.class);
			intent2.putExtra("uid", uid);
			// The header URL is passed only once the profile has loaded and has one.
			if (user != null && user.getHeaderUrl() != null) {
				intent2.putExtra("head", user.getHeaderUrl());
			}
			startActivity(intent2);
			break;
		case R.id.graph:
			// Opens the graph view for the same uid and closes this screen, so going back does not
			// return here.
			Intent intent1 = new Intent(this, BloodSugarActivity.class);
			intent1.putExtra("uid", uid);
			startActivity(intent1);
			finish();
			break;
		}

	}

	/**
	 * Puts back the tab styling and list visibility changed when the range dialog opened.
	 */
	public void AreaCancel() {
		// Only index 1 and 2 are restored; when index is already 3 from an earlier range, the
		// range tab and lv3 stay as they are.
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
