package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydafen.dingxin.dialog.MedicineNotifyDialog;
import com.cydafen.dingxin.entity.NotifyEntity;

import java.util.List;

/**
 * Medicine reminders in NotifySetActivity: HolidayNotifyAdapter's rows and delete, showing the
 * time, the weekdays and the label; tapping a row opens it in MedicineNotifyDialog for editing.
 */
public class MedicineNotifyAdapter extends HolidayNotifyAdapter {
	private Context context;
	private List<NotifyEntity> list;

	public MedicineNotifyAdapter(Context context, List<NotifyEntity> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Relies on the parent's getView having tagged the row with its ViewHolder.
		ViewHolder holder = (ViewHolder) view.getTag();
		final NotifyEntity medicine = list.get(position);
		holder.time.setText(medicine.getTime());
		// "0" is every day, as in MedicineNotifyDialog.
		String repeat = medicine.getRepeaated().equals("0") ? "1,2,3,4,5,6,7" : medicine.getRepeaated();
		StringBuffer sb = new StringBuffer();
		for (String day : repeat.split(",")) {
			sb.append(" 周" + day);
		}
		holder.repeat.setText(sb.toString());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids go to the dialog as strings.
				new MedicineNotifyDialog(context, medicine.getuId() + "", medicine.getAttrId() + "", medicine, 2).dialog();
			}
		});
		return view;
	}
}
