/*
 * Opens a fixed external doctor-consultation web page in a web view with JavaScript, file access
 * and zoom controls enabled, under a bar with a back button and a message icon. The user id comes
 * from the launching intent's "uid" string extra, and tapping the message icon opens a MsgDialog
 * for that id only when the extra was supplied.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;

public class AskDoctorActivity extends Activity {
	private ImageButton back;
	private ImageView msg, newmsg;
	private WebView webview;

	private String uid;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
		setContentView(R.layout.doctoractivity);
		// Read before init so the message click listener can use it; stays null when the launching
		// intent has no "uid" extra.
		uid = this.getIntent().getStringExtra("uid");
		init();
		webview.getSettings().setJavaScriptEnabled(true);//能够和js交互
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		WebSettings ws = webview.getSettings();
		ws.setAllowFileAccess(true); // 设置允许访问文件数据
		ws.setBuiltInZoomControls(true); // 设置显示缩放按钮
		
		
		webview.loadUrl("http://m.haodf.com/touch/hezuo/hwatch");
	}

	private void init() {
		back = (ImageButton) this.findViewById(R.id.back);
		msg = (ImageView) this.findViewById(R.id.msg);
		webview = (WebView) this.findViewById(R.id.webview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (uid != null) {
					MsgDialog md = new MsgDialog(AskDoctorActivity.this, uid);
					md.dialog();
				}
			}
		});

	}
}
