/*
 * Adds a birthday reminder when birth.getId() is 0, with the time and month-day prefilled from the
 * current clock, and otherwise edits the existing reminder using the values in birth. The date and
 * time labels share one BirthdayTimeSelectDialog, whose callback writes into whichever label
 * matches isTime. Save sends AddBirthdayHttp or UpdateBirthdayHttp on the application pool,
 * dismisses the popup and shows the progress bar. handler shows the error code on what 0; on what
 * 1 it calls NotifySetActivity.updateUI, so context must be that activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.entity.NotifyEntity;
import com.cydafen.dingxin.http.AddBirthdayHttp;
import com.cydafen.dingxin.http.UpdateBirthdayHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class BirthdayNotifyDialog {
	private Context context;
	private Dialog popup;
	/**
	 * Static, so each dialog() call replaces the views that every instance and the picker callback
	 * write to.
	 */
	public static TextView time;
	public static TextView date;
	private ContainsEmojiEditText blessing;
	/**
	 * Static and recreated by each constructor, so the newest instance's progress bar is the one
	 * shown on save.
	 */
	public static ProgressBar pa;
	private NotifyEntity birth;
	private String uid;
	private String attrId;
	private RelativeLayout isSave;

	public BirthdayNotifyDialog(Context context, String userId, String id,NotifyEntity birth) {
		this.context = context;
		this.uid = userId;
		this.attrId = id;
		this.birth=birth;
		
		pa = new ProgressBar(context);
	}

	public void init() {
	}

	public void dialog() {
		popup = new Dialog(context, R.style.loading_dialog);
		popup.setContentView(R.layout.birthdaynotifydialog);
		MyDialog myDialog = new MyDialog();
		myDialog.setDialogAttribute((Activity) context, popup, 0.9f, 0.45f,
				Gravity.CENTER);

		time = (TextView) popup.findViewById(R.id.time);
		date = (TextView) popup.findViewById(R.id.date);
		blessing = (ContainsEmojiEditText) popup.findViewById(R.id.blessing);
		TextView cancel = (TextView) popup.findViewById(R.id.cancel);
		TextView save=(TextView)popup.findViewById(R.id.save);

		// An id of 0 marks a new reminder; the same test later picks the request type and the
		// success message.
		if (birth.getId() == 0) {
			// 添加
			long time = System.currentTimeMillis();
			String timeHM = StringUtils.getTimeHM(time);
			String dateHMS=StringUtils.getTimeMD(time);
			BirthdayNotifyDialog.time.setText(timeHM);
			BirthdayNotifyDialog.date.setText(dateHMS);
		} else {
			// 修改
			BirthdayNotifyDialog.time.setText(birth.getTime());
			BirthdayNotifyDialog.date.setText(birth.getMonth());
			blessing.setText(birth.getReminder());
			// Moves the cursor to the end of the existing text; this needs getReminder() to be
			// non-null, or length() throws.
			blessing.setSelection(birth.getReminder().length());
		}
		
		// One picker serves both labels: the boolean picks the mode, and the current label text is
		// passed in as the starting value.
		final BirthdayTimeSelectDialog birthday=new BirthdayTimeSelectDialog(context, new BirthdayTimeSelectDialog.CallBack() {
			@Override
			public void getTime(String monthOfYear, String dayOfMonth, boolean isTime) {
				if (isTime) {
					// In time mode the two values are joined with a colon, so "08" and "30" become
					// "08:30"; in date mode they are joined with a dash, for example "05-12".
					time.setText(monthOfYear+":"+dayOfMonth);
				}else{
					date.setText(monthOfYear + "-" + dayOfMonth);
				}
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.date:
					birthday.dialog(false, date.getText().toString());
					break;

				case R.id.time:
					birthday.dialog(true, time.getText().toString());
					break;
					
				case R.id.cancel:
					popup.dismiss();
					break;
					
				case R.id.save:
					String dateStr = date.getText().toString();
					String timeStr = time.getText().toString();
					if(TextUtils.isEmpty(dateStr)){
						Toast.makeText(context, "请设置提醒日期", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(timeStr)){
						Toast.makeText(context, "请设置提醒时间", Toast.LENGTH_SHORT).show();
					}else{
						String tiemS=time.getText().toString();
						String dateS=date.getText().toString();
						String blessS = blessing.getText().toString();
						// A new reminder is sent with attrId; an edit is sent with the reminder id
						// and its current state. If uid matches the logged-in user id (compared as
						// a string, ignoring case), the application's userId is sent, otherwise
						// uid is sent.
						if (birth.getId() == 0) {
							//添加
							DingXinApplication.poolProxy.execute(new AddBirthdayHttp(uid, dateS, attrId, blessS, tiemS, "1", handler));
						}else{
							//修改
							if(uid.equalsIgnoreCase(DingXinApplication.userId+"")){
								//修改自己的直接传id
								DingXinApplication.poolProxy.execute(new UpdateBirthdayHttp(birth.getId()+"", DingXinApplication.userId+"", blessS, dateS, tiemS, birth.getState(), handler));								
							}else{
								//修改被监护人的传userId
								DingXinApplication.poolProxy.execute(new UpdateBirthdayHttp(birth.getId()+"", uid, blessS, dateS, tiemS, birth.getState(), handler));
							}
						}
						// The popup closes before the result arrives; the progress bar is shown
						// only after the request has been queued.
						popup.dismiss();
						if(pa!=null){
							pa.show();
						}
					}
					break;
				}
			}
		};

		popup.show();
		popup.setCanceledOnTouchOutside(true);
		date.setOnClickListener(onClickListener);
		time.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);
		save.setOnClickListener(onClickListener);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int errCode = (Integer) msg.obj;
					ToastUtils.print(errCode,context);
				}
				break;
				
			case 1:
				// The cast throws ClassCastException unless the dialog was opened from
				// NotifySetActivity; updateUI runs before the toast so the list is refreshed
				// either way.
				NotifySetActivity activity=(NotifySetActivity)context;
				activity.updateUI();
				// Reads the same birth id as the save path, so the message matches the request
				// that was sent: "added" for id 0, "modified" otherwise.
				if(birth.getId() ==0){
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();					
				}else{
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};

	};
}
