/*
 * Lists blood pressure readings for a day, one row each, marking each reading as normal or
 * abnormal. Each row's getBpl value is checked against the diastolic bounds and getBph against the
 * systolic bounds of the BloodPressureEntity passed in. When no entity is given, fixed bounds are
 * used instead. Normal rows get the white icon and plain colors, abnormal rows the red icon and
 * red text, and rows alternate background colors by position.
 */
package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.BloodPressureEntity;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureDayAdapter extends BaseAdapter {
	private Context context;
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private LayoutInflater inflater;
	/**
	 * Optional thresholds; null selects the fixed defaults in getView.
	 */
	private BloodPressureEntity bpe;

	public BloodPressureDayAdapter(Context context,
			List<FunctionDataEntity> list, BloodPressureEntity bpe) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.bpe = bpe;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.bloodpressureday_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.item = (RelativeLayout) convertView
					.findViewById(R.id.item);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// Even positions use the top color and odd ones the background color, giving striped rows.
		if (position % 2 == 0) {
			holder.item.setBackgroundColor(context.getResources().getColor(
					R.color.top));
		} else {
			holder.item.setBackgroundColor(context.getResources().getColor(
					R.color.background));
		}

		// Every branch sets the time, icon, value text and all three colors, so a recycled row
		// never keeps the look of the reading it showed before.
		if (bpe != null) {
			// Diastolic bounds are inclusive at both ends and systolic bounds exclusive: with
			// sbpMax 140, a reading of 80/140 counts as abnormal. Readings and registerTime are
			// stored as strings and parsed here, so a non-numeric value throws
			// NumberFormatException.
			if (Float.parseFloat(list.get(position).getBpl()) <= bpe
					.getDiastolicMax()
					&& Float.parseFloat(list.get(position).getBpl()) >= bpe
							.getDiastolicMin()
					&& Float.parseFloat(list.get(position).getBph()) < bpe
							.getSbpMax()
					&& Float.parseFloat(list.get(position).getBph()) > bpe
							.getSbpMin()) {

				holder.time.setText(StringUtils.gett(Long.parseLong(list.get(
						position).getRegisterTime())));
				holder.img.setImageResource(R.drawable.whitepre);
				// Shown as diastolic/systolic, e.g. 80/120 mmHg, followed by the normal label.
				holder.value.setText(list.get(position).getBpl() + "/"
						+ list.get(position).getBph() + "  mmHg  " + "正常");

				holder.time.setTextColor(context.getResources().getColor(
						R.color.textcolor));
				holder.tv.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.value.setTextColor(context.getResources().getColor(
						R.color.white));

			} else {
				holder.time.setText(StringUtils.gett(Long.parseLong(list.get(
						position).getRegisterTime())));

				holder.img.setImageResource(R.drawable.redbloodpressure);
				holder.value.setText(list.get(position).getBpl() + "/"
						+ list.get(position).getBph() + "  mmHg  异常");

				holder.time.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.tv.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.value.setTextColor(context.getResources().getColor(
						R.color.red));
			}
		} else {
			// Fixed defaults, all strict: diastolic between 60 and 90, systolic between 90 and
			// 140. So 80/120 is normal, while 90/120 is abnormal because 90 is not below 90.
			if (Float.parseFloat(list.get(position).getBpl()) < 90
					&& Float.parseFloat(list.get(position).getBpl()) > 60
					&& Float.parseFloat(list.get(position).getBph()) < 140
					&& Float.parseFloat(list.get(position).getBph()) > 90) {

				holder.time.setText(StringUtils.gett(Long.parseLong(list.get(
						position).getRegisterTime())));
				holder.img.setImageResource(R.drawable.whitepre);
				holder.value.setText(list.get(position).getBpl() + "/"
						+ list.get(position).getBph() + "  mmHg  " + "正常");

				holder.time.setTextColor(context.getResources().getColor(
						R.color.textcolor));
				holder.tv.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.value.setTextColor(context.getResources().getColor(
						R.color.white));

			} else {
				holder.time.setText(StringUtils.gett(Long.parseLong(list.get(
						position).getRegisterTime())));
				holder.img.setImageResource(R.drawable.redbloodpressure);
				holder.value.setText(list.get(position).getBpl() + "/"
						+ list.get(position).getBph() + "  mmHg  异常");

				holder.time.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.tv.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.value.setTextColor(context.getResources().getColor(
						R.color.red));
			}
		}

		return convertView;
	}

	/**
	 * Caches one row's child views and is stored as the row's tag, so recycled rows skip the
	 * lookups.
	 */
	class HolderView {
		private TextView time;
		private TextView tv;
		private TextView value;
		private RelativeLayout item;
		private ImageView img;
	}
}
