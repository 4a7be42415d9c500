/*
 * Draws one data series as a line, one segment per drawPoint call, running from the previous
 * point's screen position to the current one and colouring each part by whether it lies inside the
 * allowed y band given by minY_allow and maxY_allow. A segment that crosses a band edge is split
 * where it meets that edge, using the segment's screen slope. Each point also gets a small dot.
 * mLastPoint carries the previous position from call to call, and onDrawingComplete clears it.
 * With iSGreen set, every segment and dot uses 0xff00ff12.
 */
package com.cydafen.dingxin.chartview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

public class LinearSeries extends AbstractSeries{
	/**
	 * Screen position of the previous point. Null means the next call starts a new line and draws
	 * no segment. Once created it is reused through set() rather than reallocated.
	 */
	private PointF mLastPoint;
	/**
	 * Paint for the point dots. Its colour is chosen per point just before the dot is drawn.
	 */
	private  Paint pPaint=new Paint();
	/**
	 * When true, every branch below paints with 0xff00ff12, so range checks no longer change any
	 * colour.
	 */
	private boolean iSGreen=false;
	public boolean isiSGreen() {
		return iSGreen;
	}
	public void setiSGreen(boolean iSGreen) {
		this.iSGreen = iSGreen;
	}
	public static class LinearPoint extends AbstractPoint{
		public LinearPoint() {}
		public LinearPoint(double x, double y) {
			super(x, y);
		}
	}

	@Override
	protected void onDrawingComplete() {
		// Clearing this makes the next drawPoint call start a fresh line instead of joining to the
		// last point of the earlier pass.
		mLastPoint = null;
	}

	@Override
	public void drawPoint(Canvas canvas, AbstractPoint point,
			float pixelsPerXUnit, float pixelsPerYUnit,
			Rect graphContentRect,double maxY_allow,double minY_allow) {
		
		// Maps data x to pixels from the left edge. For example, left 40, scale 2, x 15 and
		// getMinX 10 give 40 + 2*5 = 50.
		float x = (float) (graphContentRect.left + (pixelsPerXUnit*(point.getX()-getMinX())));
		
		// Screen y grows downward, so the value is measured up from the bottom edge. For example,
		// bottom 300, scale 4, y 20 and getMinY 5 give 300 - 60 = 240.
		float y = (float) (graphContentRect.bottom - (pixelsPerYUnit*(point.getY()-getMinY())));
		Log.i("最大值x", "left"+graphContentRect.left+" gridBounds.bottom"+graphContentRect.bottom+" getX()="+point.getX()+" getY()="+point.getY()
				+" getMinX()="+getMinX()+" getMinY()="+getMinY()+" scaleY="+pixelsPerYUnit+" scaleX="+pixelsPerXUnit);
		
		// screen y of the allowed range limits (a larger screen y means a lower value)
		float minY = (float) (graphContentRect.bottom - (pixelsPerYUnit*((float) minY_allow-getMinY())));
		float maxY = (float) (graphContentRect.bottom - (pixelsPerYUnit*((float) maxY_allow-getMinY())));
		
		Log.i("最大值", "maxY_allow="+maxY_allow+" minY_allow="+minY_allow+" bottom="+graphContentRect.bottom+" getMinY()="+getMinY()+" scaleY="+pixelsPerYUnit);
		
		
		// With bottom 300, scale 4 and getMinY 5, limits of 10 and 50 give minY 280 and maxY 120.
		// The band is then 120 <= y <= 280, and y > minY means the value is below the lower limit.
		if (mLastPoint != null) {

			int color=mPaint.getColor();
			pPaint.setColor(color);
			
			// Screen slope of the segment. The x where it meets a horizontal line at height h is
			// (h - y)/k + x. For example, previous (0,300) and current (10,200) give k = -10, so
			// it meets minY 280 at x = (280-200)/-10 + 10 = 2.
			float k=(mLastPoint.y-y)/(mLastPoint.x-x);
			// This check only runs when a previous point exists. Returning here draws no dot and
			// leaves mLastPoint unchanged.
			if (point.getX()<getMinX()) {
				Log.i("zxy", point.getX()+","+getMinX());
				return;
			}
			
			// The branches are tested in order, and later ones depend on earlier ones having
			// failed. Out-of-band parts use 0xffff0000 and in-band parts use 0xff00ff12 unless
			// iSGreen is set.
			if (mLastPoint.y>minY&&y>minY) {//如果前后两点都在 范围外
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, x,y, mPaint);
			}else if (mLastPoint.y>minY&&y<minY&&y>=maxY) {//如果从之前不在范围内到达了范围内
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, (float)((minY-y)/k+x), minY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((minY-y)/k+x), minY, x, y, mPaint);
			}else if (mLastPoint.y>minY&&y<maxY) {//从范围的下方到达范围的上方  穿过两个临界线
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, (float)((minY-y)/k+x), minY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((minY-y)/k+x), minY, (float)((maxY-y)/k+x), maxY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((maxY-y)/k+x), maxY, x, y, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
			}else if (mLastPoint.y<=minY&&mLastPoint.y>=maxY&&y>minY) {//从正常到最小值之下
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, (float)((minY-y)/k+x), minY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((minY-y)/k+x), minY, x, y, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
			}else if (mLastPoint.y<=minY&&mLastPoint.y>=maxY&&y<=minY&&y>=maxY) {//如果两个点都正常
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, x,y, mPaint);
			}else if (mLastPoint.y<=minY&&mLastPoint.y>=maxY&&y<maxY) {//从正常变到超出最大值
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, (float)((maxY-y)/k+x), maxY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((maxY-y)/k+x), maxY, x, y, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
			}else if (mLastPoint.y<minY&&y>minY) {//从最大值之上到达最小值之下
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, (float)((maxY-y)/k+x), maxY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						if (isiSGreen()) {
							mPaint.setColor(0xff00ff12);
						}else {
							mPaint.setColor(0xff00ff12);
						}
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((maxY-y)/k+x), maxY, (float)((minY-y)/k+x), minY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((minY-y)/k+x), minY, x, y, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
			}else if (mLastPoint.y<minY&&y<=minY&&y>=maxY) {//从最大值之上回到正常
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, (float)((maxY-y)/k+x), maxY, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine((float)((maxY-y)/k+x), maxY, x,y, mPaint);
			}else {//两个点都超出最大值
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xffff0000);
					}
				}
				pPaint.setColor(mPaint.getColor());
				canvas.drawLine(mLastPoint.x, mLastPoint.y, x,y, mPaint);
				if (isiSGreen()) {
					mPaint.setColor(0xff00ff12);
				}else {
					if (isiSGreen()) {
						mPaint.setColor(0xff00ff12);
					}else {
						mPaint.setColor(0xff00ff12);
					}
				}
			}
		} else {
			// This is the first point of a line, so only its dot is drawn.
			mLastPoint = new PointF();
		}
		// The dot colour follows the current point alone. Outside the band (y > minY or y < maxY)
		// it gets 0xffff0000, and inside it gets 0xff00ff12.
		if (isiSGreen()) {
			pPaint.setColor(0xff00ff12);
		}else {
			if (y>minY||y<maxY) {
				pPaint.setColor(0xffff0000);
			}else {
				if (y<=minY&&y>=maxY) {
					pPaint.setColor(0xff00ff12);
				}
			}
		}
		canvas.drawCircle(x, y, 2, pPaint);
		Log.i("点", "x="+x+" y="+y);
		
		// Saved so the next call can draw the segment that ends at its own point.
		mLastPoint.set(x,y);
	}
	public LinearSeries() {
		super();
	}

}
