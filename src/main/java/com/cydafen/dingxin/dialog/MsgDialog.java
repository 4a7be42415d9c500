/*
 * Shows a dialog with three tabbed lists: health warnings, SOS records and system pushes. Each
 * list has its own backing List, adapter and Handler, and the HTTP tasks run on
 * DingXinApplication.poolProxy report back to those handlers. dialog() builds the window, calls
 * init to look up views and wire listeners, attaches the adapters, and then calls initData to send
 * the three requests. That order matters because the handlers call the adapters'
 * notifyDataSetChanged. Paging of the health list uses currentPage and loadMore, which the
 * load-more listener, handlerLoad and the health tab click all share.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.GeoLocationMapActivity;
import com.cydafen.dingxin.entity.HealthWarnEntity;
import com.cydafen.dingxin.entity.SOSEntity;
import com.cydafen.dingxin.entity.SysPushEntity;
import com.cydafen.dingxin.http.SearchHealthWarnHttp;
import com.cydafen.dingxin.http.SearchSOSHttp;
import com.cydafen.dingxin.http.SysPushHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.MyListview;
import com.cydafen.dingxin.view.RefreshListView;
import com.cydafen.dingxin.view.RefreshListView.IOnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MsgDialog {
	private MyAdapter adapter1;
	private MyAdapter2 adapter2;
	private MyAdapter3 adapter3;
	/**
	 * The three lists are handed to the adapters by reference. The handlers change them in place
	 * with clear and addAll, so each adapter always reads the current data.
	 */
	private List<HealthWarnEntity> list1 = new ArrayList<HealthWarnEntity>();
	private List<SOSEntity> list2 = new ArrayList<SOSEntity>();
	private List<SysPushEntity> list3 = new ArrayList<SysPushEntity>();

	private RefreshListView lv1;
	private RefreshListView lv2;
	private MyListview lv3;
	private TextView health;
	private TextView help;
	private TextView push;
	private ImageButton leftgo;
	private ImageButton rightgo;
	private Context context;
	private SharedPreferences sp;
	private String uid;

	/**
	 * Page number of the last health-warning page requested; it starts at 1, and each page holds
	 * 10 entries.
	 */
	private int currentPage = 1;
	/**
	 * Stays true until a load-more page comes back with fewer than 10 entries.
	 */
	private boolean loadMore = true;
	/**
	 * Receives the first page of health warnings. what==1 carries the result list and what==0 a
	 * failure, with an optional Integer code in obj.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					// The numeric failure code is passed on to ToastUtils.print with the dialog's
					// context.
					ToastUtils.print(code, context);
				}

				break;
			case 1:
				// Emptying and refilling the same list object keeps it shared with adapter1, and
				// earlier load-more pages are dropped.
				list1.clear();
				list1.addAll((List<HealthWarnEntity>) msg.obj);
				adapter1.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Receives later health-warning pages requested by the load-more listener in init.
	 */
	Handler handlerLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading indicator is ended before the switch, so it stops on both success and
			// failure.
			lv1.onLoadingMoreComplete();
			switch (msg.what) {
			case 0:
				// The failed page is requested again on the next load-more.
				currentPage--;
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				List<HealthWarnEntity> lst = new ArrayList<HealthWarnEntity>();
				lst.addAll((List<HealthWarnEntity>) msg.obj);
				// A short page marks the end. For example, a page of 7 entries is less than 10, so
				// loadMore becomes false and later OnLoadMore calls only close the indicator.
				if (lst.size() < 10) {
					loadMore = false;
				}
				// Unlike handler1, this appends, so the new page follows the entries already
				// shown.
				list1.addAll((List<HealthWarnEntity>) msg.obj);
				adapter1.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Receives SOS records and replaces list2 in place, with the same what codes as handler1.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}

				break;
			case 1:
				list2.clear();
				list2.addAll((List<SOSEntity>) msg.obj);
				adapter2.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives system push messages and replaces list3 in place.
	 */
	Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}

				break;
			case 1:
				list3.clear();
				list3.addAll((List<SysPushEntity>) msg.obj);
				adapter3.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The context must be an Activity, because dialog() casts it when sizing the window.
	 */
	public MsgDialog(Context context, String uid) {
		this.context = context;
		this.uid = uid;
		sp = context.getSharedPreferences("dx", Context.MODE_PRIVATE);
	}

	/**
	 * Sends all three requests at once. The health request uses the current page and a size of 10,
	 * and the SOS request passes an empty second argument. Nothing here fixes the order in which
	 * the replies arrive.
	 */
	public void initData() {

		DingXinApplication.poolProxy.execute(new SearchHealthWarnHttp(
				DingXinApplication.userId + "", currentPage + "", 10 + "",
				handler1));
		DingXinApplication.poolProxy.execute(new SearchSOSHttp(
				DingXinApplication.userId + "", "", handler2));
		DingXinApplication.poolProxy.execute(new SysPushHttp(handler3));
	}

	/**
	 * Must run before the adapters are set, because it assigns lv1, lv2 and lv3. The health list
	 * starts visible and the other two start hidden.
	 */
	public void init(Dialog d) {

		lv1 = (RefreshListView) d.findViewById(R.id.lv1);
		lv2 = (RefreshListView) d.findViewById(R.id.lv2);
		lv3 = (MyListview) d.findViewById(R.id.lv3);
		lv1.setVisibility(View.VISIBLE);
		lv2.setVisibility(View.GONE);
		lv3.setVisibility(View.GONE);
		health = (TextView) d.findViewById(R.id.health);
		help = (TextView) d.findViewById(R.id.help);
		push = (TextView) d.findViewById(R.id.push);
		leftgo = (ImageButton) d.findViewById(R.id.leftgo);
		rightgo = (ImageButton) d.findViewById(R.id.rightgo);
		IOnLoadMoreListener load = new IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {

				// The load-more request reports to handlerLoad rather than handler1, so new pages
				// are appended to list1 instead of replacing it.
				if (loadMore) {
					// The page is bumped before the request. A failed request steps it back in
					// handlerLoad so the next try asks for the same page.
					currentPage++;
					DingXinApplication.poolProxy
							.execute(new SearchHealthWarnHttp(
									DingXinApplication.userId + "",
									currentPage + "", "10", handlerLoad));
				} else {
					// No more pages are expected, so the indicator is closed right away and no
					// request is sent.
					lv1.onLoadingMoreComplete();
				}

			}
		};
		lv1.setOnLoadMoreListener(load);
		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(context, GeoLocationMapActivity.class);
				// This cast works because MyAdapter2.getItem returns the SOSEntity at that
				// position.
				SOSEntity entity = (SOSEntity) parent.getAdapter().getItem(
						position);
				it.putExtra("uid", entity.getuId() + "");
				// "head" and "headother" both receive the same URL.
				it.putExtra("head", entity.getUrl());
				it.putExtra("headother", entity.getUrl());
				it.putExtra("relation", entity.getRelationshio());
				it.putExtra("imei", entity.getImei());
				it.putExtra("id", entity.getId() + "");
				// Fixed marker value 1 sent to GeoLocationMapActivity as "where".
				it.putExtra("where", 1);
				context.startActivity(it);
			}
		});
	}

	/**
	 * Creates a new Dialog on each call but reuses the same lists and paging fields, so a second
	 * call starts from whatever currentPage holds.
	 */
	public void dialog() {
		final Dialog d = new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.msgdialog);
		MyDialog dialog = new MyDialog();
		// Passes the two size fractions and centre gravity to MyDialog.setDialogAttribute, which
		// needs the context as an Activity.
		dialog.setDialogAttribute((Activity) context, d, 0.95f, 0.6f,
				Gravity.CENTER);
		init(d);
		adapter1 = new MyAdapter(list1);
		lv1.setAdapter(adapter1);
		adapter2 = new MyAdapter2(list2);
		lv2.setAdapter(adapter2);
		adapter3 = new MyAdapter3(list3);
		lv3.setAdapter(adapter3);
		initData();
		// Each tab highlights itself with the tabyellow background and white text, resets the
		// other two tabs, and shows only its own list. Only the health tab fetches again; the
		// other tabs show what initData loaded.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.health:
					// Resets the page counter and loadMore, and reloads the first page, which
					// replaces list1. Later load-more calls then continue from page 2.
					currentPage = 1;
					loadMore = true;
					DingXinApplication.poolProxy.execute(new SearchHealthWarnHttp(
							DingXinApplication.userId + "", currentPage + "", 10 + "",
							handler1));
					health.setBackgroundResource(R.drawable.tabyellow);
					help.setBackgroundResource(R.color.whitet);
					push.setBackgroundResource(R.color.whitet);
					health.setTextColor(context.getResources().getColor(
							R.color.white));
					help.setTextColor(0xff813e31);
					push.setTextColor(0xff813e31);
					lv1.setVisibility(View.VISIBLE);
					lv2.setVisibility(View.GONE);
					lv3.setVisibility(View.GONE);
					break;
				case R.id.help:
					help.setBackgroundResource(R.drawable.tabyellow);
					health.setBackgroundResource(R.color.whitet);
					push.setBackgroundResource(R.color.whitet);
					help.setTextColor(context.getResources().getColor(
							R.color.white));
					health.setTextColor(0xff813e31);
					push.setTextColor(0xff813e31);
					lv1.setVisibility(View.GONE);
					lv2.setVisibility(View.VISIBLE);
					lv3.setVisibility(View.GONE);
					break;
				case R.id.push:
					push.setBackgroundResource(R.drawable.tabyellow);
					help.setBackgroundResource(R.color.whitet);
					health.setBackgroundResource(R.color.whitet);
					push.setTextColor(context.getResources().getColor(
							R.color.white));
					help.setTextColor(0xff813e31);
					health.setTextColor(0xff813e31);
					lv1.setVisibility(View.GONE);
					lv2.setVisibility(View.GONE);
					lv3.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		health.setOnClickListener(listener);
		help.setOnClickListener(listener);
		push.setOnClickListener(listener);
		d.show();
		// Touching outside the dialog also closes it.
		d.setCanceledOnTouchOutside(true);
	}

	/**
	 * Builds the health-warning rows from list1. Each call to getView inflates a fresh row and
	 * does not reuse convertView.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<HealthWarnEntity> lst = new ArrayList<HealthWarnEntity>();
		private LayoutInflater inflater;

		public MyAdapter(List<HealthWarnEntity> lst) {
			this.lst = lst;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lst.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.msgitem, null);
			ImageView head = (ImageView) view.findViewById(R.id.head);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView info = (TextView) view.findViewById(R.id.info);
			info.setText(lst.get(position).getMessage());
			time.setText(lst.get(position).getCreateTime());
			name.setText(lst.get(position).getRelationship());
			Log.i("Health", lst.get(position).getUrl());
			// The row shows the entry's relationship as its name, along with the message, the
			// creation time and an image loaded from the entry's URL.
			ImageUtils.displayImageView(head, lst.get(position).getUrl());
			return view;
		}
	}

	/**
	 * Builds the SOS rows. getItem and getItemId return the entity and its position, and the lv2
	 * click handler relies on getItem.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private List<SOSEntity> lst = new ArrayList<SOSEntity>();
		private LayoutInflater inflater;

		public MyAdapter2(List<SOSEntity> lst) {
			this.lst = lst;
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<SOSEntity> mLst) {
			this.lst.clear();
			this.lst = mLst;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list is counted as empty.
			return lst != null ? lst.size() : 0;
		}

		@Override
		public SOSEntity getItem(int position) {
			return lst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.helpitem, null);
			ImageView head = (ImageView) view.findViewById(R.id.head);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView info = (TextView) view.findViewById(R.id.info);

			// The info line is the creation time followed by a fixed suffix. The time has no
			// separate view in this row.
			info.setText(lst.get(position).getCreateTime() + " 发出求救");
			name.setText(lst.get(position).getRelationshio());
			Log.i("SOS", lst.get(position).getUrl());
			ImageUtils.displayImageView(head, lst.get(position).getUrl());
			return view;
		}
	}

	/**
	 * Builds the system-push rows, each with only a time and a message and no image.
	 */
	public class MyAdapter3 extends BaseAdapter {
		private List<SysPushEntity> lst = new ArrayList<SysPushEntity>();
		private LayoutInflater inflater;

		public MyAdapter3(List<SysPushEntity> lst) {
			this.lst = lst;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public SysPushEntity getItem(int position) {
			return lst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.pushitem, null);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView info = (TextView) view.findViewById(R.id.info);
			info.setText(lst.get(position).getMessage());
			time.setText(lst.get(position).getCreateTime());
			return view;
		}
	}
}
