/*
 * Shows a read-only list of users with their nickname, phone and avatar in the careitem layout,
 * reusing row views through a holder stored in the view tag. Its handler shows a success toast and
 * refreshes on what 1, or shows an error code on what 0. The handler never changes the list
 * itself.
 */
package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CareMeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private float downX;
	private float upX;
	private View view;
	private TextView deltv;
	private int index;

	public CareMeAdapter(Context context, List<UserInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the row views. del is looked up, but getView leaves its visibility as the layout sets
	 * it.
	 */
	class ViewHolder {
		RoundImageView head;
		TextView del;
		TextView name;
		TextView tel;

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		index = position;
		ViewHolder h = null;
		if (v == null) {
			h = new ViewHolder(); 
			v = inflater.inflate(R.layout.careitem, null);
			h.head = (RoundImageView) v.findViewById(R.id.head);
			h.name = (TextView) v.findViewById(R.id.name);
			h.tel = (TextView) v.findViewById(R.id.tel);
			h.del = (TextView) v.findViewById(R.id.del);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}

		// Skips empty values and the literal text "null". In that case the row's name or phone is
		// cleared.
		if (!TextUtils.isEmpty(list.get(position).getNickname())&&!list.get(position).getNickname().equals("null")) {
			h.name.setText(list.get(position).getNickname());
		} else {
			h.name.setText("");
		}
		// Same rule as for the nickname: an empty or "null" phone clears the field, so a reused
		// row never shows another user's number.
		if (!TextUtils.isEmpty(list.get(position).getPhone())&&!list.get(position).getPhone().equals("null")) {
			h.tel.setText(list.get(position).getPhone());
		} else {
			h.tel.setText("");
		}

		// Avatar loading is handed to ImageUtils with the user's header URL on every call.
		ImageUtils.displayImageView(h.head, list.get(position).getHeaderUrl());

		return v;
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// Only redraws the rows; the entries stay as they are in list.
				CareMeAdapter.this.notifyDataSetChanged();
				break;
			case 0:
				if (msg.obj != null) {
					// When obj is present it must be an Integer, or the cast throws
					// ClassCastException.
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			}
		};
	};

}
