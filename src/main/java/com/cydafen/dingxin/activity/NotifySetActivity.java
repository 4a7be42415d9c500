/*
 * Lets a user view and change one person's reminder settings: a birthday wish, a sedentary
 * reminder, a care switch, and lists of medicine and holiday reminders. onCreate reads the "uid"
 * and "head" extras, wires the views in init, and starts SearchAllNotifyHttp on
 * DingXinApplication.poolProxy. The handler then fills the lists, ids and checkboxes from the
 * reply map. Clicks either open the edit dialogs or start switch, delete and birthday update
 * requests. handler2 and handler3 answer those requests by fetching everything again along the
 * same path, so handler is the only place that writes the screen's state from the server.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.HolidayNotifyAdapter;
import com.cydafen.dingxin.adapter.MedicineNotifyAdapter;
import com.cydafen.dingxin.dialog.BirthdayNotifyDialog;
import com.cydafen.dingxin.dialog.HolidayNotifyDialog;
import com.cydafen.dingxin.dialog.MedicineNotifyDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.SedentaryTimeSelectDialog;
import com.cydafen.dingxin.entity.NotifyEntity;
import com.cydafen.dingxin.http.DelNotifyHttp;
import com.cydafen.dingxin.http.SearchAllNotifyHttp;
import com.cydafen.dingxin.http.UpdateBirthdayHttp;
import com.cydafen.dingxin.http.UpdateSwitchHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.MyListview;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifySetActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private LinearLayout care; // 关心提醒
	private MyListview medicinelv;// 吃药提醒列表
	private MyListview holidaylv;// 节日提醒列表
	private RelativeLayout birthdaynotify;// 生日祝福
	private RelativeLayout carenotify;// 免打扰
	private RelativeLayout eatnotify;// 吃药提醒
	private RelativeLayout festivalnotify;// 节日提醒
	private RelativeLayout info;// 设置详情
	private RelativeLayout sitnotify;// 久坐提醒
	private TextView bless, range;// 祝福详情,久坐时间段
	private RoundImageView head;// 用户头像图标
	private ImageView msg;// 消息
	private CheckBox birthopen, sitbox, carebox; // 复选框
	private ImageButton eatadd, down, up, festivaladd;// 吃药添加,上下箭头,节日添加
	private TextView blesstime;// 生日祝福日期,
	private TextView eatnum;// 吃药提醒设置数量
	private TextView festivalnum;// 节日提醒设置数量
	private TextView jiange; // 久坐间隔时间
	/**
	 * Static, so every instance shares it and each onCreate overwrites it; the requests and
	 * dialogs below all take it as the target user.
	 */
	public static String uid;// 用户ID
	private String holidayAttrId;// 节日Id
	private String medicineAttrId;// 吃药Id
	private String birthdayAttrId;// 生日Id
	private String sedentaryAttrId;// 久坐时间ID
	private HolidayNotifyAdapter hAdapter;// 节日提醒适配器
	private MedicineNotifyAdapter mAdapter;// 吃药提醒适配器
	private String headUri;// 用户头像地址
	/**
	 * fesc and eatc are set only from the fetched list sizes in handler, and are checked against
	 * the limits 2 and TAKE_MEDICINE_MAX_TIP before an add dialog opens.
	 */
	private int fesc;// 节日提醒数量
	private int eatc;// 吃药提醒数量
	/**
	 * Both lists are handed to their adapters once, in onCreate, so handler must clear and addAll
	 * into these same objects; assigning new lists would leave the adapters showing the old ones.
	 */
	private List<NotifyEntity> holidayList = new ArrayList<NotifyEntity>();// 所有设置节日提醒
	private List<NotifyEntity> medicineList = new ArrayList<NotifyEntity>();// 所有设置吃药提醒
	private NotifyEntity birthday = new NotifyEntity();// 生日详情
	private NotifyEntity sedentary = new NotifyEntity(); // 久坐detail
	private NotifyEntity sedentarySwitch = new NotifyEntity();// 久坐开关
	private NotifyEntity loveSwitch = new NotifyEntity();// 关心开关
	/**
	 * Holds a copy of the last fetch reply; it is cleared before each putAll so that keys from an
	 * earlier reply do not linger.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private final int TAKE_MEDICINE_MAX_TIP = 9; // 最大吃药提醒设置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires requestWindowFeature to be called before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notifyset);
		uid = this.getIntent().getStringExtra("uid");
		headUri = this.getIntent().getStringExtra("head");
		init();// 初始化view组件
		if (headUri != null)// 设置用户头像
			ImageUtils.displayImageView(head, headUri);
		// Without a uid nothing is fetched, and the lists, ids and boxes keep their empty
		// defaults.
		if (uid != null)
			// 查询设置信息
			DingXinApplication.poolProxy.execute(new SearchAllNotifyHttp(uid,
					handler));
		// 节日提醒的adapter
		hAdapter = new HolidayNotifyAdapter(this, holidayList);
		holidaylv.setAdapter(hAdapter);
		// 吃药提醒的adapter
		mAdapter = new MedicineNotifyAdapter(this, medicineList);
		medicinelv.setAdapter(mAdapter);
	}

	/**
	 * 初始化view组件
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		head = (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		care = (LinearLayout) findViewById(R.id.care);// 下面所有的设置
		medicinelv = (MyListview) findViewById(R.id.eatlv);
		holidaylv = (MyListview) findViewById(R.id.festivallv);
		birthdaynotify = (RelativeLayout) findViewById(R.id.birthnotify);// 生日提醒详情
		carenotify = (RelativeLayout) findViewById(R.id.notify);// 免打扰设置
		eatnotify = (RelativeLayout) findViewById(R.id.eatnotify);// 吃药提醒部分
		festivalnotify = (RelativeLayout) findViewById(R.id.festivalnotify);// 节日提醒部分
		sitnotify = (RelativeLayout) findViewById(R.id.sitnotify);// 久坐提醒详情
		info = (RelativeLayout) findViewById(R.id.info);
		bless = (TextView) findViewById(R.id.bless);// 祝福内容
		range = (TextView) findViewById(R.id.range);// 时间段
		blesstime = (TextView) findViewById(R.id.blesstime);// 祝福时间
		jiange = (TextView) findViewById(R.id.jiange);// 间隔时间
		eatnum = (TextView) findViewById(R.id.eatnum);// 吃药提醒总数统计
		festivalnum = (TextView) findViewById(R.id.festivalnum);// 节日提醒总数统计
		carebox = (CheckBox) findViewById(R.id.carebox);// 免打扰开关
		birthopen = (CheckBox) findViewById(R.id.birthopen);// 生日提醒开关
		sitbox = (CheckBox) findViewById(R.id.sitbox);// 久坐提醒开关
		eatadd = (ImageButton) findViewById(R.id.eatadd);// 吃药提醒添加
		down = (ImageButton) findViewById(R.id.down);// 箭头向下
		up = (ImageButton) findViewById(R.id.up);// 箭头向上
		festivaladd = (ImageButton) findViewById(R.id.festivaladd);// 节日提醒添加
		// Tapping a holiday row opens HolidayNotifyDialog with that row's entry and mode 2, while
		// the add button passes null and mode 1.
		holidaylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// holiday列表点击事件
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 通过dialog的方式去设置
					HolidayNotifyDialog hd = new HolidayNotifyDialog(
							NotifySetActivity.this, uid, holidayAttrId,
							holidayList.get(position), 2);
					hd.dialog();
				}
			});
		// A long press asks for confirmation, then deletes the row's entry by its id; handler2
		// refetches on success, which rebuilds the list and the count.
		holidaylv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// holiday长按列表点击事件
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					new AlertDialog.Builder(NotifySetActivity.this)
							.setTitle("确定删除？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// When uid matches the logged-in
											// DingXinApplication.userId, ignoring case, the
											// request carries userId as a string; otherwise it
											// carries uid.
											if (uid.equalsIgnoreCase(DingXinApplication.userId
													+ "")) {
												DingXinApplication
														.poolProxy
														.execute(new DelNotifyHttp(
																holidayList
																		.get(position)
																		.getId()
																		+ "",
																DingXinApplication.userId + "",
																handler2));
											} else {
												DingXinApplication
														.poolProxy.execute(new DelNotifyHttp(
																		holidayList
																				.get(position)
																				.getId()
																				+ "",
																		uid,
																		handler2));
											}
										}

									}).create().show();
					// Returning true consumes the long press, so the item click listener does not
					// also open the edit dialog.
					return true;
				}
			});

		/**
		 * 为组件注册监听器
		 */
		back.setOnClickListener(this);
		birthdaynotify.setOnClickListener(this);
		sitnotify.setOnClickListener(this);
		eatadd.setOnClickListener(this);
		down.setOnClickListener(this);
		up.setOnClickListener(this);
		festivaladd.setOnClickListener(this);
		sitbox.setOnClickListener(this);
		carebox.setOnClickListener(this);
		msg.setOnClickListener(this);
		birthopen.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.msg: // 给设置人发消息
			MsgDialog mdi = new MsgDialog(NotifySetActivity.this, uid);
			mdi.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head:
			finish();
			break;
		// Only down and info swap visibility here; the up button's own visibility is never changed
		// in this class.
		case R.id.down:// 向下
			down.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			break;
		case R.id.up:// 向上
			down.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			break;
		case R.id.sitnotify:// 久坐提醒:可以修改时间段和间隔时间
			// Until the first reply arrives, sedentary is the empty entity created with the
			// activity, and the dialog receives that.
			if (sedentary != null) {
				SedentaryTimeSelectDialog sd = new SedentaryTimeSelectDialog(
						NotifySetActivity.this, uid, sedentary.getAttrId() + "",
						sedentary);
				sd.dialog();
			}
			break;
		case R.id.sitbox:// 久坐提醒开关:可以控制久坐提醒
			// 点击的时候更新久坐提醒的开关状态
			if (sitbox.isChecked()) {
				DingXinApplication.poolProxy.execute(new UpdateSwitchHttp(
						uid, sedentarySwitch.getId() + "", "3",
								"1", handler2));
			} else {
				DingXinApplication.poolProxy.execute(new UpdateSwitchHttp(
						uid, sedentarySwitch.getId() + "", "3",
								"0", handler2));
			}
			break;
		// 免打扰
		case R.id.carebox: // 关心提醒:控制免打扰的显示
			if (carebox.isChecked()) {
				// Type "1" is the care switch, sent with its own id; the care area is shown or
				// hidden at once, without waiting for the reply.
				DingXinApplication.poolProxy.execute(new UpdateSwitchHttp(
						uid, loveSwitch.getId() + "", "1",
								"1", handler2));
				care.setVisibility(View.VISIBLE);
			} else {
				DingXinApplication.poolProxy.execute(new UpdateSwitchHttp(
						uid, loveSwitch.getId() + "", "1",
								"0", handler2));
				care.setVisibility(View.GONE);
			}
			break;
		case R.id.birthnotify:// 生日提醒详情
			if (birthday != null) {
				BirthdayNotifyDialog d = new BirthdayNotifyDialog(
						NotifySetActivity.this, uid, birthday.getAttrId() + "",
						birthday);
				d.dialog();
			}
			break;
		case R.id.birthopen:// 生日提醒开关
			// An id of 0 means no birthday reminder is stored yet, so the box is forced back to
			// unchecked and the dialog opens to create one first. For a stored entry, the reminder
			// text, month and time are resent unchanged, and only the state is flipped to match
			// the box.
			if (birthday != null && birthday.getId() == 0) {
				birthopen.setChecked(false);
				Toast.makeText(NotifySetActivity.this, "您还未设置生日提醒信息", Toast.LENGTH_SHORT)
						.show();
				BirthdayNotifyDialog d = new BirthdayNotifyDialog(
						NotifySetActivity.this, uid, birthday.getAttrId() + "",
						birthday);
				d.dialog();
			} else {
				if (birthopen.isChecked()) {
					// The user id is chosen the same way as in the holiday delete: userId when it
					// matches uid, ignoring case, and uid otherwise.
					if (uid.equalsIgnoreCase(DingXinApplication.userId + "")) {
						DingXinApplication.poolProxy
								.execute(new UpdateBirthdayHttp(birthday
										.getId() + "", "" + DingXinApplication.userId, birthday
										.getReminder(), birthday.getMonth(),
										birthday.getTime(), "1", handler3));
					} else {
						DingXinApplication.poolProxy.execute(new UpdateBirthdayHttp(
								birthday.getId() + "", uid,
										birthday.getReminder(), birthday
												.getMonth(), birthday.getTime(),
										"1", handler3));
					}
				} else {
					if (uid.equalsIgnoreCase(DingXinApplication.userId + "")) {
						DingXinApplication.poolProxy
								.execute(new UpdateBirthdayHttp(birthday
										.getId() + "", "" + DingXinApplication.userId, birthday
										.getReminder(), birthday.getMonth(),
										birthday.getTime(), "0", handler3));
					} else {
						DingXinApplication.poolProxy.execute(new UpdateBirthdayHttp(
								birthday.getId() + "", uid,
										birthday.getReminder(), birthday
												.getMonth(), birthday.getTime(),
										"0", handler3));
					}
				}
			}
			break;
		case R.id.eatadd:// 吃药提醒添加:最多添加9条
			// An add button refuses once its count equals the limit. For example, with 9 medicine
			// entries fetched, eatc is 9 and only the toast shows. A null medicineAttrId means no
			// reply has been handled yet, so no dialog opens.
			if(eatc==TAKE_MEDICINE_MAX_TIP){
				Toast.makeText(NotifySetActivity.this, "数量已满", Toast.LENGTH_SHORT).show();
			}else{
				if (medicineAttrId!=null) {
					MedicineNotifyDialog md = new MedicineNotifyDialog(
							NotifySetActivity.this, uid, medicineAttrId, null, 1);
					md.dialog();
				}
			}
			break;
		case R.id.festivaladd:// 节日提醒添加:最多只能添加2条
			// With two holiday entries, fesc is 2 and festivalnum reads 节日提醒(2/2), so the toast
			// shows instead of the dialog; holidayAttrId gates the dialog the same way
			// medicineAttrId does.
			if(fesc==2){
				Toast.makeText(NotifySetActivity.this, "数量已满", Toast.LENGTH_SHORT).show();
			}else{
				if (holidayAttrId!=null) {
					HolidayNotifyDialog hd = new HolidayNotifyDialog(
							NotifySetActivity.this, uid, holidayAttrId, null, 1);
					hd.dialog();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取全部提醒http请求的handler处理程序
	 */
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// BirthdayNotifyDialog.pa, when set, is cancelled for every message, before success or
			// failure is checked.
			if (BirthdayNotifyDialog.pa != null) {
				BirthdayNotifyDialog.pa.cancel();
			}
			switch (msg.what) {
			// A what of 1 carries the reply map in obj; a what of 0 carries an Integer code for
			// ToastUtils.print.
			case 1:
				if (msg.obj != null) {
					map.clear();// 清空数据
					map.putAll((Map<String, Object>) msg.obj);
					// 节日提醒集合
					holidayList.clear();// 清空节日集合
					holidayList.addAll((List<NotifyEntity>) map
							.get("holidayList"));
					// Each list is expected to hold at least one entry, because the first entry
					// always supplies the attr id used by the add dialogs. If that entry's id is
					// 0, the list holds no real reminder, so the count shows 0 and the list is
					// emptied. Example: two holidays with ids 5 and 6 give fesc 2.
					holidayAttrId = holidayList.get(0).getAttrId() + "";// 节日提醒Id
					if (holidayList.get(0).getId() == 0) {
						festivalnum.setText("节日提醒("+0+"/2)");
						holidayList.clear();
					} else {
						fesc = holidayList.size();
						festivalnum.setText("节日提醒(" + fesc + "/2)");// 对节日提醒的总数修改
					}
					// 吃药提醒集合
					medicineList.clear();// 清空吃药列表
					medicineList.addAll((List<NotifyEntity>) map
							.get("medicineList"));
					medicineAttrId = medicineList.get(0).getAttrId() + "";// 吃药提醒Id
					if (medicineList.get(0).getId() == 0) {
						eatnum.setText("吃药提醒("+0+"/9)");
						medicineList.clear();
					} else {
						eatc = medicineList.size();
						eatnum.setText("吃药提醒(" + eatc + "/9)");
					}
					// 生日详情集合
					birthday = (NotifyEntity) map.get("Birthday");
					sedentary = (NotifyEntity) map.get("sedentary");
					birthdayAttrId = birthday.getAttrId() + "";
					sedentaryAttrId = sedentary.getAttrId() + "";// 久坐提醒Id
					if (birthday.getId() != 0) {// 已设置生日提醒的时候
						// Month and time are joined with a single space between them.
						blesstime.setText(birthday.getMonth() + "" + " "
								+ birthday.getTime());
						bless.setText(birthday.getReminder());
						// A state of "1" checks the box; any other value unchecks it.
						if (birthday.getState().equals("1")) {// 1:表示开启
							birthopen.setChecked(true);
						} else {
							birthopen.setChecked(false);
						}
					}
					// The care switch drives both carebox and the visibility of care, matching
					// what onClick does on a tap.
					loveSwitch = (NotifyEntity) map.get("loveSwitch");
					// 关心开关,1为开启
					if (loveSwitch.getState().equals("1")) {// 若为"1"则表示已经打开
						care.setVisibility(View.VISIBLE);
						carebox.setChecked(true);
					} else {
						care.setVisibility(View.GONE);
						carebox.setChecked(false);
					}
					// sitbox becomes visible only once a sedentary entry exists. range shows
					// time~endTime, and jiange joins interval and reminder with no separator.
					if (sedentary.getId() != 0) {
						sitbox.setVisibility(View.VISIBLE);
						range.setText(sedentary.getTime()+"~"+sedentary.getEndTime());
						jiange.setText(sedentary.getInterval() + "" + sedentary.getReminder());
					}
					sedentarySwitch = (NotifyEntity) map.get("sedentarySwitch");
					if (sedentarySwitch.getState().equals("1")) {
						sitbox.setChecked(true);
					} else {
						sitbox.setChecked(false);
					}
				}
				// 这里刷新
				mAdapter.notifyDataSetChanged();
				hAdapter.notifyDataSetChanged();
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, NotifySetActivity.this);
				}
				break;
			}
		};
	};

	/**
	 * 删除提醒及更新开关http请求的handler处理程序
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any successful delete or switch update triggers a full refetch through handler,
			// rather than editing local state.
			case 1:
				DingXinApplication.poolProxy.execute(new SearchAllNotifyHttp(
						uid, handler));
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, NotifySetActivity.this);
				}
				break;
			}
		};
	};

	/**
	 * 更新生日提醒http请求的handler处理程序
	 */
	Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On success the screen reloads, so the birthday it keeps holds the state just stored.
			case 1:
				updateUI();
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, NotifySetActivity.this);
				}
				break;
			}
		};
	};

	/**
	 * 刷新
	 */
	public void updateUI() {
		if (uid != null)
			// 查询设置信息
			DingXinApplication.poolProxy.execute(new SearchAllNotifyHttp(uid,
					handler));
	}
}
