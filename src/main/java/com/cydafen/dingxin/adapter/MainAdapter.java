package com.cydafen.dingxin.adapter;

import android.content.Context;

import com.cydafen.dingxin.entity.UserInfo;

import java.util.List;

/**
 * The cared-for users in the side menu (MenuFrament); rows as in CareMeAdapter.
 */
public class MainAdapter extends CareMeAdapter {

	/**
	 * Rows, data and behaviour all come from CareMeAdapter. Nothing is overridden.
	 */
	public MainAdapter(Context context, List<UserInfo> list) {
		super(context, list);
	}
}
