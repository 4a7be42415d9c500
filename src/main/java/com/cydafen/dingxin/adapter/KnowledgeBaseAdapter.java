/*
 * Shows knowledge-article titles with a collect icon, in one of two modes chosen by `where`: 0 for
 * the full list, where an rId of "0" means not yet collected, and 1 for the collected list.
 * Tapping the icon shows a ProgressBar and sends an add-collect, delete-by-rId or delete-collect
 * request on DingXinApplication.poolProxy, recording in `index` whether it was an add or a
 * removal. The shared handler hides the progress, toasts to match `index`, and calls update on
 * KnowledgeBaseActivity or KnowledgeCollegeActivity, depending on `where`. Tapping the row opens
 * KnowledgeWebActivity.
 */
package com.cydafen.dingxin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.KnowledgeBaseActivity;
import com.cydafen.dingxin.activity.KnowledgeCollegeActivity;
import com.cydafen.dingxin.activity.KnowledgeWebActivity;
import com.cydafen.dingxin.entity.KnowledgeBaseEntity;
import com.cydafen.dingxin.http.AddKnowledgeCollectHttp;
import com.cydafen.dingxin.http.DelKnowledgeBaseHttp;
import com.cydafen.dingxin.http.DelKnowledgeCollectlHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak", "ResourceAsColor" })
public class KnowledgeBaseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<KnowledgeBaseEntity> list = new ArrayList<KnowledgeBaseEntity>();
	// Only 0 (full list) and 1 (collected list) are handled; the context must be the matching
	// activity for the handler's cast to succeed.
	private int where;
	private String uid;
	private ProgressBar pa;
	// One value for the whole adapter, written when a request starts and read when its reply
	// arrives, so it reflects the most recent icon tap: 0 for an add, 1 for a removal.
	private int index;

	public KnowledgeBaseAdapter(Context context,
			List<KnowledgeBaseEntity> list, int where, String uid) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.where = where;
		this.uid = uid;
		// A single progress dialog is shared by every row; it is shown on each icon tap and
		// cancelled by any handler message.
		pa = new ProgressBar(context);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.knowledgebase_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.coll = (ImageView) convertView.findViewById(R.id.coll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		if (where == 0) {
			// An rId of "0" shows the college1 (not collected) icon; any other rId, and every row
			// in mode 1, shows college2.
			if (list.get(position).getrId().equals("0")) {
				holder.coll.setImageResource(R.drawable.college1);
			} else {
				holder.coll.setImageResource(R.drawable.college2);
			}
		} else if (where == 1) {
			holder.coll.setImageResource(R.drawable.college2);
		}
		holder.coll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pa.show();
				if (where == 0) {
					if (list.get(position).getrId().equals("0")) {
						index = 0;
						DingXinApplication.poolProxy
								.execute(new AddKnowledgeCollectHttp(list.get(
										position).getId()
										+ "", list.get(position).getUrl(), list
										.get(position).getTitle(), handler));
					} else {
						index = 1;
						// Removing from the full list identifies the item by user id and rId,
						// whereas removing in mode 1 sends only the entity id.
						DingXinApplication.poolProxy.execute(new DelKnowledgeBaseHttp(
								DingXinApplication.userId+"", list.get(position).getrId()+"", handler));
					}
				} else if (where == 1) {
					index = 1;
					DingXinApplication.poolProxy
							.execute(new DelKnowledgeCollectlHttp(list.get(
									position).getId()
									+ "", handler));
				}
			}
		});
		// Tapping anywhere on the row other than the icon opens the article page.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						KnowledgeWebActivity.class);
				intent.putExtra("url", list.get(position).getUrl());
				intent.putExtra("uid", uid);
				// The receiving activity must read the title under this exact key, "tytle".
				intent.putExtra("tytle", list.get(position).getTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView coll;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Cancelled before the switch, so the progress dialog closes on success, on failure
			// and on any other what value.
			pa.cancel();
			switch (msg.what) {
			case 1:
				// After a successful add the toast reports the item as collected; after any
				// removal it reports the collection as cancelled.
				if (index == 0) {
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
				}
				if (where == 0) {
					KnowledgeBaseActivity ds = (KnowledgeBaseActivity) context;
					ds.update();
				} else if (where == 1) {
					KnowledgeCollegeActivity ds1 = (KnowledgeCollegeActivity) context;
					ds1.update();
				}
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
