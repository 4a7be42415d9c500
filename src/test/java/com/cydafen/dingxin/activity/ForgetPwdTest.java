/*
 * Walks the forgotten-password dialogs opened from the login screen, where each step replaces the
 * dialog before it. The SMS codes the server sent are read from its /outbox. One test resets the
 * password with a resent code and logs in with the new password; the other shows that an email
 * account only gets the number to call.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Recovering a forgotten password from the login screen (ForgetPwd1 to ForgetPwd4Finish). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

	/** The SMS codes the server has sent to the phone, oldest first. */
	private static List<String> codes(String phone) throws Exception {
		List<String> codes = new ArrayList<String>();
		// Each outbox message to this phone yields the first six digits after any run of
		// non-digits that opens its text. Messages to other phones never match, because the phone
		// is part of the pattern.
		Matcher m = Pattern.compile("\"to\":\"" + phone + "\",\"text\":\"\\D*(\\d{6})").matcher(Steps.post("/outbox"));
		while (m.find()) {
			codes.add(m.group(1));
		}
		return codes;
	}

	/**
	 * Returns the next dialog of the flow. It waits until the latest dialog is no longer the one
	 * given, since each step opens a new dialog rather than reusing the old one.
	 */
	private static Dialog after(final Dialog shown) throws Exception {
		Steps.until(() -> ShadowDialog.getLatestDialog() != shown);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void passwordIsResetWithAnSmsCodeAndTheNewOneLogsIn() throws Exception {
		final String phone = Steps.phone();
		Steps.account(phone, "secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forget).performClick();
		Dialog account = ShadowDialog.getLatestDialog();
		((EditText) account.findViewById(R.id.count)).setText("1234");
		account.findViewById(R.id.next).performClick();
		// 1234 fails the account format check, and the toast is read at once.
		assertEquals("请输入正确格式的帐号", ShadowToast.getTextOfLatestToast());
		((EditText) account.findViewById(R.id.count)).setText(phone);
		account.findViewById(R.id.next).performClick();

		Dialog sms = after(account);
		assertEquals("400-0000-001", ((TextView) sms.findViewById(R.id.tel)).getText().toString());
		TextView next = (TextView) sms.findViewById(R.id.next);
		// Moving the main looper 61 seconds ahead runs out the resend countdown. The button then
		// reads 重新获取, and its next click asks for another code.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("重新获取", next.getText().toString());
		next.performClick(); // a new code is sent
		// Two codes are expected: the one sent when the dialog opened and the resent one. The
		// later code is entered, so the newest code must be the one accepted.
		Steps.until(() -> {
			try {
				return codes(phone).size() == 2;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		((EditText) sms.findViewById(R.id.code)).setText(codes(phone).get(1));
		next.performClick();

		Dialog newPwd = after(sms);
		((EditText) newPwd.findViewById(R.id.pwd)).setText("secret9");
		newPwd.findViewById(R.id.next).performClick();
		Dialog finish = after(newPwd);
		// The last dialog repeats the new password inside Chinese quotation marks.
		assertEquals("“secret9”", ((TextView) finish.findViewById(R.id.newpwd)).getText().toString());
		// Cancel ends the flow and leaves the login screen open, where the new password is then
		// tried.
		finish.findViewById(R.id.cancel).performClick();

		((EditText) login.findViewById(R.id.num)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText("secret9");
		login.findViewById(R.id.login).performClick();
		Steps.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emailAccountIsToldWhereToCall() throws Exception {
		// Built from a fresh number, so each run gets an account no earlier run used.
		String email = "u" + Steps.phone() + "@mail.example";
		Steps.account(email, "secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forget).performClick();
		Dialog account = ShadowDialog.getLatestDialog();
		((EditText) account.findViewById(R.id.count)).setText(email);
		account.findViewById(R.id.next).performClick();
		Dialog told = after(account);
		assertEquals("400-0000-001", ((TextView) told.findViewById(R.id.tel)).getText().toString());
	}
}
