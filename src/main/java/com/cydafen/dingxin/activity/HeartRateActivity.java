/*
 * Shows one user's heart-rate readings as a line chart over a week, a month-long span or a chosen
 * date range, and labels recent readings as slow, fast or normal against an allowed band. Readings
 * come from a local DAO query bounded by start and end timestamps derived from the selected date.
 * The allowed band comes first from a stored JSON string, then from a server request whose reply
 * arrives on handler2. Each refresh follows the same order: an initValue method sets the chart
 * bounds, the list is reloaded, and likeHandler classifies the list and calls initGraphic to plot
 * it. The type field picks which of three chart views is shown and fed.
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
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.SearchHeartRateSetHttp;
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
 * 心率
 *
 * 图形（血压、体温、血糖、心率）选择时间，图形展示数据
 *
 */
public class HeartRateActivity extends Activity implements View.OnClickListener{
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static HeartRateActivity context;
	private ImageView back;	//返回键
	private TextView time;	//分析时间,最后更新时间
	private TextView mintime;	//最小的时间
	private TextView maxtime;	//最大的时间
	private ImageView dataimg;	//折线图标
	private ImageView datatext;	//文本数据图标
	private ImageButton down;	//展开
	private ImageButton up;	//收起
	private ImageButton set;	//设置
	private TextView detail;	//详细信息
	private RelativeLayout info;	//头显示页面
	private RoundImageView head;	//头像
	private ImageButton share;	//底部分享按钮
	private ImageView msg;		//短信
	private ImageView newmsg; //短信
	private TextView ID;		//ID
	private TextView age;	//年龄
	private ImageView qq;
	private ImageView wx;
	private ImageView sina;
	private ImageView device1;	//连接设备

	private TextView date;	//选择时间
	private ImageView sex;	//性别
	private ImageView tel;	//电话
	private TextView week;	//周
	private TextView mouth;	//月
	private TextView area;	//计算区域方式
	private int type = 1;	//1-周；2-月；3-区域；默认为周
	ChartView chartView;	//1-周的折线图页面
	ChartView chartView2;	//2-月的折线图页面
	ChartView chartView3;	//3-区域的折线图页面

	/**
	 * Chart X bounds for each mode, in the same timestamp units as the DAO query once initValue,
	 * initValue2 or initValue3 has run; they hold 1 and 7 until then.
	 */
	double minX = 1;
	double maxX = 7;
	double minX2 = 1;
	double maxX2 = 7;
	double minX3 = 1;
	double maxX3 = 7;

	/**
	 * Shared Y range of all three charts, fixed at 0 to 300 in this class.
	 */
	public static double minY = 0;
	public static double maxY = 300;

	/**
	 * Allowed heart-rate band used for classification and passed to the series; static, so it
	 * persists across instances. It starts at 60–100, but every fallback path below resets it to
	 * 60–80.
	 */
	public static double minY_allow = 60;
	public static double maxY_allow = 100;

