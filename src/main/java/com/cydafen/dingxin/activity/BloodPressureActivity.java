/*
 * Shows one user's blood pressure as two line charts, systolic and diastolic, over a week, a
 * longer window or a custom date range, and rates the readings against per-user thresholds.
 * onCreate binds the views, then after 300 ms reads the saved thresholds and queries
 * FunctionDataDao for the chosen window. likeHandler then writes a status line and calls
 * initGraphic to redraw the chart pair for the current mode. Profile and thresholds arrive later
 * through handler1 and handler2, and handler2 reloads and redraws after each threshold response.
 * The field type (1, 2 or 3) picks which window bounds and which chart pair every step uses.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureActivity extends Activity implements View.OnClickListener {

	/**
	 * Static reference to the most recently created instance, set in onCreate and never cleared
	 * here.
	 */
	public static BloodPressureActivity context;
	private ImageView back, dataimg, datatext, msg, newmsg, sex, qq, wx, sina,
			tel;
	private ImageButton down, up, share, set;
	private TextView date, time, detail, name, mouth, week, area, ID, age,
			maxtimeh, mintimeh, maxtimel, mintimel;

	private ChartView chartView, chartView1, chartView2, chartView3,
			chartView22, chartView33;

	private RelativeLayout info;
	private ImageView device1;
	private RoundImageView head;
	/**
	 * Display mode: 1 is the week window, 2 the longer window, 3 the custom range from the area
	 * dialog; every load, bound and visibility branch keys on it.
	 */
	private int type = 1;

	private boolean clear11 = false;
	private boolean clear22 = false;

	boolean isChange;
	/**
	 * Fixed y-axis ranges, systolic (h) 0 to 250 and diastolic (l) 0 to 140, used for every mode
	 * in initGraphic.
	 */
	public static double minYh = 0;
	public static double maxYh = 250;
	public static double minYl = 0;
	public static double maxYl = 140;

	/**
	 * Systolic and diastolic threshold bands, public and static. exeSetJSon and handler2 overwrite
	 * them; likeHandler compares readings against them and initGraphic passes them to the series.
	 */
	public static double minY_allowh = 90;
	public static double maxY_allowh = 140;
	public static double minY_allowl = 60;
	public static double maxY_allowl = 90;
	/**
	 * X bounds for mode 1; initValue2 and initValue3 fill the minX2/maxX2 and minX3/maxX3 pairs
	 * for the other modes, so switching modes keeps each window's bounds.
	 */
	double minX = 1;
	double maxX = 7;

	double minX2 = 1;
	double maxX2 = 7;
	double minX3 = 1;
	double maxX3 = 7;

	/**
	 * series1 holds systolic (bph) points and series2 diastolic (bpl) points; the same two objects
	 * are reused for every mode and are cleared before each refill.
	 */
	private LinearSeries series1, series2;
	private String dateStr;
	/**
	 * Offsets in the same unit as the getTimeChuo results: weekAgo is 7 × 86400000, so the week
	 * window reaches 7 days before the selected day's midnight.
	 */
	private long oneDay, weekAgo, mouthAgo, mouthAgo2;
	/**
	 * True while this screen is open; onCreate sets it, and the back, head, datatext and dataimg
	 * paths clear it before finishing.
	 */
	public static boolean isPressure = false;

	private String uid = null;
	private UserInfo user;
	/**
	 * Readings for the current window, cleared and refilled on every reload; likeHandler rewrites
	 * their x positions in place.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private Map<String, Object> map = new HashMap<String, Object>();

	private FunctionDataDao mFunctionDataDao = new FunctionDataDao();

	/**
	 * Set to 1 once a series has points, so initGraphic clears that series before refilling it
	 * instead of stacking old points under new ones.
	 */
	private int clear1 = 0, clear2 = 0;
	/**
	 * Current thresholds, filled field by field from saved JSON or replaced whole by the server
	 * response in handler2.
	 */
	private BloodPressureEntity bp = new BloodPressureEntity();
	private Handler mHandler;

	private LinearSeries series;

	private UpdataBroadCastRecevier mUpdataBroadCastRecevier;

	/**
	 * dateStr must be set before init(), because init writes it into the date view. The data load
	 * is posted 300 ms later, so it runs after onCreate returns. The receiver registered here is
	 * unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressure);
		context = this;

		uid = getIntent().getStringExtra("uid");

		long l = System.currentTimeMillis();
		isPressure = true;
		weekAgo = 604800000L;
		mouthAgo = -1702967296L;
		mouthAgo2 = 950400000L;
		oneDay = 86400000;

		dateStr = StringUtils.getTimeYMD(l);
		series1 = new LinearSeries();
		series2 = new LinearSeries();
		init();

		mHandler = new Handler();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				exeSetJSon();
				initData();
			}
		}, 300);

		time.setText("最后更新时间" + dateStr.split(" ")[0]);
		// 注册广播接收服务
		mUpdataBroadCastRecevier = new UpdataBroadCastRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BLOOD_PRESSURE_UPDATE");
		registerReceiver(mUpdataBroadCastRecevier, filter);
	}

	/**
	 * 数据
	 */
	private void initData() {
		// Does nothing without a uid. Otherwise it draws the week window from local data first,
		// then fetches the profile and thresholds; the threshold reply reaches handler2, which
		// reloads and redraws with the server values.
		if (uid != null) {
			initValue();
			if (uid != null) {

				list.clear();
				String endtime = (StringUtils.getTimeChuo(dateStr
						+ " 23:59:59"))
						+ "";
				String starttime = (StringUtils.getTimeChuo(dateStr
						+ " 00:00:00") - weekAgo)
						+ "";
				list.addAll(mFunctionDataDao.getAll("10", endtime, starttime,
						uid, null));
			}

			likeHandler();
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler1));
			DingXinApplication.poolProxy.execute(new BloodPressureSetHttp(uid,
					handler2));
		}

	}

	/**
	 * Reads the saved "pressure" JSON and copies only the keys present into bp, so missing keys
	 * keep bp's earlier values. If the text doesn't parse as a JSON object, the exception is
	 * caught and the threshold bands keep their prior values (90–140 systolic, 60–90 diastolic by
	 * default).
	 */
	private void exeSetJSon() {
		String str = DingXinApplication.sp.getString("pressure", "");

		try {
			JSONObject js = new JSONObject(str);
			if (js.has("id")) {
				bp.setId(js.getInt("id"));
			}
			if (js.has("uId")) {
				bp.setuId(js.getInt("uId"));
			}
			if (js.has("sbpMax")) {
				bp.setSbpMax(js.getInt("sbpMax"));
			}
			if (js.has("sbpMin")) {
				bp.setSbpMin(js.getInt("sbpMin"));
			}
			if (js.has("diastolicMax")) {
				bp.setDiastolicMax(js.getInt("diastolicMax"));
			}
			if (js.has("diastolicMin")) {
				bp.setDiastolicMin(js.getInt("diastolicMin"));
			}
			if (js.has("updateTime")) {
				bp.setUpdateTime(js.getString("updateTime"));
			}

			maxY_allowh = bp.getSbpMax();
			minY_allowh = bp.getSbpMin();
			maxY_allowl = bp.getDiastolicMax();
			minY_allowl = bp.getDiastolicMin();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Profile reply: what 0 carries an error code shown as a toast, and what 1 carries a UserInfo
	 * that fills the header. Any sex value other than 1 shows the girl icon.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureActivity.this);

				}
				break;

			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					name.setText(user.getNickname());
					if (user.getSex() == 1) {
						sex.setImageResource(R.drawable.boy);
					} else {
						sex.setImageResource(R.drawable.girl);
					}
					ImageUtils
							.displayImageView(head, user.getHeaderUrl());

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Threshold reply: what 0 shows an error-code toast, and what 1 replaces bp and the four
	 * bands. Either way it then reloads and redraws.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, BloodPressureActivity.this);
				}
				break;

			case 1:
				if (msg.obj != null) {
					bp = (BloodPressureEntity) msg.obj;
					maxY_allowh = bp.getSbpMax();
					minY_allowh = bp.getSbpMin();
					maxY_allowl = bp.getDiastolicMax();
					minY_allowl = bp.getDiastolicMin();
				}
				break;

			default:
				break;
			}

			// The reload after either reply covers modes 1 and 2 only. In mode 3 the bands may
			// change, but the chart and status keep the last custom-range data until another
			// action redraws them.
			if (type == 1) {
				initValue();
				if (uid != null) {
					list.clear();
					String endtime = (StringUtils.getTimeChuo(dateStr
							+ " 23:59:59"))
							+ "";
					String starttime = (StringUtils.getTimeChuo(dateStr
							+ " 00:00:00") - weekAgo)
							+ "";
					list.addAll(mFunctionDataDao.getAll("10", endtime,
							starttime, uid, null));

				}
				likeHandler();
			}
			if (type == 2) {
				initValue2();
				list.clear();
				String endtime = (StringUtils
						.getTimeChuo(dateStr + " 23:59:59"))
						+ "";
				String starttime = (StringUtils.getTimeChuo(dateStr
						+ " 00:00:00")
						+ mouthAgo - mouthAgo2)
						+ "";
				list.addAll(mFunctionDataDao.getAll("10", endtime, starttime,
						uid, null));

				likeHandler();
			}

		}
	};

	/**
	 * Called from the broadcast receiver; handler2 redraws the current mode once the response
	 * arrives.
	 */
	private void update() {
		DingXinApplication.poolProxy.execute(new BloodPressureSetHttp(uid,
				handler2));
	}

	/**
	 * Sets a default health tip, rewrites the readings' x positions, picks a status message from
	 * the first reading outside the bands, then redraws through initGraphic.
	 */
	private void likeHandler() {

		detail.setText("*为了您的健康，请持续注意饮食和放松心情");

		// With an empty list the tip stays and initGraphic draws with no new points.
		if (list.size() > 0) {
			String endstr = list.get(0).getRegisterTime();
			String au = StringUtils.getTimeYMD(Long.parseLong(list.get(
					list.size() - 1).getRegisterTime()));

			au = StringUtils.getTimeYMD(Long.parseLong(list.get(0)
					.getRegisterTime()));
			// d is the mean spacing: the time span between the first and last readings divided by
			// the count. Example: times 1000, 700, 400 give d = 600 / 3 = 200.
			double d = (Double.parseDouble(list.get(0).getRegisterTime()) - Double
					.parseDouble(list.get(list.size() - 1).getRegisterTime()))
					/ list.size();

			// Each reading's x becomes first time − i × d, so points are evenly spaced rather than
			// at their real times. With the example above they land at 1000, 800 and 600, so the
			// last point doesn't reach 400.
			for (int i = 0; i < list.size(); i++) {
				String au1 = StringUtils.getTimeYMD(Long.parseLong(list.get(i)
						.getRegisterTime()));

				list.get(i).setTimeChuo(Double.parseDouble(endstr) - i * d);
			}
			// Checks run in a fixed order per reading: systolic above max, diastolic above max,
			// systolic below min, diastolic below min. The first match ends the scan.
			// Integer.parseInt throws if a stored value isn't an integer string.
			for (int i = 0; i < list.size(); i++) {
				// In mode 3 only readings whose rewritten x falls within weekAgo of maxX3 are
				// checked.
				if (type == 3) {
					if (list.get(i).getTimeChuo() >= (maxX3 - weekAgo)
							&& list.get(i).getTimeChuo() <= maxX3) {

						if (Integer.parseInt(list.get(i).getBph()) > maxY_allowh) {
							detail.setText("  此区间最后一周高血压偏高");
							break;
						} else if (Integer.parseInt(list.get(i).getBpl()) > maxY_allowl) {
							detail.setText("  此区间最后一周低血压偏高");
							break;
						} else if (Integer.parseInt(list.get(i).getBph()) < minY_allowh) {
							detail.setText("  此区间最后一周高血压偏低");
							break;
						} else if (Integer.parseInt(list.get(i).getBpl()) < minY_allowl) {
							detail.setText("  此区间最后一周低血压偏低");
							break;
						}
					}
					// Runs after every mode-3 reading that didn't break the loop, including
					// readings outside the last week, so the text ends as "normal" unless an
					// in-window reading broke out first.
					detail.setText("  此区间最后一周血压正常");
				} else {
					// In other modes every reading is checked, and the "normal" message is written
					// again after each in-band reading until one falls outside the bands.
					if (Integer.parseInt(list.get(i).getBph()) > maxY_allowh) {
						detail.setText("  近期高血压偏高");
						break;
					} else if (Integer.parseInt(list.get(i).getBpl()) > maxY_allowl) {
						detail.setText("  近期低血压偏高");
						break;
					} else if (Integer.parseInt(list.get(i).getBph()) < minY_allowh) {
						detail.setText("  近期高血压偏低");
						break;

					} else if (Integer.parseInt(list.get(i).getBpl()) < minY_allowl) {
						detail.setText("  近期低血压偏低");
						break;
					} else {
						detail.setText("  近期血压正常");
					}
				}

			}
		}
		initGraphic();

	}

	/**
	 * 7天
	 */
	private void initValue() {

		// The week window runs from the selected day's midnight minus weekAgo to 23:59:59 on that
		// day, so it spans eight calendar days.
		long max = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long min = StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo;
		maxX = max;
		minX = min;
		Log.i("横坐标", "maxX=" + max + " minX=" + min + " dateStr=" + dateStr);

		setTimeLabels(max, min);
	}

	/**
	 * 1个月
	 */
	private void initValue2() {

		long max = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		// Start of the longer window: the selected day's midnight plus mouthAgo minus mouthAgo2, a
		// combined shift of −2,653,367,296 in getTimeChuo units.
		long min = StringUtils.getTimeChuo(dateStr + " 00:00:00") + mouthAgo
				- mouthAgo2;
		maxX2 = max;
		minX2 = min;

		setTimeLabels(max, min);
	}

	/**
	 * The x bounds cover dateStr1 midnight through dateStr2 23:59:59. The labels use dateStr2
	 * midnight instead, which formats to the same day text.
	 */
	private void initValue3(String dateStr1, String dateStr2) {

		maxX3 = StringUtils.getTimeChuo(dateStr2 + " 23:59:59");
		minX3 = StringUtils.getTimeChuo(dateStr1 + " 00:00:00");

		setTimeLabels(StringUtils.getTimeChuo(dateStr2 + " 00:00:00"),
				StringUtils.getTimeChuo(dateStr1 + " 00:00:00"));
	}

	/**
	 * 设置横坐标顶部文字
	 */

	private void setTimeLabels(long max, long min) {
		// The systolic and diastolic charts share the same range labels.
		maxtimeh.setText(StringUtils.getTimeYMD(max));
		maxtimel.setText(StringUtils.getTimeYMD(max));

		mintimeh.setText(StringUtils.getTimeYMD(min));
		mintimel.setText(StringUtils.getTimeYMD(min));
	}

	/**
	 * Rebuilds both series for the current mode and attaches them to that mode's pair of charts.
	 * Systolic goes to chartView1, 22 or 33, and diastolic to chartView, 2 or 3.
	 */
	private void initGraphic() {
		// The flags guard the clear, so the first draw skips it and each later draw empties the
		// series before adding points.
		if (clear1 == 1) {
			series1.clear();
			clear1 = 0;
		}
		if (clear2 == 1) {
			series2.clear();
			clear2 = 0;
		}

		series1.setLineWidth(4.0f);
		series1.setLineColor(0xFF00FF12);
		series2.setLineColor(0xFF00FF12);
		series2.setLineWidth(4.0f);
		// A type outside 1–3 leaves the series bounds as they were and attaches the series to no
		// chart.
		if (type == 1) {

			series1.setValueBound(minX, maxX, minYh, maxYh, 120, 0);
			chartView1.setValueBound(minX, maxX, minYh, maxYh);
		} else if (type == 2) {
			series1.setValueBound(minX2, maxX2, minYh, maxYh, 120, 0);
			chartView22.setValueBound(minX2, maxX2, minYh, maxYh);
		} else if (type == 3) {
			series1.setValueBound(minX3, maxX3, minYh, maxYh, 120, 0);
			chartView33.setValueBound(minX3, maxX3, minYh, maxYh);
		}
		if (type == 1) {
			series2.setValueBound(minX, maxX, minYl, maxYl, 90, 0);
			chartView.setValueBound(minX, maxX, minYl, maxYl);
		} else if (type == 2) {
			series2.setValueBound(minX2, maxX2, minYl, maxYl, 90, 0);
			chartView2.setValueBound(minX2, maxX2, minYl, maxYl);
		} else if (type == 3) {
			series2.setValueBound(minX3, maxX3, minYl, maxYl, 90, 0);
			chartView3.setValueBound(minX3, maxX3, minYl, maxYl);
		}
		// The allow bounds are reapplied on every draw, after setValueBound's default band, so
		// threshold changes show on the next redraw.
		series1.setMaxY_allow(maxY_allowh);
		series1.setMinY_allow(minY_allowh);
		series2.setMaxY_allow(maxY_allowl);
		series2.setMinY_allow(minY_allowl);

		// Points use the x values rewritten by likeHandler, so this must run after likeHandler has
		// filled timeChuo for the current list.
		for (int i = 0; i < list.size(); i++) {

			Double x = list.get(i).getTimeChuo();

			Double y = Double.parseDouble(list.get(i).getBph());
			if (x != null && y != null) {
				series1.addPoint(new LinearSeries.LinearPoint(x, y));
			}

			clear1 = 1;
			Log.i("曲线1", "x=" + x + " y=" + y);
		}

		for (int i = 0; i < list.size(); i++) {

			Double x = list.get(i).getTimeChuo();

			Double y = Double.parseDouble(list.get(i).getBpl());

			series2.addPoint(new LinearSeries.LinearPoint(x, y));

			clear2 = 1;
			Log.i("曲线2", "x=" + x + " y=" + y);
		}

		// Label adapters are built anew on every redraw for the two visible charts of the current
		// mode.
		if (type == 1) {
			chartView.addSeries(series2);

			chartView1.addSeries(series1);

			chartView.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));

			chartView1.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView1.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		} else if (type == 2) {
			chartView2.addSeries(series2);
			chartView22.addSeries(series1);
			chartView2.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView2.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
			chartView22.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView22.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		} else if (type == 3) {
			chartView3.addSeries(series2);
			chartView33.addSeries(series1);
			chartView3.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView3.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
			chartView33.setLeftLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.VERTICAL));
			chartView33.setBottomLabelAdapter(new ValueLabelAdapter(this,
					ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}

	}

	/**
	 * Binds every view and routes all clicks to onClick. newmsg starts hidden, and the date view
	 * shows dateStr, so dateStr must already be set.
	 */
	private void init() {

		chartView = (ChartView) findViewById(R.id.chart_view);
		chartView2 = (ChartView) findViewById(R.id.chart_view2);
		chartView3 = (ChartView) findViewById(R.id.chart_view3);
		chartView1 = (ChartView) findViewById(R.id.chart_view1);
		chartView22 = (ChartView) findViewById(R.id.chart_view22);
		chartView33 = (ChartView) findViewById(R.id.chart_view33);
		back = (ImageView) findViewById(R.id.back);
		dataimg = (ImageView) findViewById(R.id.dataimg);
		datatext = (ImageView) findViewById(R.id.datatext);

		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		detail = (TextView) findViewById(R.id.detail);
		date = (TextView) findViewById(R.id.date);
		name = (TextView) findViewById(R.id.name);
		date.setText(dateStr);
		time = (TextView) findViewById(R.id.time);
		maxtimeh = (TextView) findViewById(R.id.maxtimeh);
		mintimeh = (TextView) findViewById(R.id.mintimeh);
		maxtimel = (TextView) findViewById(R.id.maxtimel);
		mintimel = (TextView) findViewById(R.id.mintimel);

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

		week = (TextView) findViewById(R.id.week);
		mouth = (TextView) findViewById(R.id.mouth);
		area = (TextView) findViewById(R.id.area);

		week.setOnClickListener(this);
		mouth.setOnClickListener(this);
		area.setOnClickListener(this);
		back.setOnClickListener(this);
		dataimg.setOnClickListener(this);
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

	/**
	 * Mode tabs reload data and switch which chart pair is visible; other views open dialogs or
	 * activities or toggle the info panel.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.msg:
			new MsgDialog(this, uid).dialog();
			break;
		case R.id.back:
			isPressure = false;
			finish();
			break;
		case R.id.tel:
			// Dialing needs the profile from handler1; before it arrives the tap is ignored.
			if (user == null) {
				break;
			}
			Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
					+ user.getPhone()));
			startActivity(intent5);

			break;
		case R.id.date:

			// Changing the date reloads data only in modes 1 and 2. In mode 3 likeHandler re-rates
			// and redraws the existing list, and the custom bounds stay as they were.
			new DateSelectDialog(this, dateStr, new DateSelectDialog.CallBack() {

				@Override
				public void getTime(String str) {
					dateStr = str;

					date.setText(str);

					if (type == 1) {

						initValue();
						list.clear();
						String endtime = (StringUtils.getTimeChuo(dateStr
								+ " 23:59:59"))
								+ "";
						String starttime = (StringUtils
								.getTimeChuo(dateStr + " 00:00:00") - weekAgo)
								+ "";
						list.addAll(mFunctionDataDao.getAll("10", endtime,
								starttime, uid, null));
					} else if (type == 2) {

						initValue2();
						list.clear();
						String endtime = (StringUtils
								.getTimeChuo(dateStr + " 23:59:59"))
								+ "";
						String starttime = (StringUtils
								.getTimeChuo(dateStr + " 00:00:00")
								+ mouthAgo - mouthAgo2)
								+ "";
						list.addAll(mFunctionDataDao.getAll("10", endtime,
								starttime, uid, null));
					}
					likeHandler();

				}
			}).dialog();

			break;
		// down and up toggle the info panel, each hiding or showing the down button to match.
		case R.id.down:
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		case R.id.up:
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		case R.id.head:
			isPressure = false;
			finish();
			break;
		// The data-list and data-image screens get the uid, and this activity finishes, so going
		// back doesn't return here.
		case R.id.datatext:
			Intent intent2 = new Intent(this, BloodPressureDataTextActivity.class);
			intent2.putExtra("uid", uid);
			startActivity(intent2);
			isPressure = false;
			finish();

			break;
		case R.id.dataimg:
			Intent intent1 = new Intent(this, BloodPressureDataImgActivity.class);
			intent1.putExtra("uid", uid);
			startActivity(intent1);
			isPressure = false;
			finish();
			break;
		// Without a uid the tab still switches views, but no data is loaded.
		case R.id.week:
			type = 1;
			if (uid != null) {
				initValue();
				list.clear();
				String endtime = (StringUtils.getTimeChuo(dateStr
						+ " 23:59:59"))
						+ "";
				String starttime = (StringUtils.getTimeChuo(dateStr
						+ " 00:00:00") - weekAgo)
						+ "";
				list.addAll(mFunctionDataDao.getAll("10", endtime, starttime,
						uid, null));
				likeHandler();
			}
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			chartView1.setVisibility(View.VISIBLE);
			chartView22.setVisibility(View.GONE);
			chartView33.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			break;
		// Logs how long the reload and view switch took, in milliseconds.
		case R.id.mouth:
			long startTime2 = System.currentTimeMillis();
			type = 2;
			if (uid != null) {
				initValue2();
				list.clear();
				String endtime = (StringUtils
						.getTimeChuo(dateStr + " 23:59:59"))
						+ "";
				String starttime = (StringUtils.getTimeChuo(dateStr
						+ " 00:00:00")
						+ mouthAgo - mouthAgo2)
						+ "";
				list.addAll(mFunctionDataDao.getAll("10", endtime, starttime,
						uid, null));
				likeHandler();
			}
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			chartView22.setVisibility(View.VISIBLE);
			chartView1.setVisibility(View.GONE);
			chartView33.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			long endTime2 = System.currentTimeMillis();
			Log.e("bloodPressure", "bloodPressure-mouth" + (endTime2 - startTime2));
			break;
		// The dialog result arrives later, so the custom-range charts become visible now; a cancel
		// is undone by AreaCancel.
		case R.id.area:

			new AreaSelectNotifyDialog(this, new AreaSelectNotifyDialog.CallBackArea() {

				@Override
				public void getTime(String starttime, String endtime,
						boolean isCancel) {
					if (isCancel) {
						// 取消
						AreaCancel();
					} else {
						// type becomes 3 before the uid check, so a later threshold reply won't
						// reload data, even with no uid.
						type = 3;
						initValue3(starttime, endtime);
						if (uid != null) {
							initValue3(starttime, endtime);
							list.clear();
							endtime = (StringUtils.getTimeChuo(endtime
									+ " 23:59:59"))
									+ "";
							starttime = (StringUtils.getTimeChuo(starttime
									+ " 00:00:00"))
									+ "";
							list.addAll(mFunctionDataDao.getAll("10", endtime,
									starttime, uid, null));
							likeHandler();
						}
					}
				}
			}).dialog();

			// These view changes run as soon as the dialog opens, before the user picks or
			// cancels.
			chartView3.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView.setVisibility(View.GONE);
			chartView33.setVisibility(View.VISIBLE);
			chartView22.setVisibility(View.GONE);
			chartView1.setVisibility(View.GONE);
			area.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			week.setBackgroundResource(R.color.whitet);
			break;
		// The settings screen gets the uid, plus the avatar URL once the profile has loaded.
		case R.id.set:

			Intent intent = new Intent(this, BloodPressureSetActivity.class);
			if (user != null && user.getHeaderUrl() != null) {
				intent.putExtra("head", user.getHeaderUrl());
			}
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Restores the week or longer-window views on cancel. When type is already 3 from an earlier
	 * range, the custom-range charts stay visible.
	 */
	private void AreaCancel() {

		if (type == 1) {

			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			chartView1.setVisibility(View.VISIBLE);
			chartView22.setVisibility(View.GONE);
			chartView33.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
		} else if (type == 2) {
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			chartView22.setVisibility(View.VISIBLE);
			chartView1.setVisibility(View.GONE);
			chartView33.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
		}
	}

	/**
	 * Pairs with the registerReceiver call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUpdataBroadCastRecevier);
	}

	int count = 0;
	/**
	 * Clears chartView's series on what 0 and adds the field series on what 1; any other what is
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				chartView.clearSeries();
				Log.i("zxy", "count:" + count);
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
	 * 数据更新
	 * 
	 */
	class UpdataBroadCastRecevier extends BroadcastReceiver {

		/**
		 * Runs on the main thread for each BLOOD_PRESSURE_UPDATE broadcast and starts a threshold
		 * refetch.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			update();

		}
	}
}
