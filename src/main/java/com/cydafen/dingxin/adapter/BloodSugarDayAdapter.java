/*
 * Renders a list of readings as rows, each showing the formatted register time, the value with a
 * 正常 or 异常 suffix, an icon, and text colors that depend on the verdict. getView reuses row views
 * through a holder stored as the view tag, so each call sets the background, texts, icon and
 * colors again. A value is checked against the min and max of the SugarEntity when one was given,
 * or against fixed ranges when it is null. Types 1, 3 and 5 use the before bounds and types 2, 4
 * and 6 use the after bounds.
 */
package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.SugarEntity;
import com.cydafen.dingxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarDayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	/**
	 * Optional source of the ranges; when it is null, getView falls back to its built-in ranges.
	 */
	private SugarEntity se;


	public BloodSugarDayAdapter(Context context, List<FunctionDataEntity> list,
			SugarEntity se) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.se = se;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views so that a reused row skips findViewById.
	 */
	class HolderView {
		private TextView time, tv, value;
		private ImageView img;
		private RelativeLayout item;
	}

	/**
	 * Builds or reuses the row, picks a background by parity, then classifies the reading. Both
	 * getfValue and getRegisterTime must parse as numbers, or parseFloat or parseLong throws
	 * NumberFormatException. A row whose type is outside 1 to 6 gets only its background set.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HolderView h = null;
		if (v == null) {
			h = new HolderView();
			v = inflater.inflate(R.layout.bloodsugar_item, null);
			h.time = (TextView) v.findViewById(R.id.time);
			h.tv = (TextView) v.findViewById(R.id.tv);
			h.item = (RelativeLayout) v.findViewById(R.id.item);
			h.value = (TextView) v.findViewById(R.id.value);
			h.img = (ImageView) v.findViewById(R.id.img);

			v.setTag(h);
		} else {
			h = (HolderView) v.getTag();
		}
		// Even positions get R.color.top and odd ones get R.color.background, which gives
		// alternating stripes. The color is set on every call because a reused view still carries
		// the previous row's color.
		if (position % 2 == 0) {
			h.item.setBackgroundColor(context.getResources().getColor(
					R.color.top));
		} else
			h.item.setBackgroundColor(context.getResources().getColor(
					R.color.background));

		FunctionDataEntity fd = list.get(position);
		// With se present, the bounds include both ends, so a type 1 value equal to getBeforeMax
		// still counts as normal.
		if (se != null) {
			if ((fd.getType()) == 1 || (fd.getType()) == 3
					|| (fd.getType()) == 5) {
				// Example: with before bounds 4.0 and 7.0, "7.0" shows 7.0 正常 with white text.
				// "7.1" shows 7.1 异常 with the red icon and red time, tv and value text.
				if (Float.parseFloat(fd.getfValue()) >= se.getBeforeMin()
						&& Float.parseFloat(fd.getfValue()) <= se
								.getBeforeMax()) {
					// 正常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.bloodicon);
					h.value.setText(fd.getfValue() + "  正常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.textcolor));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.white));
					h.value.setTextColor(context.getResources().getColor(
							R.color.white));
				} else {
					// 异常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.redbloodicon);
					h.value.setText(fd.getfValue() + "  异常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.red));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.red));
					h.value.setTextColor(context.getResources().getColor(
							R.color.red));
				}

			} else if ((fd.getType()) == 2 || (fd.getType()) == 4
					|| (fd.getType()) == 6) {
				if (Float.parseFloat(fd.getfValue()) >= se.getAfterMin()
						&& Float.parseFloat(fd.getfValue()) <= se.getAfterMax()) {
					// 正常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.bloodicon);
					h.value.setText(fd.getfValue() + "  正常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.textcolor));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.white));
					h.value.setTextColor(context.getResources().getColor(
							R.color.white));
				} else {
					// 异常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.redbloodicon);
					h.value.setText(fd.getfValue() + "  异常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.red));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.red));
					h.value.setTextColor(context.getResources().getColor(
							R.color.red));
				}

			}
		} else {
			// Without se, the ranges include both ends: 3.9 to 6.1 for types 1, 3 and 5, and 6.7
			// to 9.4 for types 2, 4 and 6.
			if ((fd.getType()) == 1 || (fd.getType()) == 3
					|| (fd.getType()) == 5) {
				// Example: "6.1" passes because 6.1f <= 6.1f, while "6.2" shows 6.2 异常 in red.
				if (Float.parseFloat(fd.getfValue()) >= 3.9f
						&& Float.parseFloat(fd.getfValue()) <= 6.1f) {
					// 正常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.bloodicon);
					h.value.setText(fd.getfValue() + "  正常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.textcolor));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.white));
					h.value.setTextColor(context.getResources().getColor(
							R.color.white));
				} else {
					// 异常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.redbloodicon);
					h.value.setText(fd.getfValue() + "  异常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.red));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.red));
					h.value.setTextColor(context.getResources().getColor(
							R.color.red));
				}

			} else if ((fd.getType()) == 2 || (fd.getType()) == 4
					|| (fd.getType()) == 6) {
				// Logs the value minus 6.7 (computed as a double) with the row position, only for
				// these types when se is null.
				Log.i("fValue--->", (Float.parseFloat(fd.getfValue()) - 6.7)
						+ "----- " + position);

				// Example: "8.0" falls inside 6.7 to 9.4 and shows as normal, while "6.6" falls
				// below it and shows in red.
				if (Float.parseFloat(fd.getfValue()) >= Float.parseFloat("6.7")
						&& Float.parseFloat(fd.getfValue()) <= Float
								.parseFloat("9.4")) {
					// 正常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.bloodicon);
					h.value.setText(fd.getfValue() + "  正常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.textcolor));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.white));
					h.value.setTextColor(context.getResources().getColor(
							R.color.white));
				} else {
					// 异常
					h.time.setText(StringUtils.gett(Long.parseLong(fd
							.getRegisterTime())));
					h.img.setImageResource(R.drawable.redbloodicon);
					h.value.setText(fd.getfValue() + "  异常");
					h.time.setTextColor(context.getResources().getColor(
							R.color.red));
					h.tv.setTextColor(context.getResources().getColor(
							R.color.red));
					h.value.setTextColor(context.getResources().getColor(
							R.color.red));
				}

			}
		}
		return v;
	}

}
