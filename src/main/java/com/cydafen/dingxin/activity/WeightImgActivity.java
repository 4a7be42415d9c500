/*
 * Shows one user's weight for a chosen day as a BMI gauge, with profile details around it.
 * onCreate binds the views and sets dateStr to today. After a 600 ms delay, initData loads that
 * day's records from dao and queues two HTTP requests: the weight-settings reply reaches handler
 * and the profile reply reaches handler1, both on the UI thread. When the settings and a record
 * with a weight value are present, startAnimation calls getDuShu to turn weight and height into a
 * BMI, a category and a needle angle, then rotates the needle. The date arrows and date dialog
 * change dateStr, reload list and repeat the same show/hide step, reusing the weightEntity and
 * user already received.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.dialog.DateSelectDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.entity.WeightEntity;
import com.cydafen.dingxin.http.SearchWeightSetHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for every view registered in init, so onClick dispatches on
 * the view id.
 */
public class WeightImgActivity extends Activity implements OnClickListener {

	// 控件
	private ImageButton leftgo, rightgo, set, up, down, leftgono, rightgono;
	private ImageView back, datatext, msg, newmsg, sex, qq, wx, sina, tel,
			device1;
	private TextView date, state, weight, bmi, bzweight, height, goalweight,
			time, ID, age;
	private ImageButton input;
	// 仪表数据
	private ImageView needle, degree;
	// 仪表
	private int centerX, centerY, curY, pivotX, pivotY;

	// 头像和信息
	private RoundImageView head;
	private RelativeLayout info, data, nodata;

	// 数据list
	private List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
	private FunctionDataEntity functionData = new FunctionDataEntity();
	/**
	 * dao.getAll returns the day's records directly, so each reload finishes before the next line
	 * runs; only list.get(0) is ever displayed.
	 */
	private FunctionDataDao dao = new FunctionDataDao();
	// 体重设置
	private WeightEntity weightEntity = new WeightEntity();
	// 传过来的uid
	private String uid;
	// 用户信息
	private UserInfo user;
	// 时间标志
	private String dateStr;
	// 表盘变量
	public final static double maxY_allow = 40;
	/**
	 * Together with maxY_allow, this bounds the BMI range scaled onto the dial; below the range
	 * the target angle is -45 and above it 45.
	 */
	public final static double minY_allow = 0;
	/**
	 * Degrees of needle turn per BMI unit, 16/36 ≈ 0.444; getDuShu maps a BMI b to b * 0.444 - 40
	 * degrees.
	 */
	public final static double evarage = 16.0 / 36.0;
	/**
	 * 86,400,000 ms; the date arrows step dateStr by adding it to, or subtracting it from, that
	 * day's midnight timestamp.
	 */
	public final static long oneDay = 24 * 60 * 60 * 1000;
	/**
	 * Start angle of the needle; startAnimation resets it to 0 before each run, so every sweep
	 * starts from 0.
	 */
	private float begin = -45;
	private RotateAnimation rotateAnim;
	/**
	 * end is the target angle in degrees set by getDuShu; it keeps its previous value when
	 * getDuShu fails.
	 */
	private double end, scaleA, scaleB;

