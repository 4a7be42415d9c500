/*
 * Shows one of two panels, chosen by MainActivity.index: with 0, the user's own panel with a
 * sorted list of the people they follow; with 1, the panel of one followed person, with a profile
 * header and a draggable grid of feature tiles. Each panel is first filled from local stores
 * (CacheData, UserInfoDao, FieldDao) and then from background HTTP tasks run on
 * DingXinApplication.poolProxy. Those tasks report back through the Handler fields: msg.what 0
 * carries an error code, 1 carries the data. Tapping a person in the list calls selItem, which
 * switches to panel 1. Long-pressing the grid enters drag mode, whose save button sends the new
 * order. A "care_action" broadcast triggers a delayed panel switch, selection or refresh.
 */
package com.cydafen.dingxin.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.BaseMainActivity;
import com.cydafen.dingxin.activity.BloodPressureActivity;
import com.cydafen.dingxin.activity.BloodSugarActivity;
import com.cydafen.dingxin.activity.DeviceSetActivity;
import com.cydafen.dingxin.activity.GeoLocationMapActivity;
import com.cydafen.dingxin.activity.HeartRateActivity;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.activity.PedometerActivity;
import com.cydafen.dingxin.activity.SearchRelationActivity;
import com.cydafen.dingxin.activity.WeightActivity;
import com.cydafen.dingxin.adapter.CareListViewAdapter;
import com.cydafen.dingxin.adapter.DragAdapter;
import com.cydafen.dingxin.dao.FieldDao;
import com.cydafen.dingxin.dao.UserInfoDao;
import com.cydafen.dingxin.dialog.AddCareDialog;
import com.cydafen.dingxin.dialog.AddDeciceDialog;
import com.cydafen.dingxin.dialog.AddFieldDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.NotifyBundlingDialog;
import com.cydafen.dingxin.dialog.NotifyInfoDialog;
import com.cydafen.dingxin.entity.CareField;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.ChangeSortHttp;
import com.cydafen.dingxin.http.DelFieldHttp;
import com.cydafen.dingxin.http.SearchCareListHttp;
import com.cydafen.dingxin.http.SearchFieldListHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.CacheData;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.SortCN;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.DragGridView;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关怀fragment
 */
