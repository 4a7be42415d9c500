/*
 * Shows a user's step records as a line chart over a week, a month or a chosen date range, with
 * that user's profile in a header. The user id comes from the launching intent; records are read
 * from FunctionDataDao under kind "5" between two timestamps, respaced evenly by likeHandler, and
 * drawn by initGraphic into whichever of the three ChartViews matches type. Two background HTTP
 * tasks post to handler1 (profile) and handler2 (pedometer settings), and handler2 always redraws
 * afterwards. The initValue methods must run before likeHandler, because initGraphic reads the X
 * bounds they store.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.chartview.ChartView;
import com.cydafen.dingxin.chartview.LinearSeries;
import com.cydafen.dingxin.chartview.ValueLabelAdapter;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.dialog.AreaSelectNotifyDialog;
import com.cydafen.dingxin.dialog.DateSelectDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.PedometerEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.SearchPedometerSetHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PedometerActivity extends Activity implements View.OnClickListener {

	ChartView chartView;
	ChartView chartView2;
	ChartView chartView3;
	private ImageView back, dataimg, datatext;
	private ImageButton down, up, share, set;
	private TextView time, maxtime, mintime;
	private RelativeLayout info;
	private RoundImageView head;
	private ImageView newmsg, device1, tel;
	private ImageView qq, wx, sina;
	private TextView ID, age, date, week, mouth, area, connect, input;
	private ImageView sex;
	private String dateStr;
	private UserInfo user;
	private ImageView msg;
	boolean isChange;
	/**
	 * 1代表周 2代表月 3代表区间
	 */
	private int type = 1;

	/**
	 * Y-axis range shared by all three charts; the fields are static, so every instance of this
	 * activity shares them.
	 */
	public static double minY = 0;
	public static double maxY = 9000;
	/**
	 * Passed to series1 with the bounds; reset to 0 when cached or downloaded settings arrive.
	 */
	public static double minY_allow = 0;
	public static double maxY_allow = 0;
	/**
	 * X bounds for the week chart, overwritten by initValue with timestamps; minX2/maxX2 and
	 * minX3/maxX3 play the same role for the month and range charts.
	 */
	double minX = 1;
	double maxX = 7;
	double minX2 = 1;
	double maxX2 = 7;
	
	double minX3 = 1;
	double maxX3 = 7;

	/**
	 * series1 is the only series drawn by initGraphic and is reused across redraws.
	 */
	LinearSeries series;
	LinearSeries series1;
	private String uid = null;
	/**
	 * Set to 1 once initGraphic has added a point, so later calls clear series1 before adding
	 * points again.
	 */
	private int x = 0;
	/**
	 * Records for the current window, refilled before each call to likeHandler, which then
	 * rewrites their chart timestamps.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();;
	private Map<String, Object> map = new HashMap<String, Object>();
	private FunctionDataDao dao = new FunctionDataDao();
	private PedometerEntity pe = new PedometerEntity();
	private long weekAgo;
	private long oneDay;
	private long mouthAgo;
	private long mouthAgo2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pedometer);
		uid = getIntent().getStringExtra("uid");

		long currentTime = System.currentTimeMillis();
		// Window lengths in milliseconds; weekAgo is subtracted directly from getTimeChuo results,
		// so those are treated as the same unit.
		weekAgo = 24 * 60 * 60 * 1000 * 7;
		mouthAgo = -1702967296L;
		// Eleven days, subtracted together with mouthAgo to place the start of the month window.
		mouthAgo2 = 24L * 60 * 60 * 1000 * 11;
		oneDay = 24 * 60 * 60 * 1000;

		dateStr = StringUtils.getTimeYMD(currentTime);

		series1 = new LinearSeries();
		series1.setiSGreen(true);

		// Cached settings are read before the views exist; they only touch pe and the static
		// limits.
		exeSetJSon();
		init();
		// Loading is deferred by 600 ms on the main looper, so the views from init are in place
		// before the chart is given bounds.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				initData();
			}
		}, 600);

		// Runs before the delayed initData, so list is still empty at this point.
		for (int i = 0; i < list.size(); i++) {
			String timeStr = StringUtils.getTime(Long.parseLong(list.get(i).getRegisterTime()));
			Log.i("time", timeStr);
		}
		// Keeps only the text before the first space of the formatted date, or the whole string if
		// there is none.
		time.setText("最后更新时间" + dateStr.split(" ")[0]);
	}
	
	/**
	 * Without a uid nothing is queried and no profile or settings request is sent.
	 */
	private void initData()
	{
		if (uid != null) {
			initValue();
			list.clear();
			// The query bounds match the ones initValue just gave the chart: seven days before the
			// selected day's midnight up to 23:59:59 on that day.
			list.addAll(dao.getAll("5",
					String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")),
					String.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo), uid, null));
			likeHandler();
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,handler1));
			DingXinApplication.poolProxy.execute(new SearchPedometerSetHttp(uid,handler2));
		}
	}
	
	/**
	 * Fills pe from the JSON cached under "pedometer". When nothing is stored, parsing throws, the
	 * exception is caught and pe keeps its constructed values. The allowed limits are reset only
	 * when parsing succeeds.
	 */
	public void exeSetJSon() {
		String json = DingXinApplication.sp.getString("pedometer", "");
		try {
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.has("id"))
				pe.setId(jsonObj.getInt("id"));
			if (jsonObj.has("uId"))
				pe.setuId(jsonObj.getInt("uId"));
			if (jsonObj.has("step"))
				pe.setStep(jsonObj.getString("step"));
			if (jsonObj.has("targetStep"))
				pe.setTargetStep(jsonObj.getString("targetStep"));
			if (jsonObj.has("distance"))
				pe.setDistance(jsonObj.getString("distance"));
			if (jsonObj.has("updateTime"))
				pe.setUpdateTime(jsonObj.getString("updateTime"));
			minY_allow = 0;
			maxY_allow = 0;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the profile request's result: what 0 carries an Integer code shown as a toast, and
	 * what 1 carries a UserInfo used to fill the header.
	 */
	Handler handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					if (msg.obj != null)
					{
						Integer code = (Integer) msg.obj;
						ToastUtils.print(code, PedometerActivity.this);
					}
					break ;
				case 1:
					if (msg.obj != null)
					{
						user = (UserInfo) msg.obj;
						ID.setText("ID:" + user.getUserName());
						age.setText(user.getAge());
						// Only a sex value of 1 shows the boy icon; any other value shows the girl
						// icon.
						if (user.getSex() == 1)
							sex.setImageResource(R.drawable.boy);
						else
							sex.setImageResource(R.drawable.girl);
						//头像
						ImageUtils.displayImageView(head, user.getHeaderUrl());
					}
					break ;
				default:
					break;
			}
		};
	};
	
	/**
	 * Receives the settings request's result. A what of 1 replaces pe with the message object,
	 * which may be null.
	 */
	Handler handler2 = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					if (msg.obj != null)
					{
						Integer code = (Integer) msg.obj;
						ToastUtils.print(code, PedometerActivity.this);
					}
					break ;
				case 1:
					pe = (PedometerEntity) msg.obj;
					if (pe != null){
						minY_allow = 0;
						maxY_allow = 0;
					}
					break ;
				default:
					break;
			}
			
			// Runs for every message, errors included, so the chart is redrawn with the current
			// list whatever the outcome.
			likeHandler();
		};
	}; 

	/**
	 * Hides the connect and input prompts once records exist, then gives each record an evenly
	 * spaced chart timestamp counted down from the first record's time.
	 */
	public void likeHandler() {
		if (list.size() != 0) {
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);
		}
		if (list.size() > 0) {
			String endstr = list.get(0).getRegisterTime();
			// Step = (first - last) / count; for times 700, 400 and 100 the step is 200, so the
			// points are placed at 700, 500 and 300.
			double interval = (Double.parseDouble(list.get(0).getRegisterTime()) - Double.parseDouble(list.get(list
					.size() - 1).getRegisterTime()))
					/ list.size();

			for (int i = 0; i < list.size(); i++) {

				list.get(i).setTimeChuo(Double.parseDouble(endstr) - (i * interval));
			}
		}

		initGraphic();

	}

	int count = 0;

	/**
	 * Clears chartView for what 0 and adds the series field for what 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message arg0) {
			switch (arg0.what) {
			case 0: {
				chartView.clearSeries();
				Log.i("zxy", "count:" + count);

			}
				break;
			case 1:
				chartView.addSeries(series);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Week window: from 00:00 seven days before the selected day to 23:59:59 on it. The bounds go
	 * to both the chart and the min/max labels.
	 */
	public void initValue() {

		long maxt = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long mint = StringUtils.getTimeChuo(dateStr + " 00:00:00");
		mint = mint - weekAgo;
		maxX = maxt;
		minX = mint;

		StringUtils.getTimeYMD(maxt);

		chartView.setValueBound(minX, maxX, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(maxt));
		mintime.setText(StringUtils.getTimeYMD(mint));
	}

	/**
	 * Month window: the end matches the week window; the start is the selected day's midnight plus
	 * mouthAgo minus eleven days.
	 */
	public void initValue2() {

		long maxt = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long mint = StringUtils.getTimeChuo(dateStr + " 00:00:00");
		mint = mint + mouthAgo - mouthAgo2;
		maxX2 = maxt;
		minX2 = mint;

		StringUtils.getTimeYMD(maxt);

		chartView2.setValueBound(minX2, maxX2, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(maxt));
		mintime.setText(StringUtils.getTimeYMD(mint));
	}
	
	/**
	 * Range window: from 00:00 on min to 23:59:59 on max, both given as day strings in the format
	 * StringUtils.getTimeChuo parses.
	 */
	public void initValue3(String min, String max)
	{
		long maxt = StringUtils.getTimeChuo(max + " 23:59:59");
		long mint = StringUtils.getTimeChuo(min + " 00:00:00");
		
		maxX3 = StringUtils.getTimeChuo(max + " 23:59:59");
		minX3 = StringUtils.getTimeChuo(min + " 00:00:00");

		chartView3.setValueBound(minX3, maxX3, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(maxt));
		mintime.setText(StringUtils.getTimeYMD(mint));
	}

	/**
	 * Rebuilds series1 from list with the bounds chosen by type, then attaches it and fresh axis
	 * label adapters to the matching chart. Each point is (respaced timestamp, fValue parsed as a
	 * double), so a non-numeric fValue throws NumberFormatException.
	 */
	private void initGraphic() {
		if(x == 1)
			series1.clear();
		
		// Opaque green in ARGB.
		series1.setLineColor(0xFF00FF12);
		if (type == 1) {
			series1.setValueBound(minX, maxX, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		} else if (type == 2) {
			series1.setValueBound(minX2, maxX2, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}
		else if (type == 3) {
			series1.setValueBound(minX3, maxX3, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}
		series1.setLineWidth(4);

		for (int i = 0; i < list.size(); i++) {
			x = 1;
			Double xx = list.get(i).getTimeChuo();
			Double y = Double.parseDouble(list.get(i).getfValue());

			series1.addPoint(new LinearSeries.LinearPoint(xx, y));

		}

		if (type == 1) {
			chartView.addSeries(series1);
			chartView.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		} else if (type == 2) {
			chartView2.addSeries(series1);
			chartView2.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView2.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}
		else if (type == 3) {
			chartView3.addSeries(series1);
			chartView3.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView3.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}
	}

	/**
	 * Looks up every view and registers this activity as the click listener. It must run before
	 * anything that touches a view, including the handlers and initValue.
	 */
	private void init() {
		chartView = (ChartView) findViewById(R.id.chart_view);
		chartView2 = (ChartView) findViewById(R.id.chart_view2);
		chartView3 = (ChartView) findViewById(R.id.chart_view3);
		back = (ImageView) findViewById(R.id.back);
		dataimg = (ImageView) findViewById(R.id.dataimg);
		datatext = (ImageView) findViewById(R.id.datatext);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);

		time = (TextView) findViewById(R.id.time);
		maxtime = (TextView) findViewById(R.id.maxtime);
		mintime = (TextView) findViewById(R.id.mintime);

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
		date = (TextView) findViewById(R.id.date);
		// dateStr is set in onCreate before init runs, so the date label starts on today.
		this.date.setText(dateStr);

		info = (RelativeLayout) findViewById(R.id.info);
		week = (TextView) findViewById(R.id.week);
		mouth = (TextView) findViewById(R.id.mouth);
		area = (TextView) findViewById(R.id.area);

		connect = (TextView) findViewById(R.id.connect);
		input = (TextView) findViewById(R.id.input);

		week.setOnClickListener(this);
		mouth.setOnClickListener(this);
		area.setOnClickListener(this);
		back.setOnClickListener(this);
		datatext.setOnClickListener(this);
		down.setOnClickListener(this);
		up.setOnClickListener(this);
		share.setOnClickListener(this);
		set.setOnClickListener(this);
		date.setOnClickListener(this);
		connect.setOnClickListener(this);
		input.setOnClickListener(this);
		msg.setOnClickListener(this);
		tel.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.msg:

			MsgDialog msgDialog = new MsgDialog(this,uid);
			msgDialog.dialog();

			break;

		case R.id.back:

			finish();
			break;
		case R.id.tel:
			// user info may not have been loaded yet
			if (user == null)
				break;
			Intent telIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel://" + user.getPhone()));
			startActivity(telIntent);
			break;
		case R.id.date:
			// After a date is picked, only the week and month views reload; in range mode only the
			// date label changes.
			DateSelectDialog ds = new DateSelectDialog(this,dateStr,new DateSelectDialog.CallBack() {
				@Override
				public void getTime(String date) {
					dateStr = date;
					PedometerActivity.this.date.setText(date);
					if (type == 1)
					{
						initValue();
						list.clear();
						list.addAll(dao.getAll(
								"5",
								String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")),
								String.valueOf(StringUtils.getTimeChuo(dateStr
										+ " 00:00:00")
										- weekAgo), uid, null));
						likeHandler();
					}
					else if (type == 2) {
						initValue2();
						list.clear();
						list.addAll(dao.getAll(
								"5",
								String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")),
								String.valueOf(StringUtils.getTimeChuo(dateStr
										+ " 00:00:00")
										+ mouthAgo
										- mouthAgo2), uid, null));
						likeHandler();
						
					}
				}
			});
			ds.dialog();
			break;
		// Switches to month mode: reloads the records when a uid exists, then shows chartView2 and
		// highlights the month tab.
		case R.id.mouth:
			type = 2;
			if (uid != null) {
				initValue2();
				list.clear();
				list.addAll(dao.getAll(
						"5",
						String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")),
						String.valueOf(StringUtils.getTimeChuo(dateStr
								+ " 00:00:00")
								+ mouthAgo
								- mouthAgo2), uid, null));
				likeHandler();
			}
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);

			mouth.setTextColor(this.getResources().getColor(R.color.white));
			week.setTextColor(0xffffffff);
			area.setTextColor(0xffffffff);
			break;
		case R.id.head:
			finish();
			break;
		// down and up toggle the profile panel and swap which arrow is visible.
		case R.id.down:
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);

			break;
		// Opens the record view for the same uid and closes this screen.
		case R.id.datatext:
			Intent intent1 = new Intent(this,RecordStepActivity.class);
			intent1.putExtra("uid",uid);
			startActivity(intent1);
			finish();
			break;
		case R.id.dataimg:
			Intent intent2 = new Intent(this,DataImgActivity.class);
			intent2.putExtra("uid",uid);
			startActivity(intent2);
			finish();
			break;
		case R.id.week:
			type = 1;
			if (uid != null) {
				initValue();
				list.clear();
				list.addAll(dao.getAll(
						"5",
						String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")),
						String.valueOf(StringUtils.getTimeChuo(dateStr
								+ " 00:00:00")
								- weekAgo), uid, null));
				likeHandler();
			}
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);

			week.setTextColor(this.getResources().getColor(R.color.white));
			mouth.setTextColor(0xffffffff);
			area.setTextColor(0xffffffff);
			break;
		// The range tab is highlighted as soon as the dialog opens. If the user cancels (yn true),
		// AreaCancel restores the tab that type still names, because type becomes 3 only when a
		// range is confirmed.
		case R.id.area:
			connect.setVisibility(View.GONE);
			input.setVisibility(View.GONE);

			AreaSelectNotifyDialog ad = new AreaSelectNotifyDialog(this, new AreaSelectNotifyDialog.CallBackArea()
			{

				@Override
				public void getTime(String start, String end, boolean yn)
				{
					if (yn)
						AreaCancel();
					else
					{
						type = 3;
						
						initValue3(start, end);
						if (uid != null) {
							initValue3(start, end);
							list.clear();
							// The query bounds match initValue3: start day at 00:00:00 to end day
							// at 23:59:59.
							list.addAll(dao.getAll(
									"5",
									String.valueOf(StringUtils.getTimeChuo(end + " 23:59:59")),
									String.valueOf(StringUtils.getTimeChuo(start+ " 00:00:00")), uid, null));
							likeHandler();
						}
					}
				}

			});
			ad.dialog();
			chartView3.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView.setVisibility(View.GONE);
			area.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			week.setBackgroundResource(R.color.whitet);

			area.setTextColor(this.getResources().getColor(R.color.white));
			mouth.setTextColor(0xffffffff);
			week.setTextColor(0xffffffff);
			break;
		// Passes the uid, and the avatar URL once the profile has loaded, to the settings screen.
		case R.id.set:
			Intent intent = new Intent(this, PedometerSetActivity.class);
			intent.putExtra("uid", uid);
			if (user != null && user.getHeaderUrl() != null)
				intent.putExtra("head", user.getHeaderUrl());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the week or month tab's chart and styling. When type is already 3 from an earlier
	 * range, nothing is changed and the range chart stays shown.
	 */
	public void AreaCancel() {
		if (type == 1) {
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);

			week.setTextColor(this.getResources().getColor(R.color.white));
			mouth.setTextColor(0xffffffff);
			area.setTextColor(0xffffffff);
		} else if (type == 2) {
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);

			mouth.setTextColor(this.getResources().getColor(R.color.white));
			week.setTextColor(0xffffffff);
			area.setTextColor(0xffffffff);
		}

	}

}
