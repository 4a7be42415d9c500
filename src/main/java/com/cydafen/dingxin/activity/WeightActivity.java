/*
 * Shows a user's weight records as a line chart in one of three modes (week, month, or a picked
 * date range), each drawn on its own ChartView with only one visible at a time. Records for the
 * selected window are loaded from FunctionDataDao into the shared list. likeHandler respaces their
 * x positions, and initGraphic rebuilds the series on the chart chosen by type. An allowed weight
 * band derived from height is computed from cached JSON at creation and again when
 * SearchWeightSetHttp answers, and a goal weight adds a second, flat line. The profile header
 * comes from UserBaseInfoHttp, and both requests run in onResume and in the 600 ms delayed
 * initData.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.entity.WeightEntity;
import com.cydafen.dingxin.http.SearchWeightSetHttp;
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

/**
 * Registers itself as click listener for every tappable view in init, so onClick dispatches on
 * view id.
 */
public class WeightActivity extends Activity implements View.OnClickListener {
	// 数据的大小范围
	public static double minY = 0;
	/**
	 * Fixed y bounds passed to every chart and series; being static, they are shared by all
	 * instances.
	 */
	public static double maxY = 120;
	// 允许范围
	public static double minY_allow = 0;
	/**
	 * Allowed band, recomputed from height in exeSetJSon and handler; static, so values carry over
	 * between instances of this activity.
	 */
	public static double maxY_allow = 0;
	private TextView mouth, week, area;
	private ImageView datatext;
	private TextView date;
	ChartView chartView;
	ChartView chartView2;
	ChartView chartView3;
	LinearSeries series;
	LinearSeries series1;
	LinearSeries series2;
	private int type = 1;// 记录折线图类别：1 周，2 月，3 时间段
	/**
	 * Week chart x bounds in epoch milliseconds once initValue has run; 1 and 7 only hold until
	 * then.
	 */
	double minX = 1;
	double maxX = 7;
	/**
	 * Month chart x bounds, set by initValue2.
	 */
	double minX2 = 1;
	double maxX2 = 7;
	/**
	 * Range chart x bounds, set by initValue3.
	 */
	double minX3=1;
	double maxX3=7;
	private long weekAgo, mouthAgo,mouthAgo2, oneDay;
	private String dateStr,startDate,endDate;// 保存选择时间
	/**
	 * Becomes 1 once initGraphic has added a data point, which tells the next call to empty
	 * series1 before refilling it.
	 */
	private int clear1 = 0;
	/**
	 * Becomes 2 once the goal line is drawn, so the next initGraphic empties series2 first;
	 * otherwise goal points would pile up across redraws.
	 */
	private int clear2 = 0;
	private ImageView back;
	private ImageButton down, up, share, set;
	private RelativeLayout info;
	private TextView time, mintime, maxtime,ID,age;
	private RoundImageView head;
	private ImageView msg,sex,newmsg,qq,wx,sina,tel;
	private String uid = null;
	/**
	 * Records for the current window, replaced in place by every reload and read by likeHandler
	 * and initGraphic.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private FunctionDataDao dao = new FunctionDataDao();
	private ImageView device1;
	/**
	 * Weight settings, filled from cached JSON and then replaced by the server result, which may
	 * be null.
	 */
	private WeightEntity we = new WeightEntity();
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.weight);
		// When no uid is passed, initData and onResume skip all loading and requests.
		uid = getIntent().getStringExtra("uid");
		long now = System.currentTimeMillis();
		weekAgo = 7 * 24 * 3600 * 1000;// 一周的毫秒
		// 与 mouthAgo2 一起计算一月视图的起始时间
		mouthAgo = -1702967296L;
		oneDay = 24 * 3600 * 1000;// 一天的毫秒
		mouthAgo2 = 950400000L;
		// dateStr is the selected day and the base of every query window.
		dateStr = StringUtils.getTimeYMD(now);// 时间戳转成字符串日期

		series1 = new LinearSeries();
		series2 = new LinearSeries();
		series1.setiSGreen(true);
		series2.setiSGreen(true);
		// 执行设置界面的本地数据读取
		exeSetJSon();
		// 初始化控件
		init();
		// init must already have run, since initData writes into the chart and label views it
		// looks up; the delay posts to the main thread's queue.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 初始化数据
				initData();
			}
		}, 600);
		// Keeps only the text before the first space of the formatted date.
		time.setText("最后更新时间" + dateStr.split(" ")[0]);
	}

	/**
	 * Week load order: x bounds, then records, then chart, then network requests whose replies
	 * trigger another redraw.
	 */
	private void initData() {
		if (uid != null) {
			initValue();
			// 请求数据
			list.clear();
			// getAll takes the window's end (selected day 23:59:59) before its start (that day
			// 00:00:00 minus one week), both as millisecond strings.
			list.addAll(dao.getAll("8", String.valueOf(StringUtils
					.getTimeChuo(dateStr + " 23:59:59")), String
					.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00")
							- weekAgo), uid, null));
			likeHandler();
			DingXinApplication.poolProxy.execute(new SearchWeightSetHttp(uid,
					handler));
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler1));
		}
	}
	/**
	 * Receives UserBaseInfoHttp results on the main thread: what 1 carries a UserInfo for the
	 * header, and what 0 carries an Integer error code shown as a toast.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText( user.getAge());
					// Sex 1 shows the boy icon; any other value shows the girl icon.
					if (user.getSex() == 1) {
						sex.setImageResource(R.drawable.boy);
					} else {
						sex.setImageResource(R.drawable.girl);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, WeightActivity.this);
				}
				break;
			default:
				break;
			}
		};
	};
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, WeightActivity.this);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 初始化设置界面下发的数据
	 */
	Handler handler = new Handler() {
		// What 1 carries the WeightEntity settings, and the band is recomputed from its height.
		// Every message, errors and unknown codes included, ends in likeHandler, so the chart is
		// redrawn from the current list.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// we can become null here; initGraphic checks for that before reading the goal.
				we = (WeightEntity) msg.obj;
				if (we != null) {
					double minh = 160;
					try {
						// A missing or non-numeric height keeps the default 160.
						minh = Double.parseDouble(we.getHeight());
					} catch (Exception e) {
					}
					// Example: height 170 gives w = (170-70)*0.6 = 60 and a band of 54 to 66; the
					// default 160 gives w = 54 and a band of 48.6 to 59.4.
					double w = (minh - 70) * 0.6;
					minY_allow = w - w * 0.1;
					maxY_allow = w + w * 0.1;
				}
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, WeightActivity.this);
				}
				break;
			default:
				break;
			}
			likeHandler();

		};
	};
	/**
	 * 设置界面数据JSON解析
	 */
	public void exeSetJSon() {
		// Reads the cached settings JSON stored under the key weight; this runs once in onCreate,
		// before any network result.
		String dataJson = DingXinApplication.sp.getString("weight", "");
		// If the text does not parse, the JSONException skips the band code, so minY_allow and
		// maxY_allow keep their previous static values.
		try {
			JSONObject js = new JSONObject(dataJson);
			// Each field is copied only when present, so absent keys leave we's current values.
			if (js.has("id")) {
				we.setId(js.getInt("id"));
			}
			if (js.has("uId")) {
				we.setuId(js.getInt("uId"));
			}
			if (js.has("height")) {
				we.setHeight(js.getString("height"));
			}
			if (js.has("goalWeight")) {
				we.setGoalWeight(js.getString("goalWeight"));
			}
			if (js.has("updateTime")) {
				we.setUpdateTime(js.getString("updateTime"));
			}
			// 约定体重范围
			double minh = 160;
			try {
				minh = Double.parseDouble(we.getHeight());
			} catch (Exception e) {
			}
			// Same formula as in handler: 10% either side of (height - 70) * 0.6.
			double w = (minh - 70) * 0.6;
			minY_allow = w - w * 0.1;
			maxY_allow = w + w * 0.1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 处理数据
	public void likeHandler() {
		int num = list.size();
		// With an empty list no times are set, and initGraphic still runs and redraws without data
		// points.
		if (num > 0) {
			// registerTime must be a numeric millisecond string; Long.parseLong throws
			// NumberFormatException otherwise, and nothing here catches it.
			String endstr = list.get(0).getRegisterTime();
			StringUtils.getTime(Long.parseLong(endstr));
			String startstr = list.get(list.size() - 1).getRegisterTime();
			StringUtils.getTime(Long.parseLong(startstr));
			double r1 = Double.parseDouble(list.get(0).getRegisterTime());
			double l = Double.parseDouble(list.get(list.size() - 1)
						.getRegisterTime());
			// The step is the span divided by the count, not the count minus one, so the last
			// point lands one step after its own time. Example: times 3000, 2000, 1000 give cha =
			// 666.67 and x values 3000, 2333.3, 1666.7.
			double cha = (r1 - l) / list.size();
			for (int i = 0; i < list.size(); i++) {
					double m = Double.parseDouble(endstr) - i * cha;// 确保每个时间轴对应数据的显示
					list.get(i).setTimeChuo(m);
			}
		}
		// 绘制折线图
		initGraphic();
	}

	/**
	 * 时间去绘制折线图数据参数（默认一周的）
	 */
	public void initValue() {
		// Example: for day D the window runs from D 00:00:00 minus 604,800,000 ms to D 23:59:59,
		// which covers eight calendar days.
		long enddate = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long startdate = StringUtils.getTimeChuo(dateStr + " 00:00:00")
				- weekAgo;
		double minx = 1;
		double maxx = 1;
		// The local names are swapped: minx holds the end and maxx the start, so after the next
		// two lines minX is the earlier time and maxX the later one.
		minx = enddate;// 存储传入图表控价的时间
		maxx = startdate;
		maxX = minx;
		minX = maxx;
		StringUtils.getTimeYMD(enddate);
		// Only the week chart gets these bounds; the mintime and maxtime labels show the window's
		// dates.
		chartView.setValueBound(minX, maxX, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(enddate));
		mintime.setText(StringUtils.getTimeYMD(startdate));
	}
	/**
	 * 时间去绘制折线图数据参数（默认一月的）
	 */
	public void initValue2() {
		long enddate = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long startdate1 = StringUtils.getTimeChuo(dateStr + " 00:00:00");
		double minx2 = 1;
		double maxx2 = 1;
		// The month start is the selected day's midnight plus mouthAgo minus mouthAgo2; the month
		// queries use the same sum, so chart bounds and loaded records share one start.
		long startdate = startdate1+mouthAgo-mouthAgo2;
		minx2 = enddate;// 存储传入图表控价的时间
		maxx2 = startdate;
		maxX2 = minx2;
		minX2 = maxx2;
		StringUtils.getTimeYMD(enddate);
		chartView2.setValueBound(minX2, maxX2, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(enddate));
		mintime.setText(StringUtils.getTimeYMD(startdate));
		
	}
	
	/**
	 * 时间去绘制折线图数据参数（选择时间段的）
	 */
	public void initValue3(String start,String end) {
		// start and end are day strings from the range dialog; the window spans start 00:00:00 to
		// end 23:59:59.
		long enddate =StringUtils.getTimeChuo(end + " 23:59:59");
		long startdate= StringUtils.getTimeChuo(start + " 00:00:00");
		double minx3 = 1;
		double maxx3 = 1;
		minx3 = StringUtils.getTimeChuo(end + " 23:59:59");
		maxx3 = StringUtils.getTimeChuo(start + " 00:00:00");
		// The same swap as in initValue leaves minX3 at the range start and maxX3 at its end.
		maxX3=minx3;
		minX3=maxx3;
		chartView3.setValueBound(minX3, maxX3, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(enddate));
		mintime.setText(StringUtils.getTimeYMD(startdate));
	}

	/**
	 * 绘制折线图surface
	 */
	private void initGraphic() {
		// The clear flags are only set after a first drawing, so the first call adds to empty
		// series and later calls empty them before refilling.
		if (clear1 == 1) {
			series1.clear();
		}
		if (clear2 == 2) {
			series2.clear();
		}
		/* 绑定值域范围 */
		series1.setLineColor(0xff00ff12);

		// type picks which x bounds pair the series use; the same choice picks the target chart
		// further down.
		if (type == 1) {
			series1.setValueBound(minX, maxX, minY, maxY, maxY_allow,
					minY_allow);
			series1.setMaxY_allow(0);
			series1.setMinY_allow(0);
		} else if (type == 2) {
			series1.setValueBound(minX2, maxX2, minY, maxY, maxY_allow,
					minY_allow);
			series1.setMaxY_allow(0);
			series1.setMinY_allow(0);
		}
		else if (type == 3) {
			series1.setValueBound(minX3, maxX3, minY, maxY, maxY_allow,
					minY_allow);
			series1.setMaxY_allow(0);
			series1.setMinY_allow(0);
		}
		series1.setLineWidth(4);
		//控制第二根线
		if (we != null && we.getGoalWeight() != null && !we.getGoalWeight().equals("") && !we.getGoalWeight().equals("null") ) {
			clear2 = 2;
			series2.setLineColor(0xff00ff12);
			series2.setLineWidth(4);
			// 第二条线的数据
			if (type == 1) {
				series2.setValueBound(minX, maxX, minY, maxY, maxY_allow,
						minY_allow);
				// Two points at the window's ends with the same y give a flat goal line across the
				// chart.
				series2.addPoint(new LinearSeries.LinearPoint(minX, Double
						.parseDouble(we.getGoalWeight())));
				series2.addPoint(new LinearSeries.LinearPoint(maxX, Double
						.parseDouble(we.getGoalWeight())));
			} else if (type == 2) {
				series2.setValueBound(minX2, maxX2, minY, maxY, maxY_allow,
						minY_allow);
				series2.addPoint(new LinearSeries.LinearPoint(minX2, Double
						.parseDouble(we.getGoalWeight())));
				series2.addPoint(new LinearSeries.LinearPoint(maxX2, Double
						.parseDouble(we.getGoalWeight())));
			}
			else if (type == 3) {
				series2.setValueBound(minX3, maxX3, minY, maxY, maxY_allow,
						minY_allow);
				series2.addPoint(new LinearSeries.LinearPoint(minX3, Double
						.parseDouble(we.getGoalWeight())));
				series2.addPoint(new LinearSeries.LinearPoint(maxX3, Double
						.parseDouble(we.getGoalWeight())));
			}
		}
		// 添加数据点
		for (int i = 0; i < list.size(); i++) {
			// Set inside the loop, so clear1 becomes 1 only when at least one point exists.
			clear1 = 1;
			// 可刷新
			Double x = list.get(i).getTimeChuo();
			Double y = Double.parseDouble(list.get(i).getfValue());
			series1.addPoint(new LinearSeries.LinearPoint(x, y));
		}
		// series1 and series2 are shared by all three charts; each mode adds them to its own
		// ChartView.
		if (type == 1) {
			// 添加控件
			chartView.addSeries(series1);
			if (we != null && we.getGoalWeight() != null) {
				chartView.addSeries(series2);
			}
			chartView.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		} else if (type == 2) {
			// 添加控件
			chartView2.addSeries(series1);
			if (we != null && we.getGoalWeight() != null) {
				chartView2.addSeries(series2);
			}
			chartView2.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView2.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}
		else if (type == 3) {
			// 添加控件
			chartView3.addSeries(series1);
			if (we != null && we.getGoalWeight() != null) {
				chartView3.addSeries(series2);
			}
			chartView3.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView3.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Looks up every view used elsewhere; must run before initData, the initValue methods or
		// any handler touches these fields.
		chartView = (ChartView) findViewById(R.id.chart_view);
		chartView2 = (ChartView) findViewById(R.id.chart_view2);
		chartView3=(ChartView)findViewById(R.id.chart_view3);
		back = (ImageView) findViewById(R.id.back);
		datatext = (ImageView) findViewById(R.id.datatext);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		time = (TextView) findViewById(R.id.time);
		
		maxtime = (TextView) findViewById(R.id.maxtime);
		mintime = (TextView) findViewById(R.id.mintime);
		info = (RelativeLayout) findViewById(R.id.info);

		head = (RoundImageView) findViewById(R.id.head);

		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		// The new-message marker starts hidden.
		newmsg.setVisibility(View.GONE);
		sex = (ImageView) findViewById(R.id.sex);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		sina = (ImageView) findViewById(R.id.sina);
		tel=(ImageView)findViewById(R.id.tel);
		ID = (TextView) findViewById(R.id.ID);
		device1 = (ImageView) findViewById(R.id.device1);
		age = (TextView) findViewById(R.id.age);
		
		week = (TextView) findViewById(R.id.week);
		mouth = (TextView) findViewById(R.id.mouth);
		area =(TextView) findViewById(R.id.area);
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
		msg.setOnClickListener(this);
		tel.setOnClickListener(this);
		head.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog dmsg=new MsgDialog(this,uid);
			dmsg.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			if (user != null) {
				// ACTION_DIAL opens the dialer with the number filled in; nothing happens until
				// handler1 has set user.
				Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
						+ user.getPhone()));
				startActivity(intent5);
			}
			break;
		case R.id.date:
			// The dialog calls back with the picked day; only week and month modes reload here.
			DateSelectDialog ds = new DateSelectDialog(this, dateStr,
					new DateSelectDialog.CallBack() {
						@Override
						public void getTime(String data) {
							dateStr = data;
							date.setText(data);
							if (type == 1) {
								// 快捷设置时间切换
								initValue();// 当前时间
								list.clear();
								list.addAll(dao
										.getAll("8", String.valueOf(StringUtils
												.getTimeChuo(dateStr
														+ " 23:59:59")),
												String.valueOf(StringUtils
														.getTimeChuo(dateStr
																+ " 00:00:00")
														- weekAgo), uid, null));
								likeHandler();
							} else if (type == 2) {
								// 快捷设置时间切换
								initValue2();// 当前时间
								list.clear();
								list.addAll(dao
										.getAll("8", String.valueOf(StringUtils
												.getTimeChuo(dateStr
														+ " 23:59:59")),
												String.valueOf(
														StringUtils.getTimeChuo(dateStr
																+ " 00:00:00")
																+ mouthAgo-mouthAgo2),
														uid, null));
								likeHandler();
							}
							
						}

					});
			ds.dialog();
			break;
		case R.id.mouth:
			// type is set before loading so initGraphic draws into chartView2; the chart swap and
			// tab styling happen even without a uid.
			type = 2;
			if (uid != null) {
				initValue2();// 当前时间
				list.clear();
				list.addAll(dao.getAll("8", String.valueOf(StringUtils
						.getTimeChuo(dateStr + " 23:59:59")), String
						.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00")
								+ mouthAgo-mouthAgo2), uid, null));
				likeHandler();
			}
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
				chartView3.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.head:
			finish();
			break;
		case R.id.down:
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.datatext:
			// Opens the picture view for the same uid and closes this screen.
			Intent intent = new Intent(this, WeightImgActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			finish();
			break;
		case R.id.week:
			type = 1;
			if (uid != null) {
				initValue();// 当前时间
				list.clear();
				list.addAll(dao.getAll("8", String.valueOf(StringUtils
						.getTimeChuo(dateStr + " 23:59:59")), String
						.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00")
								- weekAgo), uid, null));
				likeHandler();
			}
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
				chartView3.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.area:
			// The range dialog opens and chartView3 is shown at once. type changes to 3 only on
			// confirm, so on cancel AreaCancel can restore the earlier mode's chart.
			AreaSelectNotifyDialog ad =new AreaSelectNotifyDialog(this, new AreaSelectNotifyDialog.CallBackArea() {
				
				@Override
				public void getTime(String start, String end,boolean isCancel) {
					if(isCancel){
						//取消
						AreaCancel();
					}else{
						type= 3;
						// Saved so onResume can reload the same range.
						startDate=start;
						endDate=end;
						initValue3(start,end);
						if(uid != null){
							list.clear();
							list.addAll(dao.getAll("8", String.valueOf(StringUtils.getTimeChuo(end+" 23:59:59")), String.valueOf(StringUtils.getTimeChuo(start+" 00:00:00")), uid, null));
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
			
			area.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.set:
			// Opens the settings screen; when it closes, onResume requests the settings again.
			Intent intent2 = new Intent(this, WeightSetActivity.class);
			if(user != null && user.getHeaderUrl()!=null){
				intent2.putExtra("head", user.getHeaderUrl());
			}
			
			intent2.putExtra("uid", uid);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}
	/**
	 * Restores chart visibility and tab styling for week or month; when type is already 3 nothing
	 * changes and the range chart stays shown.
	 */
	public void AreaCancel(){
		if(type==1){
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
		}else if(type==2){
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.white));
			area.setTextColor(getResources().getColor(R.color.white));
		}
	}

	
	@Override
	protected void onResume() {
		// Also runs right after onCreate, so on first start data is loaded here and again by the
		// delayed initData. The list is refreshed but not drawn here; drawing happens when handler
		// gets a message, since it ends each one with likeHandler.
		super.onResume();
		if(uid != null){
			if (type == 1) {
				// 快捷设置时间切换
				initValue();// 当前时间
				list.clear();
				list.addAll(dao.getAll("8", String.valueOf(StringUtils
						.getTimeChuo(dateStr + " 23:59:59")), String
						.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00")
								- weekAgo), uid, null));
			} else if (type == 2) {
				// 快捷设置时间切换
				initValue2();// 当前时间
				list.clear();
				list.addAll(dao.getAll("8", String.valueOf(StringUtils
						.getTimeChuo(dateStr + " 23:59:59")), String
						.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00")
								+ mouthAgo-mouthAgo2), uid, null));
			}
			else if (type == 3) {
				// 选择的时间段
				initValue3(startDate,endDate);
				initValue3(startDate,endDate);
				// startDate and endDate are set here because type only becomes 3 in the range
				// callback that assigns them.
				list.clear();
				list.addAll(dao.getAll("8", String.valueOf(StringUtils.getTimeChuo(endDate+" 23:59:59")), String.valueOf(StringUtils.getTimeChuo(startDate+" 00:00:00")), uid, null));
			}
			DingXinApplication.poolProxy.execute(new SearchWeightSetHttp(uid,
					handler));
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler1));
		}
		

	};
}
