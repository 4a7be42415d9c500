/*
 * Shows a user's step history as a line chart, with three ChartViews for a 7-day window, a 30-day
 * window and a custom date range, switched by the week, mouth and area tabs. The user comes from
 * the "uid" extra. Requests run on DingXinApplication.poolProxy and post back to handler1 for the
 * profile header and to handler2 for chart data. handler2 fills list and calls initGraphic, which
 * builds a series on the chart picked by type. dateStr is the shared end date from which the week
 * and month x-windows are computed.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.cydafen.dingxin.dialog.AreaSelectNotifyDialog;
import com.cydafen.dingxin.dialog.DateSelectDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.FieldData;
import com.cydafen.dingxin.entity.RecordStepEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.FieldDataHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepGraphActivity extends Activity implements View.OnClickListener{
	/**
	 * These y-limits are static, so every instance shares them. Each new series gets a 0–180
	 * y-range and a 60–100 allowed band.
	 */
	public static double minY = 0;
	public static double maxY = 180;
	public static double minY_allow = 60;
	public static double maxY_allow = 100;
	private ImageView back,msg,newmsg;
	private RelativeLayout info;
	private ImageView sex,dataimg,qq,wx,sina,tel,datatext;
	private RoundImageView head;
	private TextView ID,age,date,value,week,mouth,area,time;
	private ImageButton down,up,share,set;
	/**
	 * Selects which chart initGraphic draws into: 1 is the week chart, 2 the month chart and 3 the
	 * range chart. It starts at 1, which matches the week request sent from onCreate.
	 */
	private int type=1;
	ChartView chartView;
	ChartView chartView2;
	ChartView chartView3;
	LinearSeries series;
	LinearSeries series1;
	boolean isChange;
	private ImageView device1;
	/**
	 * The x-bounds are millisecond timestamps once set. onCreate replaces the first two pairs, but
	 * minX3/maxX3 keep 1 and 7 until initValue3 runs.
	 */
	double minX=1,maxX=7,minX2=1,maxX2=7,minX3=1,maxX3=7;
	private TextView connect,input;
	private String uid=null;
	/**
	 * The same list is cleared and refilled on each handler2 reply, then read by initGraphic. Only
	 * the latest fetch is ever plotted.
	 */
	private List<FieldData> list=new ArrayList<FieldData>();
	private UserInfo user;
	private Map<String,Object> map=new HashMap<String, Object>();
	private RecordStepEntity rs=new RecordStepEntity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heartrate);
		// uid may be null when the extra is missing. In that case no request is sent here or from
		// the tabs, and the charts stay empty.
		this.uid=getIntent().getStringExtra("uid");
		long now=System.currentTimeMillis();
		this.dateStr=StringUtils.getTimeYMD(now);
		// init must run before initValue and initValue2 because they call setValueBound on
		// chartView and chartView2. dateStr must be set first because both build their bounds from
		// it.
		init();
		initValue();
		initValue2();
		if(uid!=null){
			// This is the same request the week tab sends. The third argument differs per view:
			// "2" for week, "3" for month and "4" for a range, which also passes an end date.
			DingXinApplication.poolProxy.execute(new FieldDataHttp(this.uid,"5","2", this.dateStr+" 00:00", null, handler2));
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(this.uid, handler1));
		}
		
	}


	private String dateStr;

	/**
	 * maxX is midnight at the start of dateStr in milliseconds. minX is 7 × 86,400,000 =
	 * 604,800,000 ms earlier, and that product still fits in an int.
	 */
	public void initValue() {
		long max=StringUtils.getTimeChuo(this.dateStr+" 00:00:00");
		long min=max-1000*3600*24*7;
		this.maxX=max;
		this.minX=min;
		StringUtils.getTimeYMD(max);
		chartView.setValueBound(minX, maxX, minY, maxY);
	}
	
	public void initValue2() {
		long max=StringUtils.getTimeChuo(this.dateStr+" 00:00:00");
		// 30 days is 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647. The long
		// literal keeps the product from wrapping to a negative value.
		long min=max-1000L*3600*24*30;
		this.maxX2=max;
		this.minX2=min;
		StringUtils.getTimeYMD(max);
		chartView2.setValueBound(minX2, maxX2, minY, maxY);
	}
	
	/**
	 * Both strings are day-only dates, and each is read as midnight of that day. The area callback
	 * passes the end date first, so it becomes the maximum.
	 */
	public void initValue3(String maxstr,String minstr) {
		this.maxX3=StringUtils.getTimeChuo(maxstr+" 00:00:00");
		this.minX3=StringUtils.getTimeChuo(minstr+" 00:00:00");
		chartView3.setValueBound(minX3, maxX3, minY, maxY);
	}
	

	
	/**
	 * Builds a new green series, two units wide, using the x-bounds of the current type and the
	 * shared y-limits. It then replaces whatever series that chart held.
	 */
	private void initGraphic() {
		series1=new LinearSeries();
		series1.setLineColor(0xff00ff12);
		if(type==1){
			series1.setValueBound(minX, maxX, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}else if(type==2){
			series1.setValueBound(minX2, maxX2, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}else if(type==3){
			series1.setValueBound(minX3, maxX3, minY, maxY, maxY_allow, minY_allow);
			series1.setMaxY_allow(maxY_allow);
			series1.setMinY_allow(minY_allow);
		}
		
		series1.setLineWidth(2);
		// x is the timestamp that handler2 stored, and y is the count parsed as a double. A count
		// that is not numeric makes parseDouble throw here.
		for (int i = 0; i < list.size(); i++) {
			Double x=list.get(i).getTimeChuo();
			Double y=Double.parseDouble(list.get(i).getCount());
			series1.addPoint(new LinearSeries.LinearPoint(x, y));
		}
	
		// If type is not 1, 2 or 3, the series is built but attached to no chart.
		if(type==1){
			this.chartView.clearSeries();
			this.chartView.addSeries(this.series1);
			this.chartView.setLeftLabelAdapter(new ValueLabelAdapter(this,ValueLabelAdapter.LabelOrientation.VERTICAL));
			this.chartView.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}else if(type==2){
			this.chartView2.clearSeries();
			this.chartView2.addSeries(this.series1);
			this.chartView2.setLeftLabelAdapter(new ValueLabelAdapter(this,ValueLabelAdapter.LabelOrientation.VERTICAL));
			this.chartView2.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}else if(type==3){
			this.chartView3.clearSeries();
			this.chartView3.addSeries(this.series1);
			this.chartView3.setLeftLabelAdapter(new ValueLabelAdapter(this,ValueLabelAdapter.LabelOrientation.VERTICAL));
			this.chartView3.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		}
		
	}
	/**
	 * Looks up every view from the layout and routes their clicks to onClick. newmsg starts
	 * hidden.
	 */
	private void init() {
		this.chartView = (ChartView) findViewById(R.id.chart_view);
		chartView2=(ChartView) findViewById(R.id.chart_view2);
		chartView3=(ChartView) findViewById(R.id.chart_view3);
		this.back=(ImageView) findViewById(R.id.back);
		dataimg=(ImageView) findViewById(R.id.dataimg);
		datatext=(ImageView) findViewById(R.id.datatext);
		this.down=(ImageButton) findViewById(R.id.down);
		this.up=(ImageButton) findViewById(R.id.up);
		this.share=(ImageButton) findViewById(R.id.share);
		this.set=(ImageButton) findViewById(R.id.set);
		this.time=(TextView) findViewById(R.id.time);
		this.info=(RelativeLayout) findViewById(R.id.info);
		this.head=(RoundImageView) findViewById(R.id.head);
		msg=(ImageView) findViewById(R.id.msg);
		newmsg=(ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		this.sex=(ImageView) findViewById(R.id.sex);
		this.qq=(ImageView) findViewById(R.id.qq);
		this.wx=(ImageView) findViewById(R.id.wx);
		this.sina=(ImageView) findViewById(R.id.sina);
		this.tel=(ImageView) findViewById(R.id.tel);
		this.ID=(TextView) findViewById(R.id.ID);
		this.device1=(ImageView) findViewById(R.id.device1);
		this.age=(TextView) findViewById(R.id.age);
		this.date=(TextView) findViewById(R.id.date);
		this.value=(TextView) findViewById(R.id.value);
		this.info=(RelativeLayout) findViewById(R.id.info);
		this.week=(TextView) findViewById(R.id.week);
		this.mouth=(TextView) findViewById(R.id.mouth);
		this.area=(TextView) findViewById(R.id.area);
		this.connect=(TextView) findViewById(R.id.connect);
		this.input=(TextView) findViewById(R.id.input);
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
		connect.setOnClickListener(this);
		input.setOnClickListener(this);
		msg.setOnClickListener(this);
		head.setOnClickListener(this);
		tel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The buttons share one listener, and the view id chooses the action.
		switch (v.getId()) {
		case R.id.msg:
			// The dialog gets the uid even when it is null.
			MsgDialog d=new MsgDialog(this, uid);
			d.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			 // This depends on handler1 having already set user. Tapping tel before the profile
			 // arrives does nothing.
			 if(this.user!=null){
			 Intent dialIntent = new   
	         Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+this.user.getPhone()));   
	         startActivity(dialIntent);  
			 }
			break;
		case R.id.date:
			DateSelectDialog ds=new DateSelectDialog(this, this.dateStr, new com.cydafen.dingxin.dialog.DateSelectDialog.CallBack() {
				@Override
				public void getTime(String otpion) {
					// Picking a date only updates dateStr and the label. Nothing is refetched
					// until week or month is tapped again, while the x-bounds from
					// initValue/initValue2 are recomputed for the new date.
					StepGraphActivity.this.dateStr=otpion;
					StepGraphActivity.this.date.setText(otpion);
					initValue();
					initValue2();
				}
			});
			ds.dialog();
			break;
		case R.id.mouth:
			// type is set before the request is sent, but handler2 reads type when the reply
			// arrives. If the user switches tabs in between, the reply is drawn on whichever chart
			// that tab selects.
			type=2;
			if(uid!=null){
				DingXinApplication.poolProxy.execute(new FieldDataHttp(this.uid,"5","3", this.dateStr+" 00:00", null, handler2));
			}
			chartView2.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			mouth.setBackgroundResource(R.drawable.tabgreen);
			week.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			mouth.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(0xff813e31);
			area.setTextColor(0xff813e31);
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
		// Both data buttons forward the uid and close this screen, so back navigation skips it.
		case R.id.datatext:
			Intent datatextIntent=new Intent(this,DataTextActivity.class);
			datatextIntent.putExtra("uid", uid);
			startActivity(datatextIntent);
			finish();
			break;
		case R.id.dataimg:
			Intent dataimgIntent=new Intent(this,DataImgActivity.class);
			dataimgIntent.putExtra("uid", uid);
			startActivity(dataimgIntent);
			finish();
			break;
		case R.id.week:
			type=1;
			if(uid!=null){
				DingXinApplication.poolProxy.execute(new FieldDataHttp(this.uid,"5","2", this.dateStr+" 00:00", null, handler2));
			}
			chartView.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView3.setVisibility(View.GONE);
			week.setBackgroundResource(R.drawable.tabgreen);
			mouth.setBackgroundResource(R.color.whitet);
			area.setBackgroundResource(R.color.whitet);
			week.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(0xff813e31);
			area.setTextColor(0xff813e31);
			break;
		case R.id.area:
			type=3;
			// The range chart starts with the no-data text and the connect/input prompts. Nothing
			// is fetched until a range is confirmed in the dialog.
			value.setText("无数据");
			connect.setVisibility(View.VISIBLE);
			input.setVisibility(View.VISIBLE);
			AreaSelectNotifyDialog ad=new AreaSelectNotifyDialog(this,new AreaSelectNotifyDialog.CallBackArea() {
				@Override
				public void getTime(String start, String end,boolean isCancle) {
					// The bounds are set before the fetch, so initGraphic sees the new minX3 and
					// maxX3 when the reply comes in. A cancel returns without changing anything.
					if(isCancle){
						return;
					}
					initValue3(end, start);
					if(StepGraphActivity.this.uid!=null){
						DingXinApplication.poolProxy.execute(new FieldDataHttp(StepGraphActivity.this.uid,"5","4", start+" 00:00", end+" 00:00", handler2));
					}
				}
			});
			ad.dialog();
			// The range tab is shown right away, while the dialog is still open. It stays selected
			// even if the dialog is cancelled.
			chartView3.setVisibility(View.VISIBLE);
			chartView2.setVisibility(View.GONE);
			chartView.setVisibility(View.GONE);
			area.setBackgroundResource(R.drawable.tabgreen);
			mouth.setBackgroundResource(R.color.whitet);
			week.setBackgroundResource(R.color.whitet);
			area.setTextColor(getResources().getColor(R.color.white));
			mouth.setTextColor(0xff813e31);
			week.setTextColor(0xff813e31);
			break;
		case R.id.set:
			Intent setIntent=new Intent(this,HeartRateSetActivity.class);
			setIntent.putExtra("uid", uid);
			// Like tel, the head extra needs user to have been loaded already.
			if(this.user!=null){
				setIntent.putExtra("head", this.user.getHeaderUrl());
			}
			startActivity(setIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the profile reply. what 0 carries an Integer error code shown as a toast, and what 1
	 * carries the UserInfo. That UserInfo is kept in user, which the tel and set buttons later
	 * need.
	 */
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					int code=(Integer) msg.obj;
					ToastUtils.print(code, StepGraphActivity.this);
				}
				break;
			case 1:
				if(msg.obj!=null){
					user=(UserInfo) msg.obj;
					ID.setText("ID:"+user.getUserName());
					age.setText(user.getAge());
					// Any sex value other than 1 shows the girl icon.
					if(user.getSex()==1){
						sex.setImageResource(R.drawable.boy);
					}else{
						sex.setImageResource(R.drawable.girl);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}
				break;
			}
		}
	};
	/**
	 * what 0 is an error code, as in handler1. what 1 carries the data map, and its casts assume
	 * the types FieldDataHttp puts there.
	 */
	Handler handler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					int code=(Integer) msg.obj;
					ToastUtils.print(code, StepGraphActivity.this);
				}
				break;
			case 1:
				// FieldDataHttp's map carries "list" (a List of FieldData), "time" and "recordstep".
				// If "list" is missing, addAll gets null and throws.
				map=(Map<String, Object>) msg.obj;
				list.clear();
				list.addAll((List<FieldData>) map.get("list"));
				String timeStr=(String) map.get("time");
				if(!TextUtils.isEmpty(timeStr)){
					time.setText("最后更新时间"+timeStr);
				}
				rs=(RecordStepEntity) map.get("recordstep");
				if(list.size()==0){
					value.setText("无数据");
					connect.setVisibility(View.VISIBLE);
					input.setVisibility(View.VISIBLE);
				}else{
					connect.setVisibility(View.GONE);
					input.setVisibility(View.GONE);
				}
				// Each record's time string becomes a millisecond timestamp, so its x-value uses
				// the same scale as the bounds from initValue. This must finish before initGraphic
				// reads getTimeChuo.
				for(int i=0;i<list.size();i++){
					String str=list.get(i).getTime();
					long time=StringUtils.getTimeChuo(str);
					list.get(i).setTimeChuo(time);
				}
				// Each reply builds a fresh series1 and adds it to the chart chosen by the current
				// type. The chart is cleared first, so each fetch replaces the previous series on
				// the same view.
				initGraphic();
				break;
			}
		}
	};
	int count=0;
	/**
	 * what 0 clears the week chart and logs count, and what 1 adds the series field to it. Other
	 * values are ignored.
	 */
	Handler handler=new Handler( ){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0://重绘图
				chartView.clearSeries() ;
				  Log.i("zxy", "count:"+count);
				break;
			case 1:
				chartView.addSeries(series);

				break;
			}
		}
	};
}