	LinearSeries series;
	/**
	 * Created once in onCreate and reused for every redraw; initGraphic clears it before
	 * refilling.
	 */
	LinearSeries series1;
	private long weekAgo;
	private long mouthAgo;
	private long oneDay;
	private long mouthAgo2;
	private String dateStr;
	private String uid = null;
	/**
	 * Becomes 1 once series1 has received a point, telling initGraphic to clear it before the next
	 * fill.
	 */
	private int x = 0;
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Heart-rate limit record; replaced by the server reply in handler2 and passed to the data
	 * screens.
	 */
	private HeartRateEntity hr = new HeartRateEntity();
	private FunctionDataDao dao = new FunctionDataDao();
	boolean isChange = false;
	private UserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	//去标题栏
		setContentView(R.layout.heartrate);
		context = this;
		uid = getIntent().getStringExtra("uid");
		long l = System.currentTimeMillis();
		// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week; the product still fits in int
		// arithmetic before widening to long.
		weekAgo = 60 * 60 * 24 * 7 * 1000;
		// These two offsets are combined as start-of-day + mouthAgo − mouthAgo2 to set the lower
		// bound of the month view.
		mouthAgo = -1702967296L;
		mouthAgo2 = 950400000L;
		oneDay = (60 * 60 * 24 * 1000);
		dateStr = StringUtils.getTimeYMD(l);
		series1 = new LinearSeries();
		// Limits are read from the stored JSON before init, so the first drawing already uses
		// them; init must run before any view is touched.
		exeSetJSon();
		init();
		// Loading and drawing are deferred by 300 ms on the main thread's looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 300);
		for(int i = 0;i < list.size();i++)
		{
			String str = StringUtils.getTime(Long.parseLong(list.get(i).getRegisterTime()));
			Log.i("time", str);
		}
		// Only the text before the first space of dateStr is shown.
		String []split = dateStr.split(" ");
		time.setText("最后更新时间" + split[0]);
	}
	/**
	 * First load uses week mode: bounds from initValue, readings from 00:00:00 seven days before
	 * dateStr up to 23:59:59 on dateStr, then two background requests for the profile and the
	 * limit band. Without a uid nothing is loaded and the chart stays empty.
	 */
	private void initData() {
		if (uid != null) {
			initValue();
			list.clear();
			// getAll receives the end timestamp before the start timestamp, both as strings.
			list.addAll(dao.getAll("1", String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")), String.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo), uid, null));
			likeHandler();
			//获取个人信息
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler1));
			DingXinApplication.poolProxy.execute(new SearchHeartRateSetHttp(uid, handler2));
		}
	}
	/**
	 * 解析json
	 */
	public void exeSetJSon() {
		// Unparseable stored text makes the JSONObject constructor throw; the catch below then
		// leaves minY_allow and maxY_allow as they were.
		String str = DingXinApplication.sp.getString("heart", "");
	    try {
	      JSONObject json = new JSONObject(str);
	      if (json.has("id"))
	        this.hr.setId(json.getInt("id"));
	      if (json.has("uId"))
	        this.hr.setuId(json.getInt("uId"));
	      if (json.has("maxValue"))
	        this.hr.setMaxValue(json.getString("maxValue"));
	      if (json.has("minValue"))
	        this.hr.setMinValue(json.getString("minValue"));
	      if (json.has("updateTime")) {
	        this.hr.setUpdateTime(json.getString("updateTime"));
	      }
		  // The band is taken only when both values are present and the minimum is not the literal
		  // text null; missing values or a non-integer such as 72.5 fall back to 60–80.
		  if(hr!=null&&hr.getMinValue()!=null&&hr.getMaxValue()!=null&&!hr.getMinValue().equals("null")){
			  try {
				  minY_allow = Integer.parseInt(hr.getMinValue());
				  maxY_allow = Integer.parseInt(hr.getMaxValue());
			  }catch (Exception e){
				  minY_allow = 60;
				  maxY_allow = 80;
			  }
		  }else{
			  minY_allow = 60;
			  maxY_allow = 80;
		  }
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	}
	/**
	 * 更新预估偏离程度
	 */
	public void update() {
		DingXinApplication.poolProxy.execute(new SearchHeartRateSetHttp(uid, handler2));
	}
	/**
	 * Replaces each reading's time with an evenly spaced value, picks a status text, then always
	 * redraws via initGraphic. The first element is treated as the latest: stored times 3000,
	 * 2000, 1000 give sub = 2000/3 ≈ 666.7 and plotted X values 3000, 2333.3, 1666.7.
	 */
	public void likeHandler(){
		// Default advice text, kept when the list is empty.
		detail.setText("*为了您的健康，请持续注意饮食和放松心情");
		if (list.size() > 0) {
			String endstr = list.get(0).getRegisterTime();
			double sub = Double.parseDouble(list.get(0).getRegisterTime()) - Double.parseDouble(list.get(list.size()-1).getRegisterTime());
			sub = sub/list.size();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setTimeChuo((Double.parseDouble(endstr)) - sub*i);
			}
			// The first reading outside the band in list order decides: below minY_allow means
			// slow, above maxY_allow fast, and the loop stops there; each in-band reading sets
			// normal, so normal remains only if no reading is out of band.
			for (int i = 0; i < list.size(); i++) {
			  if ((this.type == 1) || (this.type == 2)) {
			    if (Double.parseDouble(list.get(i).getfValue()) < minY_allow) {
			      this.detail.setText("  近期心率偏慢");
			      break;
			    }
			    if (Double.parseDouble(list.get(i).getfValue()) > maxY_allow) {
			      this.detail.setText("  近期心率偏快");
			      break;
			    }
			    this.detail.setText("  近期心率正常");
			  }
			  else if ((list.get(i).getTimeChuo() >= this.maxX3 - this.weekAgo) && (list.get(i).getTimeChuo() <= this.maxX3))
			  {
			    if (Double.parseDouble(list.get(i).getfValue()) < minY_allow) {
			      this.detail.setText("  此区间最后一周心率偏慢");
			      break;
			    }
			    if (Double.parseDouble(list.get(i).getfValue()) > maxY_allow) {
			      this.detail.setText("  此区间最后一周心率偏快");
			      break;
			    }
			    this.detail.setText("  近期心率正常");
			  }
			}
		}
		initGraphic();
	}
	/**
	 * Receives the profile request result: what 0 carries an error code shown as a toast, what 1 a
	 * UserInfo that fills ID, age, sex icon and avatar and is kept for the dial and settings
	 * actions.
	 */
	Handler handler1 = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null){
					int code = (Integer) msg.obj;
					ToastUtils.print(code, HeartRateActivity.this);
				}
				break;
			case 1:
				if (msg.obj!=null){
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// Sex value 1 shows the boy icon; any other value shows the girl icon.
					if (user.getSex() == 1) {
						sex.setImageResource(R.drawable.boy);
					}else {
						sex.setImageResource(R.drawable.girl);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Receives the limit request result with the same what codes; after any message, even an
	 * error, likeHandler reclassifies and redraws with the current band.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null){
					int code = (Integer) msg.obj;
					ToastUtils.print(code, HeartRateActivity.this);
				}
				break;
			case 1:
				// A null obj on success also lands in the 60–80 fallback below.
				hr = (HeartRateEntity) msg.obj;
				if(hr!=null&&hr.getMinValue()!=null&&hr.getMaxValue()!=null&&!hr.getMinValue().equals("null")){
					try {
					  minY_allow = Integer.parseInt(hr.getMinValue());
					  maxY_allow = Integer.parseInt(hr.getMaxValue());
					}catch (Exception e){
						minY_allow = 60;
						maxY_allow = 80;
					}
				}else{
					minY_allow = 60;
					maxY_allow = 80;
				}
				break;
			default:
				break;
			}
			likeHandler();
		};
	};
	int count = 0;
	/**
	 * Clears or adds a series on the week chart only, by message code 0 or 1.
	 */
	Handler handler = new Handler(){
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
	 * Week bounds run from 00:00:00 seven days before dateStr to 23:59:59 on dateStr, so eight
	 * calendar days are shown; they go to chartView and the min/max date labels.
	 */
	public void initValue() {
		long l = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long l2 = StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo;
		maxX = l;
		minX = l2;
		StringUtils.getTimeYMD(l);
		chartView.setValueBound(minX, maxX, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(l));	//最大时间
		mintime.setText(StringUtils.getTimeYMD(l2));
	}
	/**
	 * Month bounds end at 23:59:59 on dateStr and start at that day's 00:00:00 shifted by mouthAgo
	 * − mouthAgo2; they go to chartView2.
	 */
	public void initValue2() {
		long l = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		long l2 = StringUtils.getTimeChuo(dateStr + " 00:00:00") + mouthAgo - mouthAgo2;
		maxX2 = l;
		minX2 = l2;
		StringUtils.getTimeYMD(l);
		chartView2.setValueBound(minX2, maxX2, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(l));	//最大时间
		mintime.setText(StringUtils.getTimeYMD(l2));
	}
	/**
	 * Range bounds run from str1 at 00:00:00 to str2 at 23:59:59 and go to chartView3; likeHandler
	 * also uses maxX3 for its last-week check.
	 */
	public void initValue3(String str1, String str2) {
		long l = StringUtils.getTimeChuo(str2 + " 23:59:59");
		long l2 = StringUtils.getTimeChuo(str1 + " 00:00:00");
		maxX3 = StringUtils.getTimeChuo(str2 + " 23:59:59");
		minX3 = StringUtils.getTimeChuo(str1 + " 00:00:00");
		chartView3.setValueBound(minX3, maxX3, minY, maxY);
		maxtime.setText(StringUtils.getTimeYMD(l));	//最大时间
		mintime.setText(StringUtils.getTimeYMD(l2));
	}

	/**
	 * Refills series1 from list and attaches it to the chart for the current type. The band is
	 * read at call time, so a band change shows on the next call.
	 */
	private void initGraphic() {
		// Clearing only after points were added keeps repeated calls from appending a second copy
		// of the readings.
		if (x == 1) {
			series1.clear();
		}
		series1.setLineColor(0xFF00FF12);	//设置线条颜色
		if (type == 1) {
			series1.setValueBound(minX, maxX, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}else if (type==2) {
			series1.setValueBound(minX2, maxX2, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}else if (type==3) {
			series1.setValueBound(minX3, maxX3, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}
		series1.setLineWidth(4f);	//设置线条宽度
		for (int i = 0; i < list.size(); i++) {
			x = 1;
			// X is the evenly spaced time set by likeHandler, not the stored register time; Y is
			// the reading parsed as a double.
			Double xx = list.get(i).getTimeChuo();
			Double y = Double.parseDouble(list.get(i).getfValue());
			series1.addPoint(new LinearSeries.LinearPoint(xx, y));
		}
		//绘图纵横坐标轴
		if (type == 1) {
			// Label adapters are recreated on every redraw.
			chartView.addSeries(series1);
			chartView.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); //标签纵坐标
			chartView.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL)); //标签横坐标
		}else if (type==2) {
			chartView2.addSeries(series1);
			chartView2.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); //标签纵坐标
			chartView2.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL)); //标签横坐标
		}else if (type==3) {
			chartView3.addSeries(series1);
			chartView3.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); //标签纵坐标
			chartView3.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL)); //标签横坐标
		}
	}

	/**
	 * Binds all views, shows dateStr as the selected date and routes clicks to onClick; must run
	 * before initValue or likeHandler touch the views.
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
		detail = (TextView) findViewById(R.id.detail);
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
		tel = (ImageView) findViewById(R.id.tel);
		ID = (TextView) findViewById(R.id.ID);
		device1 = (ImageView) findViewById(R.id.device1);
		age = (TextView) findViewById(R.id.age);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		info = (RelativeLayout) findViewById(R.id.info);	//info包含父页面的所有功能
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

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.msg:
				new MsgDialog(this, uid).dialog();
				break;
			case R.id.back:		//图形选择时间后，返回点击
				finish();
				break;
			case R.id.tel:
				// Dialing needs the profile from handler1; before it arrives the tap does nothing.
				if (user != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + user.getPhone()));
					startActivity(intent);
				}
				break;
			// Picking a date reloads only week or month mode; in range mode only dateStr and its
			// label change.
			case R.id.date:
				new DateSelectDialog(this, dateStr, new DateSelectDialog.CallBack() {

					@Override
					public void getTime(String str) {
						dateStr = str;
						date.setText(str);
						if (type == 1) {
							initValue();
							list.clear();
							list.addAll(dao.getAll("1", String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")), String.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00") - weekAgo), uid, null));
							likeHandler();
						}else if (type==2) {
							initValue2();
							list.clear();
							list.addAll(dao.getAll("1", String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")), String.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00") + mouthAgo - mouthAgo2), uid, null));
							likeHandler();
						}
					}
				}).dialog();
				break;
			// Data reloads only with a uid, but the visible chart and tab styles change
			// regardless.
			case R.id.mouth:

				type = 2;
				if (uid != null) {
					initValue2();
					list.clear();
					list.addAll(dao.getAll("1", String.valueOf(StringUtils.getTimeChuo(dateStr + " 23:59:59")), String.valueOf(StringUtils.getTimeChuo(dateStr + " 00:00:00") + mouthAgo - mouthAgo2), uid, null));
					likeHandler();
				}
				chartView2.setVisibility(View.VISIBLE);
				chartView.setVisibility(View.GONE);
				chartView3.setVisibility(View.GONE);
				mouth.setBackgroundResource(R.drawable.tablue);
				week.setBackgroundResource(R.color.whitet);
				area.setBackgroundResource(R.color.whitet);
				mouth.setTextColor(getResources().getColor(R.color.white));
				week.setTextColor(0xffffffff);
				area.setTextColor(0xffffffff);
				break;
			// Tapping the avatar closes the screen, the same as back.
			case R.id.head:
				finish();
				break;
			// down shows the profile header and hides itself; up hides the header and shows down
			// again.
			case R.id.down:
				info.setVisibility(View.VISIBLE);
				down.setVisibility(View.GONE);
				break;
			case R.id.up:
				info.setVisibility(View.GONE);
				down.setVisibility(View.VISIBLE);
				break;
			// Both data views receive the uid and the current limit record in a Bundle under key
			// b, and this activity finishes.
			case R.id.datatext:
				Intent intent1 = new Intent(this,DataTextActivity.class);
				intent1.putExtra("uid", uid);
				Bundle b = new Bundle();
				b.putSerializable("hr", hr);
				intent1.putExtra("b", b);
				startActivity(intent1);
				finish();
				break;
			case R.id.dataimg:
				Intent intent2 = new Intent(this, DataImgActivity.class);
				intent2.putExtra("uid", uid);
				Bundle b2 = new Bundle();
				b2.putSerializable("hr", hr);
				intent2.putExtra("b", b2);
				startActivity(intent2);
				finish();
				break;
			case R.id.week:
			  this.type = 1;
			  if (this.uid != null) {
			    initValue();
			    this.list.clear();
			    this.list.addAll(this.dao.getAll("1", String.valueOf(StringUtils.getTimeChuo(this.dateStr + " 23:59:59")), String.valueOf(StringUtils.getTimeChuo(new StringBuilder(String.valueOf(this.dateStr)).append(" 00:00:00").toString()) - this.weekAgo), this.uid, null));
			    likeHandler();
			  }
			  this.chartView.setVisibility(View.VISIBLE);
			  this.chartView2.setVisibility(View.GONE);
			  this.chartView3.setVisibility(View.GONE);
			  this.week.setBackgroundResource(R.drawable.tablue);
			  this.mouth.setBackgroundResource(R.color.whitet);
			  this.area.setBackgroundResource(R.color.whitet);
			  this.week.setTextColor(getResources().getColor(R.color.white));
			  this.mouth.setTextColor(-1);
			  this.area.setTextColor(-1);
			  break;
			// The range chart and tab become active as soon as the dialog opens, before any dates
			// are picked; the cancel path calls AreaCancel to restore the previous tab.
			case R.id.area:
				new AreaSelectNotifyDialog(this, new AreaSelectNotifyDialog.CallBackArea() {

					@Override
					public void getTime(String str, String str2, boolean isCancel) {
						if (isCancel) {
							AreaCancel();
						}else {
							initValue3(str, str2);
							// type becomes 3 only when a uid exists; without one the range bounds
							// change but type and data stay.
							if (uid != null) {
								type = 3;
								initValue3(str, str2);
								list.clear();
								list.addAll(dao.getAll("1", String.valueOf(StringUtils.getTimeChuo(str2 + " 23:59:59")), String.valueOf(StringUtils.getTimeChuo(str + " 00:00:00")), uid, null));
								likeHandler();
							}
							
						}
					}
				}).dialog();
				chartView3.setVisibility(View.VISIBLE);
				chartView2.setVisibility(View.GONE);
				chartView.setVisibility(View.GONE);
				area.setBackgroundResource(R.drawable.tablue);
				mouth.setBackgroundResource(R.color.whitet);
				week.setBackgroundResource(R.color.whitet);
				area.setTextColor(getResources().getColor(R.color.white));
				mouth.setTextColor(0xffffffff);
				week.setTextColor(0xffffffff);
				break;
			// Opens the limit settings, passing the avatar URL only when the profile has loaded.
			case R.id.set:
				Intent intent3 = new Intent(this, HeartRateSetActivity.class);
				intent3.putExtra("uid", uid);
				if (user!=null&&user.getHeaderUrl()!=null){
					intent3.putExtra("head", user.getHeaderUrl());
				}
				startActivity(intent3);
				break;
		}
	}

	/**
	 * Restores the week or month chart and tab styling after the range dialog is cancelled; when
	 * type is already 3 nothing changes and the range chart stays visible.
	 */
	public void AreaCancel() {
		if (type==1) {
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tablue);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(0xffffffff);
			area.setTextColor(0xffffffff);
		}else if (type==2) {
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tablue);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(0xffffffff);
			area.setTextColor(0xffffffff);

		}
	}
}
