/*
 * Shows a user's profile (nickname, account, birthday, address, phone, sex, avatar) and lets it be
 * edited. The fields are first filled from a UserInfo passed in the intent bundle. They are then
 * refreshed by a background UserBaseInfoHttp request, whose result reaches the main thread through
 * handler. Text fields open edit dialogs, and the sex checkbox posts its new value directly. A
 * picked image is previewed, cached to a file and uploaded; the returned file id is then saved as
 * the avatar through handlerFile and handlerhead.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoSetActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance and readable from other classes; onCreate
	 * overwrites it from the "uid" extra, and every request and dialog started here is given it.
	 */
	public static String uid = null;			//用户id
	public static String relastr = null;		//与当前用户关系
	private RoundImageView head;				
	private TextView birthday, address, tel, acount, name,save;  //  用户信息
	private ImageButton back;
	private ImageView msg;
	private RoundImageView tophead;
	private UserInfo user;
	private CheckBox sex;
    private Bitmap bitmap; 
    private CameraAlbumTools cat;				//获取图片
    /**
     * Set by handlerFile from the upload response and passed straight on to PersonerEditHttp as
     * the new avatar.
     */
    private  String fileId;						//上传头像服务器返回fileId

  	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userinfoset);
        cat=new CameraAlbumTools(this);
        // With no "uid" extra, no fetch is started and the screen shows only what the bundle
        // supplied.
        uid = getIntent().getStringExtra("uid");
        relastr = getIntent().getStringExtra("relation");
        // Without this bundle, user stays null until the fetch returns, so the field views keep
        // their layout defaults and the edit clicks that check user do nothing.
        Bundle b = getIntent().getBundleExtra("b");
        if (b != null) {
			user = (UserInfo) b.getSerializable("user");
		}
        // Must run after user is read, because init prefills the views from it.
        init();
        if (uid != null) {
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler));
		}
        
        
    }
    
 // 组件初始化
 	private void init() {
 		head = (RoundImageView) findViewById(R.id.head);
 		tophead = (RoundImageView) findViewById(R.id.tophead);
 		name=(TextView) findViewById(R.id.name);
 		acount=(TextView) findViewById(R.id.acount);
 		birthday = (TextView) findViewById(R.id.birthday);
 		address = (TextView) findViewById(R.id.address);
 		tel = (TextView) findViewById(R.id.tel);
 		back = (ImageButton) findViewById(R.id.back);
 		msg = (ImageView) findViewById(R.id.msg);
 		save=(TextView) findViewById(R.id.save);
 		sex=(CheckBox) findViewById(R.id.sex);
 		if (user != null) {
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
 			if (!TextUtils.isEmpty(user.getUserName())) {
 				acount.setText(user.getUserName());
 			}
 			// A sex of 1 is shown unchecked and any other value checked; onClick maps back the
 			// same way, sending "2" when checked and "1" when unchecked.
 			if (user.getSex()==1) {
				sex.setChecked(false);
			}else{
				sex.setChecked(true);
			}
 			ImageUtils.displayImageView(head, user.getHeaderUrl());
 			ImageUtils.displayImageView(tophead, user.getHeaderUrl());
 		}
 		back.setOnClickListener(this);
 		save.setOnClickListener(this);
 		head.setOnClickListener(this);
 		name.setOnClickListener(this);
 		birthday.setOnClickListener(this);
 		address.setOnClickListener(this);
 		tel.setOnClickListener(this);
 		sex.setOnClickListener(this);
 		msg.setOnClickListener(this);
 		tophead.setOnClickListener(this);
 	}
	/**
	 * Receives fetch results: what 0 carries an integer error code shown through ToastUtils, and
	 * what 1 carries a UserInfo that replaces user and refills the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//进度条取消
			if (EditInfoDialog.pa != null) {
				EditInfoDialog.pa.cancel();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, UserInfoSetActivity.this);
				}

				break;
			case 1:
				if (msg.obj != null) {
					user = (UserInfo) msg.obj;
					// As in init, empty values leave the previous text in place instead of
					// clearing it.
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
		 			if (!TextUtils.isEmpty(user.getUserName())) {
		 				acount.setText(user.getUserName());
		 			}
		 			if (user.getSex()==1) {
						sex.setChecked(false);
					}else{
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
	 * Second step of the avatar chain: takes the fileId returned by FileUploadHttp and sends it as
	 * a profile edit with every other field null, answering to handlerhead.
	 */
	Handler handlerFile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, UserInfoSetActivity.this);
				}

				break;
			case 1:
				if (msg.obj != null) {
					fileId = (String) msg.obj;
					DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,null, null, null, null, fileId, null,null, handlerhead));
				}
				break;
			}
		}
	};
	
	
	/**
	 * Last step of the avatar chain: on success it sets MainActivity.meUpdate and broadcasts
	 * "care_menu_data_update" so the side menu header reloads.
	 */
	Handler handlerhead = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, UserInfoSetActivity.this);
				}
				break;
			case 1:
				Toast.makeText(UserInfoSetActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				MainActivity.meUpdate=true;
				sendBroadcast(new Intent("care_menu_data_update"));// 侧滑菜单头部更新
				break;
			}
		}
	};
	
	/**
	 * After a sex edit succeeds, the profile is fetched again so user and the checkbox follow the
	 * server's value.
	 */
	Handler handlersex = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, UserInfoSetActivity.this);
				}
				break;
			case 1:
				if (uid != null) {
					DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
							handler));
				}
				MainActivity.meUpdate=true;
				Toast.makeText(UserInfoSetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
 	@Override
 	public void onClick(View v) {
 		// Each text field opens an EditInfoDialog seeded with its current value: type 1 for
 		// nickname, 2 for address and 3 for phone, all with the same second argument 2 and uid.
 		switch (v.getId()) {
 		case R.id.msg:
 			MsgDialog md=new MsgDialog(this,uid);
 			md.dialog();
 			break;
 		case R.id.back:
 			finish();
 			break;
 		case R.id.tel:
 			if (user != null) {
				EditInfoDialog ed3 = new EditInfoDialog(this, 3,
						user.getPhone(), 2, uid);
				ed3.dialog();
			}
			break;
 		case R.id.head:
 			// Cropping is switched off, so onActivityResult accepts every request code that comes
 			// back.
 			cat.setCrop(false);
 			cat.cameraAlbumDialog();
 			break;
 		case R.id.name:
 			if (user != null) {
				EditInfoDialog ed1 = new EditInfoDialog(this, 1,
						user.getNickname(), 2, uid);
				ed1.dialog();
			}
			break;
 		case R.id.sex:
 			if (user != null) {
 				// A CheckBox toggles before its click listener runs, so isChecked already holds
 				// the newly chosen state.
 				if (sex.isChecked()) {
					DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,null, null, null, "2", null,null, null, handlersex));
				}else {
					DingXinApplication.poolProxy.execute(new PersonerEditHttp(uid,null, null, null, "1", null,null, null, handlersex));
				}
				
			}
 			break;
 		case R.id.tophead:
 			// The top avatar closes the screen, just as back does.
 			finish();
 			break;
 		case R.id.birthday:
 			if (user!=null) {
 				BirthdaySelectDialog	b = new BirthdaySelectDialog(this,user.getBirthday(),2,uid);
 				b.dialog();
 			}
 			break;
 		case R.id.address:
 			if (user != null) {
				EditInfoDialog ed2 = new EditInfoDialog(this, 2,
						user.getAddress(), 2, uid);
				ed2.dialog();
			}
 			break;
 		default:
 			break;
 		}
 	}
 	
 	
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Cancelled or failed picks are ignored; otherwise the tool gets the result first so that
 		// getBitmap returns the picked image.
 		if (resultCode==Activity.RESULT_OK) {
 			cat.onActivityResult(requestCode, resultCode, data);
 			// Proceeds unless cropping is on and the request code is 51.
 			if(!cat.isCrop()||requestCode!=51){
 				try {
 					  bitmap=cat.getBitmap();
 					  if (bitmap!=null) {
 						 head.setImageBitmap(bitmap);
 						 tophead.setImageBitmap(bitmap);
 						 // The cached file is what gets uploaded; its response goes to
 						 // handlerFile.
 						 File file=cacheAvatar(this, bitmap);
 						 if (file!=null) {
 							 DingXinApplication.poolProxy.execute(new FileUploadHttp(file,uid,handlerFile));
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
 	 * 图片压缩
 	 * @param image
 	 * @return
 	 */
 	private Bitmap compressImage(Bitmap image) {
 	       // Quality steps down from 100 by 10 until the JPEG is under 103424 bytes (length/1024 ≤
 	       // 100) or quality reaches 10. For example, 300 KB at 100, then 150 KB at 90, then 95 KB
 	       // at 80 stops the loop and decodes the quality-80 data.
 	       ByteArrayOutputStream baos = new ByteArrayOutputStream();  
 	       image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
 	       int options = 100;
 	       while ( baos.toByteArray().length / 1024>100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩		
 	    	  baos.reset();//重置baos即让下一次的写入覆盖之前的内容
 	          options-=10;//每次都减少10
 	          image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
 	          if (options<=10) {
 	        	   break;
 	          }
 	          
 	      
 	      }
 	       ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
 	       Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
 	       return bitmap;
 	}
 	
 	/**
 	 * 将图片保存到缓存文件
 	 * @param context
 	 * @param bitmap
 	 * @return
 	 * @throws IOException
 	 * @throws FileNotFoundException
 	 */
 	public static File cacheAvatar(Context context, Bitmap bitmap)
 			throws IOException, FileNotFoundException {
 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
 		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
 		byte[] bytes = baos.toByteArray();
 		// A fixed name in the app cache directory, so each call replaces the previous avatar file
 		// and only the latest one is kept.
 		File file = new File(context.getCacheDir(), "avatar.jpeg");
 		if (file.exists())
 			file.delete();
 		file.createNewFile();
 		FileOutputStream out = new FileOutputStream(file);
 		out.write(bytes);
 		out.close();

 		return file;
 	}
 	
 	/**
 	 * Public entry point for re-fetching the profile; the result arrives through handler like the
 	 * first fetch.
 	 */
 	public void update() {   //重新加载用户信息
		if (uid != null) {
			DingXinApplication.poolProxy.execute(new UserBaseInfoHttp(uid,
					handler));
		}
	}
}
