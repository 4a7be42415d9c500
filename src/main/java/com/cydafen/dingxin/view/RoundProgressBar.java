/*
 * Draws a circular progress indicator: a background ring, then an arc from the top whose sweep is
 * progress/max of a full turn. In STROKE style it can also print the whole percentage in the
 * middle. The constructor reads the XML attributes once, with density-scaled defaults. setProgress
 * stores the value and asks for a redraw, and onDraw reuses one Paint and one RectF for every
 * shape.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydafen.dingxin.R;

/**
 * A ring that fills clockwise from the top with the progress (0..max). In STROKE style the
 * percentage can be written in the middle; FILL style fills a pie instead.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * Shared by the ring, the text and the arc, so each drawing step in onDraw sets every paint
	 * property it depends on; the previous step has changed them.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Turns the dp defaults into pixels: at density 2 the ring defaults to 10 px wide and the
		// text to 30 px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyle, 0);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF12);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF12);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The TypedArray goes back to the system here, so every attribute read must come before
		// this line.
		a.recycle();
	}

	/** A value above max (more steps than the target) shows as full. */
	public synchronized void setProgress(int progress) {
		// Capped only from above: with max 100, setProgress(150) stores 100 and draws a full ring.
		// postInvalidate lets callers off the UI thread request the redraw.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates come from the width, and the radius leaves half the stroke
		// inside the edge: width 100 and ring 10 give centre 50 and radius 45.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// Truncated to a whole number: progress 1 of max 3 gives 33; a result of 0 suppresses the
		// text.
		int percent = (int) (progress * 100f / max);
		if (textIsDisplayable && style == STROKE && percent != 0) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// Shifted left by half the measured width and down by half the text size, so the text
			// sits roughly centred on the ring's centre.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		// Same circle as the background ring, so the arc lies exactly on it.
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			// Starts at -90 degrees (12 o'clock) and sweeps clockwise: 25 of 100 gives 90 degrees,
			// ending at 3 o'clock.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		} else if (progress != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, 360f * progress / max, true, paint);
		}
	}
}
