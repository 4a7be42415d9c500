package com.cydafen.dingxin.wheel.widget;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
	/**
	 * WheelView only asks for indexes 0 to getItemsCount() - 1.
	 */
	public int getItemsCount();

	public String getItem(int index);
}
