/*
 * A RelativeLayout subclass that adds only the single-context constructor.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class CommomDialogView extends RelativeLayout{
	public CommomDialogView(Context context) {
		super(context);
	}
}
