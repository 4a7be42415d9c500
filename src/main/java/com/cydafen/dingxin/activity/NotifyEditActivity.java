/*
 * Shows a form for a date, a time and a blessing text. On creation it fills the date and time
 * labels from the current clock, and it starts with the date picker visible. Tapping the date or
 * time label shows that picker and hides the other one, and cancel closes the screen. init must
 * run before initDate, because initDate writes into the views that init looks up.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class NotifyEditActivity extends Activity implements View.OnClickListener {
	private TextView time, date, cancel, save;
	private Context context;
	private ContainsEmojiEditText blessing;
	private RelativeLayout isSave;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Stays 0 unless it is set elsewhere; init hides the isSave row only when it is 1.
	 */
	private int what = 0;
	private ImageButton saveimg, cancelimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notifyedit);
		init();
		initDate();
	}

	private void initDate() {
		// A single timestamp feeds both labels, so the date and time shown always match, even at
		// midnight.
		long time = System.currentTimeMillis();
		String datestr = StringUtils.getTimeYMD(time);
		String timestr = StringUtils.getTimeHM(time);
		date.setText(datestr);
		this.time.setText(timestr);
	}

	private void init() {
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		blessing = (ContainsEmojiEditText) findViewById(R.id.blessing);
		cancel = (TextView) findViewById(R.id.cancel);
		save = (TextView) findViewById(R.id.save);
		isSave = (RelativeLayout) findViewById(R.id.isSave);
		cancelimg = (ImageButton) findViewById(R.id.cancelimg);
		saveimg = (ImageButton) findViewById(R.id.saveimg);
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// The time picker uses 24-hour mode and starts hidden, and the date picker starts visible.
		timePicker.setIs24HourView(true);
		datePicker.setVisibility(View.VISIBLE);
		timePicker.setVisibility(View.GONE);
		if (what == 1) {
			isSave.setVisibility(View.GONE);
		}
		date.setOnClickListener(this);
		time.setOnClickListener(this);
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
		isSave.setOnClickListener(this);
		cancelimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// At most one picker is visible after the date or time label is tapped.
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.date:
			datePicker.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.GONE);
			break;
		case R.id.time:
			datePicker.setVisibility(View.GONE);
			timePicker.setVisibility(View.VISIBLE);
			break;
		}

	}
}
