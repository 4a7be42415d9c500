/*
 * Turns the numeric axis values from LabelAdapter into small white TextView labels. Vertical
 * labels show each value's integer part, right-aligned. Horizontal labels put a date from
 * StringUtils.getTimeYMD on the first and last positions only.
 */
package com.cydafen.dingxin.chartview;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydafen.dingxin.utils.StringUtils;

public class ValueLabelAdapter extends LabelAdapter {

	public static enum LabelOrientation {
		HORIZONTAL, VERTICAL
	}

	private Context mContext;
	private LabelOrientation mOrientation;

	public ValueLabelAdapter(Context context, LabelOrientation orientation) {
		mContext = context;
		mOrientation = orientation;
	}

	@Override
	public View getView(int position, View recycleView, ViewGroup parent) {
		View labelView;

		// A recycled view is reused as is and then cast, so it must already be a TextView.
		if (recycleView == null) {
			labelView = new TextView(mContext);
		} else {
			labelView = recycleView;
		}

		TextView labelTextView = (TextView) labelView;
		labelTextView.setTextSize(8);
		labelTextView.setTextColor(0xFFFFFFFF);

		int gravity = Gravity.CENTER;
		if(mOrientation == LabelOrientation.VERTICAL){
			// The bottom and top labels align toward the inside edge so they stay within their
			// cells. intValue() truncates, so 12.9 shows as "12".
			if (position == 0) {
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				labelTextView.setText(getItem(position).intValue() + "");
			} else if (position == getCount() - 1) {
				gravity = Gravity.TOP | Gravity.RIGHT;
				labelTextView.setText(getItem(position).intValue() + "");
			} else {
				gravity = Gravity.RIGHT | Gravity.CENTER;
				labelTextView.setText(getItem(position).intValue() + "");
			}
			labelTextView.setPadding(0, 0, 20, 0);
			
		}else if(mOrientation == LabelOrientation.HORIZONTAL){
			// only the first and last horizontal labels get a date
			if (position == 0) {
				gravity = Gravity.LEFT | Gravity.CENTER;
				// Math.round gives the nearest whole value, so 1.5 becomes 2, before it is
				// formatted as a date.
				labelTextView.setText(StringUtils.getTimeYMD((Math.round(getItem(position)))));
				
			} else if (position == getCount() - 1) {
				gravity = Gravity.RIGHT | Gravity.CENTER;
				labelTextView.setText(StringUtils.getTimeYMD((Math.round(getItem(position)))));
			}
		}
		Log.i("dian", "点="+getItem(position));
		labelTextView.setGravity(gravity);

		return labelView;
	}

}
