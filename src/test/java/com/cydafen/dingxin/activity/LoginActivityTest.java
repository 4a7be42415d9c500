/*
 * Logs in through the login form. An empty account is refused at once, and a wrong password is
 * rejected after a wait. The right password opens the main screen and saves the phone as name and
 * the user id as uid in the dx preferences. The saved uid must equal DingXinApplication.userId.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void logsInWithPhoneAndPasswordAndOpensTheMainScreen() throws Exception {
		String phone = Steps.phone();
		Steps.account(phone, "secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		EditText num = (EditText) login.findViewById(R.id.num);
		EditText pwd = (EditText) login.findViewById(R.id.pwd);

		// With both fields empty, the 请输入帐号 toast is read at once.
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());

		num.setText(phone);
		pwd.setText("secret2");
		login.findViewById(R.id.login).performClick();
		// The wrong-password toast comes only after a wait, so it is waited for rather than read
		// at once.
		Steps.until(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));

		pwd.setText("secret1");
		login.findViewById(R.id.login).performClick();
		Steps.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, login.getSharedPreferences("dx", Context.MODE_PRIVATE).getString("name", null));
		// -101 is only the read default, so this check fails if no uid was saved, unless userId
		// itself were -101.
		assertEquals(DingXinApplication.userId, login.getSharedPreferences("dx", Context.MODE_PRIVATE).getInt("uid", -101));
	}
}
