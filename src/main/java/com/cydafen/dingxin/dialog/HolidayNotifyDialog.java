/*
 * Builds and shows a dialog for adding or editing a holiday reminder with a date, a time and a
 * blessing text, then runs a server request on the application's thread pool. A type of 1 means
 * add: the fields start empty and save runs AddHolidayHttp. Any other type fills the fields from
 * the NotifyEntity and runs UpdateHolidayHttp with its id. Tapping the date or time opens a
 * HolidayTimeSelectDialog, whose callback writes into the static date and time views. The request
 * classes get this handler, whose success case refreshes the NotifySetActivity that must be the
 * context.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.entity.NotifyEntity;
import com.cydafen.dingxin.http.AddHolidayHttp;
import com.cydafen.dingxin.http.UpdateHolidayHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class HolidayNotifyDialog {
	/**
	 * These are static, so every instance shares the two views, and the last dialog() call decides
	 * which views the picker callback writes to.
	 */
	public static TextView time, date;
	private Context context;
	private ContainsEmojiEditText blessing;
	private Dialog d;
	private String uid,attrId;
	private RelativeLayout isSave;
	private NotifyEntity holiday;
	private int type;
	public HolidayNotifyDialog(Context context,String uid,String attrId,NotifyEntity holiday,int type) {
		this.context = context;
		this.uid = uid;
		this.attrId = attrId;
		this.holiday = holiday;
		this.type = type;
	}

	public void init() {
	}

	public void dialog() {
		d = new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.holidaynotifydialog);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, d, 0.9f, 0.45f,
				Gravity.CENTER);
		time = (TextView) d.findViewById(R.id.time);
		date = (TextView) d.findViewById(R.id.date);
		blessing = (ContainsEmojiEditText) d.findViewById(R.id.blessing);
		TextView cancel = (TextView) d.findViewById(R.id.cancel);
		TextView save = (TextView) d.findViewById(R.id.save);
		// Editing needs a non-null holiday with a non-null reminder, since the reminder's length
		// places the cursor at the end of the blessing.
		if (type != 1) {
			time.setText(holiday.getTime());
			date.setText(holiday.getDate());
			blessing.setText(holiday.getReminder());
			blessing.setSelection(holiday.getReminder().length());
		}
		final HolidayTimeSelectDialog birthday = new HolidayTimeSelectDialog(
				context, type, new com.cydafen.dingxin.dialog.HolidayTimeSelectDialog.CallBack() {

					@Override
					public void getTime(String year, String mouth, String day,
							boolean isTime) {
						// For a time pick, the hour and minute arrive in the mouth and day
						// parameters and are joined by a colon; for a date, the three parts are
						// joined by hyphens.
						if (isTime) {
							time.setText(mouth + ":" + day);
						} else {
							date.setText(year + "-" + mouth + "-" + day);
						}
					}
				});
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					d.dismiss();
					break;
				case R.id.save:
					// This local d holds the date text and hides the Dialog field d for the rest
					// of this case.
					String d = date.getText().toString();
					// The date is checked before the time, so only the first missing value is
					// reported; the blessing may be empty. A failed check returns and leaves the
					// dialog open.
					if(d.equals("")){
						Toast.makeText(context, "请设置提醒日期", Toast.LENGTH_SHORT).show();
						return;
					}
					String t = time.getText().toString();
					if(t.equals("")){
						Toast.makeText(context, "请设置提醒时间", Toast.LENGTH_SHORT).show();
						return;
					}
					String s = blessing.getText().toString();
					if (type == 1) {
						DingXinApplication.poolProxy
							.execute(new AddHolidayHttp(HolidayNotifyDialog.this.uid,"",attrId, s, d, t, handler));
					} else {
						// The uid is compared case-insensitively with the logged-in user id as a
						// string; the two branches differ only in where the user id for the update
						// comes from.
						if(HolidayNotifyDialog.this.uid.equalsIgnoreCase(DingXinApplication.userId+"")){
							//本人修改佳节提醒
							DingXinApplication.poolProxy.execute(new UpdateHolidayHttp(
									holiday.getId()+"",DingXinApplication.userId+"", s, d, t, handler));
						}else{
							//代理修改
							DingXinApplication.poolProxy.execute(new UpdateHolidayHttp(
									holiday.getId()+"",HolidayNotifyDialog.this.uid, s, d, t, handler));
						
						}
					}
					break;
				case R.id.date:
					birthday.dialog(false, date.getText().toString());
					break;
				case R.id.time:
					birthday.dialog(true, time.getText().toString());
					break;
				default:
					break;
				}
			}
		};
		d.show();
		d.setCanceledOnTouchOutside(true);
		date.setOnClickListener(listener);
		time.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}

	/**
	 * Created on the thread that constructs this object, so that thread must have a Looper.
	 * Message 0 carries an Integer error code for ToastUtils; message 1 means the request
	 * succeeded.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				d.dismiss();
				// The context must be a NotifySetActivity here, otherwise this cast throws a
				// ClassCastException.
				NotifySetActivity act = ((NotifySetActivity) context);
				act.updateUI();
				if(type==1){
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		};
	};
}
