/*
 * Draws a line chart as a RelativeLayout whose child views are the axis labels. setValueBound and
 * the two adapter setters rebuild those label views through fillLabels; onSizeChanged turns the
 * view size into the grid rectangle; onLayout places labels on the grid lines; onDraw draws the
 * grid and asks each series to draw itself with pixels-per-unit scales. Labels are rebuilt by
 * whichever of these calls comes last, so an adapter set before setValueBound first labels the
 * range 0 to 0 until the bounds arrive.
 */
package com.cydafen.dingxin.chartview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydafen.dingxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart over a fixed window of values (setValueBound). The grid fills the view less the
 * label margins; its edges and the gridLinesHorizontal/gridLinesVertical lines between them carry
 * the labels of the left and bottom adapters. Series are drawn clipped to the grid.
 */
public class ChartView extends RelativeLayout {
	private List<AbstractSeries> mSeries = new ArrayList<AbstractSeries>();
	private LabelAdapter mLeftLabelAdapter;
	private LabelAdapter mBottomLabelAdapter;
	private List<View> mLeftLabels = new ArrayList<View>();
	private List<View> mBottomLabels = new ArrayList<View>();
	private double mMinX;
	private double mMaxX;
	private double mMinY;
	private double mMaxY;
	/**
	 * Counts of inner lines only; the two grid edges add one more line and label at each end of
	 * the axis.
	 */
	private int mGridLinesHorizontal;
	private int mGridLinesVertical;
	/**
	 * Margins around the grid where labels sit; the constructor defaults are 40, 8, 16 and 20 dp.
	 */
	private int mLeftLabelWidth;
	private int mTopLabelHeight;
	private int mRightLabelWidth;
	private int mBottomLabelHeight;
	private Paint mGridPaint = new Paint();
	private Rect mGridBounds = new Rect();

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView, defStyle, 0);
		mGridPaint.setColor(a.getColor(R.styleable.ChartView_gridLineColor, 0xFFDDDDDD));
		mGridPaint.setStrokeWidth(a.getDimension(R.styleable.ChartView_gridLineWidth, 1));
		mGridLinesHorizontal = a.getInt(R.styleable.ChartView_gridLinesHorizontal, 4);
		mGridLinesVertical = a.getInt(R.styleable.ChartView_gridLinesVertical, 6);
		mLeftLabelWidth = a.getDimensionPixelSize(R.styleable.ChartView_leftLabelWidth, (int) (40 * density));
		mTopLabelHeight = a.getDimensionPixelSize(R.styleable.ChartView_topLabelHeight, (int) (8 * density));
		mRightLabelWidth = a.getDimensionPixelSize(R.styleable.ChartView_rightLabelWidth, (int) (16 * density));
		mBottomLabelHeight = a.getDimensionPixelSize(R.styleable.ChartView_bottomLabelHeight, (int) (20 * density));
		a.recycle();
		// A ViewGroup skips onDraw by default; without this the grid and series would not be
		// painted.
		setWillNotDraw(false);
	}

	public void setValueBound(double minX, double maxX, double minY, double maxY) {
		mMinX = minX;
		mMaxX = maxX;
		mMinY = minY;
		mMaxY = maxY;
		mLeftLabels = fillLabels(mLeftLabels, mLeftLabelAdapter, mMinY, mMaxY, mGridLinesHorizontal,
				mLeftLabelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mBottomLabels = fillLabels(mBottomLabels, mBottomLabelAdapter, mMinX, mMaxX, mGridLinesVertical,
				ViewGroup.LayoutParams.WRAP_CONTENT, mBottomLabelHeight);
		invalidate();
	}

	public void addSeries(AbstractSeries series) {
		mSeries.add(series);
		invalidate();
	}

	public void clearSeries() {
		mSeries.clear();
		invalidate();
	}

	public void setLeftLabelAdapter(LabelAdapter adapter) {
		mLeftLabelAdapter = adapter;
		mLeftLabels = fillLabels(mLeftLabels, adapter, mMinY, mMaxY, mGridLinesHorizontal,
				mLeftLabelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setBottomLabelAdapter(LabelAdapter adapter) {
		mBottomLabelAdapter = adapter;
		mBottomLabels = fillLabels(mBottomLabels, adapter, mMinX, mMaxX, mGridLinesVertical,
				ViewGroup.LayoutParams.WRAP_CONTENT, mBottomLabelHeight);
	}

	/** One label for each grid line, edges included, from min to max. */
	private List<View> fillLabels(List<View> old, LabelAdapter adapter, double min, double max,
			int innerLines, int width, int height) {
		// Old labels are detached first so repeated calls do not stack label views.
		for (View view : old) {
			removeView(view);
		}
		List<View> views = new ArrayList<View>();
		if (adapter == null) {
			return views;
		}
		// Example: innerLines 4, min 0, max 100 gives count 6 and values 0, 20, 40, 60, 80, 100.
		int count = innerLines + 2;
		List<Double> values = new ArrayList<Double>();
		for (int i = 0; i < count; i++) {
			values.add(min + (max - min) * i / (count - 1));
		}
		adapter.setValues(values);
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, this);
			addView(view, new LayoutParams(width, height));
			views.add(view);
		}
		return views;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is the view less the four label margins; onLayout and onDraw both read it.
		mGridBounds.set(mLeftLabelWidth, mTopLabelHeight, w - mRightLabelWidth, h - mBottomLabelHeight);
	}

	/**
	 * Each label sits at its grid line: the first one inside the grid's start (bottom or left
	 * edge), the last inside its end, the others centred on their lines.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super places the labels by RelativeLayout rules first; the loops below then overwrite
		// their positions.
		super.onLayout(changed, l, t, r, b);
		Rect g = mGridBounds;
		int n = mLeftLabels.size();
		for (int i = 0; i < n; i++) {
			View view = mLeftLabels.get(i);
			// Example: grid height 300 and n 6 put line i at bottom minus 60*i, so i 0 is the
			// bottom edge and i 5 the top edge.
			int y = g.bottom - g.height() * i / (n - 1);
			int h = view.getMeasuredHeight();
			int top = i == 0 ? y - h : i == n - 1 ? y : y - h / 2;
			view.layout(0, top, mLeftLabelWidth, top + h);
		}
		n = mBottomLabels.size();
		for (int i = 0; i < n; i++) {
			View view = mBottomLabels.get(i);
			int x = g.left + g.width() * i / (n - 1);
			int w = view.getMeasuredWidth();
			int left = i == 0 ? x : i == n - 1 ? x - w : x - w / 2;
			// Bottom labels keep their measured width and sit in the strip under the grid,
			// mBottomLabelHeight tall.
			view.layout(left, g.bottom, left + w, g.bottom + mBottomLabelHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect g = mGridBounds;
		// Loops run to count+1 inclusive, so they draw the same number of lines as fillLabels
		// makes labels.
		for (int i = 0; i <= mGridLinesHorizontal + 1; i++) {
			float y = g.bottom - g.height() * i / (float) (mGridLinesHorizontal + 1);
			canvas.drawLine(g.left, y, g.right, y, mGridPaint);
		}
		for (int i = 0; i <= mGridLinesVertical + 1; i++) {
			float x = g.left + g.width() * i / (float) (mGridLinesVertical + 1);
			canvas.drawLine(x, g.top, x, g.bottom, mGridPaint);
		}
		// Example: a width of 600 px over x 0 to 24 gives 25 px per unit.
		float pixelsPerXUnit = (float) (g.width() / (mMaxX - mMinX));
		float pixelsPerYUnit = (float) (g.height() / (mMaxY - mMinY));
		// save and restore keep the clip to the grid from affecting anything drawn after the
		// series.
		canvas.save();
		canvas.clipRect(g);
		for (AbstractSeries series : mSeries) {
			series.draw(canvas, g, pixelsPerXUnit, pixelsPerYUnit);
		}
		canvas.restore();
	}
}
