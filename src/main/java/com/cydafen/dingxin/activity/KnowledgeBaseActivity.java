/*
 * Lists knowledge-base articles fetched from the server and links to the collected-articles
 * screen. onCreate publishes the activity in the static context and, when uid is present, builds a
 * KnowledgeBaseAdapter over list. It then submits SearchKnowledgeBaseHttp, whose handler refills
 * list and notifies the adapter. update() reruns the same search, and KnowledgeCollegeActivity
 * calls it through context when its back button is pressed.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.KnowledgeBaseAdapter;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.KnowledgeBaseEntity;
import com.cydafen.dingxin.http.SearchKnowledgeBaseHttp;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeBaseActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private ImageButton back;
	private ImageView msg;
	private ImageView newmsg;
	private TextView collect;
	private ListView lv;
	private String uid;
	/**
	 * Set in onCreate and read by KnowledgeCollegeActivity to reach this screen; it holds the most
	 * recently created instance.
	 */
	public static Context context;
	/**
	 * handler refills this list in place and never reassigns it, so the adapter built over it sees
	 * each new result.
	 */
	private List<KnowledgeBaseEntity> list = new ArrayList<KnowledgeBaseEntity>();
	private KnowledgeBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.knowledgebase);
		context = KnowledgeBaseActivity.this;
		// 获取Intent
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		init();
		if (uid != null) {
			// The adapter gets 0 here, while KnowledgeCollegeActivity passes 1 to the same adapter
			// class.
			adapter = new KnowledgeBaseAdapter(this, list, 0, uid);
			lv.setAdapter(adapter);
		}

		// 网络请求（成功则更新列表）
		DingXinApplication.poolProxy
				.execute(new SearchKnowledgeBaseHttp(handler));
	}

	public void update() {
		DingXinApplication.poolProxy
				.execute(new SearchKnowledgeBaseHttp(handler));
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		collect = (TextView) findViewById(R.id.collect);// 知识库收藏
		back = (ImageButton) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);// 消息
		newmsg = (ImageView) findViewById(R.id.newmsg);// 新消息
		newmsg.setVisibility(View.GONE);

		lv.setOnItemClickListener(this);
		collect.setOnClickListener(this);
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
			// entities.
			case 0:
				if (msg.obj != null) {
					int flag = (Integer) msg.obj;
					ToastUtils.print(flag, KnowledgeBaseActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					list.clear();
					list.addAll((List<KnowledgeBaseEntity>) msg.obj);
					// The adapter is notified even for an empty result, so old rows do not stay on
					// screen after the list is cleared.
					if (adapter != null) {
						// adapter is null when uid was null, so there is nothing to notify then.
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:// 消息
			MsgDialog m = new MsgDialog(this, uid);
			m.dialog();
			break;
		case R.id.back:
			this.finish();
			break;
		// Passes uid on, because the collection screen needs it to build its adapter.
		case R.id.collect:// 知识库收藏
			Intent intent = new Intent(KnowledgeBaseActivity.this,
					KnowledgeCollegeActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		}
	}

}
