/*
 * Shows the user agreement page in a full-window web view with no title bar, loaded from the
 * server base address in Const plus a fixed path, and closes when the back button is pressed.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.cydafen.dingxin.Const;
import com.cydafen.dingxin.R;

public class AgreementActivity extends Activity {

	// 按钮 返回
	private ImageButton back;
	private WebView agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.agreement);
		// init must run before the settings calls, because it is what assigns agree; until then
		// agree is still null.
		init();
		agree.getSettings().setJavaScriptEnabled(true);
		agree.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		agree.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
		agree.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		agree.loadUrl(Const.REQUEST_URL + "/users/userAgreement.do");

	}

	private void init() {
		back = (ImageButton) this.findViewById(R.id.back);
		agree = (WebView) this.findViewById(R.id.agree);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
