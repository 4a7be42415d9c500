/*
 * Lists NotifyEntity reminders, showing each one's date, time and reminder text, with a delete
 * icon on every row. Tapping the icon asks for confirmation, then runs DelNotifyHttp on
 * DingXinApplication.poolProxy with the notify id and a user id. The handler toasts and calls
 * NotifySetActivity.updateUI on success, so the context must be a NotifySetActivity. On failure it
 * passes the returned code to ToastUtils.print.
 */
package com.cydafen.dingxin.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.entity.NotifyEntity;
import com.cydafen.dingxin.http.DelNotifyHttp;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class HolidayNotifyAdapter extends BaseAdapter {

	// Replaced in the constructor by the caller's own list object, which getCount and getView read
	// directly.
	private List<NotifyEntity> list = new ArrayList<NotifyEntity>();
	private LayoutInflater inflater;
	private Context context;

	public HolidayNotifyAdapter(Context context, List<NotifyEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {

		// Always null, and getItemId always returns 0, so item lookups must go through the
		// caller's list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;
		// A row is inflated only when none is offered for reuse, and its holder is kept as the tag
		// for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.holidaynotifyitem, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.repeat = (TextView) convertView.findViewById(R.id.repeat);
			holder.medicine = (TextView) convertView
					.findViewById(R.id.medicine);
			holder.human = (TextView) convertView.findViewById(R.id.human);
			holder.del = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(list.get(position).getDate());
		holder.repeat.setText(list.get(position).getTime());
		holder.medicine.setText(list.get(position).getReminder());
		// The entity is captured at bind time, so the dialog acts on the reminder this row showed
		// when its listener was set, without reading the list again.
		final NotifyEntity fes = list.get(position);
		holder.del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle("确定删除？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Both branches send the entity id. When the entity's uId
										// matches DingXinApplication.userId, the application's id
										// is sent as the user id; otherwise the entity's own uId
										// is sent.
										if (fes.getuId() == DingXinApplication.userId) {
											DingXinApplication.poolProxy
													.execute(new DelNotifyHttp(
															fes.getId()
																	+ "",
															DingXinApplication.userId
																	+ "",
															handler));
										} else {
											DingXinApplication.poolProxy
													.execute(new DelNotifyHttp(
															fes.getId() + "",
															fes.getuId() + "",
															handler));
										}
									}
								}).create();
				dialog.show();

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView repeat;
		TextView medicine;
		TextView human;
		ImageView del;
	}

	// what 1 refreshes the activity and then toasts; what 0 with an Integer in obj shows the error
	// code. Other what values do nothing.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				NotifySetActivity ds = (NotifySetActivity) context;
				ds.updateUI();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			}
		};
	};

}
