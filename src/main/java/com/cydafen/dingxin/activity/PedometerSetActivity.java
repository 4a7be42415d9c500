/*
 * Shows and edits one user's pedometer settings (step, distance and target step) for the uid
 * passed in the launching intent. The values are fetched by a SearchPedometerSetHttp task on the
 * shared thread pool, which reports back through handler. A message with what 0 shows a toast for
 * an Integer code, and what 1 stores a PedometerEntity in pe and fills the text views. Tapping a
 * value opens UpdateSetDialog with the current pe.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.UpdateSetDialog;
import com.cydafen.dingxin.entity.PedometerEntity;
import com.cydafen.dingxin.http.SearchPedometerSetHttp;
import com.cydafen.dingxin.utils.AsyncDownloadAvatar;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

public class PedometerSetActivity extends Activity implements View.OnClickListener{
	
	private ImageView back;
	private ImageView msg;
	private ImageView newmsg;
	private TextView step;
	private TextView distance;
	private TextView targetstep;
	private TextView time;
	private TextView common;
	private String uid;
	private String headuri;
	private RoundImageView head;
	/**
	 * Starts as an empty entity, so taps before the query answers still open a dialog with its
	 * default values.
	 */
	private PedometerEntity pe = new PedometerEntity();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pedometerset);
		// Both extras may be absent; a null headuri only skips the direct image display below.
		uid = getIntent().getStringExtra("uid");
		headuri = getIntent().getStringExtra("head");
		// init binds the views, so it must run before time is set.
		init();
		long l = System.currentTimeMillis();
		// The timestamp is taken when the screen opens, not from the fetched data.
		time.setText("最后更新时间 "+StringUtils.getTimeYMD(l));
		if (headuri != null) {
			ImageUtils.displayImageView(head, headuri);
		}
		// The query runs off the UI thread; results arrive only through handler.
		DingXinApplication.poolProxy.execute(new SearchPedometerSetHttp(uid, handler));
	}

	
	/**
	 * Reruns the same query so handler refreshes the three fields and pe.
	 */
	public void update(){
		DingXinApplication.poolProxy.execute(new SearchPedometerSetHttp(uid, handler));
	}
	
	private void init(){
		// 上面标题栏
		head = (RoundImageView) findViewById(R.id.head);
		back = (ImageView) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);//消息
		newmsg = (ImageView) findViewById(R.id.newmsg);//新消息
		newmsg.setVisibility(View.GONE);
		step = (TextView) findViewById(R.id.step);
		distance = (TextView) findViewById(R.id.distance);
		targetstep = (TextView) findViewById(R.id.targetstep);
		time = (TextView) findViewById(R.id.time);
		common = (TextView) findViewById(R.id.common);
		
		// 头像
		AsyncDownloadAvatar avatar = new AsyncDownloadAvatar(PedometerSetActivity.this, headuri, new AsyncDownloadAvatar.AvatarDownloadCallback() {

			@Override
			public void onCallback(Bitmap bm) {
				head.setImageBitmap(bm);
			}
		});
		Bitmap bm = avatar.getAvatars();
		if (bm != null) {
			head.setImageBitmap(bm);
		}
		
		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		step.setOnClickListener(this);
		distance.setOnClickListener(this);
		targetstep.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.msg:
			MsgDialog m = new MsgDialog(PedometerSetActivity.this, uid);
			m.dialog();
			break;
		case R.id.back:
			finish();
			break;
		// Tapping the avatar closes the screen, just as back does.
		case R.id.head:
			finish();
			break;
		case R.id.step:
			if (pe != null) {
				if (pe.getId() == 0) {
					// The second number differs per field (1 step, 2 distance, 3 target step), and
					// the boolean is true only when pe's id is 0.
					UpdateSetDialog ud = new UpdateSetDialog(PedometerSetActivity.this,4,1, pe.getStep() + "", true, uid, pe.getId(),pe);
					ud.dialog();
				} else {
					UpdateSetDialog ud = new UpdateSetDialog(PedometerSetActivity.this,4,1, pe.getStep() + "", false, uid, pe.getId(),pe);
					ud.dialog();
				}
			}
			break;
		case R.id.distance:
			if (pe != null) {
				if (pe.getId() == 0) {
					UpdateSetDialog ud = new UpdateSetDialog(PedometerSetActivity.this,4,2, pe.getDistance() + "", true, uid, pe.getId(),pe);
					ud.dialog();
				} else {
					UpdateSetDialog ud = new UpdateSetDialog(PedometerSetActivity.this,4,2, pe.getDistance() + "", false, uid, pe.getId(),pe);
					ud.dialog();
				}
			}
			break;
		case R.id.targetstep:
			if (pe != null) {
				if (pe.getId() == 0) {
					UpdateSetDialog ud = new UpdateSetDialog(PedometerSetActivity.this,4,3, pe.getTargetStep() + "", true, uid, pe.getId(),pe);
					ud.dialog();
				} else {
					UpdateSetDialog ud = new UpdateSetDialog(PedometerSetActivity.this,4,3, pe.getTargetStep() + "", false, uid, pe.getId(),pe);
					ud.dialog();
				}
			}
			break;
		default:
			break;
		}
	}
		
		/**
		 * Created while the activity is constructed, so handleMessage runs on that thread's looper
		 * and may touch views.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						// Assumes obj is an Integer; another type would throw a
						// ClassCastException.
						int code = (Integer) msg.obj;
						ToastUtils.print(code, PedometerSetActivity.this);
					}
					break;
				case 1:
					if (msg.obj != null) {
						// Replacing pe makes later dialogs open with the fetched values.
						pe =(PedometerEntity) msg.obj;
						try {
							step.setText(pe.getStep() + "");
							distance.setText(pe.getDistance()+"");
							targetstep.setText(pe.getTargetStep()+"");
							// Its result is unused; if getUpdateTime returns null this throws, and
							// the empty catch ignores it after the fields are set.
							pe.getUpdateTime().equals("");
						} catch (Exception e) {
						}
					}
					break;
				}
			};
		};
}
