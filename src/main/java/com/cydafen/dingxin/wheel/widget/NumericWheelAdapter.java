/*
 * Supplies a wheel with integers from min to max, step apart, each formatted on demand with a
 * String.format pattern. No list is stored.
 */
package com.cydafen.dingxin.wheel.widget;

/**
 * The numbers min..max (inclusive), each written with format, e.g. "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;
	private int step;
	private String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this(min, max, 1, format);
	}

	/**
	 * Package-private, so only subclasses in this package choose a step.
	 */
	NumericWheelAdapter(int min, int max, int step, String format) {
		this.min = min;
		this.max = max;
		this.step = step;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Integer division drops a partial step: min 15, max 120, step 15 give 105/15+1 = 8 items.
		return (max - min) / step + 1;
	}

	@Override
	public String getItem(int index) {
		// Index 2 with min 15 and step 15 gives 45.
		return String.format(format, min + index * step);
	}
}
