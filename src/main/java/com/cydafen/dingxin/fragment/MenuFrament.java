/*
 * Shows the signed-in user's nickname and avatar above a list of cared-for users read from
 * CacheData's care cache, which is keyed by DingXinApplication.userId. Each onCreateView fills the
 * list from that cache and starts a UserBaseInfoHttp task on the application pool. The task
 * reports back through handler2 on the main thread. A receiver for "care_menu_data_update" is
 * registered in onActivityCreated and unregistered in onDestroyView; it either reloads the cached
 * list or repeats the profile request. Tapping a row saves the chosen user in the "dx"
 * preferences, sets DingXinApplication.careUId, tells the host and starts CacheService for that
 * uid.
 */
package com.cydafen.dingxin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.adapter.MainAdapter;
import com.cydafen.dingxin.dao.UserInfoDao;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.CacheData;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu listing the cared-for users; the host activity must implement MenuChangeListenner, and
 * taps on the avatar (head) and the find, msg and set entries are forwarded to it by view id.
 */
public class MenuFrament extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView find;
	private View v;
	private TextView msg;
	private TextView set;
	static String account;
	private Context context;
	private ListView listview;
	private TextView name;
	private RoundImageView head;
	private ImageView sina,wx,qq;
	private int currentId = -1;
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private ImageButton add;
	private MainAdapter adapter;
	static SharedPreferences userShare;
	static SharedPreferences loginShare;
	private SharedPreferences sp;
	private UserInfo user;
	private UserInfoDao dao;
	private boolean isFirst = true;
	private UpdateBrocastReceiver mUpdateBrocastReceiver;
	
	private MenuChangeListenner menuChangeListenner;
	
	public interface MenuChangeListenner{
		void onMenuChangeToIndex(int indexPage);
		void listViewItemListener(String name);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		Log.e("MenuFrament", "MenuFrament-onAttach");
		// The cast throws ClassCastException when the host activity does not implement
		// MenuChangeListenner.
		menuChangeListenner = (MenuChangeListenner) activity;
		this.context = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.e("MenuFrament", "MenuFrament-onCreate");
		// The instance survives configuration changes; context is refreshed in onAttach with the
		// current activity.
		setRetainInstance(true);
		this.context = getActivity();
		getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("MenuFrament", "MenuFrament-onCreateView");
	    v = inflater.inflate(R.layout.menuframen, container, false);
		context.getSharedPreferences("dx", Context.MODE_PRIVATE);
		dao  = UserInfoDao.getInstance();
		// list is cleared before filling, so a retained instance rebuilding its view does not
		// append the cached entries a second time.
		isFirst=true;
		initView(v);
		// A cache entry that is not a UserInfo makes the cast below throw ClassCastException.
		ArrayList<Object> tempList= CacheData.getCacheList(CacheData.CARE_CACHE_TYPE, String.valueOf(DingXinApplication.userId));
		list.clear();
		for (Object obj : tempList) {
			UserInfo userInfo = (UserInfo) obj;
			list.add(userInfo);
		}
		// The adapter is given this same list instance, so the receiver's clear-and-refill
		// followed by notifyDataSetChanged updates the rows shown.
		adapter = new MainAdapter(context, list);
		listview.setAdapter(adapter);
		requestBaseInfoHttp();
		return v;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private void initView(View v) {
		head = (RoundImageView) v.findViewById(R.id.head);
		name = (TextView) v.findViewById(R.id.name);
		find = (TextView) v.findViewById(R.id.find);
		msg = (TextView) v.findViewById(R.id.msg);
		set = (TextView) v.findViewById(R.id.set);
		listview = (ListView) v.findViewById(R.id.listview);
		head.setOnClickListener(this);
		find.setOnClickListener(this);
		msg.setOnClickListener(this);
		set.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册更新广播
			mUpdateBrocastReceiver = new UpdateBrocastReceiver();
			// The action and the boolean extra read in the receiver share this string; the extra
			// picks which refresh runs.
			IntentFilter filter = new IntentFilter("care_menu_data_update");
			context.registerReceiver(mUpdateBrocastReceiver, filter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is created only in onActivityCreated, so the null check covers views
		// destroyed before that callback ran.
		if(mUpdateBrocastReceiver!=null){
		context.unregisterReceiver(mUpdateBrocastReceiver);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.careUpdate = false;
	}
	
	private void requestBaseInfoHttp(){
		// The request runs off the main thread, and its result arrives as a message to handler2.
		// The int id is turned into a string by appending it to "".
		DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(DingXinApplication.userId+"", handler2));
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				user = dao.getSingleData(DingXinApplication.userId+"");
				handler2Do();
				if (msg!=null&&msg.obj!=null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if (msg.obj!=null) {
					user = (UserInfo) msg.obj;
					handler2Do();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Reads the user field, so handler2 must assign it before calling this.
	 */
	public void handler2Do(){
		this.name.setText(user.getNickname());
		ImageUtils.displayImageView(this.head, user.getHeaderUrl());
	}
	
	@Override
	public void onClick(View v) {
		Log.i("zxy", "onClick");
		 // Only the view id is passed, and the host decides which page that id opens.
		 menuChangeListenner.onMenuChangeToIndex(v.getId());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    	SharedPreferences sp = context.getSharedPreferences("dx", Context.MODE_PRIVATE);
			// The same id is saved twice, as a string under "careuid" and as an int under
			// "careid", each with its own commit. For user id 42 these are "42" and 42.
			sp.edit().putString("careuid", new StringBuilder(String.valueOf(list.get(position).getUserId())).toString()).commit();
			sp.edit().putInt("careid", list.get(position).getUserId()).commit();
			// carename takes the relationship unless it is null, empty or the literal "null".
			// Otherwise it takes the nickname unless that is null or "null", and if both fail the
			// earlier carename stays. For relationship "" and nickname "Tom", carename becomes
			// "Tom".
			if (list.get(position).getRelationship() != null && !list.get(position).getRelationship().equals("")
					&& !list.get(position).getRelationship().equals("null")) {
				sp.edit().putString("carename", list.get(position).getRelationship()).commit();
			} else {
				if (list.get(position).getNickname() != null && !list.get(position).getNickname().equals("null")) {
					sp.edit().putString("carename", list.get(position).getNickname()).commit();
				}
			}
			final int careUid = list.get(position).getUserId();
	    	DingXinApplication.careUId = careUid;
	    	// The host receives the raw relationship, which may be null or empty, not the carename
	    	// chosen above.
	    	menuChangeListenner.listViewItemListener(list.get(position).getRelationship());
			Intent intent = new Intent(context, CacheService.class);
			intent.putExtra("uid", String.valueOf(careUid));
			context.startService(intent);
			
	}
	
	class UpdateBrocastReceiver extends BroadcastReceiver{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false and leads to the profile request.
			boolean updateWhat = intent.getBooleanExtra("care_menu_data_update", false);
			if(updateWhat){
				ArrayList<Object> tempList= CacheData.getCacheList(CacheData.CARE_CACHE_TYPE, String.valueOf(DingXinApplication.userId));
				list.clear();
				for (Object obj : tempList) {
					UserInfo userInfo = (UserInfo) obj;
					list.add(userInfo);
				}
				adapter.notifyDataSetChanged();
			}else{
				requestBaseInfoHttp();
			}
		}
	}
  
}