	// 体重设置请求的handler
	Handler handler = new Handler() {

		// what 0 carries an optional Integer error code for ToastUtils; what 1 carries the
		// WeightEntity from SearchWeightSetHttp. This relies on list already being filled, which
		// initData does before it queues the request.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请求失败
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, WeightImgActivity.this);
				}
				break;
			// 请求成功
			case 1:
				weightEntity = (WeightEntity) msg.obj;
				if (weightEntity != null) {
					height.setText("身高：" + weightEntity.getHeight() + " cm");
					goalweight.setText("目标体重："
							+ weightEntity.getGoalWeight() + " kg");
				}

				// The gauge needs both a settings object and a non-null, non-empty weight value in
				// the first record; otherwise the no-data panel replaces the data panel.
				if (weightEntity != null && list.size() != 0) {
					if (list.get(0).getfValue() == null
							|| list.get(0).getfValue().equals("")) {
						nodata.setVisibility(View.VISIBLE);
						data.setVisibility(View.GONE);
					} else {
						startAnimation();
						data.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
					}
				} else {
					nodata.setVisibility(View.VISIBLE);
					data.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	// 用户信息请求的handler
	Handler handler1 = new Handler() {

		// Receives UserBaseInfoHttp replies: 0 is an optional Integer error code, 1 a UserInfo.
		// user stays null until a non-null success arrives, which is why the set, input and tel
		// clicks check it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请求失败
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, WeightImgActivity.this);
				}
				break;
			// 请求成功
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					ID.setText("ID:" + user.getUserName());
					age.setText(user.getAge());
					// Any sex value other than 1 shows the girl icon.
					if (user.getSex() == 1) {
						sex.setImageResource(R.drawable.boy);
					} else {
						sex.setImageResource(R.drawable.girl);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
				}

				break;
			}
		}
	};

	/**
	 * requestWindowFeature must run before setContentView or Android throws. dateStr must be set
	 * before init, because init writes it into the date view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏标题
		setContentView(R.layout.weightimg);
		// 获取传过来的id
		uid = getIntent().getStringExtra("uid");
		// 获得时间对象
		long nowTime = System.currentTimeMillis();
		dateStr = StringUtils.getTimeYMD(nowTime);
		// 初始化控件
		init();
		// 初始化数据
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// initData runs on the UI thread 600 ms after onCreate, so the first gauge and
				// profile appear only after that delay plus the request time.
				initData();
			}
		}, 600);

		// split(" ")[0] keeps the text before the first space; if there is no space, the whole
		// dateStr is used.
		time.setText("最后更新时间" + dateStr.split(" ")[0]);

	}

	// 初始化数据函数
	private void initData() {
		// 从数据库中取出体重数据
		list.clear();
		// The end-of-day timestamp (23:59:59) is passed before the start-of-day one (00:00:00),
		// which limits the query to dateStr's day.
		list = dao.getAll("8",
				String.valueOf(StringUtils.getTimeChuo(dateStr
						+ " 23:59:59")),
				String.valueOf(StringUtils.getTimeChuo(dateStr
						+ " 00:00:00")),
				uid, null);
		// Both requests run on the shared pool; their replies come back through handler1 and
		// handler in whichever order they finish.
		DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler1));
		// 请求体重设置
		DingXinApplication.poolProxy.execute(new SearchWeightSetHttp(uid,
				handler));
	}

	private void init() {
		// 控件初始化
		data = (RelativeLayout) findViewById(R.id.data);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		leftgono = (ImageButton) findViewById(R.id.leftgono);
		rightgono = (ImageButton) findViewById(R.id.rightgono);
		input = (ImageButton) findViewById(R.id.input);
		needle = (ImageView) findViewById(R.id.needle);
		degree = (ImageView) findViewById(R.id.degree);
		leftgo = (ImageButton) findViewById(R.id.leftgo);
		rightgo = (ImageButton) findViewById(R.id.rightgo);
		// Both right arrows start hidden because dateStr is today; the arrow cases in onClick show
		// them again once the date differs from today.
		rightgo.setVisibility(View.GONE);
		rightgono.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		datatext = (ImageView) findViewById(R.id.datatext);
		date = (TextView) findViewById(R.id.date);
		date.setText(dateStr);
		state = (TextView) findViewById(R.id.state);
		weight = (TextView) findViewById(R.id.weight);
		bmi = (TextView) findViewById(R.id.bmi);
		bzweight = (TextView) findViewById(R.id.bzweight);
		height = (TextView) findViewById(R.id.height);
		goalweight = (TextView) findViewById(R.id.goalweight);

		set = (ImageButton) findViewById(R.id.set);
		up = (ImageButton) findViewById(R.id.up);
		down = (ImageButton) findViewById(R.id.down);
		time = (TextView) findViewById(R.id.time);
		info = (RelativeLayout) findViewById(R.id.info);
		head = (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		newmsg.setVisibility(View.GONE);
		sex = (ImageView) findViewById(R.id.sex);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		sina = (ImageView) findViewById(R.id.sina);
		tel = (ImageView) findViewById(R.id.tel);
		ID = (TextView) findViewById(R.id.ID);
		device1 = (ImageView) findViewById(R.id.device1);
		age = (TextView) findViewById(R.id.age);
		leftgo.setOnClickListener(this);
		rightgo.setOnClickListener(this);
		leftgono.setOnClickListener(this);
		rightgono.setOnClickListener(this);
		back.setOnClickListener(this);
		datatext.setOnClickListener(this);
		date.setOnClickListener(this);
		set.setOnClickListener(this);
		head.setOnClickListener(this);
		msg.setOnClickListener(this);
		newmsg.setOnClickListener(this);
		tel.setOnClickListener(this);
		up.setOnClickListener(this);
		down.setOnClickListener(this);
		input.setOnClickListener(this);
	}

	/**
	 * Computes BMI from list.get(0)'s weight and weightEntity's height in cm, writes it and a
	 * category to the views, and sets end for startAnimation. Any exception, such as an empty list
	 * or a null or unparsable value, is swallowed, which leaves bmi, state and end as they were.
	 */
	public void getDuShu() {
		try {
			// 保留两位小数的Bmi指数
			// 计算体重指数 将身高转换为m
			double bmival = (Double.parseDouble((list.get(0).getfValue())))
					/ ((Double.parseDouble(weightEntity.getHeight()) / 100)
					* (Double.parseDouble(weightEntity.getHeight())) / 100);
			// The divisor is ((h/100)*h)/100 = (h/100)². For 70 kg and 175 cm it is 3.0625, giving
			// 22.857…, which ROUND_DOWN truncates to 22.85 rather than rounding.
			BigDecimal b = new BigDecimal(bmival).setScale(2,
					BigDecimal.ROUND_DOWN);

			bmi.setText("" + b);

			// 判断他体重情况

			if (bmival < 18.5) {
				state.setText("过轻");
			} else if (bmival >= 18.5 && bmival < 25) {
				state.setText("正常");
			} else if (bmival >= 25 && bmival < 28) {
				state.setText("过重");
			} else if (bmival >= 28 && bmival < 32) {
				state.setText("肥胖");
			} else if (bmival > 32) {
				state.setText("非常肥胖");
			}
			// 画表盘的范围
			if (bmival < minY_allow) {
				end = -45;
			} else if (bmival > minY_allow && bmival < maxY_allow) {
				end = (bmival - minY_allow) * evarage - 40;
			} else if (bmival > maxY_allow) {
				end = 45;
			}
		} catch (Exception e) {

		}
	}

	// 开始首页动画滚动效果
	public void startAnimation() {
		// Clears the needle's current animation so the new sweep replaces it.
		if (rotateAnim != null) {
			needle.clearAnimation();
		}

		weight.setText(list.get(0).getfValue());
		bzweight.setText("45~65");
		getDuShu();
		// The rotation always starts at 0 degrees, not at the previous end.
		begin = 0;
		// A pivot at (1.0, 1.0) relative to the needle is its bottom-right corner; end is
		// converted to float through its string form.
		rotateAnim = new RotateAnimation(begin, Float.parseFloat(String
				.valueOf(end)), Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		rotateAnim.setDuration(1000);
		// fillAfter keeps the needle at end after the one-second sweep instead of letting it snap
		// back.
		rotateAnim.setFillAfter(true);
		rotateAnim.setFillBefore(false);
		needle.setAnimation(rotateAnim);
		// Stores the final angle in begin, which the next call resets to 0.
		begin = Float.parseFloat(String.valueOf(end));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 取消下拉（隐藏详细资料）
		case R.id.up:
			// up hides the details panel and shows down; down does the reverse, so only one of the
			// two toggles is visible.
			info.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			break;
		// 下拉（显示详细资料）
		case R.id.down:
			info.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			break;
		// 进入到设置页面
		case R.id.set:
			Intent set = new Intent(WeightImgActivity.this,
					WeightSetActivity.class);
			// head is added only once user info has arrived with a header URL, and uid only when
			// the launching intent supplied one.
			if (user != null) {
				if (user.getHeaderUrl() != null) {
					set.putExtra("head", user.getHeaderUrl());
				}
			}
			if (uid != null) {
				set.putExtra("uid", uid);
			}
			startActivity(set);
			break;
		// 新版本信息界面和未读信息弹出框
		case R.id.msg:
			// msg and newmsg open the same dialog for uid.
			MsgDialog msgDialog = new MsgDialog(WeightImgActivity.this, uid);
			msgDialog.dialog();
			break;
		case R.id.newmsg:
			MsgDialog msgDialog1 = new MsgDialog(WeightImgActivity.this, uid);
			msgDialog1.dialog();
			break;
		// 返回
		case R.id.back:
			WeightImgActivity.this.finish();
			break;

		// 打电话
		case R.id.tel:
			// Nothing to dial until handler1 has set user.
			if (user == null) {
				break;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel://" + user.getPhone()));
			startActivity(intent);
			break;

		// 点击日期更换日期
		case R.id.date:
			// The callback reloads list for the chosen day and repeats handler's show/hide logic,
			// computing BMI from whatever weightEntity already holds.
			DateSelectDialog dateSelectDialog = new DateSelectDialog(
					WeightImgActivity.this, dateStr, new DateSelectDialog.CallBack() {

				@Override
				public void getTime(String time) {
					dateStr = time;
					date.setText(dateStr);

					list.clear();
					list = dao.getAll("8",
							String.valueOf(StringUtils
									.getTimeChuo(dateStr + " 23:59:59")),
							String.valueOf(StringUtils
									.getTimeChuo(dateStr + " 00:00:00")),
							uid, null);
					if (list.size() != 0) {
						if (list.get(0).getfValue() == null
								|| list.get(0).getfValue().equals("")) {
							nodata.setVisibility(View.VISIBLE);
							data.setVisibility(View.GONE);
						} else {
							startAnimation();
							data.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
						}
					} else {
						nodata.setVisibility(View.VISIBLE);
						data.setVisibility(View.GONE);
					}
				}
			});
			dateSelectDialog.dialog();
			break;
		case R.id.head:
			WeightImgActivity.this.finish();
			break;
		// 跳转到体重数据页面
		case R.id.datatext:
			// Replaces this screen with WeightActivity for the same uid; finish() removes this
			// screen from the back stack.
			Intent text = new Intent(WeightImgActivity.this,
					WeightActivity.class);
			text.putExtra("uid", uid);
			startActivity(text);
			this.finish();
			break;

		// 录入新数据 跳到数据录入页面
		case R.id.input:
			Intent input = new Intent(WeightImgActivity.this,
					WeightSetActivity.class);
			// head is only passed once handler1 has set user.
			if (user != null) {
				input.putExtra("head", user.getHeaderUrl());
			}
			input.putExtra("uid", uid);
			startActivity(input);
			break;
		// 点击向左跳转到前一个日期的数据
		// 如果数据为空 设置显示无数据
		case R.id.leftgo:
			// Subtracting oneDay from dateStr's midnight gives the previous midnight, which
			// getTimeYMD turns back into a date string; the reload and show/hide steps match
			// handler's success branch.
			dateStr = StringUtils.getTimeYMD(StringUtils
					.getTimeChuo(dateStr + " " + "00:00:00") - oneDay);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("8",
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 23:59:59")),
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 00:00:00")), uid, null);
			if (list.size() != 0) {
				if (list.get(0).getfValue() == null
						|| list.get(0).getfValue().equals("")) {
					nodata.setVisibility(View.VISIBLE);
					data.setVisibility(View.GONE);
				} else {
					startAnimation();
					data.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				data.setVisibility(View.GONE);
			}
			// The right arrows are hidden only when the new dateStr equals today's, so stepping
			// forward with them stops at today.
			long time = System.currentTimeMillis();

			if (StringUtils.getTimeYMD(time).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			} else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		// 点击向右跳转到后一个日期的数据
		case R.id.rightgo:
			// Adds oneDay to dateStr's midnight to step one day forward, then reloads exactly as
			// leftgo does.
			dateStr = StringUtils.getTimeYMD(StringUtils.getTimeChuo(dateStr
					+ " " + "00:00:00")
					+ oneDay);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("8",
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 23:59:59")),
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 00:00:00")), uid, null);

			if (list.size() != 0) {
				if (list.get(0).getfValue() == null
						|| list.get(0).getfValue().equals("")) {
					nodata.setVisibility(View.VISIBLE);
					data.setVisibility(View.GONE);
				} else {
					startAnimation();
					data.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				data.setVisibility(View.GONE);
			}
			long time1 = System.currentTimeMillis();

			if (StringUtils.getTimeYMD(time1).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			} else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		// 点击右边终点 向右跳转
		case R.id.rightgono:
			// Same steps as rightgo.
			dateStr = StringUtils.getTimeYMD(StringUtils.getTimeChuo(dateStr
					+ " " + "00:00:00")
					+ oneDay);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("8",
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 23:59:59")),
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 00:00:00")), uid, null);

			if (list.size() != 0) {
				if (list.get(0).getfValue() == null
						|| list.get(0).getfValue().equals("")) {
					nodata.setVisibility(View.VISIBLE);
					data.setVisibility(View.GONE);
				} else {
					startAnimation();
					data.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				data.setVisibility(View.GONE);

			}
			long time2 = System.currentTimeMillis();

			if (StringUtils.getTimeYMD(time2).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			} else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		// 点击左边终点 向前跳转到
		case R.id.leftgono:
			// Same steps as leftgo.
			dateStr = StringUtils.getTimeYMD(StringUtils
					.getTimeChuo(dateStr + " " + "00:00:00") - oneDay);
			date.setText(dateStr);
			list.clear();
			list = dao.getAll("8",
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 23:59:59")),
					String.valueOf(StringUtils
							.getTimeChuo(dateStr + " 00:00:00")), uid, null);
			if (list.size() != 0) {
				if (list.get(0).getfValue() == null
						|| list.get(0).getfValue().equals("")) {
					nodata.setVisibility(View.VISIBLE);
					data.setVisibility(View.GONE);
				} else {
					startAnimation();
					data.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}

			} else {
				nodata.setVisibility(View.VISIBLE);
				data.setVisibility(View.GONE);

			}
			long time3 = System.currentTimeMillis();

			if (StringUtils.getTimeYMD(time3).equals(dateStr)) {
				rightgo.setVisibility(View.GONE);
				rightgono.setVisibility(View.GONE);
			} else {
				rightgo.setVisibility(View.VISIBLE);
				rightgono.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
