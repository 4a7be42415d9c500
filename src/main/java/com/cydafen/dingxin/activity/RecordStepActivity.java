/*
 * Shows one user's pedometer record for a single day: the step value stored locally for that day,
 * compared with the step target fetched from the server, drawn as a percentage and a round
 * progress bar. onCreate loads today's local records and sends two background requests, one for
 * the user's profile and one for the pedometer settings. Their results come back through two
 * Handlers on the main thread. The date label, the arrow buttons and the date picker change the
 * shared dateStr, reload the list for that day and redraw through likeHandler.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dao.FunctionDataDao;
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
import com.cydafen.dingxin.view.RoundProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordStepActivity extends Activity implements View.OnClickListener{
	private RoundImageView head;
	private TextView time,factstep,connect,ID,age,percent,targetstep,
	totaldistance,input,date;
	private ImageView back,graph,device1,sex,sina,qq,wx,newmsg,msg;
	private RelativeLayout info,data,nodata;
	private ImageButton down,up,share,set,leftgo,rightgo,rightgono,leftgono;
	private RoundProgressBar progress;
	/**
	 * Starts as an empty object and is replaced when the profile request succeeds, so the settings
	 * button can read it before any reply arrives.
	 */
	private UserInfo user = new UserInfo();
	/**
	 * Null until the settings request succeeds; likeHandler shows the no-data panel while it is
	 * null.
	 */
	private PedometerEntity pe;
	/**
	 * Holds the local records for the day in dateStr; only the first entry's value is shown.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private FunctionDataDao dao = new FunctionDataDao();	
	private String dateStr,uid;
	/**
	 * Milliseconds in 24 hours (24 × 60 × 60 × 1000), added to or subtracted from a midnight
	 * timestamp to step one day.
	 */
	public static final long oneDay = 86400000;   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recordstep);
		// May be null, in which case no records are loaded and no requests are sent.
		uid = getIntent().getStringExtra("uid");
		long time = System.currentTimeMillis();
		dateStr = StringUtils.getTimeYMD(time);
		// init reads dateStr to fill the date label, so dateStr must be set before it runs.
		init();
		// Runs 600 ms later on the main thread. The list is loaded before the two requests are
		// submitted, so it is already filled when the settings reply calls likeHandler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (uid != null) {
					list.clear();
					// The day's bounds are the timestamps of 23:59:59 and 00:00:00 on dateStr,
					// passed as strings, upper bound first.
					list = dao.getAll("5", StringUtils.getTimeChuo(dateStr+" 23:59:59")+"",StringUtils.getTimeChuo(dateStr+" 00:00:00")+"",uid, null);
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler1));
					DingXinApplication.poolProxy.execute(new SearchPedometerSetHttp(uid, handler2));	
				}
			}
		}, 600);
		// Shows only the text before the first space of dateStr.
		this.time.setText("最后更新时间"+dateStr.split(" ")[0]);
	}
	/**
	 * Handles the pedometer settings reply: what 0 carries an Integer error code to show as a
	 * toast, and what 1 carries the settings entity.
	 */
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RecordStepActivity.this);
				}
				break;
			case 1:
				pe = (PedometerEntity) msg.obj;
				if (pe != null) {
					likeHandler();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Shows the data panel only when the list has a first entry with a non-empty value and the
	 * settings have arrived; otherwise it shows the no-data panel.
	 */
	public void likeHandler(){
		if (list.size() > 0 && pe != null && list.get(0).getfValue() != null && !list.get(0).getfValue().equals("")) {
			data.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
			factstep.setText(list.get(0).getfValue() + " 步");
				
				if (pe.getTargetStep()==null||pe.getTargetStep().equals("")) {
					targetstep.setText(0+"  步");
				}
			// A missing or empty target, or a target of "0", counts as 100%. Otherwise ratio is
			// steps over target: for example, 5000 steps against 8000 gives 0.625.
			double ratio = 0;
			if (pe.getTargetStep()!=null && !pe.getTargetStep().equals("")) {
				targetstep.setText(pe.getTargetStep()+" 步");
				if (pe.getTargetStep().equals("0")) {//分母为0时显示100
					ratio = 1;
				}else {
					ratio = Double.parseDouble(list.get(0).getfValue())/Double.parseDouble(String.valueOf(pe.getTargetStep()));
				}
			}else {
				targetstep.setText(0+"  步");
				ratio = 1;
			}
			// For 0.625 the text is "62.5", truncated to "62.50%", and the bar rounds to 63. A
			// value that is not a number makes parseDouble throw.
			String res=String.valueOf(ratio*100);
			 BigDecimal b = new BigDecimal(res);  
		     b=b.setScale(2,BigDecimal.ROUND_DOWN);//截断保留两位小数
			percent.setText(b + "%");
			progress.setProgress((int) Math.round(ratio * 100));
		}else {
			data.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Handles the profile reply: what 0 shows an error code as a toast, and what 1 fills the ID,
	 * age, sex icon and avatar.
	 */
	Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RecordStepActivity.this);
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
					}else {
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
	/**
	 * Must run after setContentView, since every view is looked up in the inflated layout.
	 */
	public void init() {
		head = (RoundImageView) findViewById(R.id.head);
		time = (TextView) findViewById(R.id.time);
		back = (ImageView) findViewById(R.id.back);
		graph = (ImageView) findViewById(R.id.graph);
		device1 = (ImageView) findViewById(R.id.device1);
		sex = (ImageView) findViewById(R.id.sex);
		sina = (ImageView) findViewById(R.id.sina);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		down = (ImageButton) findViewById(R.id.down);
		up = (ImageButton) findViewById(R.id.up);
		share = (ImageButton) findViewById(R.id.share);
		set = (ImageButton) findViewById(R.id.set);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		input = (TextView) findViewById(R.id.input);
		connect = (TextView) findViewById(R.id.connect);
		ID = (TextView) findViewById(R.id.ID);
		age = (TextView) findViewById(R.id.age);
		info = (RelativeLayout) findViewById(R.id.info);
		progress = (RoundProgressBar) findViewById(R.id.progress);
		data = (RelativeLayout) findViewById(R.id.data);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		leftgo = (ImageButton) findViewById(R.id.leftgo);
		leftgono = (ImageButton) findViewById(R.id.leftgono);
		rightgo = (ImageButton) findViewById(R.id.rightgo);
		rightgono = (ImageButton) findViewById(R.id.rightgono);
		factstep = (TextView) findViewById(R.id.factstep);
		percent = (TextView) findViewById(R.id.percent);
		targetstep = (TextView) findViewById(R.id.targetstep);
		totaldistance = (TextView) findViewById(R.id.totaldistance);
		// Both forward arrows start hidden because the page opens on today.
		rightgo.setVisibility(View.GONE);
		rightgono.setVisibility(View.GONE);
		input.setOnClickListener(this);
		connect.setOnClickListener(this);
		back.setOnClickListener(this);
		graph.setOnClickListener(this);
		down.setOnClickListener(this);
		up.setOnClickListener(this);
		share.setOnClickListener(this);
		set.setOnClickListener(this);
		date.setOnClickListener(this);
		leftgo.setOnClickListener(this);
		leftgono.setOnClickListener(this);
		rightgo.setOnClickListener(this);
		rightgono.setOnClickListener(this);
		head.setOnClickListener(this);
		msg.setOnClickListener(this);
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
		case R.id.date:
			// The picker starts at the current dateStr. Its callback reloads the day's records and
			// sets the panels itself after likeHandler.
			DateSelectDialog ds = new DateSelectDialog(this, dateStr, new DateSelectDialog.CallBack() {
						
						@Override
						public void getTime(String time) {
							dateStr = time;
							date.setText(dateStr);
							list.clear();
							list = dao.getAll("5", StringUtils.getTimeChuo(dateStr+" 23:59:59")+"",StringUtils.getTimeChuo(dateStr+" 00:00:00")+"",uid, null);
							if (list.size() != 0 && list.get(0).getfValue() != null && !list.get(0).getfValue().equals("")) {
								likeHandler();
								data.setVisibility(View.VISIBLE);
								nodata.setVisibility(View.GONE);
							}else {
								nodata.setVisibility(View.VISIBLE);	
								data.setVisibility(View.GONE);
							}
					}
			});
			ds.dialog();
			break;
			
		case R.id.head:
			finish();
			break;
			// down and up only toggle the info panel; down hides itself while the panel is open.
			case R.id.down:
				info.setVisibility(View.VISIBLE);
				down.setVisibility(View.GONE);
				break;
			case R.id.up:
				info.setVisibility(View.GONE);
				down.setVisibility(View.VISIBLE);
				break;
			case R.id.set:
				Intent intent = new Intent(this, PedometerSetActivity.class);
				intent.putExtra("uid", uid);
				// The avatar URL is only passed once the profile reply has set it.
				if (user != null && user.getHeaderUrl() != null) {
					intent.putExtra("head", user.getHeaderUrl());
				}
				startActivity(intent);
				break;
		case R.id.graph:// 图表
			// finish only marks this screen for closing, so the following startActivity still
			// opens the chart screen.
			Intent graphIntent = new Intent(this, PedometerActivity.class);
			graphIntent.putExtra("uid", uid);
			finish();
			startActivity(graphIntent);
			break;
		// leftgo and leftgono step back one day from midnight of dateStr. Both then run the same
		// reload and the same forward-arrow visibility check.
		case R.id.leftgo:
			long previous = StringUtils.getTimeChuo(dateStr+" 00:00:00") - RecordStepActivity.oneDay;
			dateStr = StringUtils.getTimeYMD(previous);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("5", StringUtils.getTimeChuo(dateStr+" 23:59:59")+"",StringUtils.getTimeChuo(dateStr+" 00:00:00")+"",uid, null);
			if (list.size() != 0 && list.get(0).getfValue() != null && !list.get(0).getfValue().equals("")) {
				likeHandler();
				data.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
			}else {
				nodata.setVisibility(View.VISIBLE);	
				data.setVisibility(View.GONE);
			}
			// The forward arrows are hidden whenever the shown day equals today's date string, so
			// the user cannot step past today with them.
			long today = System.currentTimeMillis();
			if (StringUtils.getTimeYMD(today).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			}else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		// rightgo and rightgono step forward one day from midnight of dateStr. For example,
		// midnight of one day plus 86400000 ms gives midnight of the next day, formatted back into
		// dateStr.
		case R.id.rightgo:
			long nextDay = StringUtils.getTimeChuo(dateStr+" 00:00:00") + RecordStepActivity.oneDay;
			dateStr = StringUtils.getTimeYMD(nextDay);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("5", StringUtils.getTimeChuo(dateStr+" 23:59:59")+"",StringUtils.getTimeChuo(dateStr+" 00:00:00")+"", uid, null);
			if (list.size() != 0 && list.get(0).getfValue() != null && !list.get(0).getfValue().equals("")) {
				likeHandler();
				data.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
			}else {
				nodata.setVisibility(View.VISIBLE);	
				data.setVisibility(View.GONE);
			}
			long today1 = System.currentTimeMillis();
			if (StringUtils.getTimeYMD(today1).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			}else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rightgono:
			long nextDay1 = StringUtils.getTimeChuo(dateStr+" 00:00:00") + RecordStepActivity.oneDay;

			dateStr = StringUtils.getTimeYMD(nextDay1);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("5", StringUtils.getTimeChuo(dateStr+" 23:59:59")+"",StringUtils.getTimeChuo(dateStr+" 00:00:00")+"",uid, null);
			if (list.size() != 0 && list.get(0).getfValue() != null && !list.get(0).getfValue().equals("")) {
				likeHandler();
				data.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
			}else {
				nodata.setVisibility(View.VISIBLE);	
				data.setVisibility(View.GONE);
			}
			// Same check as the other arrows: after stepping forward onto today, both forward
			// arrows are hidden again.
			long today2 = System.currentTimeMillis();
			if (StringUtils.getTimeYMD(today2).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			}else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		// Same steps as leftgo: one day back, reload the records, then show the forward arrows
		// unless the new day is today.
		case R.id.leftgono:
			long previous1 = StringUtils.getTimeChuo(dateStr+" 00:00:00") - RecordStepActivity.oneDay;
			dateStr = StringUtils.getTimeYMD(previous1);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("5", StringUtils.getTimeChuo(dateStr+" 23:59:59")+"",StringUtils.getTimeChuo(dateStr+" 00:00:00")+"", uid, null);
			if (list.size() != 0 && list.get(0).getfValue() != null && !list.get(0).getfValue().equals("")) {
				likeHandler();
				data.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
			}else {
				nodata.setVisibility(View.VISIBLE);	
				data.setVisibility(View.GONE);
			}
			long today3 = System.currentTimeMillis();
			if (StringUtils.getTimeYMD(today3).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			}else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

}
