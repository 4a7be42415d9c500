package com.cydafen.dingxin.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a vertical column, the current one in the middle between
 * two lines. Dragging or flinging moves the items; each time another item reaches the middle it
 * becomes the current item and the changing listeners are told. On release the wheel settles on
 * the nearest item. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {
	private static final int TEXT_SIZE_DP = 20;
	private static final int ITEM_COLOR = 0xFF888888;
	private static final int CURRENT_ITEM_COLOR = 0xFF333333;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** How far the items are moved from their resting place, in pixels; positive is downward. */
	private int scrollingOffset;
	private int itemHeight;
	private int lastFlingY;
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private GestureDetector gestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(TEXT_SIZE_DP * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// A row is twice the text size: 20 dp text in 40 dp rows, which is 80 px at density 2.
		itemHeight = (int) (TEXT_SIZE_DP * density * 2);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling: both the scroller and the pending step.
				scroller.forceFinished(true);
				removeCallbacks(flingStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new, so it is negated: a finger moving
				// down gives a positive delta and the items move down.
				scrollBy((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// The fling starts from 0 with near-unbounded limits. flingStep feeds each change
				// in position to scrollBy.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				// A step every 10 ms until the scroller finishes.
				postDelayed(flingStep, 10);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				scrollBy(y - lastFlingY);
				lastFlingY = y;
				postDelayed(this, 10);
			} else {
				// Runs when the fling ends, and also when scrollBy stopped it at an end, so the
				// wheel always settles.
				justify();
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// currentItem is kept as it was; only the partial scroll is cleared.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter wraps round on a cyclic wheel and is ignored on any other.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range: with 12 items, -1 gives 11 and 13 gives 1.
			index = (index % count + count) % count;
		}
		// Cleared so the new item sits exactly in the middle.
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		// The listeners are not told when the item stays the same.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Moves the items by delta pixels; every whole item height passed moves the current item by
	 * one (up means later items). A wheel that is not cyclic stops at its first and last items.
	 */
	private void scrollBy(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the offset keeps its sign and stays within
		// one item height. With rows of 80, an offset of 30 plus a delta of 100 gives 130: one
		// item passed, and 50 left.
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		scrollingOffset -= passed * itemHeight;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0 || pos > count - 1 || pos == 0 && scrollingOffset > 0
				|| pos == count - 1 && scrollingOffset < 0) {
			// Past either end, or pulled beyond the first or last item, the wheel pins to that
			// item with no offset. Stopping the scroller makes the next flingStep settle.
			pos = Math.max(0, Math.min(pos, count - 1));
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/** Settles on the item nearest the middle. */
	private void justify() {
		// Past halfway it scrolls the rest of the way. With rows of 80, an offset of 50 adds 30
		// and reaches 80: one item passed and the offset is 0. An offset of -50 adds -30 and moves
		// one item the other way.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			scrollBy(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		} else {
			// Otherwise it snaps back to the current item.
			scrollingOffset = 0;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On release this is true only after a fling, which settles in flingStep instead of here.
		boolean flung = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getItemsCount();
		// The width is the last item's text plus one row height of margin; "00" when there are no
		// items.
		int width = (int) itemPaint.measureText(count > 0 ? adapter.getItem(count - 1) : "00") + itemHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half of ascent plus descent centres the text vertically. The scroll offset then moves
		// every item together.
		float baseline = centerY - (itemPaint.descent() + itemPaint.ascent()) / 2 + scrollingOffset;
		// One extra item on each side fills the edges while scrolling: 5 visible items draw i from
		// -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			itemPaint.setColor(i == 0 ? CURRENT_ITEM_COLOR : ITEM_COLOR);
			canvas.drawText(adapter.getItem(index), centerX, baseline + i * itemHeight, itemPaint);
		}
		// The two lines, one row apart, frame the current item.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}
}
