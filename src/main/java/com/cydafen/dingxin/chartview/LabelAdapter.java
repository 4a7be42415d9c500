package com.cydafen.dingxin.chartview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels along one side of a ChartView. ChartView gives it the values at its grid lines in
 * ascending order: position 0 is the bottom (left side) or left end (bottom side).
 */
public abstract class LabelAdapter extends BaseAdapter {
	private List<Double> mValues = new ArrayList<Double>();

	/**
	 * Only ChartView sets the values, replacing the list, just before it asks for each label's
	 * view.
	 */
	void setValues(List<Double> values) {
		mValues = values;
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public Double getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}
}
