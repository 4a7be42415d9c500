package com.cydafen.dingxin.wheel.widget;

/**
 * Told when a WheelView's current item changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	/**
	 * Both values are item indexes and are never equal.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
