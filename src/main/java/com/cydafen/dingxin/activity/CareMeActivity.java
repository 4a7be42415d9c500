/*
 * Lists the users returned by SearchCareMeHttp for the uid passed in the intent and opens a detail
 * screen for the tapped one. onCreate binds views, attaches a CareMeAdapter over the list field,
 * then submits the fetch to the shared pool. The handler copies the delivered users into that same
 * list and notifies the adapter, and item taps forward the chosen user to CareMeInfoActivity.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.CareMeAdapter;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.SearchCareMeHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 关注我的人
 * 
 */
public class CareMeActivity extends Activity implements OnItemClickListener,
		OnClickListener {

	private ListView lv;
	/**
	 * Shared with the adapter by reference, so it is changed in place and never reassigned.
	 */
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private CareMeAdapter adapter;
	private ImageButton back;
	private String uid;
	private ImageView msg;
	private ImageView newmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.care_me);
		uid = getIntent().getStringExtra("uid");
		init();
		adapter = new CareMeAdapter(this, list);
		lv.setAdapter(adapter);
		// With no uid nothing is fetched and the list stays empty.
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new SearchCareMeHttp(uid,
					handler));
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Clearing first makes a repeated delivery replace the rows rather than append to
				// them.
				list.clear();
				@SuppressWarnings("unchecked")
				List<UserInfo> list2 = (List<UserInfo>) msg.obj;
				list.addAll(list2);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		back = (ImageButton) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		// The new-message dot is always hidden here, leaving only the plain msg icon visible.
		newmsg.setVisibility(View.GONE);
		lv.setOnItemClickListener(this);
		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		newmsg.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parant, View view, int position,
			long id) {
		// Sends the chosen user's id as the string extra "uid" and the whole UserInfo, serialized,
		// in a Bundle under "b"; position indexes list directly, which matches the rows because
		// the adapter reads the same list.
		Intent intent = new Intent(this, CareMeInfoActivity.class);
		intent.putExtra("uid", list.get(position).getUserId() + "");
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", list.get(position));
		intent.putExtra("b", bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog md2 = new MsgDialog(this, uid);
			md2.dialog();
			break;
		case R.id.newmsg:
			MsgDialog md = new MsgDialog(this, uid);
			md.dialog();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
