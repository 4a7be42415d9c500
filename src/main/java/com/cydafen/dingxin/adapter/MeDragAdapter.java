package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.CareField;
import com.cydafen.dingxin.fragment.MeFragment;

import java.util.List;

/**
 * The tiles of the "me" page: DragAdapter's tiles, with the drag-mode mark following
 * MeFragment.isDrag instead of CareFragment.isDrag.
 */
public class MeDragAdapter extends DragAdapter {

	public MeDragAdapter(Context context, List<CareField> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs after DragAdapter has built the row, so this visibility replaces its
		// CareFragment-based one. It is re-read on every getView.
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.set).setVisibility(MeFragment.isDrag ? View.VISIBLE : View.GONE);
		return view;
	}
}
