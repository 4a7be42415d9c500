/*
 * Shows one user's heart-rate entries for a single day in a list, along with that user's profile.
 * onCreate reads an optional HeartRateEntity from the "b" bundle and the uid from the intent, then
 * binds the views in init. 600 ms later it loads the day's rows from FunctionDataDao into the
 * shared list and starts a UserBaseInfoHttp request on the application pool, whose answer handler1
 * writes into the profile views. Each reload, including the one from the date dialog, clears and
 * refills the same list and then notifies the adapter.
 */
package com.cydafen.dingxin.activity;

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

public class DataImgActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private ImageView graph;
	private ImageButton down;
	private ImageButton up;
	private ImageButton share;
	private ImageButton set;
	private TextView date;
	private TextView time;
	private TextView input;
	private TextView connect;
	private RelativeLayout info;
	private RoundImageView head;
	private ImageView msg;
	private ImageView newmsg;
	private ImageView sex;
	private ImageView qq;
	private ImageView wx;
	private ImageView sina;
	private ImageView tel;
	private ImageView device1;// 小图片
	private TextView ID;
	private TextView age;
	private ListView lv;

	/**
	 * Passed to the adapter in onCreate, so every reload changes this instance in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private HeartRateEntity hr;
	private HeartRateDayAdapter adapter;
	private Map<String, Object> map = new HashMap<String, Object>();
	private FunctionDataDao dao = new FunctionDataDao();
	private String uid;
	private UserInfo user;
	/**
	 * Day being shown, as formatted by StringUtils.getTimeYMD. Queries append " 00:00:00" and "
	 * 23:59:59" to it for the day's bounds, and the date dialog replaces it.
	 */
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dataimg);
		long date = System.currentTimeMillis();
		// Must be set before init, which writes it into the date view.
		dateStr = StringUtils.getTimeYMD(date);
		// 心率数据
		if (getIntent().getBundleExtra("b") != null) {
			hr = (HeartRateEntity) getIntent().getBundleExtra("b")
					.getSerializable("hr");
		}

		// 获得个人信息
		uid = getIntent().getStringExtra("uid");
		// Has to run before the adapter is attached and before likeHandler, since both use views
		// it looks up.
		init();
		adapter = new HeartRateDayAdapter(this, list, hr);
		lv.setAdapter(adapter);

		// 延迟从数据库读取当天数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uid != null) {
					list.clear();
					// The end-of-day timestamp is passed before the start-of-day one, so for a day
					// D the bounds are D 23:59:59 and then D 00:00:00.
					list.addAll(dao.getAll(
							"1",
							String.valueOf(StringUtils
									.getTimeChuo(dateStr + " 23:59:59")),
							String.valueOf(StringUtils
									.getTimeChuo(dateStr + " 00:00:00")), uid,
							null));
					// The profile answer arrives on handler1.
					DingXinApplication.poolProxy
							.execute(new UserBaseInfoHttp(uid, handler1));// 查询个人信息
				}
				adapter.notifyDataSetChanged();
				likeHandler();
			}
		}, 600);
		// split keeps the text before the first space, or the whole string when there is none.
		time.setText("最后更新时间" + dateStr.split(" ")[0]);

		// At this point the list is still empty, so this call only refreshes the adapter; the
		// delayed load calls it again once data is in.
		likeHandler();
	}

	/**
	 * 有数据时隐藏连接和录入提示
	 */
	public void likeHandler() {
		// This only hides the prompts; nothing here shows them again if a later day turns out to
		// be empty.
		if (list.size() != 0) {
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		}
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
		input = (TextView) findViewById(R.id.input);
		connect = (TextView) findViewById(R.id.connect);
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
		newmsg.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.lv);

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

	/**
	 * A what of 1 carrying a UserInfo fills the profile views, and a what of 0 carrying an Integer
	 * code shows that code through ToastUtils. Other values are ignored.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// Any sex value other than 1 shows the girl icon.
					if (user.getSex() == 1)
						sex.setImageResource(R.drawable.boy);
					else
						sex.setImageResource(R.drawable.girl);
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DataImgActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only handles what 0 with an Integer code, shown as a toast.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DataImgActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog msgDialog = new MsgDialog(this, uid);
			msgDialog.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			// Dialing works only after handler1 has stored the profile. ACTION_DIAL opens the
			// dialer with the number filled in but does not place the call.
			if (user != null) {
				Intent phoneintent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel://" + user.getPhone()));
				startActivity(phoneintent);
			}
			break;
		case R.id.date:
			DateSelectDialog ds = new DateSelectDialog(DataImgActivity.this,
					dateStr, new DateSelectDialog.CallBack() {

						@Override
						public void getTime(String date) {
							// Storing the picked day here makes the next dialog open on it as
							// well.
							dateStr = date;
							DataImgActivity.this.date.setText(date);
							// Without a uid only the label changes, and the list keeps the
							// previous day's rows.
							if (uid != null) {
								list.clear();
								list.addAll(dao
										.getAll(
												"1",
												String.valueOf(StringUtils
														.getTimeChuo(dateStr
																+ " 23:59:59")),
												String.valueOf(StringUtils
														.getTimeChuo(dateStr
																+ " 00:00:00")),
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
		// down and up are a pair: down shows the info panel and hides itself, and up hides the
		// panel and brings down back.
		case R.id.down:
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.set:
			intent = new Intent(this, HeartRateSetActivity.class);
			intent.putExtra("uid", uid);
			// The head URL is sent only once the profile has arrived and has a URL.
			if (user != null && user.getHeaderUrl() != null)
				intent.putExtra("head", user.getHeaderUrl());
			startActivity(intent);
			break;
		case R.id.graph:
			intent = new Intent(this, HeartRateActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			// finish removes this screen, so going back from the graph does not return here.
			finish();
			break;
		}
	}
}
