/*
 * Lets the user pick a start date and an end date, each through its own DateSelectDialog, and
 * returns them through CallBackArea. startStr and endStr hold the last accepted dates and are used
 * to reject a start later than the end or an end earlier than the start. Cancel reports empty
 * strings with isForever true. Save requires both labels to be filled and reports them with
 * isForever false.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.utils.StringUtils;

public class AreaSelectNotifyDialog {
	private Context context;
	private Dialog popup;
	/**
	 * Static labels, so calling dialog() on any instance replaces the views that every instance
	 * and the pickers' callbacks write to.
	 */
	public static TextView start;
	public static TextView end;
	private CallBackArea callBack;
	/**
	 * Stays null until a date is accepted; while the other side is null, no ordering check is
	 * made.
	 */
	private String startStr=null;
	private String endStr=null;
	public AreaSelectNotifyDialog(Context context,CallBackArea callBack) {
		this.context = context;
		this.callBack=callBack;
	}

	public void init() {
	}

	public void dialog() {
		popup = new Dialog(context, R.style.loading_dialog);
		popup.setContentView(R.layout.areaselectdialog);
		MyDialog myDialog=new MyDialog();
		myDialog.setDialogAttribute((Activity) context, popup, 0.9f, 0.42f, Gravity.CENTER);

		start=(TextView)popup.findViewById(R.id.start);
		end=(TextView)popup.findViewById(R.id.end);
		TextView cancel=(TextView)popup.findViewById(R.id.cancel);
		TextView save=(TextView)popup.findViewById(R.id.save);

		View.OnClickListener click=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.start:
					DateSelectDialog ds=new DateSelectDialog(context, null, new DateSelectDialog.CallBack() {
						@Override
						public void getTime(String time) {
							// The start is taken at 00:00:00 and the end at 23:59:59, so choosing
							// the same day for both gives a start earlier than the end and is
							// accepted.
							if(endStr!=null){
								long startC=StringUtils.getTimeChuo(time+" 00:00:00");
								long endC=StringUtils.getTimeChuo(endStr+" 23:59:59");
								if(startC>endC){
									Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
									// The rejected date is not kept in startStr, so later checks
									// compare against the start the label still shows.
									return;
								}
							}
							startStr=time;
							start.setText(time);
						}
					});
					ds.dialog();
					break;

				case R.id.end:
					DateSelectDialog dss=new DateSelectDialog(context, null, new DateSelectDialog.CallBack() {
						@Override
						public void getTime(String time) {
							// Same check as for the start: the previously accepted start is
							// compared with the new end at the end of its day.
							if(startStr!=null){
								long startC=StringUtils.getTimeChuo(startStr+" 00:00:00");
								long endC=StringUtils.getTimeChuo(time+" 23:59:59");
								if(startC>endC){
									Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							endStr=time;
							end.setText(time);
						}
					});
					dss.dialog();
					break;

				case R.id.cancel:
					// An empty start and end with isForever true tell the caller that no date
					// range was chosen.
					callBack.getTime("", "",true);
					popup.dismiss();
					break;

				case R.id.save:
					// Save reads the label text rather than startStr and endStr; the labels change
					// only when a date is accepted, so the two agree.
					String endT=end.getText().toString();
					String startT=start.getText().toString();
					if(TextUtils.isEmpty(startT)){
						Toast.makeText(context, "请设置开始时间", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(endT)){
						Toast.makeText(context, "请设置结束时间", Toast.LENGTH_SHORT).show();
					}else{
						callBack.getTime(startT, endT,false);
						popup.dismiss();
					}
					break;
				}
			}
		};
		popup.show();
		popup.setCanceledOnTouchOutside(true);

		start.setOnClickListener(click);
		end.setOnClickListener(click);
		cancel.setOnClickListener(click);
		save.setOnClickListener(click);
	}

	/**
	 * 回调
	 * 
	 */
	public interface CallBackArea{
		/**
		 * isForever is true only on the cancel path; save always passes false together with both
		 * dates.
		 */
		public void getTime(String start,String end,boolean isForever);
	}

}
