/*
 * Edits the profile of a cared-for person identified by uid and by id, the record number passed to
 * every edit, keeping a local copy in UserInfoDao. onCreate shows the cached record through
 * handlerDo, then asks the server with UserBaseInfoHttp; handler either stores and shows the fresh
 * record or, on failure, shows the cache again. Text fields are edited in dialogs given id and
 * uid, while sex and avatar changes go out as CareInfoEditHttp and end in handlersex, which
 * reloads the data and broadcasts "care_action". Requests run on DingXinApplication.poolProxy, and
 * each Handler treats what 0 as an integer error code and what 1 as success.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dao.UserInfoDao;
import com.cydafen.dingxin.dialog.CareBirthdaySelectDialog;
import com.cydafen.dingxin.dialog.EditCareInfoDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.CareInfoEditHttp;
import com.cydafen.dingxin.http.FileUploadHttp;
import com.cydafen.dingxin.http.UserBaseInfoHttp;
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

/**
 * @ClassName: CarerInfoSetActivity
 * @Description: 被关注者资料修改
 */
public class CarerInfoSetActivity extends Activity implements View.OnClickListener {
	private CameraAlbumTools cat;
	private RoundImageView head;
	private TextView name, acount;
	private TextView birthday, address, tel, save, relation;;
	private ImageButton back;
	private RoundImageView tophead;
	private Bitmap bitmap;
	private CheckBox sex;
	/**
	 * These statics are shared by all instances and replaced by each onCreate; id must be a
	 * decimal integer string because the dialogs pass it through Integer.parseInt, which throws on
	 * null or other text.
	 */
	public static String uid = null;
	public static String id = null;
	public static String relastr = null;
	private String fileId;
	private UserInfo user;
	private UserInfoDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.careinfoset);
		dao = UserInfoDao.getInstance();
		cat = new CameraAlbumTools(this);
		uid = getIntent().getStringExtra("uid");
		id = getIntent().getStringExtra("id");
		relastr = getIntent().getStringExtra("relation");
		// init has to run before handlerDo, since handlerDo writes into the views that init looks
		// up.
		init();
		// If no record is cached, user is null, handlerDo changes nothing and the screen waits for
		// the server reply.
		user =  dao.getSingleData(uid);
		handlerDo();
		if (uid != null) {
			DingXinApplication.poolProxy
					.execute(new UserBaseInfoHttp(uid, handler));
		}
	}

	/**
	 * Copies user into the views, skipping each empty text field so earlier text stays; a
	 * non-empty relationship overrides the label init set from the intent, and sex 1 unchecks the
	 * box while any other value checks it.
	 */
	public void handlerDo(){
		if (user != null) {
			if (!TextUtils.isEmpty(user.getBirthday()))
				birthday.setText(user.getBirthday());
			if (!TextUtils.isEmpty(user.getAddress()))
				address.setText(user.getAddress());
			if (!TextUtils.isEmpty(user.getPhone()))
				tel.setText(user.getPhone());
			if (!TextUtils.isEmpty(user.getNickname()))
				name.setText(user.getNickname());
			if (!TextUtils.isEmpty(user.getUserName()))
				acount.setText(user.getUserName());
			if (!TextUtils.isEmpty(user.getRelationship())
					&& !user.getRelationship().equals("")) {
				relation.setText(user.getRelationship());
			}

			if (user.getSex() == 1) {
				sex.setChecked(false);
			} else {
				sex.setChecked(true);
			}

			ImageUtils.displayImageView(head, user.getHeaderUrl());
			ImageUtils.displayImageView(tophead, user.getHeaderUrl());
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
		tel = (TextView) findViewById(R.id.tel);// 电话
		relation = (TextView) findViewById(R.id.relation);// 关系
		back = (ImageButton) findViewById(R.id.back);
		// The relation from the intent is shown first and stays unless the user record carries its
		// own relationship.
		if (relastr != null) {
			relation.setText(relastr);
		}
		save = (TextView) findViewById(R.id.save);
		sex = (CheckBox) findViewById(R.id.sex);
		msg = (ImageView) findViewById(R.id.msg);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		head.setOnClickListener(this);
		name.setOnClickListener(this);
		birthday.setOnClickListener(this);
		address.setOnClickListener(this);
		tel.setOnClickListener(this);
		relation.setOnClickListener(this);
		sex.setOnClickListener(this);
		msg.setOnClickListener(this);
		tophead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			// The message dialog here is opened for the cared-for person's uid.
			MsgDialog md = new MsgDialog(this,uid);
			md.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			if (user != null) {
				EditCareInfoDialog ed3 = new EditCareInfoDialog(this, 3,
						user.getPhone(), Integer.parseInt(id), uid);
				ed3.dialog();
			}
			break;
		case R.id.head:
			cat.setCrop(false);
			cat.cameraAlbumDialog();
			break;
		case R.id.name:
			if (user != null) {
				EditCareInfoDialog ed1 = new EditCareInfoDialog(this, 1,
						user.getNickname(), Integer.parseInt(id), uid);
				ed1.dialog();
			}
			break;
		case R.id.sex:
			// The box has already toggled when this runs, so checked sends "2" and unchecked "1"
			// as the sixth CareInfoEditHttp argument, with uid second and id fourth.
			if (sex.isChecked()) {
				DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null,
						uid, null, id, null, "2", null, null, null, null, null,
						handlersex));
			} else {
				DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null,
						uid, null, id, null, "1", null, null, null, null, null,
						handlersex));
			}
			break;
		case R.id.tophead:
			finish();
			break;
		// Opens even while user is null, passing an empty string when no relation came with the
		// intent.
		case R.id.relation:
			EditCareInfoDialog ed4 = null;
			if (relastr != null) {
				ed4 = new EditCareInfoDialog(this, 4, relastr,
						Integer.parseInt(id), uid);
			} else {
				ed4 = new EditCareInfoDialog(this, 4, "",
						Integer.parseInt(id), uid);
			}
			ed4.dialog();
			break;
		case R.id.birthday:
			if (user != null) {
				CareBirthdaySelectDialog b = new CareBirthdaySelectDialog(this,
						user.getBirthday(), Integer.parseInt(id), uid);
				b.dialog();
			}
			break;
		case R.id.address:
			if (user != null) {
				EditCareInfoDialog ed2 = new EditCareInfoDialog(this, 2,
						user.getAddress(), Integer.parseInt(id), uid);
				ed2.dialog();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result reaches cat, so a cancelled pick leaves the views untouched.
		if (resultCode == Activity.RESULT_OK) {
			cat.onActivityResult(requestCode, resultCode, data);
			// With cropping on and request code 51 nothing happens here; otherwise the bitmap is
			// shown in both image views, cached to disk and uploaded.
			if (cat.isCrop() && requestCode == 51) {

			} else {
				try {
					bitmap = cat.getBitmap();
					if (bitmap != null) {
						head.setImageBitmap(bitmap);
						tophead.setImageBitmap(bitmap);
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
	}


	/**
	 * Re-encodes as JPEG and lowers quality by 10 while the size divided by 1024 with integer
	 * division exceeds 100, i.e. at 103,424 bytes or more; a 250 KB result at 100 is retried at
	 * 90, 80 and so on, and the loop stops after quality 10 even if still larger. The final bytes
	 * are decoded into a new Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			if (options <= 10)
				break;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to avatar.jpeg in the cache directory, replacing
	 * any earlier file; IO errors reach onActivityResult, which only prints them.
	 */
	public static File cacheAvatar(Context context, Bitmap bitmap)
			throws IOException, FileNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		File file = new File(context.getCacheDir(), "avatar.jpeg");
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	};

	@SuppressLint("HandlerLeak")
	Handler handlerFile = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CarerInfoSetActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					fileId = (String) msg.obj;
					DingXinApplication.poolProxy
							.execute(new CareInfoEditHttp(null, uid, null, user
									.getId() + "", null, null, null, fileId,
									null, null, null, handlersex));
				}
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handlerhead = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CarerInfoSetActivity.this);
				}
				break;
			case 1:
				Toast.makeText(CarerInfoSetActivity.this, "头像上传成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * On success it shows a toast, re-requests base info so handler refreshes the views and cache,
	 * and sends a broadcast with action "care_action" to any registered receiver.
	 */
	Handler handlersex = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CarerInfoSetActivity.this);
				}
				break;
			case 1:
				Toast.makeText(CarerInfoSetActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				if (uid != null) {
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(
							uid, handler));
				}
				Intent intent = new Intent();
				intent.setAction("care_action");
				sendBroadcast(intent);
				break;
			}
		};
	};
	/**
	 * On failure the cached record is read again and shown before the error toast, so the screen
	 * keeps the last stored data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				user = dao.getSingleData(uid);
				handlerDo();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, CarerInfoSetActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					// The old cached record for uid is removed before the fresh one is inserted,
					// and the views are then filled from the fresh object.
					dao.deleteSingle(uid);
					dao.insertSingleData(user);
					handlerDo();
				}
				break;

			}

		};
	};
	/**
	 * Assigned in init, though declared after the handlers.
	 */
	private ImageView msg;

	/**
	 * Keeps the new relation in the static field and shows it at once, then reloads the rest
	 * through handler; a relationship in the fetched record will override this label in handlerDo.
	 */
	public void update(String str) {
		relastr = str;
		if (relastr != null) {
			relation.setText(relastr);
		}
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler));
		}
	}
}
