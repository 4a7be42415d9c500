package com.cydafen.dingxin.wheel.widget;

/**
 * Reminder intervals in minutes from min to max, a quarter of an hour apart: 15, 30, ... 120.
 */
public class IntervalAdapter extends NumericWheelAdapter {
	public IntervalAdapter(int min, int max) {
		// A step of 15 minutes; 15 to 120 gives 8 items.
		super(min, max, 15, "%d");
	}
}
