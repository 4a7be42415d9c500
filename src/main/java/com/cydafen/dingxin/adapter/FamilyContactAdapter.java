/*
 * Binds a list of ContactEntity contacts to rows that show a head image, name, phone and an
 * emergency checkbox, and turns taps on a row into background requests run on
 * DingXinApplication.poolProxy. A row tap opens UpdateContactDialog, a long press confirms and
 * then deletes, a checkbox toggle sends UpdateDeviceTelHttp with type "0" or "1", and a head tap
 * records mSelIndex and calls DeviceSetActivity.upHead. Results come back through two Handlers
 * that toast and call DeviceSetActivity.update, so the context must be a DeviceSetActivity. Row 0
 * is excluded from every action, and its checkbox is forced back to checked.
 */
package com.cydafen.dingxin.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.DeviceSetActivity;
import com.cydafen.dingxin.dialog.UpdateContactDialog;
import com.cydafen.dingxin.entity.ContactEntity;
import com.cydafen.dingxin.http.DelDeviceTelHttp;
import com.cydafen.dingxin.http.UpdateDeviceTelHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class FamilyContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	// The initial list is replaced in the constructor, which keeps the caller's list object
	// itself, so the caller's edits to it change what getCount and getView see.
	private List<ContactEntity> list = new ArrayList<ContactEntity>();
	private Context context;

	public FamilyContactAdapter(List<ContactEntity> list,
			Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; the holder stored as the
		// tag saves repeated findViewById calls for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.familyitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.head = (RoundImageView) convertView.findViewById(R.id.head);
			holder.emergent = (CheckBox) convertView
					.findViewById(R.id.emergent);
			holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set first so a recycled row does not keep showing the head of the
		// contact it held before.
		holder.head.setImageResource(R.drawable.smallhead);
		// Contacts with id -1 use the displayImageView overload that takes no URL; all other
		// contacts load getHeadUrl.
		if (list.get(position).getId() == -1) {
			ImageUtils.displayImageView(holder.head);
		} else {
			ImageUtils.displayImageView(holder.head, list.get(position).getHeadUrl());
		}
		holder.name.setText(list.get(position).getContactsName());
		holder.tel.setText(list.get(position).getPhone());
		// Type 1 shows unchecked and any other type shows checked; the checkbox listener below
		// sends "0" when the box becomes checked and "1" when it becomes unchecked, matching this
		// mapping.
		if (list.get(position).getType() == 1) {
			holder.emergent.setChecked(false);
		} else {
			holder.emergent.setChecked(true);
		}
		// Listeners are set again on every bind so they capture this row's current position rather
		// than the position a recycled view had before.
		holder.rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bounds check covers the list shrinking between binding and the tap.
				if (position < list.size() && position != 0) {
					UpdateContactDialog uc = new UpdateContactDialog(context, list.get(position));
					uc.dialog();
				}
			}
		});
		holder.rel.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (position != 0) {
					AlertDialog dialog = new AlertDialog.Builder(context).setTitle("确定删除该用户？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (position < list.size()) {
										DingXinApplication.poolProxy.execute(new DelDeviceTelHttp(""+list.get(position).getId(), DeviceSetActivity.uid, handler2));
										dialog.dismiss();
									}
								}
							}).create();
					dialog.show();
				}
				// Returning true consumes the long press, including on row 0, so no ordinary click
				// follows it.
				return true;
			}
		});
		holder.emergent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position != 0) {
					// Example: with getSosCount() at 4 and this contact at type 1 (not emergency),
					// the check that the click just made is undone and a toast is shown. A contact
					// that is already emergency can still be unchecked.
					if (DeviceSetActivity.js1!=null && DeviceSetActivity.js1.getSosCount()>=4 && list.get(position).getType()==1) {
						holder.emergent.setChecked(false);
						Toast.makeText(context, "最多添加4个紧急号码", Toast.LENGTH_SHORT).show();
					} else if (position < list.size()) {
						// A CheckBox toggles before its click listener runs, so isChecked here is
						// the new state.
						if (holder.emergent.isChecked()) {
							DingXinApplication.poolProxy.execute(new UpdateDeviceTelHttp(DeviceSetActivity.imeiStr,
									null, list.get(position).getId()+"", null,
									"0", null, handler));
						}else {
							DingXinApplication.poolProxy.execute(new UpdateDeviceTelHttp(DeviceSetActivity.imeiStr,
									null, list.get(position).getId()+"", null,
									"1", null, handler));
						}
					}
				}else {
					holder.emergent.setChecked(true);
				}
			}
		});
		holder.head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (position != 0) {
					// Stored so the caller can read the row through getSelIndex after upHead.
					mSelIndex = position;
					((DeviceSetActivity)context).upHead(list.get(position).getId()+"", holder.head);
				}
			}
		});

		return convertView;
	}

	public int getSelIndex() {
		return mSelIndex;
	}

	class ViewHolder {
		TextView name, tel;
		RoundImageView head;
		CheckBox emergent;
		RelativeLayout rel;
	}

	// Handles update results: what 1 toasts and refreshes the activity, and what 0 passes an
	// Integer error code in obj to ToastUtils.print. Other what values are ignored.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				DeviceSetActivity ds = (DeviceSetActivity) context;
				ds.update();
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
	// Handles delete results in the same way, except that the activity is refreshed before the
	// toast is shown.
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DeviceSetActivity ds = (DeviceSetActivity) context;
				ds.update();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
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
	// Stays 0 until a head is tapped in a row other than row 0.
	private int mSelIndex;

}
