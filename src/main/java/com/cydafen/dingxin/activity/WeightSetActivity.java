/*
 * Shows a user's height and target weight, loads them in the background and lets the user edit
 * them through a dialog. onCreate reads the uid and head-image URL from the launching intent and
 * binds the views in init. It then queues a SearchWeightSetHttp on the shared pool; update repeats
 * that same query. Results come back as messages to handler, which either toasts an error code or
 * stores the returned WeightEntity in we and fills the two fields. Taps on height or target weight
 * open an UpdateSetDialog built from we, so the dialog sees the last loaded values.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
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
import com.cydafen.dingxin.entity.WeightEntity;
import com.cydafen.dingxin.http.SearchWeightSetHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

public class WeightSetActivity extends Activity implements OnClickListener {
	private TextView time;
	private TextView high;
	private TextView targetweight;
	private ImageView newmsg;
	private ImageView msg;
	private ImageView back;
	private RoundImageView head;
	private String headurl;
	private WeightEntity we = new WeightEntity();
	private UpdateSetDialog ud;
	private String uid;
	private TextView common;

	/**
	 * Created with the activity on the main thread, so results posted by the background query are
	 * handled there and may touch views. what 0 carries an Integer code for ToastUtils; what 1
	 * carries the loaded WeightEntity, which replaces we.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, WeightSetActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					we = (WeightEntity) msg.obj;
					high.setText(we.getHeight() + "");
					targetweight.setText(we.getGoalWeight() + "");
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weightset);
		uid = getIntent().getStringExtra("uid");
		headurl = getIntent().getStringExtra("head");
		init();
		long now = System.currentTimeMillis();
		// The label shows the device's current date when the screen opens, not a time taken from
		// the loaded data.
		time.setText("最后更新时间 " + StringUtils.getTimeYMD(now));
		if (headurl != null) {
			ImageUtils.displayImageView(head, headurl);
		}
		// Must run after init, because the handler writes into high and targetweight.
		DingXinApplication.poolProxy.execute(new SearchWeightSetHttp(uid,
				handler));
	}

	public void update() {
		DingXinApplication.poolProxy.execute(new SearchWeightSetHttp(uid,
				handler));
	}

	private void init() {

		high = (TextView) findViewById(R.id.high);
		targetweight = (TextView) findViewById(R.id.targetweight);
		time = (TextView) findViewById(R.id.time);

		common = (TextView) findViewById(R.id.common);
		common.setText(Html
				.fromHtml("标准体重是反映和衡量一个人健康状况的重要标志之一。过胖和过瘦都不利于健康，也不会给人以健美感。不同体型的大量统计材料表明，反映正常体重较理想和简单的指标，可用身高体重的关系来表示。<br>BMI指数（英文为Body Mass Index，简称BMI），是用体重公斤数除以身高米数平方得出的数字，即，是国际上常用的衡量人体胖瘦程度以及是否健康的一个标准。当我们需要比较及分析一个人的体重对于不同高度的人所带来的健康影响时，BMI值是一个中立而可靠的指标。"));

		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);

		head = (RoundImageView) findViewById(R.id.head);

		high.setOnClickListener(this);
		targetweight.setOnClickListener(this);
		msg.setOnClickListener(this);
		back.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog m = new MsgDialog(this, uid);
			m.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head:
			finish();
			break;
		case R.id.high:
			if (we != null) {

				// we starts as an empty entity, so an id of 0 means no record has been loaded. The
				// dialog then gets an empty value and true instead of the current height.
				if (we.getId() == 0) {
					ud = new UpdateSetDialog(this, 5, 1, "", true, uid,
							we.getId(), we);
				} else {
					ud = new UpdateSetDialog(this, 5, 1, we.getHeight(), false,
							uid, we.getId(), we);
				}

				ud.dialog();
			}
			break;
		case R.id.targetweight:
			if (we != null) {

				if (we.getId() == 0) {
					ud = new UpdateSetDialog(this, 5, 2, "", true, uid,
							we.getId(), we);
				} else {
					ud = new UpdateSetDialog(this, 5, 2, we.getGoalWeight(),
							false, uid, we.getId(), we);
				}

				ud.dialog();
			}
			break;

		}
	}
}
