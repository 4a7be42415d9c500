/*
 * Fetches the function data of the user whose uid arrives in the start intent and caches it in the
 * database. onStartCommand reads the uid and, if it is present, submits a FunctionDataHttp task to
 * the application's pool and gives it handler. Results come back to handler as messages. A what 0
 * message carries an Integer code that is shown through ToastUtils. A what 1 message carries a
 * collection that replaces the shared list, and then a background task deletes the user's stored
 * rows and inserts the new ones.
 */
package com.cydafen.dingxin.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.http.FunctionDataHttp;
import com.cydafen.dingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CacheService extends Service {
	
	private String uid;
	private Handler mHandler;
	private FunctionDataDao dao = null;
	/**
	 * Reused across deliveries: each what 1 message clears and refills it before the background
	 * write reads it.
	 */
	private List<FunctionDataEntity> list = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only started.
		return null;
	}
	
	public CacheService(){
		uid = null;
		dao = new FunctionDataDao();
		list = new ArrayList<FunctionDataEntity>();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags,int startId) {
		Log.e("CacheService", "CacheService-onStartCommand");
		if(intent != null){
			// The uid is kept in a field so the later background write deletes and inserts rows
			// for the same user.
			uid = intent.getStringExtra("uid");
			if(uid != null){
				mHandler = new Handler();
				//从网络获取功能数据
				DingXinApplication.poolProxy.execute(new FunctionDataHttp(uid, null, handler));
			}
		}
		// The base implementation returns START_STICKY, so the system may restart the service with
		// a null intent, which the null check above ignores.
		return super.onStartCommand(intent, flags, startId);
	}
	
	//缓存结果数据的线程
	class SaveDataRunnable implements Runnable{
		
		/**
		 * Does the same delete-then-insert as the AsyncTask in handler and does nothing when list
		 * is empty.
		 */
		@Override
		public void run() {
			if(list.size()>0){
				dao.deleteAll(uid);			//先删除数据库里原有的数据
				dao.insertData(list);		//在插入当前用户最新的缓存功能字段数据
			}
		}
	}
	
	//结果处理
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if(msg.obj != null){
						// msg.obj must be an Integer here, or the cast throws ClassCastException.
						int cllback = (Integer) msg.obj;
						ToastUtils.print(cllback, DingXinApplication.context);
					}
					break;
						
				case 1:
					if(msg.obj != null){
						// Clearing first keeps rows from an earlier delivery out of the new write.
						list.clear();
						list.addAll((Collection<? extends FunctionDataEntity>) msg.obj);
						Log.e("CacheService", "CacheService-收到数据  条数"+list.size());
						new AsyncTask<Void, Void, Void>(){

							@Override
							protected Void doInBackground(Void... arg0) {
								// An empty result leaves the rows already stored for this uid
								// untouched, so a blank response does not wipe the cache.
								if(list.size()>0){
									dao.deleteAll(uid);			//先删除数据库里原有的数据
									dao.insertData(list);		//在插入当前用户最新的缓存功能字段数据
								}
								return null;
							}
						}.execute(new Void[0]);
					}
					break;
			}
		};
	};
}