public class CareFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The signed-in user's id as a string, set in onCreateView from DingXinApplication.userId and
	 * handed to the message, add-care and bundling dialogs.
	 */
	private String uid;
	/**
	 * 关爱列表数据适配器
	 */
	private CareListViewAdapter lvadapter;
	/**
	 * 自己页面
	 */
	private RelativeLayout me;
	/**
	 * 对方页面
	 */
	private RelativeLayout other;
	/**
	 * Edit mode of the follow list; while true, selItem ignores taps after storing the person.
	 * Being static, the flag is shared by every instance and survives view recreation.
	 */
	public static boolean isSet = false;
	/**
	 * 用户信息
	 */
	private UserInfo user, user2;
	/**
	 * Spinner shown while requests run; every data handler cancels it, and handler2 leaves a
	 * successful delete's spinner to handlerOther.
	 */
	private ProgressBar pa;
	/**
	 * 数据表接口对象
	 */
	private UserInfoDao dao;
	private FieldDao fdao;
	/**
	 * Becomes 1 once handlerOther has handled a field-list answer; the add1 button opens nothing
	 * until then. The bundling dialog's callback resets it to 0 before re-requesting.
	 */
	private int mapp;
	/**
	 * Header name of the followed person: the relationship or nickname picked in selItem, or the
	 * "carename" preference read back by requestHttp.
	 */
	private String namestr = "";
	private IntentFilter mFilter;
	private UpdateBrocastReceiver mUpdateBrocastReceiver;
	/**
	 * Main-thread handler created in onCreateView; the broadcast receiver posts its delayed work
	 * on it, so that work touches views on the UI thread.
	 */
	private Handler mHandler;

	private ImageButton mSearchBtn;

	/**
	 * 动态功能数据
	 */
	private Map<String, List> map = new HashMap<String, List>();
	/**
	 * 已有功能列表数据
	 */
	private List<CareField> list = new ArrayList<CareField>();
	/**
	 * 未拥有功能列表数据
	 */
	private List<CareField> listno = new ArrayList<CareField>();
	/**
	 * 关注列表数据
	 */
	private List<UserInfo> lvlist = new ArrayList<UserInfo>();
	/**
	 * 自己头像
	 */
	private RoundImageView head;
	private ImageView newmsg, msg, showmenu, newmsg1, device;
	/**
	 * 对方头像
	 */
	private RoundImageView head1;
	/**
	 * 拨号
	 */
	private ImageView tel, msg1;
	private ImageView device1, sina, qq,
			wx, sex;
	/**
	 * 用户名
	 */
	private TextView name, ID, mAgeTextView, nolv, c1, c2;
	private ImageButton set, add, add1, saveimg, saveimg1;
	private ImageButton up, down;
	/**
	 * Draws the grid from the same list object, so every change to list needs
	 * adapter.notifyDataSetChanged() to appear.
	 */
	private DragAdapter adapter;
	private DragGridView grid;
	private ListView lv;
	private RelativeLayout info;
	private RelativeLayout save, save1;
	private Context context;
	private View v;
	/**
	 * 拖动状态
	 */
	public static boolean isDrag = false;
	/**
	 * Counts the server's field-list answers for this view; the bundling prompt is judged only when
	 * it is 1, i.e. on the first answer (not on the cache selItem shows before it).
	 */
	private int times = 1;
	/**
	 * Normal-mode toolbar; it is always toggled against save1: setbg visible with save1 gone in
	 * normal mode, and the reverse in drag mode.
	 */
	private LinearLayout setbg;
	private ImageView guide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept as the Context for receivers, dialogs, preferences and intents
		// for the rest of the fragment's life.
		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver and filter are built only once; later calls, here and in onResume, reuse
		// them for registration.
		if (mUpdateBrocastReceiver == null) {
			mUpdateBrocastReceiver = new UpdateBrocastReceiver();
			mFilter = new IntentFilter("care_action");
		}
		registerUpdateReceiver();
	}

	private void registerUpdateReceiver() {
		// From API 33 on, a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mUpdateBrocastReceiver, mFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mUpdateBrocastReceiver, mFilter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters on the same Context used in registerUpdateReceiver, so the receiver stops
		// calling into views that no longer exist.
		context.unregisterReceiver(mUpdateBrocastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("CareFragment", "CareFragment-onCreateView");
		// Views must be inflated into v before init() looks them up, and init() must run before lv
		// and grid get their adapters.
		v = inflater.inflate(R.layout.carefragment, container, false);
		Log.i("process-care", "oncreate");
		pa = new ProgressBar(context);
		// 接口实例化
		dao = UserInfoDao.getInstance();
		fdao = FieldDao.getInstance();
		isFirst = true;
		init();
		uid = DingXinApplication.userId + "";
		// The adapter wraps lvlist itself, so later changes to lvlist need
		// lvadapter.notifyDataSetChanged().
		lvadapter = new CareListViewAdapter(context, lvlist);
		lv.setAdapter(lvadapter);

		if (MainActivity.index == 0) {

			// 获取缓存关注者信息
			lvlist.clear();
			// Cached entries come back as Object and are cast to UserInfo; the list is shown at
			// once, sorted, before the server answers through handlerMe.
			ArrayList<Object> tempList = CacheData.getCacheList(
					CacheData.CARE_CACHE_TYPE,String.valueOf(DingXinApplication.userId));
			for (Object obj : tempList) {
				UserInfo userInfo = (UserInfo) obj;
				lvlist.add(userInfo);
			}
			chinaSort();
			lvadapter.notifyDataSetChanged();
			me.setVisibility(View.VISIBLE);
			other.setVisibility(View.GONE);
			// The user's own profile is fetched so that handleruser can store it and show the
			// avatar.
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
					DingXinApplication.userId + "", handleruser));
		} else if (MainActivity.index == 1) {
			me.setVisibility(View.GONE);
			other.setVisibility(View.VISIBLE);
			// isDrag is static and can still be true from before the view was rebuilt, so the
			// drag-mode toolbar is restored here.
			if (isDrag) {
				setbg.setVisibility(View.GONE);
				save1.setVisibility(View.VISIBLE);
			}
			// 获取关怀信息
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
					DingXinApplication.careUId + "", handler));

			DingXinApplication.poolProxy.execute(new SearchFieldListHttp(
					handlerOther, DingXinApplication.careUId + ""));
		}
		// Empty-state switch: the "nolv" text replaces the list when nobody is followed.
		if (lvlist.size() == 0) {
			nolv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			nolv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		adapter = new DragAdapter(context, list);
		grid.setAdapter(adapter);
		mHandler = new Handler();
		// For index 0, this starts the follow-list request only when the "uid" preference exists.
		// For index 1, it reloads cached fields and the profile.
		requestHttp();
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("CareFragment", "CareFragmentonPause");
		// Leaving the screen always drops drag mode; the static flag is cleared so the next view
		// starts in normal mode.
		isDrag = false;
		setbg.setVisibility(View.VISIBLE);
		save1.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Own-profile answers: on 0, falls back to the row stored locally and prints the error code;
	 * on 1, replaces the stored row by delete-then-insert and redraws the avatar.
	 */
	Handler handleruser = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pa.cancel();
			switch (msg.what) {
			case 0:
				// 本地用户信息
				user2 = dao.getSingleData(DingXinApplication.userId + "");
				handlerUserDo();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user2=(UserInfo) msg.obj;
					dao.deleteSingle(DingXinApplication.userId + "");
					dao.insertSingleData(user2);
					handlerUserDo();
				}
				break;

			default:
				break;
			}
		};
	};

	public void handlerUserDo() {
		// Needs user2 to be set; only the avatar of the own panel comes from it.
		ImageUtils.displayImageView(head, user2.getHeaderUrl());
	}

	/**
	 * Same pattern as handleruser, but for the followed person keyed by
	 * DingXinApplication.careUId, redrawn through handlerDo.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			pa.cancel();
			switch (msg.what) {
			case 0:
				// 本地关怀者信息
				user = dao
						.getSingleData(DingXinApplication.careUId + "");
				handlerDo();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					dao.deleteSingle(DingXinApplication.careUId + "");
					dao.insertSingleData(user);
					handlerDo();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 处理对方头像、备注数据
	 */
	public void handlerDo() {
		// The name is set before the null check, so the header shows it even when no profile is
		// known yet.
		if(namestr!=null){
			name.setText(namestr);
		}

		if (user == null)
			return;
		if (user.getUserName() != null && ID != null) {
			ID.setText("ID:" + user.getUserName());
		}
		mAgeTextView.setText(user.getAge());
		// Sex 1 gives the boy icon; any other value gives the girl icon.
		if (user.getSex() == 1) {
			if (sex != null)
				sex.setImageResource(R.drawable.boy);
		} else {
			if (sex != null)
				sex.setImageResource(R.drawable.girl);
		}
		ImageUtils.displayImageView(head1, user.getHeaderUrl());
	}

	/**
	 * Field-list answers, whether requested by this fragment, the add dialogs' callbacks or the
	 * bundling dialog. Besides pa, it cancels any static progress bar the add-device and add-field
	 * dialogs hold.
	 */
	Handler handlerOther = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			pa.cancel();
			if (AddDeciceDialog.pa != null) {
				AddDeciceDialog.pa.cancel();
			}
			if (AddFieldDialog.pa != null) {
				AddFieldDialog.pa.cancel();
			}
			if (pa != null) {
				pa.cancel();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					// The map holds owned features under "yes" and not-owned ones under "no"; both
					// lists are replaced, not merged.
					map = (Map) msg.obj;
					list.clear();
					list.addAll((Collection) map.get("yes"));
					listno.clear();
					listno.addAll((Collection) map.get("no"));
					// Snapshots are taken on the main thread so the cache-writing thread never
					// reads list or listno while they change.
					final List<CareField> noCopy = new ArrayList<CareField>(listno);
					final List<CareField> yesCopy = new ArrayList<CareField>(list);
					new Thread() {
						public void run() {
							// The cache for careUId is wiped and then rewritten with both groups,
							// so it mirrors the last server answer.
							fdao.deleteAll(DingXinApplication.careUId + "");
							fdao.inserData(noCopy, DingXinApplication.careUId
									+ "");
							fdao.inserData(yesCopy, DingXinApplication.careUId
									+ "");
						};
					}.start();
					handlerOtherDo();
					if (times == 1) {
						notifyBundling();
					}
					times++;
					adapter.notifyDataSetChanged();
				}

				// Set even when msg.obj is null, which unlocks the add1 button after any success
				// message.
				mapp = 1;
				break;

			default:
				break;
			}
		};
	};

	/**
	 * With no owned features, the hint texts c1, c2 and the guide image appear; otherwise they are
	 * hidden.
	 */
	public void handlerOtherDo() {
		if (list.size() == 0) {
			c1.setVisibility(View.VISIBLE);
			c2.setVisibility(View.VISIBLE);
			guide.setVisibility(View.VISIBLE);
		} else {
			c1.setVisibility(View.GONE);
			c2.setVisibility(View.GONE);
			guide.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the bundling prompt unless an owned feature has fId 7. First, any prompt still open
	 * through the static NotifyBundlingDialog.d is dismissed, so prompts never pile up. Example:
	 * owned fIds [1, 5] open the prompt, [5, 7] do not, and an empty list always opens it.
	 */
	private void notifyBundling() {
		boolean isBundling = false;
		if(NotifyBundlingDialog.d != null){
			NotifyBundlingDialog.d.dismiss();
		}
		if(list.size() > 0){
			for(int i = 0 ; i < list.size();i++){
				if(list.get(i).getfId() == 7){
					isBundling = true;
				}
			}
			if(!isBundling){
				// The callback resets mapp and re-requests the field list for
				// DingXinApplication.userId, not careUId; its answer again lands in handlerOther.
				NotifyBundlingDialog nb = new NotifyBundlingDialog(context,
						uid, new AddFieldDialog.UpdateField() {
					
					@Override
					public void updateField() {
						mapp = 0;
						DingXinApplication.poolProxy
						.execute(new SearchFieldListHttp(
								handlerOther,
								DingXinApplication.userId
								+ ""));
						
					}
				},pa);
				nb.dialog();
			}

		}else{
			NotifyBundlingDialog nb = new NotifyBundlingDialog(context,
					uid, new AddFieldDialog.UpdateField() {
				
				@Override
				public void updateField() {
					mapp = 0;
					DingXinApplication.poolProxy
					.execute(new SearchFieldListHttp(
							handlerOther,
							DingXinApplication.userId
							+ ""));
					
				}
			},pa);
			nb.dialog();
		}

	}

	/**
	 * Binds the views of both panels and wires their listeners. Most buttons use this fragment's
	 * onClick, which dispatches on the view id.
	 */
	private void init() {
		me = (RelativeLayout) v.findViewById(R.id.me);
		other = (RelativeLayout) v.findViewById(R.id.other);
		c1 = (TextView) v.findViewById(R.id.c1);
		c2 = (TextView) v.findViewById(R.id.c2);
		guide = (ImageView) v.findViewById(R.id.guide);
		c1.setVisibility(View.GONE);
		c2.setVisibility(View.GONE);
		guide.setVisibility(View.GONE);
		head1 = (RoundImageView) v.findViewById(R.id.head1);
		device = (ImageView) v.findViewById(R.id.device);
		msg1 = (ImageView) v.findViewById(R.id.msg1);
		newmsg1 = (ImageView) v.findViewById(R.id.newmsg1);
		newmsg1.setVisibility(View.GONE);
		sex = (ImageView) v.findViewById(R.id.sex);
		sina = (ImageView) v.findViewById(R.id.sina);
		qq = (ImageView) v.findViewById(R.id.qq);
		wx = (ImageView) v.findViewById(R.id.wx);
		tel = (ImageView) v.findViewById(R.id.tel);
		name = (TextView) v.findViewById(R.id.name);
		nolv = (TextView) v.findViewById(R.id.nolv);
		ID = (TextView) v.findViewById(R.id.ID);

		mAgeTextView = (TextView) v.findViewById(R.id.age);
		up = (ImageButton) v.findViewById(R.id.up);
		down = (ImageButton) v.findViewById(R.id.down);
		add1 = (ImageButton) v.findViewById(R.id.add1);
		grid = (DragGridView) v.findViewById(R.id.grid);
		info = (RelativeLayout) v.findViewById(R.id.info);

		save1 = (RelativeLayout) v.findViewById(R.id.save1);
		saveimg1 = (ImageButton) v.findViewById(R.id.saveimg1);

		mSearchBtn = (ImageButton) v.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		setbg = (LinearLayout) v.findViewById(R.id.setbg);

		// Long press enters drag mode: it swaps the toolbars and redraws the tiles. It also
		// disables the sliding menu and sets touch mode 2, so the menu does not take the gesture.
		// Returning false leaves the event unconsumed.
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				isDrag = true;
				setbg.setVisibility(View.GONE);
				save1.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				BaseMainActivity.slidingMenu.setEnabled(false);
				BaseMainActivity.slidingMenu.setTouchModeAbove(2);
				return false;
			}
		});
		// A transparent selector removes the default tap highlight of the grid.
		grid.setSelector(new ColorDrawable(0));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position is kept so that handler2 can remove that tile once its
				// delete succeeds.
				index = arg2;
				if (!isDrag) {
					// Dispatches on the tile's feature id, usually passing the tile owner's uid.
					// Ids 1, 3 and 9 all open HeartRateActivity, 9 without a uid. Id 7 opens
					// device settings only when the tile has an IMEI. Unknown ids do nothing.
					switch (list.get(arg2).getfId()) {
					case 6:
						Intent it = new Intent(context,
								GeoLocationMapActivity.class);
						Log.e("id", "uidId1 = " + DingXinApplication.careUId
								+ " 2=" + (user != null ? user.getUserId() : null) + " 3="
								+ (user2 != null ? user2.getUserId() : null));
						// The map screen takes careUId rather than the tile's uid, plus both
						// avatars and the displayed relation name.
						it.putExtra("uid", DingXinApplication.careUId + "");
						if (!TextUtils.isEmpty(list.get(arg2).getImei())) {
							it.putExtra("imei", list.get(arg2).getImei());
						}
						if (user2 != null)
							it.putExtra("head", user2.getHeaderUrl());
						if (user != null)
							it.putExtra("headother", user.getHeaderUrl());
						it.putExtra("relation", namestr);
						startActivity(it);
						break;

					case 8:
						Intent it8 = new Intent(context,
								WeightActivity.class);
						it8.putExtra("uid", list.get(arg2).getuId() + "");
						startActivity(it8);
						break;
					case 7:
						if (!TextUtils.isEmpty(list.get(arg2).getImei())) {
							Intent it7 = new Intent(context,
									DeviceSetActivity.class);
							it7.putExtra("imei", list.get(arg2).getImei());
							it7.putExtra("uid", list.get(arg2).getuId() + "");
							if (user != null)
								it7.putExtra("head", user.getHeaderUrl());
							startActivity(it7);
						}
						break;
					case 10:
						Intent it10 = new Intent(context,
								BloodPressureActivity.class);
						it10.putExtra("uid", list.get(arg2).getuId() + "");
						startActivity(it10);
						break;
					case 2:
						Intent it2 = new Intent(context,
								BloodSugarActivity.class);
						it2.putExtra("uid", list.get(arg2).getuId() + "");
						startActivity(it2);
						break;
					case 1:
						Intent it1 = new Intent(context,
								HeartRateActivity.class);
						it1.putExtra("uid", list.get(arg2).getuId() + "");

						startActivity(it1);
						break;
					case 3:
						Intent it3 = new Intent(context,
								HeartRateActivity.class);
						it3.putExtra("uid", list.get(arg2).getuId() + "");
						startActivity(it3);
						break;
					case 5:
						Intent it5 = new Intent(context,
								PedometerActivity.class);
						it5.putExtra("uid", list.get(arg2).getuId() + "");
						startActivity(it5);
						break;
					case 9:
						Intent it9 = new Intent(context,
								HeartRateActivity.class);
						startActivity(it9);
						break;

					case 4:
						Intent it4 = new Intent(context,
								NotifySetActivity.class);
						if (user.getHeaderUrl() != null) {
							it4.putExtra("head", user.getHeaderUrl());
						}
						it4.putExtra("uid", list.get(arg2).getuId() + "");
						startActivity(it4);
						break;

					default:
						break;
					}
				} else {
					// In drag mode, a tap asks to delete instead of opening. On confirm,
					// DelFieldHttp gets the tile's ufId and uid and answers to handler2.
					new AlertDialog.Builder(context).setTitle("删除功能")
							.setMessage("确定要删除此功能吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

											arg0.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											DingXinApplication.poolProxy
													.execute(new DelFieldHttp(
															list.get(arg2).getUfId()
																	+ "",
															list.get(arg2)
																	.getuId()
																	+ "",
															handler2));
											pa.show();
										}
									}).create().show();
				}
			}
		});

		// Starts in normal mode with the details section collapsed; the down and up buttons expand
		// and collapse it.
		setbg.setVisibility(View.VISIBLE);
		save1.setVisibility(View.GONE);
		info.setVisibility(View.GONE);
		down.setOnClickListener(this);

		up.setOnClickListener(this);
		tel.setOnClickListener(this);

		add1.setOnClickListener(this);
		saveimg1.setOnClickListener(this);

		head = (RoundImageView) v.findViewById(R.id.head);
		msg = (ImageView) v.findViewById(R.id.msg);
		showmenu = (ImageView) v.findViewById(R.id.showmenu);
		newmsg = (ImageView) v.findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		add = (ImageButton) v.findViewById(R.id.add);
		set = (ImageButton) v.findViewById(R.id.set);
		lv = (ListView) v.findViewById(R.id.lv);
		saveimg = (ImageButton) v.findViewById(R.id.saveimg);
		save = (RelativeLayout) v.findViewById(R.id.save);
		save.setVisibility(View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// The tapped row's person becomes the followed person shown in panel 1.
				selItem(lvlist.get(postion));
			}

		});
		// 监听
		add.setOnClickListener(this);
		set.setOnClickListener(this);
		msg.setOnClickListener(this);
		saveimg.setOnClickListener(this);
		save.setOnClickListener(this);
		msg1.setOnClickListener(this);
		head.setOnClickListener(this);
		showmenu.setOnClickListener(this);
		head1.setOnClickListener(this);
	}

	/**
	 * 点击选中需要查看的关爱者
	 */
	private void selItem(UserInfo userInfo) {
		// user is replaced before the isSet check, so even in edit mode the tapped person becomes
		// the stored profile.
		user = userInfo;
		if (isSet) {
			return;
		} else if (!isSet) {
			pa.show();

			// The grid is emptied and a placeholder avatar is shown, so the previous person's
			// tiles never appear under the new person.
			list.clear();
			adapter.notifyDataSetChanged();
			head1.setImageResource(R.drawable.smallhead);
			handlerDo();
			MainActivity.index = 1;
			// The new id is stored both globally and as the "careid" preference before any
			// request, since every request below reads careUId.
			DingXinApplication.careUId = user.getUserId();
			SharedPreferences sp = context.getSharedPreferences("dx",
					Context.MODE_PRIVATE);
			sp.edit().putInt("careid", user.getUserId()).commit();
			new AsyncTask<Void, Void, List<CareField>>() {
				// A second result holder, because an AsyncTask returns only one value; it carries
				// the not-owned rows to onPostExecute.
				private final List<CareField> noResult = new ArrayList<CareField>();

				@Override
				protected List<CareField> doInBackground(Void... arg0) {
					List<CareField> result = new ArrayList<CareField>();
					result.addAll(fdao.getData("yes", DingXinApplication.careUId
							+ ""));
					// The cached rows are only read here; list and listno are changed on the
					// main thread.
					noResult.addAll(fdao.getData("no", DingXinApplication.careUId
							+ ""));
					return result;
				}

				@Override
				protected void onPostExecute(List<CareField> result) {

					super.onPostExecute(result);
					// onPostExecute runs on the main thread. The cached list is shown right away,
					// and only then is the server asked, so its reply through handlerOther
					// replaces the cache and not the other way round.
					synchronized (list) {
						listno.clear();
						listno.addAll(noResult);
						list.clear();
						list.addAll(result);
						handlerOtherDo();
						adapter.notifyDataSetChanged();
					}
					DingXinApplication.poolProxy
							.execute(new SearchFieldListHttp(handlerOther,
									DingXinApplication.careUId + ""));
				}
			}.execute();

			// The profile request runs alongside the cache load; its answer goes to handler and
			// updates the header.
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
					DingXinApplication.careUId + "", handler));
			other.setVisibility(View.VISIBLE);
			me.setVisibility(View.GONE);
			// A non-empty relationship wins over the nickname. The chosen name is saved as
			// "carename" so requestHttp can restore namestr later.
			if (user.getRelationship() != null
					&& !user.getRelationship().equals("")) {
				sp.edit().putString("carename", user.getRelationship())
						.commit();
				name.setText(user.getRelationship());
				namestr = user.getRelationship();
			} else {
				sp.edit().putString("carename", user.getNickname()).commit();
				name.setText(user.getNickname());
				namestr = user.getNickname();
			}

			pa.cancel();
			/**
			 * 启动关注者数据缓存Service
			 */
			Intent intent2 = new Intent(context, CacheService.class);
			// The service gets the followed person's id as a string.
			intent2.putExtra("uid", user.getUserId()+"");
			context.startService(intent2);
		}
	}

	/**
	 * Delete answers. On 1, the tile at index is removed at once for quick feedback, then the full
	 * list is re-requested and handlerOther replaces it and cancels pa.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pa.cancel();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				list.remove(index);
				adapter.notifyDataSetChanged();
				DingXinApplication.poolProxy.execute(new SearchFieldListHttp(
						handlerOther, DingXinApplication.careUId + ""));
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 第几个标签/功能列表
	 */
	private int index;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dial uses ACTION_DIAL with the followed person's phone, so the dialer opens without
		// placing the call. The down and up buttons show or hide the details section and swap the
		// device and message icons. The set button toggles isSet and redraws the list.
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog d2 = new MsgDialog(context, uid);
			d2.dialog();
			break;
		case R.id.tel:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel://" + user.getPhone()));
			startActivity(intent);
			break;
		case R.id.head:
			if (MainActivity.ma != null) {
				MainActivity.ma.showMenu();
			}
			break;
		case R.id.down:
			down.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			device.setVisibility(View.GONE);
			msg1.setVisibility(View.GONE);
			newmsg1.setVisibility(View.GONE);
			break;
		case R.id.up:
			down.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			device.setVisibility(View.VISIBLE);
			msg1.setVisibility(View.VISIBLE);
			newmsg1.setVisibility(View.GONE);
			break;
		case R.id.set:
			if (!isSet) {
				isSet = true;
				lvadapter.notifyDataSetChanged();
			} else if (isSet) {
				isSet = false;
				lvadapter.notifyDataSetChanged();
			}
			break;
		case R.id.showmenu:
			if (MainActivity.ma != null) {
				MainActivity.ma.showMenu();
			}
			break;
		case R.id.search_btn:
			Intent searchIntent = new Intent();
			searchIntent.setClass(context, SearchRelationActivity.class);
			startActivity(searchIntent);
			break;

		case R.id.add:
			// The add-care callback re-fetches the follow list; handlerMe then sorts and caches it
			// and notifies the side menu.
			AddCareDialog dialog = new AddCareDialog(context, uid,
					new AddFieldDialog.UpdateField() {

						@Override
						public void updateField() {
							DingXinApplication.poolProxy.execute(new SearchCareListHttp(DingXinApplication.userId+"", handlerMe));
						}
					});
			dialog.dialog();
			break;

		case R.id.saveimg:
			isSet = false;
			lvadapter.notifyDataSetChanged();
			break;

		case R.id.head1:
			if (MainActivity.ma != null) {
				MainActivity.ma.showMenu();
			}
			break;
		case R.id.msg1:// 消息中心
			MsgDialog d1 = new MsgDialog(context, uid);
			d1.dialog();
			break;

		case R.id.add1:
			// Works only after a field list has arrived. With nothing left to add,
			// NotifyInfoDialog is shown; otherwise AddFieldDialog gets listno, and its callback
			// re-requests the fields.
			if (mapp == 1) {
				if (listno.size() == 0) {
					NotifyInfoDialog nd = new NotifyInfoDialog(context);
					nd.dialog();
				} else {

					if (map != null) {
						AddFieldDialog fdialog = new AddFieldDialog(context,
								listno, DingXinApplication.careUId,
								new AddFieldDialog.UpdateField() {

									@Override
									public void updateField() {
										DingXinApplication.poolProxy
												.execute(new SearchFieldListHttp(
														handlerOther,
														DingXinApplication.careUId
																+ ""));
									}
								});
						fdialog.dialog();
					}
				}
			}
			break;
		case R.id.saveimg1:
			isDrag = false;
			setbg.setVisibility(View.VISIBLE);
			save1.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// Leaves drag mode and gives gestures back to the sliding menu: enabled, mode 0, touch
			// mode 1.
			BaseMainActivity.slidingMenu.setEnabled(true);
			BaseMainActivity.slidingMenu.setMode(0);
			BaseMainActivity.slidingMenu.setTouchModeAbove(1);
			// A new buffer is made in each pass, so each ChangeSortHttp carries one tile's ufId
			// and its new position; only the last has no trailing comma. Example: ufIds [12, 30,
			// 7] send ("12,", "0,"), ("30,", "1,") and ("7", "2"), each answering to sortHandler.
			for (int i = 0; i < list.size(); i++) {
				StringBuffer sb = new StringBuffer();
				StringBuffer sortsb = new StringBuffer();
				if (i == list.size() - 1) {
					sb.append(list.get(i).getUfId());
					sortsb.append(i);
				} else {
					sb.append(list.get(i).getUfId() + ",");
					sortsb.append(i + ",");
				}
				DingXinApplication.poolProxy.execute(new ChangeSortHttp(sb
						.toString(), sortsb.toString(), sortHandler));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Answers to the reorder calls, one per tile. On 0, the grid is reloaded from the FieldDao
	 * cache for careUId and the code is printed. On 1, both lists are replaced from the returned
	 * map.
	 */
	Handler sortHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				list.clear();
				list.addAll(fdao.getData("yes", DingXinApplication.careUId + ""));
				listno.clear();
				listno.addAll(fdao.getData("no", DingXinApplication.careUId
						+ ""));
				adapter.notifyDataSetChanged();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					map = (Map) msg.obj;
					list.clear();
					list.addAll((Collection) map.get("yes"));
					listno.clear();
					listno.addAll((Collection) map.get("no"));
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Follow-list answers. On 0, the list is reloaded from CacheData; on 1, it is replaced by the
	 * server list, sorted and saved back. The local "list" here shadows the field of that name.
	 */
	Handler handlerMe = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pa.cancel();
			switch (msg.what) {
			case 0:
				lvlist.clear();
				// 获取缓存数据
				ArrayList<Object> tempList = CacheData.getCacheList(
						CacheData.CARE_CACHE_TYPE,String.valueOf(DingXinApplication.userId));
				for (Object obj : tempList) {
					UserInfo userInfo = (UserInfo) obj;
					lvlist.add(userInfo);
				}
				chinaSort();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					lvlist.clear();
					ArrayList<UserInfo> list = (ArrayList<UserInfo>) msg.obj;
					lvlist.addAll(list);
					chinaSort();
					// 保存数据到缓存
					CacheData.saveCacheList(CacheData.CARE_CACHE_TYPE,
							String.valueOf(DingXinApplication.userId), lvlist);
					// 侧滑关注列表数据更新
					final Intent intent = new Intent("care_menu_data_update");//网络请求回调发送广播更新侧滑数据
					intent.putExtra("care_menu_data_update", true);
					context.sendBroadcast(intent);
				}
				break;

			default:
				break;
			}
			// In every case, including what values that are not handled, the empty state and the
			// adapter are refreshed after the switch.
			if (lvlist.size() == 0) {
				nolv.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			} else {
				nolv.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
			lvadapter.notifyDataSetChanged();

		};
	};

	@Override
	public void onResume() {
		Log.i("process-care", "resume");
		super.onResume();
		// Same lazy creation as onActivityCreated; registration happens on each resume.
		if (mUpdateBrocastReceiver == null) {
			mUpdateBrocastReceiver = new UpdateBrocastReceiver();
			mFilter = new IntentFilter("care_action");
		}
		registerUpdateReceiver();
	}

	private boolean isFirst;

	/**
	 * 页面UI更新
	 */
	private void updateUI() {
		// Clears the grid and leaves drag mode before reloading, so no tile of the earlier person
		// stays visible. requestHttp then refills the grid.
		list.clear();
		adapter.notifyDataSetChanged();
		isDrag = false;
		setbg.setVisibility(View.VISIBLE);
		save1.setVisibility(View.GONE);
		if (MainActivity.index == 0 && me != null && other != null) {
			me.setVisibility(View.VISIBLE);
			other.setVisibility(View.GONE);
		} else if (MainActivity.index == 1 && me != null && other != null) {
			me.setVisibility(View.GONE);
			other.setVisibility(View.VISIBLE);
		}
		requestHttp();

	}

	private void requestHttp() {
		// Preferences stay null when no Context is attached yet; the index 0 branch checks for
		// that before reading.
		SharedPreferences sp = null;
		if(context != null){
			sp = context.getSharedPreferences("dx", Context.MODE_PRIVATE);
		}
		if (MainActivity.index == 0) {
			// -101 means the "uid" preference is absent, and then no follow-list request is made.
			if (null != sp
					&& sp.getInt("uid", -101) != -101) {
				Log.i("SearchCareListHttp", "SearchCareListHttp-careFragment");
				DingXinApplication.poolProxy.execute(new SearchCareListHttp(
						DingXinApplication.userId + "", handlerMe));
			}
		} else if (MainActivity.index == 1) {
			// listno is replaced, but list is appended to, so callers such as updateUI clear list
			// first.
			listno.clear();
			listno.addAll(fdao.getData("no", DingXinApplication.careUId
					+ ""));
			list.addAll(fdao.getData("yes", DingXinApplication.careUId
					+ ""));

			adapter.notifyDataSetChanged();
			user = dao
					.getSingleData(DingXinApplication.careUId + "");
			handlerDo();
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
					DingXinApplication.careUId + "", handler));
			DingXinApplication.poolProxy
					.execute(new SearchFieldListHttp(handlerOther,
							DingXinApplication.careUId + ""));
		}
		if (MainActivity.index == 1 && me != null && other != null) {

			// Restores the header name that selItem saved; an empty string when none is stored.
			namestr = sp.getString("carename", "");
		}

	}

	private void chinaSort() {
		// Sorts lvlist in place with the SortCN comparator; an empty list is left alone.
		if ((lvlist == null) || (lvlist.size() == 0))
			return;
		Collections.sort(lvlist, new SortCN());
	}

	/**
	 * Handles "care_action" broadcasts 300 ms later on mHandler. The int extra IS_NO_HTTP picks
	 * the action: 1 only shows the own panel, 2 selects the USER_DATA person through selItem, and
	 * anything else, including the default 0, runs updateUI. Example: a broadcast with the flag 2
	 * and a serialized UserInfo opens that person's panel.
	 */
	class UpdateBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			Log.e("UpdateBrocastReceiver", "UpdateBrocastReceiver-onreceive");
			String action = intent.getAction();
			final int functionFlag = intent.getIntExtra("IS_NO_HTTP", 0);
			if ("care_action".equals(action)) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 创建或删除关注完成后，界面更新
						if(functionFlag == 1){
							me.setVisibility(View.VISIBLE);
							other.setVisibility(View.GONE);
						}else if(functionFlag == 2){//关注动态数据
							UserInfo userInfo = (UserInfo) intent.getSerializableExtra("USER_DATA");
							selItem(userInfo);
						}else{
							updateUI();
						}
					}
				}, 300);
			}
		}

	}
}
