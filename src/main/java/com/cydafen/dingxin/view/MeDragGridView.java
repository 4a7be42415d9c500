package com.cydafen.dingxin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag-to-reorder tile grid of the "me" page (MeFragment); it works as DragGridView.
 */
public class MeDragGridView extends DragGridView {

	/**
	 * Each constructor goes through DragGridView's, which installs the long-press handling that
	 * starts a drag.
	 */
	public MeDragGridView(Context context) {
		super(context);
	}

	public MeDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeDragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
