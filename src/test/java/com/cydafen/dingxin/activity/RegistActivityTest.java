/*
 * Walks registration from the login screen through the field checks, the agreement link, and a
 * watch check by SIM and red code. Registering then leads to PersonerEditActivity with the phone
 * filled in. Finally the new account's function list from the server must name the checked watch's
 * IMEI.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	@Test
	public void registersWithACheckedWatchAndGoesOnToTheProfile() throws Exception {
		String phone = Steps.phone(), sim = Steps.phone(), imei = "86" + sim;
		Steps.watch(imei, sim, "2468");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.regist).performClick();
		RegistActivity regist = Steps.next(login, RegistActivity.class);
		EditText num = (EditText) regist.findViewById(R.id.num);
		EditText pwd = (EditText) regist.findViewById(R.id.pwd);

		// Checks run in order: an empty phone is refused first, then a five character password is
		// refused as shorter than six.
		regist.findViewById(R.id.next).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		num.setText(phone);
		pwd.setText("12345");
		regist.findViewById(R.id.next).performClick();
		assertEquals("密码小于6位", ShadowToast.getTextOfLatestToast());

		regist.findViewById(R.id.agreement).performClick();
		assertEquals(AgreementActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());

		regist.findViewById(R.id.isbind).performClick(); // check the watch first
		final Dialog check = ShadowDialog.getLatestDialog();
		((EditText) check.findViewById(R.id.sim)).setText(sim);
		((EditText) check.findViewById(R.id.hongma)).setText("1357");
		// A wrong red code keeps the dialog open with an error toast. The right one closes it and
		// ticks the isbind box.
		check.findViewById(R.id.save).performClick();
		Steps.until(() -> "电话或红码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) check.findViewById(R.id.hongma)).setText("2468");
		check.findViewById(R.id.save).performClick();
		Steps.until(() -> !check.isShowing());
		assertTrue(((CheckBox) regist.findViewById(R.id.isbind)).isChecked());

		pwd.setText("secret1");
		regist.findViewById(R.id.select).performClick(); // the agreement is accepted
		regist.findViewById(R.id.next).performClick();
		Steps.until(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		PersonerEditActivity edit = Steps.next(regist, PersonerEditActivity.class);
		assertEquals(phone, ((TextView) edit.findViewById(R.id.username)).getText().toString());
		// The uid reaches the profile screen as a string extra and is reused for the server query.
		String uid = edit.getIntent().getStringExtra("uid");
		// the new account wears the checked watch
		assertTrue(Steps.post("/comlentApi/users/userFunction.do", "userId", uid).contains("\"imei\":\"" + imei + "\""));
	}
}
