/*
 * Builds a bottom-anchored dialog holding a date picker and a 24-hour time picker. dialog()
 * creates the window and calls init() to find the views. showTime() must come after dialog(): it
 * hides the date picker, sets the time picker to the moment captured in the constructor, and
 * writes every change into BirthdayNotifyDialog.time.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.cydafen.dingxin.R;

import java.util.Calendar;

public class SelectTimeDialog {
	
	
	private Dialog dialogWindow;
	private Context context;
	private Calendar calendar;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private ImageButton cancel;
	private ImageButton save;
	
	public SelectTimeDialog(Context context) {
		this.context=context;
		// Captured once at construction, so showTime() starts from that moment rather than the
		// time it is called.
		calendar = Calendar.getInstance();
	}
	
	public void init(){
		datePicker=(DatePicker) dialogWindow.findViewById(R.id.datepicker);
		timePicker=(TimePicker) dialogWindow.findViewById(R.id.timePicker);
		cancel=(ImageButton) dialogWindow.findViewById(R.id.cancel);
		save=(ImageButton) dialogWindow.findViewById(R.id.save);
		
		// Runs inside init(), so the picker is in 24-hour mode before showTime() sets the hour.
		timePicker.setIs24HourView(true);
	}
	
	public void dialog(){
		dialogWindow = new Dialog(context,
				R.style.loading_dialog);
		dialogWindow
				.setContentView(R.layout.selecttime);
		
		MyDialog dial=new MyDialog();
		dial.setDialogAttribute((Activity) context, dialogWindow, 0.9f, 0.35f,Gravity.BOTTOM);
		
		init();

		
	}
	
	public void showTime(){
		timePicker.setVisibility(View.VISIBLE);
		datePicker.setVisibility(View.GONE);
		timePicker.setCurrentHour(calendar.getTime().getHours());
		timePicker.setCurrentMinute(calendar.getTime().getMinutes());
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// The values are joined without padding, so 9:05 is written as "9:5".
				BirthdayNotifyDialog.time.setText(hourOfDay+":"+minute);
				
			}
		});
		
	}

}
