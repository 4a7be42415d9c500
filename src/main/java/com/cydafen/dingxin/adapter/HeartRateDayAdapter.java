/*
 * Shows one day of heart-rate readings, one row per FunctionDataEntity, each with its registration
 * time, its value and a normal or abnormal label. A reading is normal when it lies within
 * HeartRateEntity's minimum and maximum, both inclusive. When hr or either bound is missing, a
 * reading is normal only when it is strictly between 60 and 100. Abnormal rows switch to the red
 * heart icon and red text, and row backgrounds alternate by position parity.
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
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartRateDayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	/**
	 * Optional per-user limits; when it is null, or either bound is null, the fixed 60–100 range
	 * applies.
	 */
	private HeartRateEntity hr;
	private Context context;

	public HeartRateDayAdapter(Context context,
			List<FunctionDataEntity> list, HeartRateEntity hr) {

		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.hr = hr;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.heartrate_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Even positions get the top color and odd positions get the background color, giving
		// striped rows.
		if (position%2==0) {
			holder.item.setBackgroundColor(context.getResources().getColor(R.color.top));
		}else {
			holder.item.setBackgroundColor(context.getResources().getColor(R.color.background));
		}
		// Every parse happens inside this try. A value or time that fails to parse throws, the
		// exception is dropped, and the row keeps whatever text, icon and colors its views already
		// held.
		try {
			if (hr != null && hr.getMaxValue() != null && hr.getMinValue() != null) {
				// Example: with min "60" and max "100", a value of "100" is normal because both
				// ends are inclusive, and "101" is abnormal. The time string is parsed as a long
				// and formatted by StringUtils.gett.
				if (Float.parseFloat(list.get(position).getfValue()) >= Double.parseDouble(hr.getMinValue()) && Float.parseFloat(list.get(position).getfValue()) <= Double.parseDouble(hr.getMaxValue())) {
					holder.time.setText(StringUtils.gett(Long.parseLong(list
							.get(position).getRegisterTime())));
					holder.img.setImageResource(R.drawable.heartrateicon);
					holder.value.setText(list.get(position).getfValue()+"  正常");
					holder.time.setTextColor(context.getResources().getColor(R.color.textcolor));
					holder.tv.setTextColor(context.getResources().getColor(R.color.white));
					holder.value.setTextColor(context.getResources().getColor(R.color.white));
				}else {
					holder.time.setText(StringUtils.gett(Long.parseLong(list
							.get(position).getRegisterTime())));
					holder.img.setImageResource(R.drawable.redheart);
					holder.value.setText(list.get(position).getfValue()+"  异常");
					holder.time.setTextColor(context.getResources().getColor(R.color.red));
					holder.tv.setTextColor(context.getResources().getColor(R.color.red));
					holder.value.setTextColor(context.getResources().getColor(R.color.red));
				}
			}else {
				// Example: without bounds, "60" and "100" are both abnormal because both limits
				// are exclusive, while "72" is normal.
				if (Float.parseFloat(list.get(position).getfValue()) > 60 && Float.parseFloat(list.get(position).getfValue()) < 100) {
					holder.time.setText(StringUtils.gett(Long.parseLong(list
							.get(position).getRegisterTime())));
					holder.img.setImageResource(R.drawable.heartrateicon);
					holder.value.setText(list.get(position).getfValue()+"  正常");
					holder.time.setTextColor(context.getResources().getColor(R.color.textcolor));
					holder.tv.setTextColor(context.getResources().getColor(R.color.white));
					holder.value.setTextColor(context.getResources().getColor(R.color.white));
				}else {
					holder.time.setText(StringUtils.gett(Long.parseLong(list
							.get(position).getRegisterTime())));
					holder.img.setImageResource(R.drawable.redheart);
					holder.value.setText(list.get(position).getfValue()+"  异常");
					holder.time.setTextColor(context.getResources().getColor(R.color.red));
					holder.tv.setTextColor(context.getResources().getColor(R.color.red));
					holder.value.setTextColor(context.getResources().getColor(R.color.red));
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	class HolderView {
		private TextView time;
		private TextView tv;
		private TextView value;
		private ImageView img;
		private RelativeLayout item;
	}
}
