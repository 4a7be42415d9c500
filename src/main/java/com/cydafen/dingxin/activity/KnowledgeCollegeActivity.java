/*
 * Lists the articles a user has collected, using the same adapter class as KnowledgeBaseActivity.
 * onCreate reads uid and, when it is present, builds the adapter over list with 1 as its third
 * argument. It then submits SearchKnowledgeCollectHttp, whose handler replaces the list contents
 * and notifies the adapter. Back asks KnowledgeBaseActivity to refresh through its static context
 * before finishing, so changes made here show on that screen.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.KnowledgeBaseAdapter;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.KnowledgeBaseEntity;
import com.cydafen.dingxin.http.SearchKnowledgeCollectHttp;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeCollegeActivity extends Activity implements
		OnClickListener {
	private ImageButton back;
	private ImageView msg;
	private ImageView newmsg;
	private ListView lv;
	private String uid;

	/**
	 * Cleared and refilled by handler rather than replaced, so the adapter keeps reading the
	 * current data.
	 */
	private List<KnowledgeBaseEntity> list = new ArrayList<KnowledgeBaseEntity>();
	private KnowledgeBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.knowledgecollege);
		// 获取Intent
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		init();
		if (uid != null) {
			adapter = new KnowledgeBaseAdapter(this, list, 1, uid);
			lv.setAdapter(adapter);
		}
		// 网络请求（成功则更新列表）
		DingXinApplication.poolProxy.execute(new SearchKnowledgeCollectHttp(
				handler));
	}

	/**
	 * Reruns the collected-articles search; the result arrives through handler.
	 */
	public void update() {
		DingXinApplication.poolProxy.execute(new SearchKnowledgeCollectHttp(
				handler));
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		back = (ImageButton) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);// 消息
		newmsg = (ImageView) findViewById(R.id.newmsg);// 新消息
		newmsg.setVisibility(View.GONE);

		back.setOnClickListener(this);
		msg.setOnClickListener(this);
	}

	// 获取网络请求数据
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 0 carries an Integer error flag for ToastUtils; code 1 carries the list of
			// collected entities.
			case 0:
				if (msg.obj != null) {
					int flag = (Integer) msg.obj;
					ToastUtils.print(flag, KnowledgeCollegeActivity.this);
				}
				break;
			case 1:
				// A null payload leaves the current rows as they are.
				if (msg.obj != null) {
					list.clear();
					list.addAll((List<KnowledgeBaseEntity>) msg.obj);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:// 消息
			MsgDialog m = new MsgDialog(this, uid);
			m.dialog();
			break;
		case R.id.back:
			// Refreshes KnowledgeBaseActivity through its static context when it has been set.
			KnowledgeBaseActivity kba = (KnowledgeBaseActivity) KnowledgeBaseActivity.context;
			if (kba != null) {
				kba.update();
			}
			this.finish();
			break;
		}
	}
}
