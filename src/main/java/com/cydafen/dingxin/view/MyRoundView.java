/*
 * Draws a ring of three concentric stroked circles around radius 140 dp, centered at half the view
 * width on both axes. The circles are a translucent blue-grey hairline at the radius, a black 1 dp
 * line just outside it, and another hairline one line width further out. dip2px converts these dp
 * sizes to pixels.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyRoundView extends View{
    private Paint paint;
	private Context context;
	
	/**
	 * This constructor delegates to the two-argument constructor, so paint and context are set up
	 * when the view is built with it.
	 */
	public MyRoundView(Context context) {
		this(context, null);
	}
	
	public MyRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		this.context = context;
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int circleX = this.getWidth() / 2;
		// Y equals X, so the ring is centered in the top width-by-width square of the view.
		int circleY = circleX;
		int radius = dip2px(context, 140);
		int lineWidth = dip2px(context, 1);
		
		paint.setARGB(155, 167, 190, 206);
		// A stroke width of 0 draws a one-pixel hairline regardless of canvas scaling.
		paint.setStrokeWidth(0);
		canvas.drawCircle(circleX, circleY, radius, paint);
		
		paint.setARGB(255, 0, 0, 0);
		paint.setStrokeWidth(lineWidth);
		canvas.drawCircle(circleX, circleY, radius + 1 + lineWidth/2, paint);
		
		paint.setARGB(155, 167, 190, 206);
		paint.setStrokeWidth(0);
		//向外偏移
		canvas.drawCircle(circleX, circleY, radius + lineWidth, paint);

		super.onDraw(canvas);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Subtracts 0.5 and then truncates. At density 3, 140 dp gives 419.5 and is stored as 419,
		// while 1 dp gives 2.5 and is stored as 2.
		return (int) (dpValue * scale - 0.5f);
	}
}
