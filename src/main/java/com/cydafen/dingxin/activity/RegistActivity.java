/*
 * Registration screen that checks a phone number or email and a password of at least six
 * characters, then queues a RegisterHttp task on the shared pool, with or without a device IMEI.
 * The "where" extra set by the caller drives the flow: 2 arrives with an IMEI and an optional
 * redcode, and 1 lets the user bind a device through TestDeviceDialog, which reports back through
 * testSuc or testFail. The reply reaches handler, which opens RegistCareInfoActivity for where 2
 * or PersonerEditActivity otherwise, passing the new user id and credentials, and then closes this
 * screen.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.AddCareDialog;
import com.cydafen.dingxin.dialog.TestDeviceDialog;
import com.cydafen.dingxin.http.AddCareHttp;
import com.cydafen.dingxin.http.RegisterHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class RegistActivity extends Activity
{
	private ImageButton back;
	private TextView next;
	private CheckBox select,isbind,islook;
	private TextView agreement;
	private RelativeLayout whole;
	private ProgressBar pa;
	private int userId;// 注册后得到的userid
	/**
	 * Only the values 1 and 2 change behaviour here; 0 is the default when the extra is missing.
	 */
	private int where = 0;
	/**
	 * Null means no device. It is filled from the intent when where is 2, or by testSuc, and is
	 * sent only when isbind is also ticked.
	 */
	private String imei = null;
	private String redcode = null;
	/**
	 * Stays null when the account is an email, and is forwarded as null in that case.
	 */
	private String telStr = null;
	private boolean isTel;
	private ContainsEmojiEditText email,pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist);
		pa = new ProgressBar(RegistActivity.this);
		where = getIntent().getIntExtra("where", 0);
		if (where == 2)
		{
			imei = getIntent().getStringExtra("imei");
			redcode = getIntent().getStringExtra("redcode");
		}
		init();
	}
	
	// 测试成功显示已绑定
	public void testSuc(String i)
	{
		// Keeping the tested IMEI here makes the next registration send "yes" with it.
		imei = i;
		isbind.setChecked(true);
	}
	//测试失败显示未绑定
	public void testFail(){
		isbind.setChecked(false);
	}
	
	private void init()
	{
		agreement = (TextView) findViewById(R.id.agreement);
		agreement.setText(Html
				.fromHtml("<u> 《使用协议》 </u>"));
		agreement.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(RegistActivity.this, AgreementActivity.class);
				startActivity(it);
			}
		});
		whole = (RelativeLayout) findViewById(R.id.whole);
		// Tapping the background hides the soft keyboard.
		whole.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			}
		});
		next = (TextView) findViewById(R.id.next);
		back = (ImageButton) findViewById(R.id.back);
		email = (ContainsEmojiEditText) findViewById(R.id.num);
		pwd = (ContainsEmojiEditText) findViewById(R.id.pwd);
		select = (CheckBox) findViewById(R.id.select);
		islook = (CheckBox) findViewById(R.id.islook);
		isbind = (CheckBox) findViewById(R.id.isbind);
		
		if (where == 1)
		{
			isbind.setChecked(false);
		}
		else if (where == 2)
		{
			isbind.setChecked(true);
		}
		
		isbind.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				if (isbind.isChecked() && where == 1 && imei == null)// 尚无设备时先弹出设备测试
				{
					TestDeviceDialog d = new TestDeviceDialog(RegistActivity.this, 2);
					d.dialog();
				}
				
			}
		});
		
		back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		islook.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Switches the password field between visible and masked input each time the box
				// is tapped.
				if (islook.isChecked())
				{
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		next.setOnClickListener(new OnClickListener()
		{
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// The checks run in order and stop at the first failure, so one tap shows at most
				// one toast; for example "abc" with a four-character password only gets the format
				// message.
				if (email.getText() == null || email.getText().toString().equals(""))
				{
					Toast.makeText(RegistActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
				else if (!StringUtils.isEmail(email.getText().toString()) && !StringUtils.isTelNum(email.getText().toString()))
				{
					Toast.makeText(RegistActivity.this, "格式不正确，请输入手机号", Toast.LENGTH_SHORT).show();
				}
				else if (pwd.getText() == null || pwd.getText().toString().equals(""))
				{
					Toast.makeText(RegistActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
				else if (pwd.getText().toString().length() < 6)
				{
					Toast.makeText(RegistActivity.this, "密码小于6位", Toast.LENGTH_SHORT).show();
				}
				else if (!select.isChecked())
				{}
				else
				{
					// Input accepted by isTelNum counts as a phone number even if isEmail would
					// also accept it.
					if (StringUtils.isTelNum(email.getText().toString()))
					{
						telStr = email.getText().toString();
						isTel = true;
					}
					else
					{
						isTel = false;
					}
					String emailstr = email.getText().toString();
					String pwdstr = pwd.getText().toString();
					// A ticked isbind with no tested IMEI still registers, but as "no" with no
					// device.
					if (isbind.isChecked() && (imei != null))
					{
						DingXinApplication.poolProxy.execute(new RegisterHttp(emailstr,
								pwdstr, "yes", imei, handler));
						// The progress bar is closed by handler when a reply arrives.
						pa.show();
					}
					else
					{
						DingXinApplication.poolProxy.execute(new RegisterHttp(emailstr,
								pwdstr, "no", null, handler));
						pa.show();
					}
				}
			}
		});
	}
	
	/**
	 * Handles RegisterHttp replies: what 0 carries an Integer error code for ToastUtils, and what
	 * 1 carries the new Integer user id. pa.cancel runs first, so the spinner closes for any
	 * reply, including codes that match neither case.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			pa.cancel();
			switch (msg.what)
			{
			case 0:// 请求失败
				if (msg.obj != null)
				{
					int code = (Integer) msg.obj;
					ToastUtils.print(code, RegistActivity.this);
				}
				break;
			
			case 1:// 请求成功
				if (msg.obj != null)
				{
					userId = (Integer) msg.obj;
					
					Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					// For where 2 with a redcode, an AddCareHttp request is queued before the next
					// screen opens; its reply lands in handler12.
					if (where == 2)
					{
						if (redcode != null)
						{
							DingXinApplication.poolProxy.execute(new AddCareHttp(email.getText().toString(), redcode, DingXinApplication.userId + "", handler12));
						}
						Intent intent = new Intent(RegistActivity.this, RegistCareInfoActivity.class);
						intent.putExtra("userName", email.getText().toString());
						if (redcode != null)
						{
							intent.putExtra("redcode", redcode);
						}
						intent.putExtra("pwd", pwd.getText().toString());
						// Sent as a String because RegistCareInfoActivity reads it with
						// getStringExtra.
						intent.putExtra("uid", userId + "");
						intent.putExtra("where", where);
						intent.putExtra("telStr", telStr);
						intent.putExtra("isTel", isTel);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(RegistActivity.this, PersonerEditActivity.class);
						intent.putExtra("userName", email.getText().toString());
						if (redcode != null)
						{
							intent.putExtra("redcode", redcode);
						}
						intent.putExtra("pwd", pwd.getText().toString());
						intent.putExtra("uid", userId + "");
						intent.putExtra("where", where);
						intent.putExtra("telStr", telStr);
						intent.putExtra("isTel", isTel);
						startActivity(intent);
					}
					
					// Finishing keeps the back button from returning to the registration form.
					finish();
				}
				break;
			
			}
		}
	};
	
	/**
	 * Handles AddCareHttp replies; on success it calls updateField on the static AddCareDialog.uf
	 * when one is set.
	 */
	Handler handler12 = new Handler()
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
					ToastUtils.print(code, RegistActivity.this);
				}
				break;
			
			case 1:// 请求成功
				if (AddCareDialog.uf != null)
				{
					AddCareDialog.uf.updateField();
				}
				break;
			
			}
		}
	};
}
