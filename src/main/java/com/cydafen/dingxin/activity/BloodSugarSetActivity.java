/*
 * Shows one user's blood-sugar settings (the before and after max/min values plus breakfast, lunch
 * and dinner times) and lets each be edited in a dialog. onCreate reads the uid and head extras,
 * binds the views in init, then submits a SearchSugarSetHttp task to the shared pool. Results come
 * back through handler, which caches the SugarEntity and fills the fields. Edit dialogs open only
 * once that entity is cached, and they receive it along with the uid. update() repeats the same
 * fetch, so a later call refreshes the fields through the same handler.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.cydafen.dingxin.dialog.sfSelectDialog;
import com.cydafen.dingxin.entity.SugarEntity;
import com.cydafen.dingxin.http.SearchSugarSetHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.io.UnsupportedEncodingException;

/**
 * 血糖设置
 * 
 */
public class BloodSugarSetActivity extends Activity implements OnClickListener {

	/**
	 * Limit value fields filled from the cached SugarEntity; each is also a click target that
	 * opens its edit dialog.
	 */
	private TextView maxb;
	private TextView minb;
	private TextView maxa;
	private TextView mina;
	/**
	 * Meal-time fields, filled with the entity's breakfast, lunch and dinner strings as they are.
	 */
	private TextView zao;
	private TextView zhong;
	private TextView wan;
	private TextView time;
	private String uid;
	private ImageView msg;
	private ImageView newmsg;
	private ImageView back;
	private TextView common;
	private RoundImageView head;
	private String headuri;
	/**
	 * Null until the first fetch delivers message 1; every edit click checks it, so taps before
	 * then do nothing.
	 */
	private SugarEntity sugarEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodsugarset);
		uid = getIntent().getStringExtra("uid");
		headuri = getIntent().getStringExtra("head");
		init();
		// The shown time is the moment the screen opened, formatted by StringUtils.getTimeYMD, not
		// a value read from the fetched settings.
		long now = System.currentTimeMillis();
		time.setText("最后更新时间 " + StringUtils.getTimeYMD(now));
		if (headuri != null) {
			ImageUtils.displayImageView(head, headuri);
		}

		// Without a uid no fetch runs, so sugarEntity stays null and every edit field stays inert.
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new SearchSugarSetHttp(uid,
					handler));
		}

		try {
			int length = "asdsad".getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage can touch views even though the HTTP task runs on a pool thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 carries an integer result code that ToastUtils turns into a message; a null
			// obj shows nothing.
			case 0:
				if (msg.obj != null) {
					int result = (Integer) msg.obj;
					ToastUtils.print(result, BloodSugarSetActivity.this);
				}
				break;

			case 1:
				if (msg.obj != null) {
					sugarEntity = (SugarEntity) msg.obj;
					// Appending "" turns each limit into text for setText; the meal times are set
					// as returned.
					maxb.setText(sugarEntity.getBeforeMax() + "");
					minb.setText(sugarEntity.getBeforeMin() + "");
					maxa.setText(sugarEntity.getAfterMax() + "");
					mina.setText(sugarEntity.getAfterMin() + "");
					zao.setText(sugarEntity.getBreakfast());
					zhong.setText(sugarEntity.getChineseFood());
					wan.setText(sugarEntity.getDinner());
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reruns the settings query with the uid stored in onCreate; results arrive through handler
	 * exactly like the first load.
	 */
	public void update() {
		DingXinApplication.poolProxy.execute(new SearchSugarSetHttp(uid,
				handler));
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the bloodsugarset layout.
	 */
	private void init() {

		time = (TextView) findViewById(R.id.time);
		maxb = (TextView) findViewById(R.id.maxb);
		minb = (TextView) findViewById(R.id.minb);
		maxa = (TextView) findViewById(R.id.maxa);
		mina = (TextView) findViewById(R.id.mina);
		zao = (TextView) findViewById(R.id.zao);
		zhong = (TextView) findViewById(R.id.zhong);
		wan = (TextView) findViewById(R.id.wan);
		common = (TextView) findViewById(R.id.common);
		// Static reference text on fasting, after-meal and pregnancy values; Html.fromHtml renders
		// its <b> and <br> tags.
		common.setText(Html
				.fromHtml("<b>空腹血糖正常值</b><br><br>"
						+ "①:一般空腹全血血糖为3.9～6.1毫摩尔/升(70～110毫克/分升)，血浆血糖为3.9～6.9毫摩尔/升(70～125毫克/分升)。<br>"
						+ "②:空腹全血血糖≥6.7毫摩尔/升(120毫克/分升)、血浆血糖≥7.8毫摩尔/升(140毫克/分升)，2次重复测定可诊断为糖尿病。<br>"
						+ "③:当空腹全血血糖在5.6毫摩尔/升(100毫克/分升)以上，血浆血糖在6.4毫摩尔/升(115毫克/分升)以上，应做糖耐量试验。<br>"
						+ "④当空腹全血血糖超过11.1毫摩尔/升(200毫克/分升)时，表示胰岛素分泌极少或缺乏。因此，空腹血糖显著增高时，不必进行其它检查，即可诊断为糖尿病。"
						+ "<br><br><b>餐后血糖正常值</b><br><br>"
						+ "餐后1小时：血糖6.7-9.4毫摩/升。最多也不超过11.1mmol/L（200mg/dl）<br>"
						+ "餐后2小时：血糖≤7.8毫摩/升。<br>"
						+ "餐后3小时：第三小时后恢复正常，各次尿糖均为阴性[2]<br>"
						+ "\u00a0孕妇血糖正常值"
						+ "①孕妇空腹不超过5.1mmol/L<br>"
						+ "②孕妇餐后1小时：餐后1小时血糖值一般用于检测孕妇糖尿病检测中，权威数据表明孕妇餐后1小时不得超过10.0mmol/L才是血糖的正常水平;<br>"
						+ "③孕妇餐后2小时：餐后正常血糖值一般规定不得超过11.1mmol/L，而孕妇餐后2小时正常血糖值规定不得超过8.5mmol/L。<br>"));
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
		back = (ImageView) findViewById(R.id.back);
		// 消息是否显示小红点
		newmsg.setVisibility(View.GONE);
		head = (RoundImageView) findViewById(R.id.head);
		maxb.setOnClickListener(this);
		minb.setOnClickListener(this);
		maxa.setOnClickListener(this);
		mina.setOnClickListener(this);
		zao.setOnClickListener(this);
		zhong.setOnClickListener(this);
		wan.setOnClickListener(this);
		msg.setOnClickListener(this);
		newmsg.setOnClickListener(this);
		head.setOnClickListener(this);
		back.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog md = new MsgDialog(this, uid);
			md.dialog();
			break;
		case R.id.newmsg:
			MsgDialog md2 = new MsgDialog(this, uid);
			md2.dialog();
			break;
		// Asks BloodSugarActivity's static instance, when one exists, to refresh before this
		// screen closes, so it reflects edits made here.
		case R.id.back:
			if (BloodSugarActivity.context != null) {
				BloodSugarActivity instance = BloodSugarActivity.context;
				instance.update();
			}
			finish();
			break;
		case R.id.head:
			finish();
			break;
		// Limit fields share one pattern: the dialog gets 3, an index for the limit (1 maxb, 2
		// minb, 3 maxa, 4 mina), the current value as text, a flag that is true only when the
		// entity's id is 0, the uid, the id and the entity. For example, tapping minb on a setting
		// with id 7 opens UpdateSetDialog(this, 3, 2, beforeMin, false, uid, 7, entity).
		case R.id.maxb:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					UpdateSetDialog usd1 = new UpdateSetDialog(this,
							3, 1,
							sugarEntity.getBeforeMax() + "", true, uid,
							sugarEntity.getId(), sugarEntity);
					usd1.dialog();
				} else {
					UpdateSetDialog usd1 = new UpdateSetDialog(this,
							3, 1,
							sugarEntity.getBeforeMax() + "", false, uid,
							sugarEntity.getId(), sugarEntity);
					usd1.dialog();
				}
			}
			break;
		case R.id.minb:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					UpdateSetDialog usd2 = new UpdateSetDialog(this,
							3, 2,
							sugarEntity.getBeforeMin() + "", true, uid,
							sugarEntity.getId(), sugarEntity);
					usd2.dialog();
				} else {
					UpdateSetDialog usd2 = new UpdateSetDialog(this,
							3, 2,
							sugarEntity.getBeforeMin() + "", false, uid,
							sugarEntity.getId(), sugarEntity);
					usd2.dialog();
				}
			}
			break;
		case R.id.maxa:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					UpdateSetDialog usd3 = new UpdateSetDialog(this,
							3, 3,
							sugarEntity.getAfterMax() + "", true, uid,
							sugarEntity.getId(), sugarEntity);
					usd3.dialog();
				} else {
					UpdateSetDialog usd3 = new UpdateSetDialog(this,
							3, 3,
							sugarEntity.getAfterMax() + "", false, uid,
							sugarEntity.getId(), sugarEntity);
					usd3.dialog();
				}
			}
			break;
		case R.id.mina:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					UpdateSetDialog usd4 = new UpdateSetDialog(this,
							3, 4,
							sugarEntity.getAfterMin() + "", true, uid,
							sugarEntity.getId(), sugarEntity);
					usd4.dialog();
				} else {
					UpdateSetDialog usd4 = new UpdateSetDialog(this,
							3, 4,
							sugarEntity.getAfterMin() + "", false, uid,
							sugarEntity.getId(), sugarEntity);
					usd4.dialog();
				}
			}
			break;
		// Meal-time fields pass mode 1 with no current value and the user's id when the id is 0
		// (a new setting is added for that user), and otherwise mode 2 with the stored time and
		// the setting's id. The next number (1 to 3) picks the meal.
		case R.id.zao:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					sfSelectDialog sf1 = new sfSelectDialog(this,
							R.string.set_breat_time, uid,
							1,
							1, null, sugarEntity);
					sf1.dialog();
				} else {
					// getId() + "" turns the id into text, e.g. 7 becomes "7", filling the slot
					// the uid takes on the id-0 path.
					sfSelectDialog sf1 = new sfSelectDialog(this,
							R.string.set_breat_time, sugarEntity.getId() + "",
							2,
							1,
							sugarEntity.getBreakfast(), sugarEntity);
					sf1.dialog();
				}
			}
			break;
		case R.id.zhong:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					sfSelectDialog sf2 = new sfSelectDialog(this,
							R.string.set_launch_time, uid,
							1, 2,
							null, sugarEntity);
					sf2.dialog();
				} else {
					sfSelectDialog sf2 = new sfSelectDialog(this,
							R.string.set_launch_time, sugarEntity.getId() + "",
							2, 2,
							sugarEntity.getChineseFood(), sugarEntity);
					sf2.dialog();
				}
			}
			break;
		case R.id.wan:
			if (sugarEntity != null) {
				if (sugarEntity.getId() == 0) {
					sfSelectDialog sf3 = new sfSelectDialog(this,
							R.string.set_dinner_time, uid,
							1, 3,
							null, sugarEntity);
					sf3.dialog();
				} else {
					sfSelectDialog sf3 = new sfSelectDialog(this,
							R.string.set_dinner_time, sugarEntity.getId() + "",
							2, 3,
							sugarEntity.getDinner(), sugarEntity);
					sf3.dialog();
				}
			}
			break;
		}
	}
}
