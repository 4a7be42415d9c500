/*
 * Draws a column of 27 labels spread evenly over its height and maps each touch's y position to a
 * label using the same split. A down or move event reports a label only when it differs from the
 * last one, so a slow slide calls the listener once per label. Up or cancel clears the selection
 * and reports the release. Every event triggers a redraw, so the highlight follows the finger.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.cydafen.dingxin.R;

/**
 * The letter index beside the contact list: A to Z and # from top to bottom. Touching or sliding
 * over a letter tells the listener that letter; lifting the finger tells it onTouchAssortUP.
 */
public class AssortView extends Button {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String s);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no label is highlighted. Each release resets to this value, so the first touch
	 * after it always reports.
	 */
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getHeight() / (float) ASSORT.length;
		paint.setTextSize(getResources().getDimension(R.dimen.letters_navigation));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? 0xFF1976D2 : 0xFF888888);
			// The baseline is the bottom of row i, raised by half the spare height. With a height
			// of 540, itemHeight is 20, and a text size of 12 puts label 0 at y 16.
			canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is the same split onDraw uses: y 100 on a 540-pixel view gives 100/540*27 = 5,
		// label "F". The cast truncates toward zero, so a finger slightly above the top also gives
		// 0, while far-off positions fall outside the range check below.
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index >= 0 && index < ASSORT.length && index != selectIndex) {
				selectIndex = index;
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			break;
		}
		invalidate();
		// Returning true keeps the later move and up events coming to this view.
		return true;
	}
}
