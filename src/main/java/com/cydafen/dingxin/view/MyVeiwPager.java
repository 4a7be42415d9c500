/*
 * A ViewPager whose touch swiping stays off until setIsScroll(true), and is also blocked whenever
 * the static isDrag flag of CareFragment or MeFragment is set. Returning false from
 * onInterceptTouchEvent leaves the events to child views. Returning false from onTouchEvent stops
 * the pager itself from paging.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydafen.dingxin.fragment.CareFragment;
import com.cydafen.dingxin.fragment.MeFragment;

/**
 * @see 自定义viewPager，单击时候可以控制viewPager是否滚动
 */
public class MyVeiwPager extends ViewPager {
	private boolean isScroll = false;

	public MyVeiwPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVeiwPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (CareFragment.isDrag || (MeFragment.isDrag)) {
			return false;
		}
		if (isScroll)
			return super.onTouchEvent(ev);
		else
			return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (CareFragment.isDrag || (MeFragment.isDrag)) {
			return false;
		}
		if (isScroll)
			return super.onInterceptTouchEvent(ev);
		else
			return false;
	}

	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

}
