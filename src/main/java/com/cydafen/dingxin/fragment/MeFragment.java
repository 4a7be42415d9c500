/*
 * Shows the signed-in user's profile header and a draggable grid of the care fields the user has
 * added, and keeps both in step with a local cache and the server. onCreateView first fills the
 * views from the FieldDao and UserInfoDao cache. It then starts background requests whose replies
 * come back on the Handlers: handler for user info, and handlerOther for the field lists. In each
 * reply, what 1 carries fresh data that is shown and written back to the cache, and what 0 reloads
 * from the cache and shows an error code. Grid taps open a screen chosen by field id. In drag mode
 * a tap asks to delete the field instead, and the save button sends the new order.
 */
package com.cydafen.dingxin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.BloodPressureActivity;
import com.cydafen.dingxin.activity.BloodSugarActivity;
import com.cydafen.dingxin.activity.DeviceSetActivity;
import com.cydafen.dingxin.activity.GeoLocationMapActivity;
import com.cydafen.dingxin.activity.HeartRateActivity;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.activity.PedometerActivity;
import com.cydafen.dingxin.activity.SetActivity;
import com.cydafen.dingxin.activity.WeightActivity;
import com.cydafen.dingxin.adapter.MeDragAdapter;
import com.cydafen.dingxin.dao.FieldDao;
import com.cydafen.dingxin.dao.UserInfoDao;
import com.cydafen.dingxin.dialog.AddDeciceDialog;
import com.cydafen.dingxin.dialog.AddFieldDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.NotifyBundlingDialog;
import com.cydafen.dingxin.dialog.NotifyInfoDialog;
import com.cydafen.dingxin.entity.CareField;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.ChangeSortHttp;
import com.cydafen.dingxin.http.DelFieldHttp;
import com.cydafen.dingxin.http.SearchFieldListHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.MeDragGridView;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Static, so the drag state is shared by every instance of this fragment. When true, grid taps
	 * offer deletion instead of navigation and the save bar replaces the settings bar. It is
	 * cleared in onResume and when the order is saved.
	 */
	public static boolean isDrag = false;
	private Context context;
	private ImageButton up, down, add, set;
	private RoundImageView head;
	private MeDragGridView grid;
	private RelativeLayout info, save, other;
	private ImageButton saveimg;
	private ImageView device, msg, newmsg, sex, sina, qq, wx, tel, device1,
			guide;
	private TextView name, ID, age, c1, c2;
	private MeDragAdapter adapter;
	private String uid;
	private LinearLayout setbg;
	/**
	 * Grid position of the last tapped item; handler2 removes this position from list once a
	 * delete succeeds, so it must still point at the deleted field when that reply arrives.
	 */
	private int index;
	private ProgressBar progressBar;
	private UserInfoDao dao;
	private FieldDao fdao;
	/**
	 * Holds the "yes" and "no" lists from a server reply. handlerOther merges into it with putAll,
	 * while sortHandler replaces the reference outright.
	 */
	private Map<String, List> map = new HashMap<String, List>();
	/**
	 * Enabled fields shown in the grid; the adapter is built on this same list object, so every
	 * refresh mutates it in place with clear and addAll, never by reassigning the field.
	 */
	private List<CareField> list = new ArrayList<CareField>();
	/**
	 * Fields not yet added by the user; these are the choices handed to AddFieldDialog.
	 */
	private List<CareField> listno = new ArrayList<CareField>();
	private UserInfo user;
	/**
	 * Counts handlerOtherDo calls, and onResume adds to it too. The bundling prompt runs only when
	 * the count is exactly 1 on entry, which is normally the first server reply after the cached
	 * pass in onCreateView.
	 */
	private int times = 0;
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("MeFragment","MeFragment-onCreateView");
		rootView = inflater.inflate(R.layout.mefragment, container, false);
		uid = DingXinApplication.userId + "";
		progressBar = new ProgressBar(context);
		dao = UserInfoDao.getInstance();
		fdao = FieldDao.getInstance();
		isFirst = true;

		// init must run before the adapter is attached and handlerOtherDo is called, because both
		// use views that init looks up.
		init();
		adapter = new MeDragAdapter(context, list);
		grid.setAdapter(adapter);

		// Show cached fields right away so the grid is filled before any network reply; this first
		// handlerOtherDo call moves times from 0 to 1.
		list.clear();
		listno.clear();
		list.addAll(fdao.getData("yes", DingXinApplication.userId + ""));
		listno.addAll(fdao.getData("no", DingXinApplication.userId + ""));
		handlerOtherDo();

		// Both requests run on the shared pool and post their results back to handler and
		// handlerOther on the main thread.
		DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
				DingXinApplication.userId + "", handler));
		DingXinApplication.poolProxy.execute(new SearchFieldListHttp(
				handlerOther, DingXinApplication.userId + ""));

		return rootView;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The cached row may be absent, leaving user null; handlerDo is then skipped.
				user = dao.getSingleData(DingXinApplication.userId + "");
				if (user != null) {
					handlerDo();
				}
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					handlerDo();
					// The old cached row for this user is removed before the fresh one is stored,
					// so the next fallback in case 0 reads the latest server data.
					dao.deleteSingle(DingXinApplication.userId + "");
					dao.insertSingleData(user);
				}
				break;
			}
		};
	};

	/**
	 * Requires user to be non-null; both callers check or assign it first.
	 */
	public void handlerDo() {
		name.setText(user.getNickname());
		ID.setText("ID:" + user.getUserName());
		age.setText(user.getAge());
		// Only sex value 1 picks the boy icon; every other value, including 0, shows the girl
		// icon.
		if (user.getSex() == 1) {
			sex.setImageResource(R.drawable.boy);
		} else {
			sex.setImageResource(R.drawable.girl);
		}
		ImageUtils.displayImageView(head, user.getHeaderUrl());
	}

	/**
	 * Every field-list reply first cancels the progress indicators of the add-device and add-field
	 * dialogs and of this fragment, since any of them may have started the refresh that just
	 * finished.
	 */
	Handler handlerOther = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (AddDeciceDialog.pa != null) {
				AddDeciceDialog.pa.cancel();
			}
			if (AddFieldDialog.pa != null) {
				AddFieldDialog.pa.cancel();
			}
			if (progressBar != null) {
				progressBar.cancel();
			}
			switch (msg.what) {
			case 0:
				list.clear();
				listno.clear();
				list.addAll(fdao.getData("yes", DingXinApplication.userId + ""));
				listno.addAll(fdao
						.getData("no", DingXinApplication.userId + ""));
				handlerOtherDo();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					// The reply map is expected to hold both a "yes" and a "no" list, because each
					// one is passed straight to addAll.
					map.putAll((Map<String, List>) msg.obj);
					list.clear();
					list.addAll(map.get("yes"));
					listno.clear();
					listno.addAll(map.get("no"));
					handlerOtherDo();
					// The cache is rebuilt from scratch: all of this user's field rows are
					// deleted, then the enabled and the not-added lists are inserted.
					fdao.deleteAll(DingXinApplication.userId + "");
					fdao.inserData(list, DingXinApplication.userId + "");
					fdao.inserData(listno, DingXinApplication.userId + "");
				}
				break;
			}
		};
	};

	public void handlerOtherDo() {

		// With no enabled fields, the two hint texts and the guide image point the user at adding
		// one; otherwise they are hidden.
		if (list.size() == 0) {
			c1.setVisibility(View.VISIBLE);
			c2.setVisibility(View.VISIBLE);
			guide.setVisibility(View.VISIBLE);
		} else {
			c1.setVisibility(View.GONE);
			c2.setVisibility(View.GONE);
			guide.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// Example: the cached pass in onCreateView enters with times 0 and the first server reply
		// enters with 1, so the prompt runs on that reply only. Later replies enter with 2 or more
		// and skip it.
		if (times == 1) {
			notifyBundling();
		}
		times++;
	}

	/**
	 * Prompts for binding when no enabled field has fId 7, the id that opens DeviceSetActivity, or
	 * when the list is empty. Any earlier prompt is dismissed first so dialogs do not stack, and
	 * the dialog's callback refetches the field list through handlerOther.
	 */
	private void notifyBundling() {
		boolean isBundling = false;
		if (NotifyBundlingDialog.d != null) {
			NotifyBundlingDialog.d.dismiss();
		}
		if (list.size() > 0) {
			// The loop scans the whole list without stopping early; one match is enough to set the
			// flag.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getfId() == 7) {
					isBundling = true;
				}
			}
			if (!isBundling) {
				NotifyBundlingDialog nb = new NotifyBundlingDialog(context,
						uid,
						new AddFieldDialog.UpdateField() {

							@Override
							public void updateField() {
								DingXinApplication.poolProxy
										.execute(new SearchFieldListHttp(
												handlerOther,
												DingXinApplication.userId + ""));
							}
						}, progressBar);
				nb.dialog();
			}
		} else {
			NotifyBundlingDialog nb = new NotifyBundlingDialog(context, uid,
					new AddFieldDialog.UpdateField() {

						@Override
						public void updateField() {
							DingXinApplication.poolProxy
									.execute(new SearchFieldListHttp(
											handlerOther, DingXinApplication.userId
													+ ""));
						}
					}, progressBar);
			nb.dialog();
		}
	}

	/**
	 * Looks up every view, hides the empty-list hints until data decides them, and sets the bar to
	 * match the static isDrag, which may still be set from an earlier instance.
	 */
	private void init() {

		other = (RelativeLayout) rootView.findViewById(R.id.other);
		c1 = (TextView) rootView.findViewById(R.id.c1);
		c2 = (TextView) rootView.findViewById(R.id.c2);
		guide = (ImageView) rootView.findViewById(R.id.guide);
		c1.setVisibility(View.GONE);
		c2.setVisibility(View.GONE);
		guide.setVisibility(View.GONE);
		head = (RoundImageView) rootView.findViewById(R.id.head);
		device = (ImageView) rootView.findViewById(R.id.device);
		msg = (ImageView) rootView.findViewById(R.id.msg);
		newmsg = (ImageView) rootView.findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		sex = (ImageView) rootView.findViewById(R.id.sex);
		sina = (ImageView) rootView.findViewById(R.id.sina);
		qq = (ImageView) rootView.findViewById(R.id.qq);
		wx = (ImageView) rootView.findViewById(R.id.wx);
		tel = (ImageView) rootView.findViewById(R.id.tel);
		name = (TextView) rootView.findViewById(R.id.name);
		ID = (TextView) rootView.findViewById(R.id.ID);
		age = (TextView) rootView.findViewById(R.id.age);
		up = (ImageButton) rootView.findViewById(R.id.up);
		down = (ImageButton) rootView.findViewById(R.id.down);
		add = (ImageButton) rootView.findViewById(R.id.add);
		set = (ImageButton) rootView.findViewById(R.id.set);

		grid = (MeDragGridView) rootView.findViewById(R.id.grid);
		info = (RelativeLayout) rootView.findViewById(R.id.info);
		save = (RelativeLayout) rootView.findViewById(R.id.save);
		saveimg = (ImageButton) rootView.findViewById(R.id.saveimg);
		setbg = (LinearLayout) rootView.findViewById(R.id.setbg);

		if (isDrag) {
			setbg.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
		} else {
			setbg.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
		}
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A long press switches the grid into drag mode and refreshes the adapter so the
				// items redraw for that mode.
				isDrag = true;
				setbg.setVisibility(View.GONE);
				save.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		// A transparent selector removes the default press highlight on grid items.
		grid.setSelector(new ColorDrawable(0));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before the branch so that the delete path can find it
				// later in handler2.
				index = position;
				if (!isDrag) {
					// CacheService is started with the user id before every navigation from the
					// grid.
					Intent serviceIntent = new Intent(context,
							CacheService.class);
					serviceIntent.putExtra("uid",
							String.valueOf(DingXinApplication.userId));
					context.startService(serviceIntent);
					// The screen is chosen by field id: 1, 3 and 9 open HeartRateActivity, 2 opens
					// blood sugar, 4 notify settings, 5 pedometer, 6 map, 7 device settings, 8
					// weight and 10 blood pressure. Any other id does nothing.
					switch (list.get(position).getfId()) {
					case 1:
						Intent intent1 = new Intent(context,
								HeartRateActivity.class);
						intent1.putExtra("uid", uid);
						startActivity(intent1);
						break;
					case 2:
						Intent intent2 = new Intent(context,
								BloodSugarActivity.class);
						intent2.putExtra("uid", uid);
						startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(context,
								HeartRateActivity.class);
						intent3.putExtra("uid", uid);
						startActivity(intent3);
						break;
					case 4:
						Intent intent4 = new Intent(context,
								NotifySetActivity.class);
						if (user != null && user.getHeaderUrl() != null) {
							intent4.putExtra("head", user.getHeaderUrl());
						}
						intent4.putExtra("uid", uid);
						startActivity(intent4);
						break;
					case 5:
						Intent intent5 = new Intent(context,
								PedometerActivity.class);
						intent5.putExtra("uid", uid);

						startActivity(intent5);
						break;
					case 6:
						Intent mapIntent = new Intent(context,
								GeoLocationMapActivity.class);
						mapIntent.putExtra("uid", uid);
						if (!TextUtils.isEmpty(list.get(position).getImei())) {
							mapIntent.putExtra("imei", list.get(position)
									.getImei());
						}

						// The user extras are added only once user info has loaded.
						if (user != null) {
							mapIntent.putExtra("head", user.getHeaderUrl());
							mapIntent.putExtra("headother", user.getHeaderUrl());
							mapIntent.putExtra("relation", user.getNickname());
						}
						startActivity(mapIntent);
						break;
					case 7:
						// A device field without an IMEI ignores the tap, since the settings
						// screen is given the IMEI.
						if (!TextUtils.isEmpty(list.get(position).getImei())) {
							Intent intent7 = new Intent(context,
									DeviceSetActivity.class);
							intent7.putExtra("uid", uid);
							intent7.putExtra("imei", list.get(position)
									.getImei());
							if (user != null && user.getHeaderUrl() != null) {
								intent7.putExtra("head", user.getHeaderUrl());
							}
							startActivity(intent7);
						}
						break;
					case 8:
						Intent intent8 = new Intent(context,
								WeightActivity.class);
						intent8.putExtra("uid", uid);
						startActivity(intent8);
						break;
					case 9:
						Intent intent9 = new Intent(context,
								HeartRateActivity.class);
						intent9.putExtra("uid", uid);
						startActivity(intent9);
						break;
					case 10:
						Intent intent10 = new Intent(context,
								BloodPressureActivity.class);
						intent10.putExtra("uid", uid);
						startActivity(intent10);
						break;
					}
				} else {
					// In drag mode a tap asks for confirmation. Confirming sends DelFieldHttp with
					// the field's ufId and the user id, replies to handler2, and shows progressBar
					// until a reply cancels it.
					new AlertDialog.Builder(context)
							.setTitle("删除功能")
							.setMessage("确定要删除此功能吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											DingXinApplication.poolProxy
													.execute(new DelFieldHttp(
															list.get(position)
																	.getUfId()
																	+ "",
															DingXinApplication.userId
																	+ "",
															handler2));
											progressBar.show();
										}

									}).create().show();
				}
			}
		});
		// The details panel starts collapsed; the down and up buttons toggle it.
		info.setVisibility(View.GONE);
		down.setOnClickListener(this);
		up.setOnClickListener(this);
		tel.setOnClickListener(this);
		add.setOnClickListener(this);
		set.setOnClickListener(this);
		saveimg.setOnClickListener(this);
		msg.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	/**
	 * On failure (what 0) this cancels progressBar and shows the code. On success (what 1) it
	 * drops the item locally and refetches, and progressBar is then cancelled by handlerOther when
	 * that reply arrives.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressBar.cancel();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,context);
				}
				break;
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// This is the int overload, so it removes by position, not by value.
				list.remove(index);
				adapter.notifyDataSetChanged();
				DingXinApplication.poolProxy.execute(new SearchFieldListHttp(
						handlerOther, DingXinApplication.userId + ""));
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog msgDialog = new MsgDialog(context, uid);
			msgDialog.dialog();
			break;

		case R.id.tel:
			if (user != null) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel://" + user.getPhone()));
				startActivity(intent);
			}
			break;
		case R.id.head:
			// The head button is disabled for 200 ms so a quick double tap does not open the menu
			// twice; handler is reused only as a main-thread poster here.
			v.setEnabled(false);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					v.setEnabled(true);

				}
			}, 200);
			Log.i("ka-ka", "me_head");
			// Relies on the static MainActivity.ma being set to the running activity.
			MainActivity.ma.showMenu();
			break;

		// Expanding the details panel hides the device and message icons; up restores them. Both
		// paths keep the new-message badge hidden.
		case R.id.down:
			down.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			device.setVisibility(View.GONE);
			msg.setVisibility(View.GONE);
			newmsg.setVisibility(View.GONE);
			break;
		case R.id.up:
			down.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			device.setVisibility(View.VISIBLE);
			msg.setVisibility(View.VISIBLE);
			newmsg.setVisibility(View.GONE);
			break;
		case R.id.set:
			Intent intent = new Intent(context, SetActivity.class);
			intent.putExtra("uid", DingXinApplication.userId + "");
			Bundle bundle = new Bundle();
			// user is still null if no user info has loaded yet, and it is put in the bundle as
			// is.
			bundle.putSerializable("user", user);
			intent.putExtra("b", bundle);
			startActivity(intent);
			break;
		case R.id.add:
			// With nothing left to add, an info dialog is shown instead of the picker. Otherwise
			// the picker's callback refetches the field list so handlerOther refreshes the grid
			// and cache.
			if (listno.size() == 0) {
				NotifyInfoDialog notifyDialog = new NotifyInfoDialog(context);
				notifyDialog.dialog();
			} else {
				AddFieldDialog fdialog = new AddFieldDialog(context, listno,
						DingXinApplication.userId, new AddFieldDialog.UpdateField() {

							@Override
							public void updateField() {
								DingXinApplication.poolProxy
										.execute(new SearchFieldListHttp(
												handlerOther,
												DingXinApplication.userId + ""));
							}
						});
				fdialog.dialog();
			}
			break;
		// Leaves drag mode and sends the grid's current order as two parallel comma lists.
		// Example: ufIds 12, 5, 9 give "12,5,9" and "0,1,2". An empty list sends two empty
		// strings.
		case R.id.saveimg:
			isDrag = false;
			setbg.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			StringBuffer sb = new StringBuffer();
			StringBuffer sortsb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					sb.append(list.get(i).getUfId());
					sortsb.append(i);
				} else {
					sb.append(list.get(i).getUfId() + ",");
					sortsb.append(i + ",");
				}
			}
			DingXinApplication.poolProxy.execute(new ChangeSortHttp(sb
					.toString(), sortsb.toString(), sortHandler));
			break;

		default:
			break;
		}
	}

	/**
	 * On failure (what 0) the grid reverts to the cached order, dropping the unsaved drag order,
	 * and shows the error code, or a no-network toast when there is none. On success (what 1) the
	 * returned lists replace the grid and the cache.
	 */
	Handler sortHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				list.clear();
				list.addAll(fdao.getData("yes", DingXinApplication.userId + ""));
				listno.clear();
				listno.addAll(fdao
						.getData("no", DingXinApplication.userId + ""));
				adapter.notifyDataSetChanged();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,context);
				} else {
					Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				if (msg.obj != null) {
					// Unlike handlerOther, this replaces the map reference instead of merging into
					// it.
					map = (Map<String, List>) msg.obj;
					list.clear();
					list.addAll(map.get("yes"));
					listno.clear();
					listno.addAll(map.get("no"));
					fdao.deleteAll(DingXinApplication.userId + "");
					fdao.inserData(list, DingXinApplication.userId + "");
					fdao.inserData(listno, DingXinApplication.userId + "");
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * Each resume leaves drag mode. A refetch happens only when MainActivity.meUpdate is set, and
	 * the flag is cleared so that it runs once per request.
	 */
	@Override
	public void onResume() {

		super.onResume();
		isDrag = false;
		adapter.notifyDataSetChanged();
		setbg.setVisibility(View.VISIBLE);
		save.setVisibility(View.GONE);

		if (MainActivity.meUpdate) {
			context.getSharedPreferences("dx", Context.MODE_PRIVATE);
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
					DingXinApplication.userId + "", handler));
			DingXinApplication.poolProxy.execute(new SearchFieldListHttp(
					handlerOther, DingXinApplication.userId + ""));
			// This bump also moves the count that handlerOtherDo checks, so a field-list reply
			// arriving afterwards may no longer see exactly 1 and will skip the bundling prompt.
			times++;
			MainActivity.meUpdate = false;
		}
	}
}
