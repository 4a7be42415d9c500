/*
 * Shows a user's blood sugar records as six line charts over a one-week, one-month or custom date
 * range, with a text verdict on whether any reading falls outside the allowed bounds. The bounds
 * start from the field defaults. They are replaced by settings saved under the "sugar" preference
 * key, and again by the SearchSugarSetHttp reply delivered to handler2. Every range change follows
 * the same order: an initValue method sets the axis bounds and date labels, the dao reloads list,
 * then likeHandler rewrites timestamps and the verdict and calls initGraphic to refill the series.
 * onCreate builds the views in init before initValue runs, and data loading waits 300 ms on a
 * Handler.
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
import com.cydafen.dingxin.chartview.AbstractSeries;
import com.cydafen.dingxin.chartview.ChartView;
import com.cydafen.dingxin.chartview.LinearSeries;
import com.cydafen.dingxin.chartview.ValueLabelAdapter;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarActivity extends Activity  implements View.OnClickListener{
	/**
	 * Set to the newest instance in onCreate so other code can reach the running screen, for
	 * example to call update; nothing shown clears it, so it keeps pointing at the last created
	 * instance.
	 */
	public static BloodSugarActivity context = null;
	private TextView maxtime1;
	private TextView mintime1;
	private TextView maxtime2;
	private TextView mintime2;
	private TextView maxtime3;
	private TextView mintime3;
	private TextView maxtime4;
	private TextView mintime4;
	private TextView maxtime5;
	private TextView mintime5;
	private TextView maxtime6;
	private TextView mintime6;
	ChartView zao1;
	ChartView zao2;
	ChartView zhong1;
	ChartView zhong2;
	ChartView wan1;
	ChartView wan2;
	private int type = 1;//1周以内  2 一月内  3自定义
	/**
	 * Flags that initGraphic sets to 1 when the matching series receives a point; the next
	 * initGraphic clears only the series whose flag is set, then resets the flag to 0.
	 */
	private int t1 = 0;
	private int t2 = 0;
	private int t3 = 0;
	private int t4 = 0;
	private int t5 = 0;
	private int t6 = 0;
	private TextView time;
	private TextView detail;
	private ImageView back;
	private ImageView dataimg;
	private ImageView datatext;
	private ImageButton down;
	private ImageButton up;
	private ImageButton share;
	private ImageButton set;
	private TextView date;
	private TextView value;
	private RelativeLayout info;
	private RoundImageView head;
	private ImageView msg;
	private ImageView newmsg;
	private ImageView sex;
	private ImageView qq;
	private ImageView wx;
	private ImageView sina;
	private ImageView tel;
	private TextView ID;
	private ImageView device1;
	private TextView age;
	private TextView week;
	private TextView mouth;
	private TextView area;
	/**
	 * X-axis range in epoch milliseconds; initValue overwrites the 1 and 7 in onCreate before any
	 * series is drawn.
	 */
	double minX = 1;
	double maxX = 7;
	/**
	 * Shared value-axis range for all six charts and series; being static, any change here affects
	 * every instance.
	 */
	public static double minY = 0;
	public static double maxY = 20;
	/**
	 * The pair ending in allowb applies to record types 1, 3 and 5, the pair ending in allowa to
	 * types 2, 4 and 6. These defaults hold until exeSetJSon parses saved settings or handler2
	 * receives new ones.
	 */
	private double minY_allowb = 3.9;
	private double maxY_allowb = 6.1;
	private double minY_allowa = 6.7;
	private double maxY_allowa = 9.4;
	private String uid = null;
	/**
	 * Records of the current range, refilled on each reload; likeHandler overwrites every entry's
	 * timeChuo before initGraphic plots it.
	 */
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private FunctionDataDao dao = new FunctionDataDao();
	private String dateStr;
	private UserInfo user;
	private Handler mHandler;
	/**
	 * Millisecond offsets assigned in onCreate: weekAgo is 7 × 86,400,000 = 604,800,000 and
	 * mouthAgo2 is 11 × 86,400,000 = 950,400,000. The month range starts at midnight plus mouthAgo
	 * minus mouthAgo2.
	 */
	private long weekAgo;
	private long mouthAgo;
	private long mouthAgo2;
	private long oneDay;
	/**
	 * Current sugar settings, filled from preferences by exeSetJSon and replaced by handler2's
	 * reply object, which may be null.
	 */
	private SugarEntity se = new SugarEntity();
	/**
	 * Created once in onCreate and reused across redraws; series n takes records of type n and is
	 * attached to zao1, zao2, zhong1, zhong2, wan1 and wan2 in that order.
	 */
	LinearSeries series1;
	LinearSeries series2;
	LinearSeries series3;
	LinearSeries series4;
	LinearSeries series5;
	LinearSeries series6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blood_sugar);
		context = this;
		// Null when the intent carries no "uid" extra; initData and the week and month buttons
		// then load nothing.
		uid = this.getIntent().getStringExtra("uid");
		long currentTime = System.currentTimeMillis();
		weekAgo = (long)1000*60*60*24*7;
		mouthAgo = -1702967296L;
		mouthAgo2 = (long)1000*60*60*24*11;
		oneDay = (long)1000*60*60*24;
		// Every range is built by appending " 00:00:00" or " 23:59:59" to dateStr, so it has to
		// stay in a form StringUtils.getTimeChuo can parse.
		dateStr = StringUtils.getTimeYMD(currentTime);
		series1 = new LinearSeries();
		series2 = new LinearSeries();
		series3 = new LinearSeries();
		series4 = new LinearSeries();
		series5 = new LinearSeries();
		series6 = new LinearSeries();
		// Order matters: saved bounds are read before any drawing, init binds the views that
		// initValue writes to, and initValue sets the minX and maxX that initGraphic uses later.
		exeSetJSon();
		init();
		initValue();
		mHandler = new Handler();
		// Loading is deferred by 300 ms; until then the charts have bounds and labels but no
		// series.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 300);
    	// Keeps only the text before the first space of dateStr; with no space, the whole string
    	// is shown.
    	time.setText("最后更新时间"+dateStr.split(" ")[0]);
	}
	/**
	 * Loads the default week range, from midnight seven days before dateStr to 23:59:59 on
	 * dateStr, and draws it. It then starts two background requests whose replies arrive on
	 * handler1 and handler2. The dao takes the end time before the start time.
	 */
	private void initData() {
		if (uid != null) {
			list.clear();
			list.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59")+"", (StringUtils.getTimeChuo(dateStr + " 00:00:00")-weekAgo)+"", uid,null));
			likeHandler();
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,handler1));
			DingXinApplication.poolProxy.execute(new SearchSugarSetHttp(uid, handler2));
		}
	}
	/**
	 * Copies the JSON saved under "sugar" into se, taking only the keys that are present. With
	 * nothing saved, parsing the empty default throws JSONException, which is caught. The four
	 * bounds are copied from se only when parsing succeeds, so in that case they keep their
	 * previous values.
	 */
	public void exeSetJSon(){
		String json = DingXinApplication.sp.getString("sugar", "");
		try {
			JSONObject commonObj = new JSONObject(json);
			if(commonObj.has("id")){
				se.setId(commonObj.getInt("id"));
			}
			if(commonObj.has("uId")){
				se.setuId(commonObj.getInt("uId"));
			}
			if(commonObj.has("dinner")){
				se.setDinner(commonObj.getString("dinner"));
			}
			if(commonObj.has("chineseFood")){
				se.setChineseFood(commonObj.getString("chineseFood"));
			}
			if(commonObj.has("breakfast")){
				se.setBreakfast(commonObj.getString("breakfast"));
			}
			if(commonObj.has("beforeMax")){
				se.setBeforeMax(commonObj.getDouble("beforeMax"));
			}
			if(commonObj.has("beforeMin")){
				se.setBeforeMin(commonObj.getDouble("beforeMin"));
			}
			if(commonObj.has("afterMax")){
				se.setAfterMax(commonObj.getDouble("afterMax"));
			}
			if(commonObj.has("afterMin")){
				se.setAfterMin(commonObj.getDouble("afterMin"));
			}
			if(commonObj.has("updateTime")){
				se.setUpdateTime(commonObj.getString("updateTime"));
			}
			minY_allowb = se.getBeforeMin();
			maxY_allowb = se.getBeforeMax();
			minY_allowa = se.getAfterMin();
			maxY_allowa = se.getAfterMax();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Re-requests the settings the same way initData does; handler2 then replaces the bounds and
	 * re-runs likeHandler, so the verdict and the charts follow the new settings.
	 */
	public void update(){
		//更新血糖值参数
		DingXinApplication.poolProxy.execute(new SearchSugarSetHttp(uid, handler2));
	}
	 /**
	  * Writes a verdict into detail, then always redraws through initGraphic. An empty list keeps
	  * the default reminder text.
	  */
	 public void likeHandler(){
		 detail.setText("*为了您的健康，请持续注意饮食及放松心情");
		 if(list.size() > 0){
			String endstr = list.get(0).getRegisterTime();
			// Re-spaces timestamps evenly from the first record: d = (first − last) / size. With
			// registerTime values 1000, 700 and 100, d = 300 and timeChuo becomes 1000, 700 and
			// 400, so the last point is not at its real time. A registerTime that is not numeric
			// makes parseDouble throw NumberFormatException.
			double d = (Double.parseDouble(list.get(0).getRegisterTime())-Double.parseDouble(list.get(list.size()-1).getRegisterTime()))/list.size();
			for(int i=0;i<list.size();i++){
				list.get(i).setTimeChuo(Double.parseDouble(endstr)-d*i);
			}
				 // The scan stops at the first reading outside its bounds. Each reading that
				 // passes sets the normal text again, so that text remains only when nothing
				 // breaks the loop. Types outside 1 to 6 also count as normal.
				 for(int i=0;i<list.size();i++){
					 if(type == 3){
						 // In custom mode only readings in the last weekAgo milliseconds before
						 // maxX are judged; earlier readings go straight to the normal line below.
						 if(list.get(i).getTimeChuo() >= maxX - weekAgo && list.get(i).getTimeChuo() <= maxX){
							 if(list.get(i).getType() == 1 || list.get(i).getType() == 3 || list.get(i).getType() == 5){
								 // Example: with maxY_allowb at 6.1, a type 1 reading of 7.0 shows
								 // the pre-meal high text and ends the scan.
								 if(Double.parseDouble(list.get(i).getfValue()) > maxY_allowb){
									 detail.setText("  此区间最后一周饭前血糖偏高");
									 break;
								 }else if(Double.parseDouble(list.get(i).getfValue()) < minY_allowb){
									 detail.setText("  此区间最后一周饭前血糖偏低");
									 break;
								 }
							 }else if(list.get(i).getType() == 2 || list.get(i).getType() == 4 || list.get(i).getType() == 6){
								 if(Double.parseDouble(list.get(i).getfValue()) > maxY_allowa){
									 detail.setText("  此区间最后一周饭后血糖偏高");
									 break;
								 }else if(Double.parseDouble(list.get(i).getfValue()) < minY_allowa){
									 detail.setText("  此区间最后一周饭后血糖偏低");
									 break;
								 }
							 }
						 }
						 detail.setText("  此区间最后一周血糖正常");
					 }else{
						 // Week and month modes judge every loaded reading, with no time window.
						 if(list.get(i).getType() == 1 || list.get(i).getType() == 3 || list.get(i).getType() == 5){
							 if(Double.parseDouble(list.get(i).getfValue()) > maxY_allowb){
								 detail.setText("  近期饭前血糖偏高");
								 break;
							 }else if(Double.parseDouble(list.get(i).getfValue()) < minY_allowb){
								 detail.setText("  近期饭前血糖偏低");
								 break;
							 }
						 }else if(list.get(i).getType() == 2 || list.get(i).getType() == 4 || list.get(i).getType() == 6){
							if(Double.parseDouble(list.get(i).getfValue()) > maxY_allowa){
								detail.setText("  近期饭后血糖偏高");
								break;
							}else if(Double.parseDouble(list.get(i).getfValue()) < minY_allowa){
								 detail.setText("  近期饭后血糖偏低");
								 break;
							}
						 }
						 detail.setText("  近期血糖正常");
					 }
					}
				}
		 initGraphic();
	}
	 
	 public void initValue(){
		 // Week range: from day D−7 at 00:00:00 to day D at 23:59:59, where D is dateStr, so eight
		 // calendar days in all.
		 long currentTime = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		 long currentTime2 = StringUtils.getTimeChuo(dateStr + " 00:00:00")-weekAgo;
		maxX = currentTime;
		minX = currentTime2;
		StringUtils.getTimeYMD(currentTime);
	    // All six charts share one x range and the static minY and maxY value range.
	    zao1.setValueBound(minX, maxX, minY, maxY);
	    zao2.setValueBound(minX, maxX, minY, maxY);
	    zhong1.setValueBound(minX, maxX, minY, maxY);
	    zhong2.setValueBound(minX, maxX, minY, maxY);
	    wan1.setValueBound(minX, maxX, minY, maxY);
	    wan2.setValueBound(minX, maxX, minY, maxY);
	    ff(currentTime, currentTime2);
	}
	 /**
	  * Month range: same end as initValue, start at midnight of dateStr plus mouthAgo minus
	  * mouthAgo2. The month and date handlers in onClick query the dao with the identical start
	  * expression, so changing one side alone would make the axis and the loaded data disagree.
	  */
	 public void initValue2(){
		 long currentTime = StringUtils.getTimeChuo(dateStr + " 23:59:59");
		 long dateTime = StringUtils.getTimeChuo(dateStr + " 00:00:00");
		 long currentTime2 = dateTime+mouthAgo-mouthAgo2;
		 maxX = currentTime;
		 minX = currentTime2;
		 StringUtils.getTimeYMD(currentTime);
		 zao1.setValueBound(minX, maxX, minY, maxY);
		 zao2.setValueBound(minX, maxX, minY, maxY);
		 zhong1.setValueBound(minX, maxX, minY, maxY);
		 zhong2.setValueBound(minX, maxX, minY, maxY);
		 wan1.setValueBound(minX, maxX, minY, maxY);
		 wan2.setValueBound(minX, maxX, minY, maxY);
		 ff(currentTime, currentTime2);
	}
	 /**
	  * Custom range from dateTime at 00:00:00 to dateTime2 at 23:59:59. The labels use midnight of
	  * both days, while the axis ends at 23:59:59 on dateTime2.
	  */
	 public void initValue3(String dateTime,String dateTime2){
		 maxX = StringUtils.getTimeChuo(dateTime2 + " 23:59:59");
		 minX = StringUtils.getTimeChuo(dateTime + " 00:00:00");
		 zao1.setValueBound(minX, maxX, minY, maxY);
		 zao2.setValueBound(minX, maxX, minY, maxY);
		 zhong1.setValueBound(minX, maxX, minY, maxY);
		 zhong2.setValueBound(minX, maxX, minY, maxY);
		 wan1.setValueBound(minX, maxX, minY, maxY);
		 wan2.setValueBound(minX, maxX, minY, maxY);
		 ff(StringUtils.getTimeChuo(dateTime2 + " 00:00:00"), StringUtils.getTimeChuo(dateTime + " 00:00:00"));
	}
	 /**
	  * currentTime is the end of the range and fills the six max labels; currentTime2 is the start
	  * and fills the six min labels. Both are formatted with getTimeYMD.
	  */
	 public void ff(long currentTime,long currentTime2){
		 maxtime1.setText(StringUtils.getTimeYMD(currentTime));
		 maxtime2.setText(StringUtils.getTimeYMD(currentTime));
		 maxtime3.setText(StringUtils.getTimeYMD(currentTime));
		 maxtime4.setText(StringUtils.getTimeYMD(currentTime));
		 maxtime5.setText(StringUtils.getTimeYMD(currentTime));
		 maxtime6.setText(StringUtils.getTimeYMD(currentTime));
		 mintime1.setText(StringUtils.getTimeYMD(currentTime2));
		 mintime2.setText(StringUtils.getTimeYMD(currentTime2));
		 mintime3.setText(StringUtils.getTimeYMD(currentTime2));
		 mintime4.setText(StringUtils.getTimeYMD(currentTime2));
		 mintime5.setText(StringUtils.getTimeYMD(currentTime2));
		 mintime6.setText(StringUtils.getTimeYMD(currentTime2));
	}
    /**
     * Refills the six series from list and attaches each one to its chart. The configuration is
     * redone on every call, so bounds received by handler2 reach the series on the next redraw.
     */
    private void initGraphic(){
	     // A series is cleared only if the previous call added points to it; the flags are reset
	     // here and set again below.
	     if(t1 != 0){
	    	 series1.clear();
	    	 t1 = 0;
	     }
	     if(t2 != 0){
	    	 series2.clear();
	    	 t2 = 0;
	     }
	     if(t3 != 0){
	    	 series3.clear();
	    	 t3 = 0;
	     }
	     if(t4 != 0){
	    	 series4.clear();
	    	 t4 = 0;
	     }
	     if(t5 != 0){
	    	 series5.clear();
	    	 t5 = 0;
	     }
	     if(t6 != 0){
	    	 series6.clear();
	    	 t6 = 0;
	     }
		 series1.setLineColor(0xff00ff12);
		 // setValueBound always receives the fixed pair 6.1 and 3.9 for the odd series and 9.4 and
		 // 6.7 for the even series. The setters after it receive the current bounds.
		 series1.setValueBound(minX, maxX, minY, maxY,6.1,3.9);
		 series1.setMaxY_allow(maxY_allowb);
		 series1.setMinY_allow(minY_allowb);
		 series1.setLineWidth(4f);
		 series2.setLineColor(0xff00ff12);
		 series2.setValueBound(minX, maxX, minY, maxY,9.4,6.7);
		 series2.setMaxY_allow(maxY_allowa);
		 series2.setMinY_allow(minY_allowa);
		 series2.setLineWidth(4f);
		 series3.setLineColor(0xff00ff12);
		 series3.setValueBound(minX, maxX, minY, maxY,6.1,3.9);
		 series3.setMaxY_allow(maxY_allowb);
		 series3.setMinY_allow(minY_allowb);
		 series3.setLineWidth(4f);
		 series4.setLineColor(0xff00ff12);
		 series4.setValueBound(minX, maxX, minY, maxY,9.4,6.7);
		 series4.setMaxY_allow(maxY_allowa);
		 series4.setMinY_allow(minY_allowa);
		 series4.setLineWidth(4f);
		 series5.setLineColor(0xff00ff12);
		 series5.setValueBound(minX, maxX, minY, maxY,6.1,3.9);
		 series5.setMaxY_allow(maxY_allowb);
		 series5.setMinY_allow(minY_allowb);
		 series5.setLineWidth(4f);
		 series6.setLineColor(0xff00ff12);
		 series6.setValueBound(minX, maxX, minY, maxY,9.4,6.7);
		 series6.setMaxY_allow(maxY_allowa);
		 series6.setMinY_allow(minY_allowa);
		 series6.setLineWidth(4f);
		 // Each record goes to the series matching its type, with x as the re-spaced timeChuo and
		 // y as the parsed value; other types are skipped.
		 for(int i=0;i<list.size();i++){
			 switch (list.get(i).getType()) {
			case 1:
				t1 = 1;
				Double x = list.get(i).getTimeChuo();
				Double y = Double.parseDouble(list.get(i).getfValue());
				series1.addPoint(new LinearSeries.LinearPoint(x, y)); 
				break;
			case 2:
				t2 = 1;
				Double x2 = list.get(i).getTimeChuo();
				Double y2 = Double.parseDouble(list.get(i).getfValue());
				series2.addPoint(new LinearSeries.LinearPoint(x2, y2)); 
				break;
			case 3:
				t3 = 1;
				Double x3 = list.get(i).getTimeChuo();
				Double y3 = Double.parseDouble(list.get(i).getfValue());
				series3.addPoint(new LinearSeries.LinearPoint(x3, y3)); 
				break;
			case 4:
				t4 = 1;
				Double x4 = list.get(i).getTimeChuo();
				Double y4 = Double.parseDouble(list.get(i).getfValue());
				series4.addPoint(new LinearSeries.LinearPoint(x4, y4)); 
				Log.i("point", "x4--->"+x4+"        y4--->"+y4);
				break;
			case 5:
				t5 = 1;
				Double x5 = list.get(i).getTimeChuo();
				Double y5 = Double.parseDouble(list.get(i).getfValue());
				series5.addPoint(new LinearSeries.LinearPoint(x5, y5)); 
				break;
			case 6:
				t6 = 1;
				Double x6 = list.get(i).getTimeChuo();
				Double y6 = Double.parseDouble(list.get(i).getfValue());
				series6.addPoint(new LinearSeries.LinearPoint(x6, y6)); 
				break;
			}
		 }
		 // a single point is doubled so the series can still be drawn
		 List<AbstractSeries.AbstractPoint> points = series1.getPoints();
		 if(points != null){
			 if(points.size() == 1){
				 AbstractSeries.AbstractPoint point = points.get(0);
				 series1.addPoint(new LinearSeries.LinearPoint(point.getX(), point.getY())); 
			 }
		 }
	        zao1.addSeries(series1); 
	        zao1.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); 
	        zao1.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		 // The same single-point doubling is applied to each remaining series before it is
		 // attached.
		 List<AbstractSeries.AbstractPoint> points2 = series2.getPoints();
		 if(points2 != null){
			 if(points2.size() == 1){
				 AbstractSeries.AbstractPoint point = points2.get(0);
				 series2.addPoint(new LinearSeries.LinearPoint(point.getX(), point.getY())); 
			 }
		 }
		 zao2.addSeries(series2); 
		 zao2.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); 
		 zao2.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		 List<AbstractSeries.AbstractPoint> points3 = series3.getPoints();
		 if(points3 != null){
			 if(points3.size() == 1){
				 AbstractSeries.AbstractPoint point = points3.get(0);
				 series3.addPoint(new LinearSeries.LinearPoint(point.getX(), point.getY())); 
			 }
		 }
		 zhong1.addSeries(series3); 
		 zhong1.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); 
		 zhong1.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		 List<AbstractSeries.AbstractPoint> points4 = series4.getPoints();
		 if(points4 != null){
			 if(points4.size() == 1){
				 AbstractSeries.AbstractPoint point = points4.get(0);
				 series4.addPoint(new LinearSeries.LinearPoint(point.getX(), point.getY())); 
			 }
		 }
		 zhong2.addSeries(series4); 
		 zhong2.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); 
		 zhong2.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		 List<AbstractSeries.AbstractPoint> points5 = series5.getPoints();
		 if(points5 != null){
			 if(points5.size() == 1){
				 AbstractSeries.AbstractPoint point = points5.get(0);
				 series5.addPoint(new LinearSeries.LinearPoint(point.getX(), point.getY())); 
			 }
		 }
		 wan1.addSeries(series5); 
		 wan1.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); 
		 wan1.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
		 List<AbstractSeries.AbstractPoint> points6 = series6.getPoints();
		 if(points6 != null){
			 if(points6.size() == 1){
				 AbstractSeries.AbstractPoint point = points6.get(0);
				 series6.addPoint(new LinearSeries.LinearPoint(point.getX(), point.getY())); 
			 }
		 }
		 wan2.addSeries(series6); 
		 wan2.setLeftLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.VERTICAL)); 
		 wan2.setBottomLabelAdapter(new ValueLabelAdapter(this, ValueLabelAdapter.LabelOrientation.HORIZONTAL));
	}
	 /**
	  * Binds every view from the blood_sugar layout, so it must run after setContentView and
	  * before initValue or likeHandler touch the charts and text views. It also shows dateStr in
	  * the date view and hides newmsg.
	  */
	 private void init(){
		 zao1 = (ChartView)findViewById(R.id.zao1);
		 zao2 = (ChartView)findViewById(R.id.zao2);
		 zhong1 = (ChartView)findViewById(R.id.zhong1);
		 zhong2 = (ChartView)findViewById(R.id.zhong2);
		 wan1 = (ChartView)findViewById(R.id.wan1);
		 wan2 = (ChartView)findViewById(R.id.wan2);
		 time = (TextView)findViewById(R.id.time);
		 maxtime1 = (TextView)findViewById(R.id.maxtime1);
		 mintime1 = (TextView)findViewById(R.id.mintime1);
		 maxtime2 = (TextView)findViewById(R.id.maxtime2);
		 mintime2 = (TextView)findViewById(R.id.mintime2);
		 maxtime3 = (TextView)findViewById(R.id.maxtime3);
		 mintime3 = (TextView)findViewById(R.id.mintime3);
		 maxtime4 = (TextView)findViewById(R.id.maxtime4);
		 mintime4 = (TextView)findViewById(R.id.mintime4);
		 maxtime5 = (TextView)findViewById(R.id.maxtime5);
		 mintime5 = (TextView)findViewById(R.id.mintime5);
		 maxtime6 = (TextView)findViewById(R.id.maxtime6);
		 mintime6 = (TextView)findViewById(R.id.mintime6);
		 detail = (TextView)findViewById(R.id.detail);
		 back = (ImageView)findViewById(R.id.back);
		 dataimg = (ImageView)findViewById(R.id.dataimg);
		 datatext = (ImageView)findViewById(R.id.datatext);
		 down = (ImageButton)findViewById(R.id.down);
		 up = (ImageButton)findViewById(R.id.up);
		 share = (ImageButton)findViewById(R.id.share);
		 set = (ImageButton)findViewById(R.id.set);
		 date = (TextView)findViewById(R.id.date);
		 value = (TextView)findViewById(R.id.value);
		 date.setText(dateStr);
		 info = (RelativeLayout)findViewById(R.id.info);
		 info = (RelativeLayout)findViewById(R.id.info);
		 head = (RoundImageView)findViewById(R.id.head);
		 msg = (ImageView)findViewById(R.id.msg);
		 newmsg = (ImageView)findViewById(R.id.newmsg);
		 newmsg.setVisibility(View.GONE);
		 sex = (ImageView)findViewById(R.id.sex);
		 qq = (ImageView)findViewById(R.id.qq);
		 wx = (ImageView)findViewById(R.id.wx);
		 sina = (ImageView)findViewById(R.id.sina);
		 tel = (ImageView)findViewById(R.id.tel);
		 ID = (TextView)findViewById(R.id.ID);
		 device1 = (ImageView)findViewById(R.id.device1);
		 age = (TextView)findViewById(R.id.age);
		 week = (TextView)findViewById(R.id.week);
		 mouth = (TextView)findViewById(R.id.mouth);
		 area = (TextView)findViewById(R.id.area);
		 // All clickable views route to onClick, which switches on the view id.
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
	  * Receives UserBaseInfoHttp replies: what 0 carries an Integer code passed to ToastUtils, and
	  * what 1 carries a UserInfo shown in the header. It is created during field initialisation on
	  * the thread building the activity, so handleMessage can touch views. The tel and set buttons
	  * read the user stored here.
	  */
	 Handler handler1 = new Handler(){
	 	@Override
	 	public void handleMessage(Message msg) {
	 		super.handleMessage(msg);
	 		switch (msg.what) {
	 		case 0: 
	 			if(msg.obj != null){
	 				int code = (Integer) msg.obj;
	 				ToastUtils.print(code, BloodSugarActivity.this);
	 			}
	 			break;
	 		case 1: 
	 			if(msg.obj != null){
	 				
	 				user = (UserInfo)msg.obj;
    				ID.setText("ID:"+user.getUserName());
    				age.setText(user.getAge());
    				// Sex code 1 shows the boy drawable; any other value shows the girl drawable.
    				if(user.getSex() == 1){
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
	  * Receives SearchSugarSetHttp replies. On what 1 the reply replaces se, and a non-null reply
	  * replaces all four bounds; a null one leaves se null and the bounds unchanged. likeHandler
	  * runs after any message, including an error code, so the screen is redrawn each time.
	  */
	 Handler handler2 = new Handler(){
	 	@Override
	 	public void handleMessage(Message msg) {
	 		super.handleMessage(msg);
	 		switch (msg.what) {
	 		case 0: 
	 			if(msg.obj != null){
	 				int code = (Integer) msg.obj;
	 				ToastUtils.print(code, BloodSugarActivity.this);
	 			}
	 			break;
	 		case 1: 
	 			se = (SugarEntity)msg.obj;
	 			if(se != null){
	 				minY_allowb = se.getBeforeMin();
	 				maxY_allowb = se.getBeforeMax();
	 				minY_allowa = se.getAfterMin();
	 				maxY_allowa = se.getAfterMax();
	 			}
	 			break;
	 		}
	 		likeHandler();
	 	}
	 };
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.msg:
			MsgDialog d = new MsgDialog(this,uid);
			d.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			if(user != null){
				// Works only once handler1 has stored a user; ACTION_DIAL opens the dialer with
				// the number filled in rather than placing the call.
				Uri uri3 = Uri.parse("tel://" + user.getPhone());
				Intent intent5 = new Intent(Intent.ACTION_DIAL, uri3);
				startActivity(intent5);
			}
			break;
		case R.id.date:
			// After a new day is picked, week and month modes rebuild their range ending on that
			// day; in custom mode only the date text changes and the charts stay as they are.
			DateSelectDialog ds = new DateSelectDialog(this, dateStr,new DateSelectDialog.CallBack() {
				
				@Override
				public void getTime(String dateStr) {
					BloodSugarActivity.this.dateStr = dateStr;
					date.setText(dateStr);
					 if(type == 1){
						 initValue();
						 list.clear();
						 list.addAll(dao.getAll("2", StringUtils.getTimeChuo(BloodSugarActivity.this.dateStr + " 23:59:59")+"", (StringUtils.getTimeChuo(BloodSugarActivity.this.dateStr + " 00:00:00")-weekAgo)+"", uid,null));
						 likeHandler();
					 }else if(type == 2){
						 initValue2();
						 list.clear();
						 list.addAll(dao.getAll("2", StringUtils.getTimeChuo(BloodSugarActivity.this.dateStr + " 23:59:59")+"", (StringUtils.getTimeChuo(BloodSugarActivity.this.dateStr + " 00:00:00")+mouthAgo-mouthAgo2)+"", uid,null));
						 likeHandler();
					 }
				}
			});
			ds.dialog();
			break;
		case R.id.mouth:
			// type changes even when uid is null, so later date picks use the month range although
			// nothing was loaded.
			type = 2;
			if (uid != null) {
				 initValue2();
				 list.clear();
				 list.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59")+"", (StringUtils.getTimeChuo(dateStr + " 00:00:00")+mouthAgo-mouthAgo2)+"", uid,null));
				 likeHandler();
			}
		 	// The chosen tab gets the tablue drawable and the others the whitet colour; all three
		 	// keep white text.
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
			// datatext and dataimg pass uid on and close this screen, whereas set keeps it on the
			// back stack.
			Intent intent2 = new Intent(this,BloodSugarDataTextActivity.class);
			intent2.putExtra("uid", uid);
			startActivity(intent2);
			finish();
			break;
		case R.id.dataimg:
			Intent intent1 = new Intent(this,BloodSugarDataImgActivity.class);
			intent1.putExtra("uid", uid);
			startActivity(intent1);
			finish();
			break;
		case R.id.week:
			type = 1;
			if (uid != null) {
				 initValue();
				 list.clear();
				 list.addAll(dao.getAll("2", StringUtils.getTimeChuo(dateStr + " 23:59:59")+"", (StringUtils.getTimeChuo(dateStr + " 00:00:00"))-weekAgo+"", uid,null));
				 likeHandler();
			}
		 	week.setBackgroundResource(R.drawable.tablue);
		 	mouth.setBackgroundResource(R.color.whitet);
		 	area.setBackgroundResource(R.color.whitet);
		 	week.setTextColor(getResources().getColor(R.color.white));
		 	mouth.setTextColor(getResources().getColor(R.color.white));
		 	area.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.area:
			// The area tab is highlighted as soon as the dialog opens. type becomes 3 only when a
			// range is confirmed, and cancelling hands control to AreaCancel.
			AreaSelectNotifyDialog ad = new AreaSelectNotifyDialog(this, new AreaSelectNotifyDialog.CallBackArea() {
				@Override
				public void getTime(String dateTime, String dateTime2,boolean isCancel) {
					if(isCancel){
						AreaCancel();
					}else{
						type = 3;
						if (uid != null) {
							 initValue3(dateTime, dateTime2);
							 list.clear();
							 // Queries the same span that initValue3 just set, with the end time
							 // first.
							 list.addAll(dao.getAll(2+"", StringUtils.getTimeChuo(dateTime2 + " 23:59:59")+"", StringUtils.getTimeChuo(dateTime + " 00:00:00")+"", uid,null));
							 likeHandler();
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
			break;
		case R.id.set:
			Intent intent = new Intent(this,BloodSugarSetActivity.class);
			intent.putExtra("uid", uid);
			// Passes the head URL only after handler1 has loaded a user that has one.
			if(user != null && user.getHeaderUrl() != null){
				intent.putExtra("head", user.getHeaderUrl());
			}
			startActivity(intent);
			break;
		}
	}
	/**
	 * Restores the tab highlight for the mode still in effect after the area dialog is cancelled.
	 * If type is already 3, nothing changes and the area tab stays highlighted, which matches the
	 * custom range still shown.
	 */
	public void AreaCancel(){
		if(type == 1){
			 week.setBackgroundResource(R.drawable.tablue);
			 mouth.setBackgroundResource(R.color.whitet);
			 area.setBackgroundResource(R.color.whitet);
			 week.setTextColor(getResources().getColor(R.color.white));
			 mouth.setTextColor(getResources().getColor(R.color.white));
			 area.setTextColor(getResources().getColor(R.color.white));
		}else if(type == 2){
			 mouth.setBackgroundResource(R.drawable.tablue);
			 week.setBackgroundResource(R.color.whitet);
			 area.setBackgroundResource(R.color.whitet);
			 mouth.setTextColor(getResources().getColor(R.color.white));
			 week.setTextColor(getResources().getColor(R.color.white));
			 area.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
