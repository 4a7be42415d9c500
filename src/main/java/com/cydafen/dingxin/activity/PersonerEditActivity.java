/*
 * Collects a user's profile (avatar, name, birthday, address, phone, sex) and saves each field to
 * the server as soon as it is edited, not in one batch. Requests run on
 * DingXinApplication.poolProxy, and each one reports back through one of the Handler fields on the
 * main thread, where what 0 carries an error code and what 1 means success. A successful field
 * edit through handlersex reloads the profile via UserBaseInfoHttp into handler2, which refills
 * the views from the server copy. The avatar goes camera/album, then a cached JPEG, then
 * FileUploadHttp, and the returned file id is attached to the profile through handlerhead. Save
 * only checks the required fields, then logs in (where 1) or adds a care link (where 2).
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.AddCareDialog;
import com.cydafen.dingxin.dialog.BirthdaySelectDialog;
import com.cydafen.dingxin.dialog.EditInfoDialog;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.AddCareHttp;
import com.cydafen.dingxin.http.BaiduPushHttp;
import com.cydafen.dingxin.http.FileUploadHttp;
import com.cydafen.dingxin.http.LoginHttp;
import com.cydafen.dingxin.http.PersonerEditHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.CameraAlbumTools;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonerEditActivity extends Activity implements View.OnClickListener {

	private RoundImageView head;// 头像
	private TextView username;
	private TextView name;// 姓名
	private TextView birthday;// 生日
	private TextView address;// 住址
	private TextView tel;// 电话
	/**
	 * Phone number passed in by the caller; when present, init shows it and sends it to the server
	 * straight away.
	 */
	private String telStr2;// 电话

	private CheckBox sex;
	private ImageButton back;
	private TextView save;
	private String uid;
	private UserInfo user;
	private CameraAlbumTools cat;
	private String headerUrl;//头像的url
	private String redcode;
	
	private String pwd;//密码，登录传过来的
	private boolean isTel;
	private String fileId;//头像文件id
	/**
	 * Decides what Save does after its checks pass: 1 logs in with userName and pwd, 2 adds a care
	 * link using redcode, and any other value (the default is 0) does nothing further.
	 */
	private int where;//where2表示从添加关爱过来的
	
	private String userName;
	private String telStr;
	private String nameStr;
	private String addressStr;
	private String sexStr;// 1男 2女
	private String birthdayStr;
	private TextView t6;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personer_edit);
		cat=new CameraAlbumTools(this); 
		userName = getIntent().getStringExtra("userName");
		telStr2 = getIntent().getStringExtra("telStr");
		pwd = getIntent().getStringExtra("pwd");
		uid = getIntent().getStringExtra("uid");
		redcode = getIntent().getStringExtra("redcode");
		isTel = getIntent().getBooleanExtra("isTel", true);
		
		where = getIntent().getIntExtra("where", 0);
		// Must run before the next line, because init is what assigns username and the other
		// views.
		init();
		username.setText(userName);
		// The checkbox still holds its layout state here, so this pushes that default sex (checked
		// sends "2", unchecked "1"); its success in handlersex also triggers the first profile
		// load.
		if (sex.isChecked()) {
			DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,
					null, null, null, "2", null, null,null, handlersex));
		} else {
			DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,
					null, null, null, "1", null, null,null, handlersex));
		}
	}
	
	//跟新
	public void update() {
		// Without a uid there is nobody to load, so the call is skipped.
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler2));
		}
	}
	
	private void init() {
		// 上面标题栏
		head = (RoundImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		birthday = (TextView) findViewById(R.id.birthday);
		address = (TextView) findViewById(R.id.address);
		tel = (TextView) findViewById(R.id.tel);
		// The Handler fields are created with the instance, before onCreate, so handlersex already
		// exists when this request is queued.
		if(telStr2!=null){
			tel.setText(telStr2);
			DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,
					telStr2, null, null, null, null, null,null, handlersex));
		}
		save = (TextView) findViewById(R.id.save);
		username = (TextView) findViewById(R.id.username);
		sex = (CheckBox) findViewById(R.id.sex);
		back = (ImageButton) findViewById(R.id.back);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		head.setOnClickListener(this);
		name.setOnClickListener(this);
		birthday.setOnClickListener(this);
		address.setOnClickListener(this);
		tel.setOnClickListener(this);
		sex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.tel:// 设置电话
			// Each EditInfoDialog is given its own code for the field it edits: 3 here for the
			// phone, 1 for the name and 2 for the address.
			EditInfoDialog ed3 = new EditInfoDialog(PersonerEditActivity.this,
					3, "", 1, uid);
			ed3.dialog();
			break;
		case R.id.save:// 保存
			// The views may still hold their hint text, so both an empty value and the placeholder
			// count as missing.
			if (TextUtils.isEmpty(name.getText().toString()) || name.getText().toString().equals("请输入姓名")) {
				Toast.makeText(PersonerEditActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(tel.getText().toString()) || tel.getText().toString().equals("请输入手机号码")) {
				Toast.makeText(PersonerEditActivity.this, "请填写电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the length is checked: a 19-character entry is rejected, and anything up to 18
			// characters passes whatever it contains.
			if(tel.getText().toString().length()>18){
				Toast.makeText(PersonerEditActivity.this, "请输入正确的电话号码格式", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(birthday.getText().toString()) || birthday.getText().toString().equals("点击设置出生日期")) {
				Toast.makeText(PersonerEditActivity.this, "请填写生日", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only one branch runs; for example, where 2 with a null redcode sends no request and
			// just closes the screen.
			if (where == 1) {
				DingXinApplication.poolProxy.execute(new LoginHttp(userName, pwd,
						handlerlogin, PersonerEditActivity.this));
				
			} else if(where == 2){
				if (redcode != null) {
					DingXinApplication.poolProxy.execute(new AddCareHttp(userName,
							redcode,DingXinApplication.userId+"", handler12));
				}
				// The screen closes right after queuing the request, without waiting for
				// handler12's result.
				finish();
			}
			break;
			
		case R.id.head:// 上传头像
			// Cropping is turned off, so the picked image comes back straight through
			// onActivityResult.
			cat.setCrop(false);
			cat.cameraAlbumDialog();
			break;
		case R.id.name:// 姓名
			EditInfoDialog ed1 = new EditInfoDialog(PersonerEditActivity.this,
					1, "", 1, uid);
			ed1.dialog();
			break;
		case R.id.sex:// 性别
			if (sex.isChecked()) {
				DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,
						null, null, null, "2", null, null,null, handlersex));
			} else {
				DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,
						null, null, null, "1", null, null,null, handlersex));
			}
			break;
		case R.id.birthday:// 出生
			BirthdaySelectDialog b = new BirthdaySelectDialog(
					PersonerEditActivity.this, "", 1, uid);
			b.dialog();
			break;
		case R.id.address:// 住址
			EditInfoDialog ed2 = new EditInfoDialog(PersonerEditActivity.this,
					2, "", 1, uid);
			ed2.dialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks end here, before CameraAlbumTools sees them.
		if (resultCode != RESULT_OK) return;
		cat.onActivityResult(requestCode, resultCode, data);
		
		//剪切回调(51)不在此处理
		if (!cat.isCrop() || requestCode != 51) {
			try {
				bitmap = cat.getBitmap();
				if (bitmap != null) {
					head.setImageBitmap(bitmap);
					// The preview is shown before the upload, so it stays even if the upload later
					// fails; I/O errors are only logged.
					File file = cacheAvatar(this, bitmap);
					if (file != null) {
						DingXinApplication.poolProxy.execute(new FileUploadHttp(file, uid, handlerFile));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	Handler handler2 = new Handler() {// 接口二
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The static progress dialog from EditInfoDialog is dismissed on every reply, whether
			// it is an error or a success.
			if (EditInfoDialog.pa != null) {
				EditInfoDialog.pa.cancel();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					if (!TextUtils.isEmpty(user.getBirthday())) {
						birthday.setText(user.getBirthday());
					}
					if (!TextUtils.isEmpty(user.getAddress())) {
						address.setText(user.getAddress());
					}
					if (!TextUtils.isEmpty(user.getPhone())) {
						tel.setText(user.getPhone());
					}
					if (!TextUtils.isEmpty(user.getNickname())) {
						name.setText(user.getNickname());
					}
					// Only a sex of 1 unchecks the box; any other value, 2 or 0 alike, leaves it
					// checked.
					if (user.getSex() == 1) {//男
						sex.setChecked(false);
					} else {
						sex.setChecked(true);
					}
					
					// The avatar is redrawn from the server URL, which replaces any local preview
					// set in onActivityResult.
					ImageUtils.displayImageView(head, user.getHeaderUrl());

				}
				break;
			}
		};
	};

	Handler handlersex = new Handler() {// 用户editPersoner2
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				// A successful edit is followed by a full reload, so the screen shows what the
				// server now stores.
				if(uid !=null){
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
							handler2));
				}
				break;
			}
		};
	};
	
	Handler handlerlogin = new Handler() {// 注册登录接口
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					SharedPreferences shared = getSharedPreferences("dx",
							MODE_PRIVATE);
					// Each value is written with its own edit and commit, so they are saved one by
					// one rather than together.
					shared.edit().putString("name", userName).commit();
					shared.edit().putString("pwd", pwd).commit();
					shared.edit().putInt("uid", DingXinApplication.userId)
							.commit();
					// Push ids are read from the same "dx" preferences and fall back to empty
					// strings when missing; only errors from this call are shown, through handler.
					DingXinApplication.poolProxy.execute(new BaiduPushHttp(
							DingXinApplication.userId + "", shared.getString(
									"pushuid", ""), shared.getString(
									"channelId", ""), handler));
					// CacheService is started with the logged-in id before the main screen opens
					// and this one finishes.
					Intent in2 = new Intent(PersonerEditActivity.this,
							CacheService.class);
					in2.putExtra("uid", DingXinApplication.userId + "");
					startService(in2);
					Intent intent = new Intent(PersonerEditActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}

				break;
			}
		};
	};

	/**
	 * 添加关爱
	 */
	Handler handler12 = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				Toast.makeText(PersonerEditActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				// The static AddCareDialog.uf is refreshed only if one exists; the "care_action"
				// broadcast is sent either way.
				if(AddCareDialog.uf!=null){
					AddCareDialog.uf.updateField();
				}
				Intent intent = new Intent();
				intent.setAction("care_action");
				sendBroadcast(intent);
				break;

			}
		};
	};
	
	Handler handler = new Handler() {// 百度推送接口
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			}
		};
	};
	
	/**
	 * On success it only stores the returned UserInfo in user and updates no views.
	 */
	Handler handlerr = new Handler() {// 用户edit
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
				}
				break;

			}
		};
	};
	
	Handler handlerFile = new Handler() {// 文件上传
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				// On success msg.obj is the uploaded file's id, which is passed in the sixth slot
				// of PersonerEditHttp to link it as the avatar.
				if (msg.obj != null) {
					fileId = (String) msg.obj;
					DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,
							null, null, null, null, fileId, null,null, handlerhead));
				}
				break;
			}
		};
	};
	
	Handler handlerhead = new Handler() {// 用户editPersoner
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, PersonerEditActivity.this);
				}
				break;
			case 1:
				Toast.makeText(PersonerEditActivity.this, "头像上传成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Re-encodes the image as JPEG at lower and lower quality until it is no larger than 100 KB,
	 * then decodes it back into a new Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {  

        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
        int options = 100;  
        // Integer division means a 103000-byte image (100 after division) is kept as is, while
        // 103424 bytes (101) starts the loop.
        while ( baos.toByteArray().length / 1024>100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
            baos.reset();//重置baos即清空baos  
            options -= 10;//每次都减少10  
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
            // Quality drops 100, 90, and so on down to 10, so there are at most nine re-encodes;
            // the result at 10 is kept even if it is still over 100 KB.
            if(options<=10){
            	break;
            }
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
        return bitmap;  
          
          
    }  
	
	/**
	 * Writes the bitmap as a full-quality JPEG to a fixed file in the app cache directory and
	 * returns that file for upload.
	 */
	public static File cacheAvatar(final Context context, final Bitmap avatar) throws IOException,
			FileNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		final byte[] bytes = baos.toByteArray();
		File file = new File(context.getCacheDir(), "avatar" + ".jpeg");
		// The name never changes, so each new avatar replaces the previous file instead of adding
		// another one.
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}
}
