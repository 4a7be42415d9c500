/*
 * Shows a centred dialog that displays the password string it was given. It closes when the know
 * view is tapped or the user touches outside it.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydafen.dingxin.R;

public class ChangePwdDialog2 {
	private Context context;
	private Dialog d;
	private TextView know,pwd;
	private String pwdstr;
	public ChangePwdDialog2(Context context,String pwdstr) {
		this.context = context;
		this.pwdstr = pwdstr;
	}

	public void dialog() {
		d= new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.changepwd2);
		MyDialog md = new MyDialog();
		md.setDialogAttribute((Activity) context, d, 0.9f, 0.45f, Gravity.CENTER);
		know = (TextView) d.findViewById(R.id.know);
		pwd = (TextView) d.findViewById(R.id.pwd);
		// Shows pwdstr exactly as given; ChangePwdDialog1 passes the new password it has just
		// saved.
		pwd.setText(pwdstr);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.know:
					d.dismiss();
					break;
				default:
					break;
				}
			}
		};
		know.setOnClickListener(listener);
		d.show();
		d.setCanceledOnTouchOutside(true);
	}

}
