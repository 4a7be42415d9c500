/*
 * Shows the profile of the user passed in the starting intent and lets the avatar and sex be
 * changed through background requests. onCreate reads uid, relation and a serialized UserInfo from
 * the intent and fills the views from that object at once. It then submits UserBaseInfoHttp so
 * that handler can replace user and refill the same views with server data. Each request runs on
 * DingXinApplication.poolProxy and reports to a Handler, where what 0 carries an integer error
 * code for ToastUtils and what 1 means success. An avatar change passes through cacheAvatar,
 * FileUploadHttp, handlerFile, PersonerEditHttp and finally handlerhead.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.BirthdaySelectDialog;
import com.cydafen.dingxin.dialog.EditInfoDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.FileUploadHttp;
import com.cydafen.dingxin.http.PersonerEditHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
import com.cydafen.dingxin.utils.CameraAlbumTools;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ClassName: CareMeInfoActivity
 * @Description: 当前登陆用户的信息
 */
public class CareMeInfoActivity extends Activity implements View.OnClickListener {
	private CameraAlbumTools cat;
	private RoundImageView head;
	private TextView name, acount;
	private TextView birthday, address, tel, save;
	private ImageButton back;
	private RoundImageView tophead;
	private Bitmap bitmap;
	private CheckBox sex;
	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each onCreate;
	 * the handlers and update read it after their requests return.
	 */
	public static String uid = null;
	public static String relastr = null;
	private String fileId;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caremeinfo);
		cat = new CameraAlbumTools(this);
		uid = getIntent().getStringExtra("uid");
		relastr = getIntent().getStringExtra("relation");
		// The intent must carry a "b" bundle, or getSerializable is called on null; a missing
		// "user" entry only leaves user null, which skips the early fill in init and the edit
		// dialogs in onClick.
		user = (UserInfo) getIntent().getBundleExtra("b").getSerializable("user");
		init();
		// Without a uid no refresh is requested, so the screen keeps whatever the intent supplied.
		if (uid != null) {
			DingXinApplication.poolProxy
					.execute(new UserBaseInfoHttp(uid, handler));
		}
	}

	/**
	 * 
	 * @Method: init
	 * @see：控件的初始化和点击事件
	 */
	private void init() {
		head = (RoundImageView) findViewById(R.id.head);
		tophead = (RoundImageView) findViewById(R.id.tophead);
		name = (TextView) findViewById(R.id.name);
		acount = (TextView) findViewById(R.id.acount);
		birthday = (TextView) findViewById(R.id.birthday);
		address = (TextView) findViewById(R.id.address);
		tel = (TextView) findViewById(R.id.tel);
		back = (ImageButton) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);
		save = (TextView) findViewById(R.id.save);
		sex = (CheckBox) findViewById(R.id.sex);
		// A null or empty text field leaves the layout's own text in place instead of blanking the
		// view.
		if(user!=null){
			if(!TextUtils.isEmpty(user.getBirthday()))
			    birthday.setText(user.getBirthday());
			if(!TextUtils.isEmpty(user.getAddress()))
			    address.setText(user.getAddress());
			if(!TextUtils.isEmpty(user.getPhone()))
			    tel.setText(user.getPhone());
			if(!TextUtils.isEmpty(user.getNickname()))
			    name.setText(user.getNickname());
			if(!TextUtils.isEmpty(user.getUserName()))
			    acount.setText(user.getUserName());
			// Sex 1 unchecks the box and any other value checks it; onClick maps the state back by
			// sending "2" for checked and "1" for unchecked.
			if(user.getSex()==1){
				sex.setChecked(false);
			}else {
				sex.setChecked(true);
			}
			
			ImageUtils.displayImageView(head, user.getHeaderUrl());
			ImageUtils.displayImageView(tophead, user.getHeaderUrl());
		}
		// Only back, msg and tophead get this listener here, so those are the ids onClick receives
		// from views wired in this method.
		back.setOnClickListener(this);
		msg.setOnClickListener(this);
		tophead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			// Appending an empty string turns DingXinApplication.userId into the String the dialog
			// takes.
			MsgDialog md = new MsgDialog(this,DingXinApplication.userId+"");
			md.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			if(user!=null){
				// The mode number matches the value passed with it: 1 with nickname, 2 with
				// address, 3 with phone; the 2 before uid is the same for every dialog opened from
				// this screen.
				EditInfoDialog ed3 = new EditInfoDialog(this, 3, user.getPhone(),
						2, uid);
				ed3.dialog();
			}
			break;
		case R.id.head:
			cat.setCrop(false);
			cat.cameraAlbumDialog();
			break;
		case R.id.name:
			if(user!=null){
				EditInfoDialog ed1 = new EditInfoDialog(this, 1, user.getNickname(),
						2, uid);
				ed1.dialog();
			}
			break;
		case R.id.sex:
			if(user!=null){
				// The box has already toggled when onClick runs, so checked sends "2" and
				// unchecked "1" as the fifth PersonerEditHttp argument; handlersex then reloads
				// from the server.
				if (sex.isChecked()) {
					DingXinApplication.poolProxy.execute(new PersonerEditHttp(
							uid, null, null, null, "2", null, null, null,
							handlersex));
				} else {
					DingXinApplication.poolProxy
							.execute(new PersonerEditHttp(uid, null, null, null,
									"1", null, null, null, handlersex));
				}
			}
			break;
		case R.id.tophead:
			finish();
			break;
		case R.id.birthday:
			if(user!=null){
				BirthdaySelectDialog b = new BirthdaySelectDialog(this, user.getBirthday(),
						2, uid);
				b.dialog();
			}
			break;
		case R.id.address:
			if(user!=null){
				EditInfoDialog ed2 = new EditInfoDialog(this, 2, user.getAddress(),
						2, uid);
				ed2.dialog();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		cat.onActivityResult(requestCode, resultCode, data);
		// With cropping on and request code 51 nothing is done here; every other result, whatever
		// its resultCode, goes on to cat.getBitmap(), and a null bitmap stops the upload.
		if (cat.isCrop() && requestCode == 51) {

		} else {
			try {
				bitmap = cat.getBitmap();
				if (bitmap != null) {
					head.setImageBitmap(bitmap);
					tophead.setImageBitmap(bitmap);
					// Both image views already show the new bitmap at this point, so the avatar
					// changes on screen even if the upload later fails.
					File file = cacheAvatar(this, bitmap);
					if (file != null) {
						DingXinApplication.poolProxy
								.execute(new FileUploadHttp(file, uid,
										handlerFile));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes the bitmap as PNG in memory and writes it to the fixed name avatar.png in the cache
	 * directory, deleting any earlier file first, so each call replaces the previous one; IO
	 * errors go to the caller.
	 */
	public static File cacheAvatar(Context context, Bitmap bitmap)
			throws IOException, FileNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		File file = new File(context.getCacheDir(), "avatar.png");
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();

		return file;
	}

	/**
	 * On upload success msg.obj is the server file id, which is kept in fileId and sent as the
	 * sixth PersonerEditHttp argument, with handlerhead taking that reply.
	 */
	Handler handlerFile = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CareMeInfoActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					fileId = (String) msg.obj;
					DingXinApplication.poolProxy.execute(new PersonerEditHttp(
							uid, null, null, null, null, fileId, null, null,
							handlerhead));
				}
				break;
			}
		};
	};

	/**
	 * Last step of the avatar flow; success only shows a toast because the image views were
	 * updated before the upload.
	 */
	Handler handlerhead = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CareMeInfoActivity.this);
				}
				break;
			case 1:
				Toast.makeText(CareMeInfoActivity.this, "头像上传成功", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * On success it re-requests base info through handler so the checkbox reflects the stored
	 * value, then shows a toast.
	 */
	Handler handlersex = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CareMeInfoActivity.this);
				}
				break;
			case 1:
				if (uid != null) {
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
							uid, handler));
				}
				Toast.makeText(CareMeInfoActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * On success msg.obj replaces user, so dialogs opened later start from server values, and the
	 * views are filled by the same rules as init.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CareMeInfoActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					if(!TextUtils.isEmpty(user.getBirthday()))
					    birthday.setText(user.getBirthday());
					if(!TextUtils.isEmpty(user.getAddress()))
					    address.setText(user.getAddress());
					if(!TextUtils.isEmpty(user.getPhone()))
					    tel.setText(user.getPhone());
					if(!TextUtils.isEmpty(user.getNickname()))
					    name.setText(user.getNickname());
					if(!TextUtils.isEmpty(user.getUserName()))
					    acount.setText(user.getUserName());
					if(user.getSex()==1){
						sex.setChecked(false);
					}else {
						sex.setChecked(true);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
					ImageUtils.displayImageView(tophead, user.getHeaderUrl());
				}
				break;

			}

		};
	};
	/**
	 * Assigned in init; Java allows a field to be declared after the code that uses it.
	 */
	private ImageView msg;

	/**
	 * Requests uid's base info again, with the result arriving in handler; does nothing while uid
	 * is null.
	 */
	public void update() {
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler));
		}
	}
}
