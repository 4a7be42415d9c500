// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (jfeinstein10), which cannot be had:
// a side menu that lies behind the content and shows when the content slides aside.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean menuShowing;
	private int mode = LEFT;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private Drawable shadow;
	private int shadowWidth;
	private float fadeDegree;
	private float behindScrollScale;

	// the gesture under way: 0 none, 1 opening, 2 closing by a touch on the content
	private int gesture;
	private float downX, downY;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v);
	}

	/**
	 * The content jumps to its open place here, while the library's showMenu() scrolls to it with
	 * an animation.
	 */
	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		requestLayout();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		requestLayout();
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	// fade and parallax only act while the content is between its two places; the stand-in jumps
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int height = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int menuWidth = behind.getMeasuredWidth();
		int behindLeft = mode == LEFT ? 0 : width - menuWidth;
		behind.layout(behindLeft, 0, behindLeft + menuWidth, b - t);
		int aboveLeft = !menuShowing ? 0 : mode == LEFT ? menuWidth : -menuWidth;
		above.layout(aboveLeft, 0, aboveLeft + width, b - t);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0) {
			int x = mode == LEFT ? above.getLeft() - shadowWidth : above.getRight();
			shadow.setBounds(x, 0, x + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	private boolean onContent(float x) {
		return x >= above.getLeft() && x < above.getRight();
	}

	// a touch on the content while the menu shows closes it; a sideways drag towards the menu opens it
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			gesture = menuShowing && onContent(downX) ? 2 : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = (mode == LEFT ? 1 : -1) * (ev.getX() - downX);
			// In the library the content follows the finger and settles open or closed on release;
			// this stub opens in one step once the sideways drag passes the touch slop.
			if (gesture == 0 && !menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN
					&& dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				gesture = 1;
				showMenu();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (gesture == 2)
				showContent();
			return gesture != 0;
		case MotionEvent.ACTION_CANCEL:
			gesture = 0;
			break;
		}
		return gesture != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
