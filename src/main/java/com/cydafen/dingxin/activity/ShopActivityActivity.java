/*
 * Shows a shop web page inside the app in a WebView, with a back button and a message icon. The
 * page is loaded once in onCreate, after init has found the WebView. Link navigation stays inside
 * the same view.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;

public class ShopActivityActivity extends Activity {
	private String uid;
	private ImageButton back;
	private ImageView msg, newmsg;
	private WebView webview;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopactivity);
		uid = getIntent().getStringExtra("uid");
		init();
		  // JavaScript, file access and built-in zoom are enabled on the settings before the fixed
		  // shop address is loaded.
		  webview.getSettings().setJavaScriptEnabled(true);  
          webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
          WebSettings ws = webview.getSettings();  
          ws.setAllowFileAccess(true);  
          ws.setBuiltInZoomControls(true);
          webview.loadUrl("http://m.shop.example");
          webview.setWebViewClient(new WebViewClient(){  
              // Loading the URL in the same view and returning true keeps followed links inside
              // this WebView instead of handing them to another app.
              public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                  view.loadUrl(url);  
                  return true;  
              }  
          });  
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);
		webview = (WebView) findViewById(R.id.webview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a uid there is no account to show messages for, so tapping the icon does
				// nothing.
				if (uid != null) {
					MsgDialog md = new MsgDialog(ShopActivityActivity.this, uid);
					md.dialog();
				}
			}
		});
	}

}
