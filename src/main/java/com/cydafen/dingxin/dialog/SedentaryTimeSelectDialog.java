/*
 * Shows a bottom-anchored dialog with three cyclic wheels for a reminder's start hour, end hour
 * and repeat interval, and saves the choice through an add or an update request. dialog() must be
 * the entry point: it creates the Dialog and sets its layout, and only then can init() look up the
 * wheels and buttons inside it. The wheels are prefilled from the NotifyEntity or, for a new
 * reminder, from the current hour. Save validates the hours and builds "HH:00" strings. It runs
 * the request on the application's pool, and the request reports back through handler, which
 * closes the dialog and refreshes the calling activity on success.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.entity.NotifyEntity;
import com.cydafen.dingxin.http.AddSedentaryHttp;
import com.cydafen.dingxin.http.UpdateSedentaryHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.wheel.widget.IntervalAdapter;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class SedentaryTimeSelectDialog {

	private Context context;
	private Dialog dialogWindow;
	
	private NumericWheelAdapter start_adapter = null;
	private NumericWheelAdapter end_adapter = null;
	private NumericWheelAdapter interval_adapter = null;
	private int optionOne = 1;
	private int optionTwo = 2;
	private int optionThree = 3;
	private WheelView startview = null;
	private WheelView endview = null;
	private WheelView intervalview = null;
	
	private ImageButton cancel;
	private ImageButton save;
	
	private String startstr;
	private String endstr;
	private String intervalstr;
	private String uid;
	private String attrId;
	private NotifyEntity sedentary;
	
	
	public SedentaryTimeSelectDialog(Context context,String uid,String attrId,NotifyEntity sedentary){
		this.context=context;
		this.uid=uid;
		this.attrId=attrId;
		this.sedentary=sedentary;
	}
	
	/**
	 * Needs dialogWindow to exist with its layout set, so it is only valid after dialog() has
	 * built the window.
	 */
	public void init(){
	
		startview=(WheelView) dialogWindow.findViewById(R.id.start);
		endview=(WheelView) dialogWindow.findViewById(R.id.end);
        intervalview = (WheelView) dialogWindow.findViewById(R.id.interval);
        
        cancel=(ImageButton) dialogWindow.findViewById(R.id.cancel);
        save=(ImageButton) dialogWindow.findViewById(R.id.save);
	}
	
	/**
	 * Receives the request result; the default constructor binds it to the looper of the thread
	 * that builds this object. what 0 carries an Integer code shown through ToastUtils, and what 1
	 * means success.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null) {
					int num=(Integer) msg.obj;
		              ToastUtils.print(num, context);
				}
				break;
			case 1:
				
				
				dialogWindow.dismiss();
				
				// On success the context must be a NotifySetActivity, because it is cast directly
				// so its list can be refreshed.
				NotifySetActivity notifyActivity=(NotifySetActivity)context;
				notifyActivity.updateUI();
				
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	public void dialog(){
		dialogWindow = new Dialog(context,
				R.style.loading_dialog);
		dialogWindow
				.setContentView(R.layout.sedentarytimeselect);
		
		MyDialog dial=new MyDialog();
		dial.setDialogAttribute((Activity) context, dialogWindow, 1f, 0.43f,Gravity.BOTTOM);
		
		init();
		
		// An id of 0 means the reminder is new. Its defaults then come from the current time, so
		// at 14:37 both the start wheel and the end wheel show 14.
		if (sedentary.getId()==0) {
			long l=System.currentTimeMillis();
			startstr=StringUtils.getTimeHM(l).split(":")[0];
			endstr=StringUtils.getTimeHM(l).split(":")[0];
			intervalstr="15";
		}else{
			// A stored reminder keeps "HH:MM" strings; only the hour part is used, so any minutes
			// are dropped on display and on save.
			startstr=sedentary.getTime().split(":")[0];
			endstr=sedentary.getEndTime().split(":")[0];
			intervalstr=sedentary.getInterval();
		}
		// Items run from 0 to 23, so the wheel index equals the hour.
		start_adapter=new NumericWheelAdapter(0, 23, "%02d");
		startview.setAdapter(start_adapter);
		
		startview.setCurrentItem(Integer.parseInt(startstr));
		startview.setVisibleItems(5);
		startview.setCyclic(true);
		
		// Items run from 1 to 24, so the index is the hour minus one; a stored end of "18:00"
		// selects index 17.
		end_adapter=new NumericWheelAdapter(1, 24, "%02d");
		endview.setAdapter(end_adapter);
		endview.setCurrentItem(Integer.parseInt(endstr)-1);
		endview.setCyclic(true);
		endview.setVisibleItems(5);
		
		interval_adapter=new IntervalAdapter(15, 120);
		intervalview.setAdapter(interval_adapter);
		// Interval wheel items are 15, 30, ... 120 minutes, so the index is the minutes / 15 - 1. A
		// new reminder starts at the first item, 15.
		intervalview.setCurrentItem(Integer.parseInt(intervalstr)/15-1);
		intervalview.setCyclic(true);
		intervalview.setVisibleItems(5);
		
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;
                    
                case R.id.save:
                	
                	// Adding one to the end index turns it back into an hour before comparing. For
                	// example, start 10 (index 10) against end 9 (index 8) gives 10 > 9, which is
                	// rejected.
                	if (startview.getCurrentItem()>endview.getCurrentItem()+1) {
						Toast.makeText(context, "开始时间不能比结束时间晚", Toast.LENGTH_SHORT).show();
					}else if (startview.getCurrentItem()==endview.getCurrentItem()+1) {
						Toast.makeText(context, "开始时间不能和结束时间相同", Toast.LENGTH_SHORT).show();
					}else {
						
						String startTime=StringUtils.getStringNum(startview.getCurrentItem())+":00";
						// The +1 maps the index back to the hour, so the last item, index 23, is
						// saved as hour 24.
						String endTime=StringUtils.getStringNum(endview.getCurrentItem()+1)+":00";
						
						// The interval text is read from the adapter's own item at the current
						// index, so it matches what the wheel shows.
						String interval=((String)intervalview.getAdapter().getItem(intervalview.getCurrentItem()));
						
						// An id of 0 adds a new reminder. Note that AddSedentaryHttp takes the end
						// time before the start time, while UpdateSedentaryHttp takes the start
						// first and keeps the entity's reminder and state values.
						if (sedentary.getId()==0) {
							DingXinApplication.poolProxy.execute(new AddSedentaryHttp(uid, "1", attrId, "分钟", endTime, startTime, interval, handler));
						}else{
							DingXinApplication.poolProxy.execute(new UpdateSedentaryHttp(sedentary.getId()+"", sedentary.getReminder(), sedentary.getState(), startTime, endTime, interval, handler));
						}					
					}
            		break;
				default:
					break;
				}
			}
		};
		
		dialogWindow.show();
		dialogWindow.setCanceledOnTouchOutside(true);
		
		save.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}
}
