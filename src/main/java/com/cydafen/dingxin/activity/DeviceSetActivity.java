/*
 * Runs the settings screen of one device, identified by the "imei" and "uid" extras, covering its
 * family contacts, step switch, one-key dial, red code and contact avatars. Contacts are first
 * shown from CacheData, and SearchDeviceHttp then refreshes them through handler, which sorts
 * them, caches them and fills the counters, red code and switch state. The one-key spinner, its
 * dialog, the uid-prefixed preference keys and the OneKeySet request share mCurrSelPositon,
 * isDefault and isCancle, which decide whether a spinner change sends a request. An avatar goes
 * from the camera/album picker through cacheAvatar and FileUploadHttp to UpdateDeviceTelHttp.
 * Every request runs on DingXinApplication.poolProxy and answers through a Handler that treats
 * what == 1 as success.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.adapter.FamilyContactAdapter;
import com.cydafen.dingxin.dialog.HandAddContactsDialog;
import com.cydafen.dingxin.dialog.HandAddContactsDialog.SaveListener;
import com.cydafen.dingxin.dialog.HandAddContactsDialog.SelListener;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.UpdateRedCodeDialog;
import com.cydafen.dingxin.entity.ContactEntity;
import com.cydafen.dingxin.entity.JibuSwitchEntity;
import com.cydafen.dingxin.entity.OnekeyEntity;
import com.cydafen.dingxin.http.AddDeviceTelHttp;
import com.cydafen.dingxin.http.FileUploadHttp;
import com.cydafen.dingxin.http.OneKeySet;
import com.cydafen.dingxin.http.SearchDeviceHttp;
import com.cydafen.dingxin.http.UpdateDeviceTelHttp;
import com.cydafen.dingxin.http.UpdateSwitchHttp;
import com.cydafen.dingxin.utils.CacheData;
import com.cydafen.dingxin.utils.CameraAlbumTools;
import com.cydafen.dingxin.utils.HWSharedPreferences;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.NetUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetActivity extends Activity implements
		OnClickListener {
	private ImageButton back, cancel, save, add;
	private RoundImageView head;
	private TextView familytel, notify, redcode, imei;
	private ImageView msg;
	private CheckBox jibu;
	private FamilyContactAdapter fAdapter;
	private ListView lv;
	/**
	 * The adapter holds this same list instance, so handlers refill it in place and then call
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<ContactEntity> list = new ArrayList<ContactEntity>();
	/**
	 * Step switch entity taken from the "step" key of a search reply; its id is what
	 * UpdateSwitchHttp updates, and it stays null until the first successful reply.
	 */
	private JibuSwitchEntity js2;
	/**
	 * Entity from the "jibu" key of a search reply, holding the red code, IMEI and SOS counts; it
	 * is null until a reply arrives, which is why the add and red-code clicks check it.
	 */
	public static JibuSwitchEntity js1 = null;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Name and number for one-key dial, filled from the dialog, the contact picker, the stored
	 * preferences or the server reply before they are sent or shown.
	 */
	private String mName;
	private String mPhone;
	private TextView mTvOnekeyPhone;
	private Spinner mSpinnerOnekeys;

	/**
	 * Two separate dialog instances: this one adds a family contact by hand, the next one edits
	 * the one-key dial target.
	 */
	private HandAddContactsDialog mHandAddContactsDialog;

	private HandAddContactsDialog mHandOneKeyDialog;
	private Handler mHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deviceset);
		imeiStr = getIntent().getStringExtra("imei");
		uid = getIntent().getStringExtra("uid");
		
		// Prefixing the keys with uid keeps each user's one-key setting apart; uid "42" gives the
		// key "42onekey_name".
		name_key = uid+"onekey_name";
		phone_key = uid+"onekey_phone";
		type_key = uid+"onekey_type";
		
		headuri = getIntent().getStringExtra("head");
		cat = new CameraAlbumTools(this);
		init();
		// Showing the cached contacts first lets the screen fill before the server answers.
		list.clear();
		ArrayList<Object> tempList = CacheData.getCacheList(
				CacheData.CONTACT_CACHE, String.valueOf(uid));
		for (Object obj : tempList) {
			ContactEntity contactEntity = (ContactEntity) obj;
			list.add(contactEntity);
		}
		fAdapter=new FamilyContactAdapter(list, this);
		lv.setAdapter(fAdapter);
		ImageUtils.displayImageView(head, headuri);
		// Without an IMEI no search is sent, so the counters, red code and switch keep their
		// layout defaults.
		if (imeiStr != null) {
			imei.setText(imeiStr);
			DingXinApplication.poolProxy.execute(new SearchDeviceHttp(imeiStr,
					uid, handler));
		}

		mHandler = new Handler();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		cancel = (ImageButton) findViewById(R.id.cancel);
		save = (ImageButton) findViewById(R.id.save);
		add = (ImageButton) findViewById(R.id.add);
		head = (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		jibu = (CheckBox) findViewById(R.id.jibu);
		familytel = (TextView) findViewById(R.id.familytel);
		notify = (TextView) findViewById(R.id.notify);
		imei = (TextView) findViewById(R.id.imei);
		redcode = (TextView) findViewById(R.id.redcode);
		lv = (ListView) findViewById(R.id.lv);
	
		mHandAddImgbtn = (ImageButton) findViewById(R.id.hand_add_imgbtn);
		
		// Must run before showCache, which reads mSpinnerOnekeys and mTvOnekeyPhone.
		initOnekey();

		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
		add.setOnClickListener(this);
		msg.setOnClickListener(this);
		jibu.setOnClickListener(this);
		redcode.setOnClickListener(this);
		head.setOnClickListener(this);
		mHandAddImgbtn.setOnClickListener(this);
		showCache();
	}
	/**
	 * A stored type restores the spinner and the dial text with no request; with none stored, an
	 * empty request asks the server for the current setting. The selection made here reaches
	 * onItemSelected like a user's choice, which isDefault is there to absorb.
	 */
	private void showCache() {
		String type = HWSharedPreferences.getInstance().getString(type_key);
		if(!type.isEmpty()){
			int positon = setCurrSelPositon(type);
			mSpinnerOnekeys.setSelection(positon);
			mName = HWSharedPreferences.getInstance().getString(name_key);
			mPhone = HWSharedPreferences.getInstance().getString(phone_key);
 			// Making the dial text visible here also keeps onItemSelected from opening the dialog
 			// when the restored type is "phone".
 			setSuccOnekey();
		}else{
			if (NetUtils.isNetOk(getApplicationContext())) {
				oneKeyPhone("","");
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.not_net), Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	/**
	 * True until the first call to oneKeyHttp or the first "phone" selection, so the spinner's
	 * first callback sends nothing.
	 */
	private boolean isDefault = true;
	/**
	 * Set by the one-key dialog's dismiss so that the spinner change caused by restoring the old
	 * position is not sent.
	 */
	private boolean isCancle = false;
	private String  name_key = "";
	private String  phone_key = "";
	private String  type_key = "";
	/**
	 * Spinner entries come from R.array.one_key_set, and each position indexes mOneKeyArr, so the
	 * two must have the same order and the array no more than four entries.
	 */
	private void initOnekey() {
		mTvOnekeyPhone = (TextView) findViewById(R.id.tv_onekey_phone);
		mSpinnerOnekeys = (Spinner) findViewById(R.id.spinner_onekeys);
		String[] onekeyItems = getResources().getStringArray(R.array.one_key_set);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.tv_onkey, onekeyItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerOnekeys.setAdapter(adapter);
		mSpinnerOnekeys.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3)
			{
				// Position 0 is "phone", 1 "pressure", 2 "sugar" and 3 "weight".
				String type = mOneKeyArr[position];
				if(type.equals("phone")){
					// Choosing "phone" only opens the name/number dialog; the request is sent from
					// the dialog's save or from the picked contact, not from here.
					// An initial selection of phone never reaches oneKeyHttp, so it clears isDefault
					// here; otherwise the dialog's first save would be dropped as that selection.
					isDefault = false;
					// Once setSuccOnekey has made the number visible, choosing "phone" again opens
					// nothing.
					if (mTvOnekeyPhone.getVisibility() == View.INVISIBLE) {
						showOnekeyPhone();
					}
				}else{
					mTvOnekeyPhone.setVisibility(View.INVISIBLE);
					// The position is recorded before the request, so a cancelled dialog or a
					// failed reply can snap the spinner back to it.
					mCurrSelPositon = position;
					oneKeyHttp(type);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	/**
	 * Three gates run in order: a pending cancel, the first spinner callback, then the network
	 * check. Only after them is the JSON built, e.g. {"type":"pressure"}, or for phone also
	 * "uname" and "phone". The type is stored before the server answers, and the failure branch of
	 * oneKeyPhone clears it again.
	 */
	private void oneKeyHttp(String type) {
		if(isCancle){
			isCancle = false;
			return;
		}
		if(isDefault){
			// the first selection comes from initialising the spinner, not from the user
			isDefault = false;
			return;
		}else{
			if (!NetUtils.isNetOk(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.not_net), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		JSONObject righKeyJson = new JSONObject();
		try {
			righKeyJson.put("type", type);
			// 只有电话号码的才要传
			HWSharedPreferences.getInstance().putString(type_key, type);
			if (type.equals("phone")) {
				righKeyJson.put("uname", mName);
				righKeyJson.put("phone", mPhone);
				
				HWSharedPreferences.getInstance().putString(name_key, mName);
				HWSharedPreferences.getInstance().putString(phone_key, mPhone);
			}
			oneKeyPhone(righKeyJson.toString(),type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is built once and cannot be cancelled by touch or back. Its fields are refilled
	 * from the stored values on every opening, so an edit that was never saved does not carry
	 * over.
	 */
	private void showOnekeyPhone()
	{
		if(mHandOneKeyDialog == null){
			mHandOneKeyDialog = new HandAddContactsDialog(this);
			mHandOneKeyDialog.setCanceledOnTouchOutside(false);
			mHandOneKeyDialog.setCancelable(false);
			mHandOneKeyDialog.setTitle("一键拨号设定");
			mHandOneKeyDialog.setSelContact(0);
		}
		mHandOneKeyDialog.show();
		
		mHandOneKeyDialog.setNameText(HWSharedPreferences.getInstance().getString(name_key));
		mHandOneKeyDialog.setPhoneText(HWSharedPreferences.getInstance().getString(phone_key));
		mHandOneKeyDialog.setClickListener(new SaveListener() {
			@Override
			public void onSave(String name, String phone) {
				// Both fields must be non-blank, else a toast appears and the dialog stays open.
				if (name != null && !name.trim().isEmpty()) {
					if (phone != null && !phone.trim().isEmpty()) {
							mName = name;
							mPhone = phone;
							mHandOneKeyDialog.dismiss();
							
							oneKeyHttp("phone");
					} else {
						Toast.makeText(DeviceSetActivity.this.getApplicationContext(),
								"号码不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DeviceSetActivity.this.getApplicationContext(),
							"姓名不能为空", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDissmiss() {
				// Marks the next spinner change as one made by the code, so oneKeyHttp ignores it;
				// a spinner already standing there makes no change, so nothing is marked then.
				isCancle = mSpinnerOnekeys.getSelectedItemPosition() != mCurrSelPositon;
				mSpinnerOnekeys.setSelection(mCurrSelPositon);
			}
		});
		mHandOneKeyDialog.setSelListener(new SelListener()
		{
			@Override
			public void onSelListener()
			{
				// Flag 2 opens the picker for one-key dial; its answer comes back in
				// onActivityResult under REQUEST_HANDLE_ONEKEY.
				Intent intent = new Intent(DeviceSetActivity.this, ShowAddContactActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, REQUEST_HANDLE_ONEKEY);
			}
			
		});
		
	}

	/**
	 * On success mCurrSelPositon follows the server's type, and for phone the name and number are
	 * updated where the reply has them. The success toast appears only when a type was already
	 * stored, so the silent start-up query from showCache (nothing stored) shows none. The
	 * server's type is then stored.
	 */
	@SuppressLint("HandlerLeak")
	private void oneKeyPhone( String rightKey,final String type)
	{
		DingXinApplication.poolProxy.execute(new OneKeySet(uid,rightKey,
				type, new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:	//成功
							OnekeyEntity entity = (OnekeyEntity) msg.obj;
							setCurrSelPositon(entity.type);
							
							if("phone".equals(entity.type)){
								if(entity.uname != null){
									mName = entity.uname;
								}
								if(entity.phone != null){
									mPhone = entity.phone;
								}
								setSuccOnekey();
							}
							String type = HWSharedPreferences.getInstance().getString(type_key);
							if(!type.isEmpty()){
								Toast.makeText(getApplicationContext(),
										"设置成功", Toast.LENGTH_SHORT).show();
							}
							HWSharedPreferences.getInstance().putString(type_key, entity.type);
							break;
						default :	//失败
							Toast.makeText(getApplicationContext(),
									"设置失败", Toast.LENGTH_SHORT).show();
							// The type oneKeyHttp stored did not reach the device, so the next
							// start asks the server again.
							HWSharedPreferences.getInstance().putString(type_key, "");
							break;
						}
						// On failure mCurrSelPositon still holds the position from before the
						// attempt, since a phone choice never changes it, so the spinner returns
						// there.
						mSpinnerOnekeys.setSelection(mCurrSelPositon);
					};
				}));
	}


	private int mCurrSelPositon;
	private String[] mOneKeyArr = new String[]{"phone","pressure","sugar","weight"};
	/**
	 * Linear search over mOneKeyArr, e.g. "sugar" gives 2; an unknown or null type leaves
	 * mCurrSelPositon unchanged and returns it.
	 */
	private int setCurrSelPositon(String type)
	{
		for (int i = 0; i < mOneKeyArr.length; i++)
		{
			if(mOneKeyArr[i].equals(type)){
				mCurrSelPositon = i;
				break;
			}
		}
		return mCurrSelPositon;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			MsgDialog md = new MsgDialog(this, uid);
			md.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.save:
			finish();
			break;
		case R.id.head:
			finish();
			break;
		case R.id.add:
			// && binds before ||: adding is blocked when js1 reports 20 or more family numbers, or
			// when the list holds 21 or more entries; with js1 null and 20 entries, 19 >= 20 is
			// false and adding is allowed.
			if(js1 != null && js1.getSosFamilyCount() >= 20 || list.size()-1 >= 20){
				Toast.makeText(this, "最多添加20个亲情号码", Toast.LENGTH_SHORT).show();
			} else{
				Intent intent = new Intent(this, ShowAddContactActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("flag", 1);
				// Whatever the picker returns, onActivityResult then runs a fresh search.
				startActivityForResult(intent, REQUEST_HANDLE_ACTIVITY);
			}
			break;
		case R.id.redcode:
			// Opens only after a search reply has supplied both the red code and the IMEI.
			if (js1 != null && js1.getRedCode() != null
					&& js1.getImei() != null) {
				UpdateRedCodeDialog rd = new UpdateRedCodeDialog(this,
						js1.getRedCode(), js1.getImei());
				rd.dialog();
			}
			break;
		case R.id.jibu:
			// By click time the checkbox already shows its new state, which is sent as "1" or "0";
			// while js2 is still null the exception is caught and no request is sent.
			try {
				if (jibu.isChecked()) {
					DingXinApplication.poolProxy.execute(new UpdateSwitchHttp(
							uid, String.valueOf(js2.getId()), "2", "1",
							handler2));
				} else {
					DingXinApplication.poolProxy.execute(new UpdateSwitchHttp(
							uid, String.valueOf(js2.getId()), "2", "0",
							handler2));
				}
			} catch (Exception e) {

			}
			break;
			
		case R.id.hand_add_imgbtn:
			if(js1 != null && js1.getSosFamilyCount() >= 20 || list.size()-1 >= 20){
				Toast.makeText(this, "最多添加20个亲情号码", Toast.LENGTH_SHORT).show();
			} else {
				showHandAddDialog();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Network and blank-field checks run at save time, and the dialog stays open until
	 * showContactshandler dismisses it on the reply.
	 */
	private void showHandAddDialog()
	{
		if (mHandAddContactsDialog == null) {
			mHandAddContactsDialog = new HandAddContactsDialog(this);
			mHandAddContactsDialog.setClickListener(new SaveListener() {
				@Override
				public void onSave(String name, String phone) {
					if (!NetUtils.isNetOk(getApplicationContext())) {
						Toast toast = Toast.makeText(
								getApplicationContext(),
								getString(R.string.not_net), 1);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						if (name != null && !TextUtils.isEmpty(name.trim())) {
							if (phone != null
									&& !TextUtils.isEmpty(phone.trim())) {
								DingXinApplication.poolProxy.execute(new AddDeviceTelHttp(
										name, imeiStr, phone, "1",
										showContactshandler));
							} else {
								Toast.makeText(getApplicationContext(),
										"请输入电话号码", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"请输入联系人姓名", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onDissmiss() {
				}
			});
		}
		mHandAddContactsDialog.show();
	}

	
	
	
	/**
	 * Reply to the step switch update: what 0 carries an error code for ToastUtils, and 1 confirms
	 * the change.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DeviceSetActivity.this);
				}
				break;

			case 1:
				Toast.makeText(DeviceSetActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				fAdapter.notifyDataSetChanged();
				break;

			case 2:
				break;
			}
		}
	};
	/**
	 * Reply to SearchDeviceHttp. On failure the list is refilled from the contact cache. On
	 * success the map carries "sosList", "jibu" and "step"; the contacts are sorted, cached for
	 * the next start and shown with the counters.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DeviceSetActivity.this);
				}
				list.clear();
				ArrayList<Object> tempList = CacheData.getCacheList(
						CacheData.CONTACT_CACHE, String.valueOf(uid));
				for (Object obj : tempList) {
					ContactEntity contactEntity = (ContactEntity) obj;
					list.add(contactEntity);
				}
				break;

			case 1:
				if (msg.obj != null) {
					map = (Map<String, Object>) msg.obj;
					list.clear();
					list.addAll((List<ContactEntity>) map.get("sosList"));
					Collections.sort(list, new ComparatorUser());
					CacheData.saveCacheList(CacheData.CONTACT_CACHE,
							String.valueOf(uid), list);
					js1 = (JibuSwitchEntity) map.get("jibu");
					js2 = (JibuSwitchEntity) map.get("step");
					redcode.setText(js1.getRedCode());
					// With 5 family numbers the label reads "亲情电话 5/20".
					familytel.setText("亲情电话 " + js1.getSosFamilyCount() + "/20");
					notify.setText("已设置紧急号码" + js1.getSosCount() + "个(最多四个)");
					// A missing step entity throws here and is caught, leaving the checkbox as it
					// was.
					try {
						if (js2.getState() == 1) {
							jibu.setChecked(true);
						} else {
							jibu.setChecked(false);
						}
					} catch (Exception e) {
					}
					fAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				break;
			}
		}
	};

	/**
	 * Orders contacts by type, then id, then name; types 1 and 2 give -1, so type 1 comes first.
	 */
	public class ComparatorUser implements Comparator<Object> {
		@Override
		public int compare(Object arg0, Object arg1) {
			ContactEntity user0 = (ContactEntity) arg0;
			ContactEntity user1 = (ContactEntity) arg1;
			int flag = user0.getType() - user1.getType();
			if (flag == 0) {
				int oneId = user0.getId();
				int twoId = user1.getId();
				flag = oneId - twoId;
				flag = flag == 0 ? user0.getContactsName().compareTo(
						user1.getContactsName()) : flag;
			}
			return flag;
		}

	}

	/**
	 * Static fields set from the intent in onCreate and used by every request this screen sends.
	 */
	public static String imeiStr;

	public static String uid;
	private String id;
	private RoundImageView adapterHead;

	/**
	 * Remembers which contact and which image view the picked picture belongs to, then opens the
	 * picker with cropping off; onActivityResult uses both.
	 */
	public void upHead(String id, RoundImageView adapterHead) {
		this.id = id;
		this.adapterHead = adapterHead;
		cat.setCrop(false);
		cat.cameraAlbumDialog();
	}

	private CameraAlbumTools cat;
	private Bitmap bitmap;
	private String fileId;
	public static String headuri;

	/**
	 * Upload reply: on success obj is the file id, which is then linked to contact id on this IMEI
	 * through UpdateDeviceTelHttp, with the other fields left null.
	 */
	Handler handlerFile = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DeviceSetActivity.this);
				}
				break;

			case 1:
				if (msg.obj != null) {
					fileId = (String) msg.obj;
					DingXinApplication.poolProxy.execute(new UpdateDeviceTelHttp(
							imeiStr, null, id, null, null, fileId, handler22));
				}
				break;
			case 2:
				break;
			}
		}
	};

	/**
	 * Reply to linking the uploaded avatar; what 0 shows the error code, 1 a success toast.
	 */
	Handler handler22 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, DeviceSetActivity.this);
				}
				break;

			case 1:
				Toast.makeText(DeviceSetActivity.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				break;
			}
		}
	};

	private void setSuccOnekey()
	{
		mTvOnekeyPhone.setText("一键拨号: " + mName + " " + mPhone);
		mTvOnekeyPhone.setVisibility(View.VISIBLE);
	}
	private ImageButton mHandAddImgbtn;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HANDLE_ACTIVITY) {
			DingXinApplication.poolProxy.execute(new SearchDeviceHttp(imeiStr,
					uid, handler));
		} else if (requestCode == REQUEST_HANDLE_ONEKEY) {
			// The one-key picker is only started from the dialog, so it exists here. Picking a
			// contact sends it at once; without data the spinner returns to the last confirmed
			// position.
			mHandOneKeyDialog.dismiss();
			if (data != null) {

				mName = data.getStringExtra("name");
				mPhone = data.getStringExtra("phone");
				oneKeyHttp("phone");

			}else{
				mSpinnerOnekeys.setSelection(mCurrSelPositon);
			}
		} else {
			// Other request codes go to CameraAlbumTools, the camera and album picker.
			if (resultCode == Activity.RESULT_OK) {
				cat.onActivityResult(requestCode, resultCode, data);
				if (cat.isCrop() && requestCode == 51) {
				} else {
					try {
						bitmap = cat.getBitmap();
						if (bitmap != null) {
							// The picture is shown on the row at once, before the upload has
							// finished.
							adapterHead.setImageBitmap(bitmap);
							File file = cacheAvatar(this, bitmap);
							if (file != null) {
								DingXinApplication.poolProxy.execute(new FileUploadHttp(file,
										uid, handlerFile));
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A 300 KB result at quality 50 is retried at 40, 30, 20 and 10, and stops at 10 even if still
	 * over. The integer division lets up to 100*1024+1023 bytes pass. The bytes are JPEG whatever
	 * the file name, and each call overwrites the same file in the cache directory.
	 */
	private File cacheAvatar(Context context, Bitmap bitmap)
			throws IOException, FileNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 50;
		bitmap.compress(CompressFormat.JPEG, quality, baos);
		// lower the quality until the image fits into 100 KB
		while (baos.toByteArray().length/1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		File file = new File(context.getCacheDir(), "avatar.png");
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.flush();
		out.close();
		return file;
	}
	
	/**
	 * Public way to rerun the device search; the reply goes through handler like the first one.
	 */
	public void update() {
		DingXinApplication.poolProxy.execute(new SearchDeviceHttp(imeiStr, uid, handler));
	}
	
	/**
	 * Distinct codes let onActivityResult tell the two contact pickers apart from the camera/album
	 * requests.
	 */
	private static final int REQUEST_HANDLE_ACTIVITY = 10111;
	private static final int REQUEST_HANDLE_ONEKEY = 10112;
	
	/**
	 * Reply to a hand-added contact. The dialog is dismissed on every reply, failures too, and
	 * success triggers a new search so the list and counters update.
	 */
	Handler showContactshandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHandAddContactsDialog.dismiss();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,getApplicationContext());
				}
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT)
						.show();
				DingXinApplication.poolProxy.execute(new SearchDeviceHttp(imeiStr, uid, handler));
				break;
			case 2:
				break;
			}
			
		}
	};
	
	
}
