package com.cydafen.dingxin.chartview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Points of one line in a ChartView, with the visible bounds they are mapped by and the allowed
 * band of y values. ChartView has each point drawn in ascending x order, then calls
 * onDrawingComplete.
 */
public abstract class AbstractSeries {
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<AbstractPoint> mPoints = new ArrayList<AbstractPoint>();
	private double mMinX;
	private double mMaxX;
	private double mMinY;
	private double mMaxY;
	/**
	 * Passed to drawPoint with every point. Note that setValueBound takes the max before the min.
	 */
	private double mMaxY_allow;
	private double mMinY_allow;

	public AbstractSeries() {
	}

	public void setValueBound(double minX, double maxX, double minY, double maxY,
			double maxY_allow, double minY_allow) {
		mMinX = minX;
		mMaxX = maxX;
		mMinY = minY;
		mMaxY = maxY;
		mMaxY_allow = maxY_allow;
		mMinY_allow = minY_allow;
	}

	public double getMinX() {
		return mMinX;
	}

	public double getMinY() {
		return mMinY;
	}

	public void setMaxY_allow(double maxY_allow) {
		mMaxY_allow = maxY_allow;
	}

	public void setMinY_allow(double minY_allow) {
		mMinY_allow = minY_allow;
	}

	public void setLineColor(int color) {
		mPaint.setColor(color);
	}

	public void setLineWidth(float width) {
		mPaint.setStrokeWidth(width);
	}

	public void addPoint(AbstractPoint point) {
		mPoints.add(point);
	}

	/** Removes every point; the bounds and colours stay. */
	public void clear() {
		mPoints.clear();
	}

	/**
	 * This is the live list, not a copy, and draw sorts it in place.
	 */
	public List<AbstractPoint> getPoints() {
		return mPoints;
	}

	void draw(Canvas canvas, Rect gridBounds, float pixelsPerXUnit, float pixelsPerYUnit) {
		// Sorts by x so consecutive points are neighbours on the x axis. The sort is stable, so
		// points with equal x keep the order they were added in.
		Collections.sort(mPoints);
		for (AbstractPoint point : mPoints) {
			drawPoint(canvas, point, pixelsPerXUnit, pixelsPerYUnit, gridBounds, mMaxY_allow, mMinY_allow);
		}
		onDrawingComplete();
	}

	protected abstract void drawPoint(Canvas canvas, AbstractPoint point,
			float pixelsPerXUnit, float pixelsPerYUnit, Rect graphContentRect,
			double maxY_allow, double minY_allow);

	/**
	 * Called once after every point of a draw. It does nothing unless overridden.
	 */
	protected void onDrawingComplete() {
	}

	/** A value pair; points sort by x. */
	public static abstract class AbstractPoint implements Comparable<AbstractPoint> {
		private double mX;
		private double mY;

		public AbstractPoint() {
		}

		public AbstractPoint(double x, double y) {
			mX = x;
			mY = y;
		}

		public double getX() {
			return mX;
		}

		public double getY() {
			return mY;
		}

		@Override
		public int compareTo(AbstractPoint another) {
			return Double.compare(mX, another.mX);
		}
	}
}
