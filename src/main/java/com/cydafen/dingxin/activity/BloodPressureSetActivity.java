/*
 * Shows a user's four blood pressure alert limits (systolic max and min, diastolic max and min)
 * and lets each one be edited. onCreate reads uid and head from the launching intent and binds the
 * views. It then runs BloodPressureSetHttp on the shared pool, and that task's reply reaches the
 * main-thread handler, which stores the entity in se and fills the four fields. The field clicks
 * open UpdateSetDialog only once se is set. update() reruns the same fetch so the shown limits are
 * overwritten. Back and the avatar broadcast BLOOD_PRESSURE_UPDATE before closing.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.UpdateSetDialog;
import com.cydafen.dingxin.entity.BloodPressureEntity;
import com.cydafen.dingxin.http.BloodPressureSetHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

public class BloodPressureSetActivity extends Activity implements OnClickListener {
	private TextView time,common,maxh,maxl,minh,minl;
	private String uid,headuri;
	private ImageView back;
	private ImageView msg, newmsg;
	private RoundImageView head;
	private BloodPressureEntity se;
	/**
	 * Runs on the main thread: what 0 carries an Integer status code shown through ToastUtils, and
	 * what 1 carries the entity, which becomes se. A null obj is ignored in both cases.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code =(Integer) msg.obj;
					ToastUtils.print(code, BloodPressureSetActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					se=(BloodPressureEntity) msg.obj;
					// Appending "" makes each limit a String, so setText receives text whatever
					// type the getter returns.
					maxh.setText(se.getSbpMax()+"");
					minh.setText(se.getSbpMin()+"");
					maxl.setText(se.getDiastolicMax()+"");
					minl.setText(se.getDiastolicMin()+"");
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressureset);
		// Either extra may be missing; the null checks below then skip the avatar and the fetch,
		// so se stays null and the limit fields ignore clicks.
		uid=getIntent().getStringExtra("uid");
		headuri=getIntent().getStringExtra("head");
		init();
		// The local long shadows the time field, so the TextView is reached through this.time.
		long time = System.currentTimeMillis();
		this.time.setText("最后更新时间  " + StringUtils.getTimeYMD(time));
		if (headuri != null) {
			ImageUtils.displayImageView(head,headuri);
		}
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new BloodPressureSetHttp(uid, handler));
		}
	}

	private void init() {
		time=(TextView)findViewById(R.id.time);
		common=(TextView)findViewById(R.id.common);
		maxh=(TextView)findViewById(R.id.maxh);
		maxl=(TextView)findViewById(R.id.maxl);
		minh=(TextView)findViewById(R.id.minh);
		minl=(TextView)findViewById(R.id.minl);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		back=(ImageView)findViewById(R.id.back);
		head = (RoundImageView) findViewById(R.id.head);
		// The &#060; entities render as a less-than sign so the HTML parser does not read it as a
		// tag.
		common.setText(Html.fromHtml("国家权威机构发布<br>"+"正常血压：收缩压 &#060;130 mmHg，舒张压&#060;85 mmHg；<br>"+"理想血压：收缩压&#060;120 mmHg，舒张压&#060;80 mmHg。"));
		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		maxh.setOnClickListener(this);
		minh.setOnClickListener(this);
		maxl.setOnClickListener(this);
		minl.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog m = new MsgDialog(this,uid);
			m.dialog();
			break;
		case R.id.back:
		case R.id.head:
			// Back and the avatar share this path: an extra-less broadcast with action
			// BLOOD_PRESSURE_UPDATE goes out before finish(), so receivers for that action can
			// reload.
			Intent intent = new Intent();  
            intent.setAction("BLOOD_PRESSURE_UPDATE");  
            sendBroadcast(intent);
			finish();
			break;
		// dialog type 2 is the blood pressure setting; 1..4 select the field being edited
		case R.id.maxh:
			// An id of 0 means no saved setting yet, so the dialog opens empty with the flag true;
			// otherwise the current value is prefilled with false. For example, id 5 with SbpMax
			// 140 opens the dialog with "140". Nothing opens while se is null.
			if(se!=null&&se.getId()==0){
				UpdateSetDialog usd=new UpdateSetDialog(this, 2, 1, "", true,uid,se.getId(),se);
				usd.dialog();
			}else{
				if(se!=null){
				UpdateSetDialog usd=new UpdateSetDialog(this, 2, 1, se.getSbpMax()+"", false,uid,se.getId(),se);
				usd.dialog();
				}
			}
			break;
		// Same pattern as maxh, with field 2 prefilled from the systolic minimum.
		case R.id.minh:
			if(se!=null){
			if(se.getId()==0){
				UpdateSetDialog	usd2=new UpdateSetDialog(this, 2, 2, "", true,uid,se.getId(),se);
				usd2.dialog();
			}else{
				UpdateSetDialog usd2=new UpdateSetDialog(this, 2, 2, se.getSbpMin()+"", false,uid,se.getId(),se);
				usd2.dialog();
			}
			}
			break;
		// Field 3 is the diastolic maximum.
		case R.id.maxl:
			if(se!=null){
			if(se.getId()==0){
				UpdateSetDialog	usd3=new UpdateSetDialog(this, 2, 3, "", true,uid,se.getId(),se);
				usd3.dialog();
			}else{
				UpdateSetDialog usd3=new UpdateSetDialog(this, 2, 3, se.getDiastolicMax()+"", false,uid,se.getId(),se);
				usd3.dialog();
			}
			}
			break;
		// Field 4 is the diastolic minimum.
		case R.id.minl:
			if(se!=null){
			if(se.getId()==0){
				UpdateSetDialog	usd4=new UpdateSetDialog(this, 2, 4, "", true,uid,se.getId(),se);
				usd4.dialog();
			}else{
				UpdateSetDialog usd4=new UpdateSetDialog(this, 2, 4, se.getDiastolicMin()+"", false,uid,se.getId(),se);
				usd4.dialog();
			}
			}
			break;
		}
	}

	/**
	 * Repeats the onCreate fetch; the reply replaces se and the four fields through handler.
	 */
	public void update() {
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new BloodPressureSetHttp(uid, handler));
		}
	}
}
