/*
 * Profile setup screen for a newly registered account, keyed by the static uid. Each edit is sent
 * as a pool task whose success reaches handlersex, which reloads the profile with UserBaseInfoHttp
 * into handler; handler fills the views and sets user, which the name, phone, address, birthday,
 * relation and sex taps need before they do anything. onCreate starts this chain by sending the
 * current sex, and also the phone when telStr came in. A picture picked through CameraAlbumTools
 * is shown, written to a cache file, uploaded, and its returned file id is passed on through
 * CareInfoEditHttp.
 */
package com.cydafen.dingxin.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.AddCareDialog;
import com.cydafen.dingxin.dialog.CareregistBirthdaySelectDialog;
import com.cydafen.dingxin.dialog.EditregistCareInfoDialog;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.http.CareInfoEditHttp;
import com.cydafen.dingxin.http.FileUploadHttp;
import com.cydafen.dingxin.http.PersonerEditHttp;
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

public class RegistCareInfoActivity extends Activity implements
		OnClickListener
{
	/**
	 * Null until the first successful reload; the tel, name, sex, relation, birthday and address
	 * taps do nothing while it is null.
	 */
	private UserInfo user;
	private RoundImageView head, tophead;
	private TextView name, acount, birthday, address, save, tel, relation;
	private ImageButton back;
	private CheckBox sex;
	private ImageView msg;
	private String fileId;
	private Bitmap bitmap;

	private CameraAlbumTools cat;
	/**
	 * Static relation text. update replaces it, and it seeds the relation dialog, with "" when it
	 * is null.
	 */
	public static String relastr;
	// 接收参数
	private String userName, telStr, pwd, redcode;
	private int where;
	/**
	 * Static and read from the intent as a String; the requests and dialogs here all receive it.
	 */
	public static String uid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registcareinfo);
		cat = new CameraAlbumTools(RegistCareInfoActivity.this);
		uid = getIntent().getStringExtra("uid");
		
		relastr = getIntent().getStringExtra("relation");

		userName = getIntent().getStringExtra("userName");
		telStr = getIntent().getStringExtra("telStr");
		pwd = getIntent().getStringExtra("pwd");
		uid = getIntent().getStringExtra("uid");
		redcode = getIntent().getStringExtra("redcode");
		where = getIntent().getIntExtra("where", 0);

		init();
		acount.setText(userName);

		// This first edit is what gets the profile loaded, because its success in handlersex
		// triggers the reload that sets user. Unchecked sends "1" and checked sends "2", matching
		// how handler maps the loaded sex back to the box.
		if (sex.isChecked())
		{
			DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid, null, null,
					null, "2", null, null, null, handlersex));
		}
		else
		{
			DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid, null, null,
					null, "1", null, null, null, handlersex));
		}

	}

	private void init()
	{
		head = (RoundImageView) findViewById(R.id.head);
		tophead = (RoundImageView) findViewById(R.id.tophead);
		name = (TextView) findViewById(R.id.name);
		acount = (TextView) findViewById(R.id.acount);
		birthday = (TextView) findViewById(R.id.birthday);
		address = (TextView) findViewById(R.id.address);
		tel = (TextView) findViewById(R.id.tel);
		// 如果是注册进入
			if (telStr != null)
			{
				// A phone number carried over from registration is shown and saved at once; that
				// reply also triggers a reload.
				tel.setText(telStr);
				DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid, telStr,
						null, null, null, null, null, null, handlersex));
			}
		
		relation = (TextView) findViewById(R.id.relation);
		back = (ImageButton) findViewById(R.id.back);
		if (relastr != null)
		{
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
	public void onClick(View v)
	{
		// Every view wired in init is dispatched here by its id.
		switch (v.getId())
		{
		case R.id.msg:
			MsgDialog md = new MsgDialog(RegistCareInfoActivity.this, uid);
			md.dialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.tel:
			if (user == null)
			{
				break;
			}
			EditregistCareInfoDialog ed3 = new EditregistCareInfoDialog(
					RegistCareInfoActivity.this, 3, user.getPhone(), user.getId(),
					uid);
			ed3.dialog();
			break;
		case R.id.save:
			// Each check compares the view text with its literal prompt, so a field still counts
			// as unset only while it shows exactly that string; handler leaves the prompt in place
			// when the server value is empty.
			if (name.getText().toString().equals("请输入姓名"))
			{
				Toast.makeText(RegistCareInfoActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}
			else if (tel.getText().toString().equals("请输入手机号码"))
			{
				Toast.makeText(RegistCareInfoActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();

			}
			else if (birthday.getText().toString().equals("点击设置出生日期"))
			{
				Toast.makeText(RegistCareInfoActivity.this, "请设置出生日期", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Only where 2 notifies AddCareDialog and closes; any other value leaves the
				// screen open after the checks pass.
				if (where == 2)
				{
					if (AddCareDialog.uf != null)
					{
						AddCareDialog.uf.updateField();
					}
					finish();
				}
			}
			break;
		case R.id.head:
			// Cropping is turned off before opening the picker; onActivityResult returns early for
			// request 51 only when cat.isCrop() is true.
			cat.setCrop(false);
			cat.cameraAlbumDialog();
			break;
		case R.id.name:
			if (user == null)
			{
				break;
			}
			EditregistCareInfoDialog ed1 = new EditregistCareInfoDialog(
					RegistCareInfoActivity.this, 1, user.getNickname(), user.getId(), uid);
			ed1.dialog();
			break;
		case R.id.sex:
			if (user == null)
			{
				break;
			}
			// Same encoding as in onCreate, checked "2" and unchecked "1", sent here through
			// CareInfoEditHttp with the loaded user's id.
			if (sex.isChecked())
			{
				DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null,
						uid, null, user.getId() + "", null, "2", null,
						null, null, null, null, handlersex));
			}
			else
			{
				DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null,
						uid, null, user.getId() + "", null, "1", null,
						null, null, null, null, handlersex));
			}
			break;
		case R.id.tophead:
			finish();
			break;
		case R.id.relation:
			if (user == null)
			{
				break;
			}
			EditregistCareInfoDialog ed4;
			// A null relastr opens the dialog with an empty string instead.
			if (relastr != null)
			{
				ed4 = new EditregistCareInfoDialog(RegistCareInfoActivity.this,
						4, relastr, user.getId(), uid);
			}
			else
			{
				ed4 = new EditregistCareInfoDialog(RegistCareInfoActivity.this,
						4, "", user.getId(), uid);
			}
			ed4.dialog();
			break;
		case R.id.birthday:
			if (user == null)
			{
				break;
			}
			CareregistBirthdaySelectDialog b = new CareregistBirthdaySelectDialog(
					RegistCareInfoActivity.this, user.getBirthday(), user.getId(),
					uid);
			b.dialog();
			break;
		case R.id.address:
			if (user == null)
			{
				break;
			}
			EditregistCareInfoDialog ed2 = new EditregistCareInfoDialog(
					RegistCareInfoActivity.this, 2, user.getAddress(), user.getId(),
					uid);
			ed2.dialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			// CameraAlbumTools receives the result first, and the bitmap is read from it
			// afterwards.
			cat.onActivityResult(requestCode, resultCode, data);
			// With cropping on, request 51 returns before any bitmap is read.
			if (cat.isCrop() && requestCode == 51)
			{
				return;
			}
			try
			{
				bitmap = cat.getBitmap();
				if (bitmap != null)
				{
					// Both views show the new picture before the upload starts, so they keep it
					// even if the upload fails.
					head.setImageBitmap(bitmap);
					tophead.setImageBitmap(bitmap);
					File file = cacheAvatar(this, bitmap);
					if (file != null)
						DingXinApplication.poolProxy.execute(new FileUploadHttp(file,uid,handlerFile));
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-encodes as JPEG, lowering quality by 10 from 100 until the output is at most 100 KB or
	 * quality reaches 10. Sizes are counted in whole KB by integer division, so 102,500 bytes
	 * counts as 100 and passes. Example: 250 KB at 100, 140 KB at 90 and 95 KB at 80 stops at 80.
	 */
	private Bitmap compressImage(Bitmap image)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100)
		{ // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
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
	 * Writes a full-quality JPEG under one fixed name in the cache directory, deleting any earlier
	 * file first, so each new pick replaces the previous one. IO errors go back to
	 * onActivityResult, which only prints them.
	 */
	public static File cacheAvatar(Context context, Bitmap bitmap)
			throws IOException, FileNotFoundException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		File file = new File(context.getCacheDir(), "avatar.jpeg");
		if (file.exists())
		{
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * Handles UserBaseInfoHttp replies; what 1 carries a UserInfo. Empty server fields keep the
	 * prompt text that the save checks look for. A sex of 1 unticks the box and any other value
	 * ticks it.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:// 请求失败
				if (msg.obj != null)
				{
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RegistCareInfoActivity.this);
				}
				break;
			case 1:// 请求成功
				if (msg.obj != null)
				{
					user = (UserInfo) msg.obj;
					if (!TextUtils.isEmpty(user.getBirthday()))
					{
						birthday.setText(user.getBirthday());
					}
					if (!TextUtils.isEmpty(user.getAddress()))
					{
						address.setText(user.getAddress());
					}
					if (!TextUtils.isEmpty(user.getPhone()))
					{
						tel.setText(user.getPhone());
					}
					if (!TextUtils.isEmpty(user.getNickname()))
					{
						name.setText(user.getNickname());
					}
					if (!TextUtils.isEmpty(user.getUserName()))
					{
						acount.setText(user.getUserName());
					}
					if (user.getSex() == 1)
					{
						sex.setChecked(false);
					}
					else
					{
						sex.setChecked(true);
					}
					ImageUtils.displayImageView(head, user.getHeaderUrl());
					ImageUtils.displayImageView(tophead, user.getHeaderUrl());
				}
				break;
			}
		}
	};
	
	/**
	 * what 1 shows an upload-success toast; what 0 shows the Integer error code.
	 */
	Handler handlerhead = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:// 请求失败
				if (msg.obj != null)
				{
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RegistCareInfoActivity.this);
				}
				break;
			case 1:// 请求成功
					Toast.makeText(RegistCareInfoActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	/**
	 * Handles FileUploadHttp replies; what 1 carries the uploaded file id as a String, which is
	 * passed to CareInfoEditHttp. That reply goes to handlersex and reloads the profile. This step
	 * reads user.getId(), so user must already be loaded when the upload finishes.
	 */
	Handler handlerFile = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:// 请求失败
				if (msg.obj != null)
				{
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RegistCareInfoActivity.this);
				}
				break;
			case 1:// 请求成功
				if (msg.obj != null)
				{
					fileId = (String) msg.obj;
					DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid, null, user.getId() + "", null, null, null, fileId, null, null, null, handlersex));
				}
				break;
			}
		}
	};

	/**
	 * Shared success path for every edit request here: on what 1 it reloads the profile into
	 * handler, as long as uid is set.
	 */
	Handler handlersex = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:// 请求失败
				if (msg.obj != null)
				{
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RegistCareInfoActivity.this);
				}
				break;
			case 1:// 请求成功
				if (uid != null)
				{
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler));
				}
				break;
			}
		}
	};
	
	// 更新关系并重新加载用户信息
	public void update(String str)
	{
		// A null str clears relastr but leaves the relation view showing its old text; the reload
		// still runs.
		relastr = str;
		if (relastr != null)
		{
			relation.setText(relastr);
		}
		if (uid != null)
		{
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid, handler));
		}
	}
}
