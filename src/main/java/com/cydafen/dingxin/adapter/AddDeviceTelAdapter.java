/*
 * Lists contacts grouped under letter headers and lets the user pick them, either many (flag 1) or
 * one at a time (any other flag). Each tap flips the contact's isAdd flag, which drives the row's
 * check icon. Newly picked contacts are recorded in mNewAddList, which callers read through
 * getNewAddList. In multi-pick mode the picks plus alreadyCount may not pass 20.
 */
package com.cydafen.dingxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.entity.ContactEntity;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTelAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactEntity> list = new ArrayList<ContactEntity>();
	private LayoutInflater inflater;
	private int mFlag;
	/**
	 * Count supplied by the caller; it is added to the size of mNewAddList when checking the 20
	 * limit.
	 */
	private int mAlreadyCount = 0;
	private List<ContactEntity> mNewAddList = new ArrayList<ContactEntity>();

	public AddDeviceTelAdapter(Context mContext, int alreadyCount, int flag, List<ContactEntity> list) {
		this.mAlreadyCount = alreadyCount;
		this.mFlag = flag;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.showaddcontact_item, null);
			holder.head = (RoundImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.add = (ImageView) convertView.findViewById(R.id.add);
			holder.letter = (RelativeLayout) convertView.findViewById(R.id.letter);
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.selectContantRlay = (RelativeLayout) convertView.findViewById(R.id.select_contant_rlay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactEntity entity = list.get(position);
		if (entity != null) {
			int section = getSectionForPosition(position);
			// The header shows only on the first row with a matching sort letter. With sort
			// letters A, A, B, rows 0 and 2 get headers and row 1 hides its header.
			if (position == getPositionForSection(section)) {
				holder.letter.setVisibility(View.VISIBLE);
				holder.index.setText(entity.sortLetters);
			} else {
				holder.letter.setVisibility(View.GONE);
			}
		}

		holder.name.setText(list.get(position).getContactsName());
		holder.tel.setText(list.get(position).getPhone());
		if (list.get(position).isAdd) {
			holder.add.setImageResource(R.drawable.selected);
		} else {
			holder.add.setImageResource(R.drawable.select);
		}
		// A new listener is set on every bind, so a recycled row acts on the contact it now shows.
		holder.selectContantRlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFlag == 1) {// 多选

					// Contacts that were already isAdd when the list arrived are not in
					// mNewAddList, so unticking them only clears the flag.
					if (entity.isAdd) {
						entity.isAdd = false;
						if (mNewAddList.contains(entity)) {// 之前添加的列表中有，之前开始就选中的不在最终mNewAddList添加，只添加这次新选中的
							mNewAddList.remove(entity);
						}
					} else if ((mNewAddList.size() + mAlreadyCount) >= 20) {// 最多添加20个亲情号码
						Toast.makeText(mContext.getApplicationContext(), "最多添加20个亲情号码", Toast.LENGTH_SHORT).show();
					} else {
						entity.isAdd = true;
						mNewAddList.add(entity);
					}
				} else {// 单选
					// Single mode: the list is emptied, the tapped contact is toggled and every
					// other contact is cleared, so at most one pick remains.
					mNewAddList.clear();
					for (int i = 0; i < list.size(); i++) {
						if (i == position) {
							if (entity.isAdd) {
								entity.isAdd = false;
							} else {
								entity.isAdd = true;
								mNewAddList.add(entity);
							}
						} else {
							list.get(i).isAdd = false;
						}
					}
				}

				// Redraws all rows, so the icons of contacts cleared in single mode update too.
				AddDeviceTelAdapter.this.notifyDataSetChanged();
			}
		});

		ImageUtils.displayImageView(holder.head, list.get(position).getHeadUrl());
		return convertView;
	}

	class ViewHolder {
		ImageView add;
		RoundImageView head;
		TextView del;
		TextView name;
		TextView tel;
		RelativeLayout letter;
		TextView index;
		RelativeLayout selectContantRlay;
	}

	public List<ContactEntity> getNewAddList() {
		return mNewAddList;
	}

	// 用于根据分组的位置获取其所在的分组名
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as it stands, e.g. 66 for B.
		return list.get(position).sortLetters.charAt(0);
	}

	// 根据分类的首字母的ASCII码来获取第一次出现该首字母的位置
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			// The match is made on the upper-cased first letter; the method returns -1 if no row
			// matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

}
