/*
 * Lets the user filter a cached list of users by typing and pick one. After a 300 ms delay,
 * initData loads the cached users into mAllDataList. Each edit of the input runs searchData, which
 * refills mList, the list given to the adapter, with users whose phone, relationship or nickname
 * contains the text. Tapping a result broadcasts that user and closes the screen 300 ms later.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.CareListViewAdapter;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.utils.CacheData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchRelationActivity extends Activity implements
		View.OnClickListener {

	private EditText mSearchInputDdit;

	private TextView mCancleTv;

	private ImageButton mDelInputImgbtn;

	private ListView mSearchLv;

	private Handler mLoadDataHandler; // 加载缓存数据的Handler

	private CareListViewAdapter mSearchAdapter;

	/**
	 * The full cached set; searchData only reads it, so anything typed before the delayed load
	 * runs matches nothing.
	 */
	private List<UserInfo> mAllDataList = new ArrayList<UserInfo>();

	/**
	 * Current matches; it is cleared and refilled on each search, and item clicks index into it by
	 * position.
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();

	private RelativeLayout mSearchEmptyViewLay;

	private long mSearchStartTime = 0;

	private long mSearchEndTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_relation_lay);
		initView();
		initData();
	}

	private void initView() {
		mCancleTv = (TextView) findViewById(R.id.cancle_tv);
		mCancleTv.setOnClickListener(this);
		mSearchInputDdit = (EditText) findViewById(R.id.search_input_edit);
		// 设置获取焦点
		mSearchInputDdit.requestFocus();
		mSearchInputDdit.setFocusable(true);
		mSearchInputDdit.setFocusableInTouchMode(true);
		mDelInputImgbtn = (ImageButton) findViewById(R.id.del_input_imgbtn);
		mDelInputImgbtn.setOnClickListener(this);
		// 设置监听
		mSearchInputDdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete button appears only while there is text; INVISIBLE keeps its layout
				// space.
				if (mSearchInputDdit.getText().toString().length() > 0) {
					mDelInputImgbtn.setVisibility(View.VISIBLE);
				} else {
					mDelInputImgbtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mSearchStartTime = System.currentTimeMillis();
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchEndTime = System.currentTimeMillis();
				// Every edit, including the clear done by the delete button, reruns the search on
				// the whole text rather than just the change.
				searchData(mSearchInputDdit.getText().toString());
			}
		});

		mSearchLv = (ListView) findViewById(R.id.search_lv);
		mSearchEmptyViewLay = (RelativeLayout) findViewById(R.id.search_empty_view_lay);
		mSearchAdapter = new CareListViewAdapter(this, mList);
		mSearchLv.setAdapter(mSearchAdapter);
		mSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The receiver of care_action gets IS_NO_HTTP set to 2 and the chosen user; the
				// cast requires UserInfo to be Serializable.
				intent.putExtra("IS_NO_HTTP", 2);
				intent.setAction("care_action");
				intent.putExtra("USER_DATA", (Serializable) mList.get(position));
				sendBroadcast(intent);
				// Closing waits 300 ms after the broadcast is sent.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}

				}, 300l);

			}
		});
	}

	private void initData() {
		mLoadDataHandler = new Handler();
		// The cache read is posted to run 300 ms later on this thread's looper.
		mLoadDataHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAllDataList.clear();
				// Reads the care cache for the logged-in user id and casts each element to
				// UserInfo.
				ArrayList<Object> mTempList = CacheData.getCacheList(
						CacheData.CARE_CACHE_TYPE,
						String.valueOf(DingXinApplication.userId));
				for (Object temp : mTempList) {
					UserInfo userInfo = (UserInfo) temp;
					mAllDataList.add(userInfo);
				}
				// mList is unchanged here, so loaded users show only after the next search.
				mSearchAdapter.notifyDataSetChanged();
			}
		}, 300l);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_input_imgbtn:
			mSearchInputDdit.setText("");
			break;
		case R.id.cancle_tv:
			finish();
			break;
		default:
			break;
		}
	}

	private void searchData(String searchKey) {
		mList.clear();
		// An empty key leaves the list cleared and hides the empty view, so clearing the input
		// shows no users at all.
		if (!searchKey.isEmpty()) {
			for (UserInfo user : mAllDataList) {
				// Plain case-sensitive substring test, so for example the key "138" matches the
				// phone "13812345678".
				if (user.getPhone().contains(searchKey)
						|| user.getRelationship().contains(searchKey)
						|| user.getNickname().contains(searchKey)) {
					mList.add(user);
				}
			}
			// The empty view is shown only when a non-empty key matched nobody.
			if (mList.size() == 0) {
				mSearchAdapter.notifyDataSetChanged();
				mSearchEmptyViewLay.setVisibility(View.VISIBLE);
			} else {
				mSearchAdapter.notifyDataSetChanged();
				mSearchEmptyViewLay.setVisibility(View.GONE);
			}
		} else {
			mSearchEmptyViewLay.setVisibility(View.GONE);
			mSearchAdapter.notifyDataSetChanged();
		}

	}
}
