/*
 * Shows the same bottom-anchored birthday wheel picker as the care-info edit screen, hosted by
 * RegistCareInfoActivity. It runs CareInfoEditHttp on the application pool with the picked date.
 * dialog() builds the window before init() and date() look up and fill the wheels. The year and
 * month listeners resize the day wheel, and handler reports the result and refreshes the host on
 * success. The year wheel runs to 2050, and save sends the date without comparing it to today.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.RegistCareInfoActivity;
import com.cydafen.dingxin.http.CareInfoEditHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Tools;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.OnWheelChangedListener;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class CareregistBirthdaySelectDialog {
	private Context context;
	private Dialog d;
	private String info;
	private ImageButton cancel,save;
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter mouth_adapter = null;

	private NumericWheelAdapter day_adapter = null;
	private WheelView yearview = null;
	private WheelView mouthview = null;
	private WheelView dayview = null;
	private String year,mouth,day;
	private String[]str;
	private String uid;
	private int id;
	private RegistCareInfoActivity care;
	/**
	 * what 0 carries an Integer error code for ToastUtils, and a null obj is ignored; what 1 is
	 * success, and care.update(null) runs before the toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,context);
				}
				break;
			case 1:
				care.update(null);
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Expects info as year, month and day joined by hyphens; null or empty info falls back to
	 * today. The context must be a RegistCareInfoActivity for the cast below and an Activity for
	 * dialog().
	 */
	public CareregistBirthdaySelectDialog(Context context, String info,int id,String uid) {
		this.context = context;
		this.uid = uid;
		this.id = id;
		if (TextUtils.isEmpty(info)) {
			long l = System.currentTimeMillis();
			str = StringUtils.getTimeYMD(l).split("-");
		}else {
			str = info.split("-");
		}
		care = (RegistCareInfoActivity)context;
	}
	
	/**
	 * Needs d to hold its layout already, which is why dialog() calls it right after
	 * setContentView.
	 */
	public void init() {
		yearview = (WheelView) d.findViewById(R.id.year);
		mouthview = (WheelView) d.findViewById(R.id.mouth);
		dayview = (WheelView) d.findViewById(R.id.day);

		cancel = (ImageButton) d.findViewById(R.id.cancel);
		save = (ImageButton) d.findViewById(R.id.save);
	}
	public void dialog() {
		d= new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.holidaytimeselect);
		MyDialog md = new MyDialog();
		md.setDialogAttribute((Activity) context, d, 1.0f, 0.35f, Gravity.BOTTOM);
		init();
		date();
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.cancel:
					d.dismiss();
					break;
				case R.id.save:
					// Index to value: the year is index + 1900, and month and day are index + 1,
					// so indexes 100, 0 and 14 give year 2000, month 1 and day 15.
					year = StringUtils.getStringNum(yearview.getCurrentItem()+1900);
					mouth = StringUtils.getStringNum(mouthview.getCurrentItem()+1);
					day = StringUtils.getStringNum(dayview.getCurrentItem()+1);
					// The request runs on the pool while the dialog closes immediately; the result
					// comes back later through handler.
					DingXinApplication.poolProxy.
					execute(new CareInfoEditHttp(null, uid, null, id+"", null, null, null, null, null, year+"-"+mouth+"-"+day, null, handler));					d.dismiss();
					break;
				default:
					break;
				}
			}
		};
		d.show();
		d.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}
	public void date() {

		// The fixed range 1900..2050 gives 151 items; a start year of 1990 selects index 90.
		year_adapter = new NumericWheelAdapter(1900, 2050,
				"%04d");
		yearview.setAdapter(year_adapter);
		yearview.setCurrentItem(Integer.parseInt(str[0])-1900);
		yearview.setVisibleItems(5);
		yearview.addChangingListener(onYearChangedListener);
		// ---------------------mouth--------------------------
		mouth_adapter = new NumericWheelAdapter(1, 12,
				"%02d");
		mouthview.setAdapter(mouth_adapter);
		mouthview.setCurrentItem(Integer.parseInt(str[1])-1);
		mouthview.setVisibleItems(5);
		mouthview.addChangingListener(onMonthChangedListener);
		// -----------------day--------------------------
		int days = Tools.getDaysWithMonthAndYear(Integer.parseInt(str[0]), Integer.parseInt(str[1]));
		day_adapter = new NumericWheelAdapter(1, days, "%02d");

		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(Integer.parseInt(str[2])-1);
		dayview.setCyclic(true);

		dayview.setVisibleItems(5);
	}

	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year;
			int month;
			try {
				// The adapter item is formatted text parsed back to an int; on failure the day
				// wheel is left unchanged.
				year = Integer.parseInt(year_adapter.getItem(newValue));
				month = Integer.parseInt(mouth_adapter.getItem(mouthview
						.getCurrentItem()));
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}

			int days = Tools.getDaysWithMonthAndYear(year, month);
			updateDayView(days);
		}
	};

	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year;
			int month;
			try {
				year = Integer.parseInt(year_adapter.getItem(yearview
						.getCurrentItem()));
				month = Integer.parseInt(mouth_adapter.getItem(newValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}

			int days = Tools.getDaysWithMonthAndYear(year, month);
			updateDayView(days);
		}
	};
	/**
	 * Swaps in a new 1..days adapter and resets to the first day, so changing the year or month
	 * always drops the chosen day.
	 */
	private void updateDayView(int days) {
		day_adapter = new NumericWheelAdapter(1, days, "%02d");

		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
		dayview.setCyclic(true);

		dayview.setVisibleItems(5);
	}
}
