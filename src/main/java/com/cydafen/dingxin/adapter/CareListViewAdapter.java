/*
 * Lists cared-for users with their name, phone and avatar, and gives each row either a settings
 * icon or a delete button, chosen by the static CareFragment.isSet flag. The settings icon opens
 * CarerInfoSetActivity with the user's ids and relation as extras. Delete asks for confirmation,
 * submits a DelCareHttp job to the application's thread pool with the shared handler, and records
 * the row in index. On success the handler removes that row, refreshes the list and broadcasts
 * "care_action"; on failure it shows an error code.
 */
package com.cydafen.dingxin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.CarerInfoSetActivity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.fragment.CareFragment;
import com.cydafen.dingxin.http.DelCareHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CareListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private float downX;
	private float upX;
	private View view;
	private TextView deltv;
	/**
	 * Position of the last confirmed delete. Because this is a single field, only the most recent
	 * confirmation is remembered when a reply arrives.
	 */
	private int index ;

	public CareListViewAdapter(Context context, List<UserInfo> list) {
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

	class ViewHolder {
		RoundImageView head;
		TextView del;
		TextView name;
		ImageView set;
		TextView tel;

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder h = null;
		if (v == null) {
			h = new ViewHolder();
			v = inflater.inflate(R.layout.careitem, null);
			h.head = (RoundImageView) v.findViewById(R.id.head);
			h.name = (TextView) v.findViewById(R.id.name);
			h.tel = (TextView) v.findViewById(R.id.tel);
			h.del = (TextView) v.findViewById(R.id.del);
			h.set = (ImageView) v.findViewById(R.id.set);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}

		h.name.setText("");
		final UserInfo user = list.get(position);
		h.name.setText(user.getShowName());
		if (user.getPhone() != null) {
			h.tel.setText(user.getPhone());
		}

		ImageView s = h.set;
		// When isSet is false, the settings icon shows and delete is hidden; when it is true, the
		// reverse. Both visibilities are set on every call, so a reused row never keeps the other
		// mode.
		if (!CareFragment.isSet) {
			h.set.setVisibility(View.VISIBLE);
			h.del.setVisibility(View.GONE);
		} else {
			s.setVisibility(View.GONE);
			h.del.setVisibility(View.VISIBLE);
		}
		h.set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CarerInfoSetActivity.class);
				i.putExtra("uid", user.getUserId() + "");
				i.putExtra("relation", user.getRelationship());
				i.putExtra("id", user.getId() + "");
				context.startActivity(i);
			}
		});

		h.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(context)
						.setTitle("确定删除该用户？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The request carries the row's id and
										// DingXinApplication.userId, both turned into strings, and
										// reports back through handler.
										DingXinApplication.poolProxy.execute(new DelCareHttp(list.get(position).getId()+"",DingXinApplication.userId+"",handler));
										index = position;
									}
								}).create().show();

			}

		});

		ImageUtils.displayImageView(h.head, user.getHeaderUrl());
		return v;
	}

	/**
	 * A what of 1 means success. A what of 0 means failure, with an optional Integer error code in
	 * obj that is passed to ToastUtils.print.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// Checks that the list has not shrunk below index since the delete was confirmed,
				// so remove never goes out of range.
				if (index<list.size()) {
					list.remove(index);
					notifyDataSetChanged();
				}
				Intent i = new Intent();
				// Tells any receiver registered for "care_action" that the care list has changed.
				i.setAction("care_action");
				context.sendBroadcast(i);
				break;

			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			}
		};
	};

}
