package com.cydafen.dingxin.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.utils.ToastUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountHttpTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registeredAccountLogsIn() throws Exception {
		String phone = StandIn.phone();
		StandIn reg = new StandIn();
		reg.run(new RegisterHttp(phone, "secret1", "no", null, reg));
		StandIn login = new StandIn();
		login.run(new LoginHttp(phone, "secret1", login, context));
		assertEquals(1, login.what);
		// Registration posts the new user id as obj; login must set DingXinApplication.userId to
		// that id and save it as uid in the dx preferences.
		assertEquals(reg.obj, DingXinApplication.userId);
		assertEquals(DingXinApplication.userId, context.getSharedPreferences("dx", Context.MODE_PRIVATE).getInt("uid", 0));
	}

	@Test
	public void wrongPasswordIsToldAsWrongPassword() throws Exception {
		String phone = StandIn.phone();
		StandIn reg = new StandIn();
		reg.run(new RegisterHttp(phone, "secret1", "no", null, reg));
		StandIn login = new StandIn();
		login.run(new LoginHttp(phone, "secret2", login, context));
		// A failed login posts what 0 with an error code as obj, which ToastUtils.print turns into
		// the toast text checked next.
		assertEquals(0, login.what);
		ToastUtils.print((Integer) login.obj, context);
		assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void relativeIsAddedOnlyWithTheRedCodeOfTheirWatch() throws Exception {
		String wearer = StandIn.phone(), carer = StandIn.phone();
		// The wearer's watch imei is 86 plus the wearer's phone, with red code 2468;
		// StandIn.wearer reports the watch to the server before registering the account against
		// it.
		int wearerId = StandIn.wearer(wearer, "86" + wearer, "2468");
		StandIn reg = new StandIn();
		reg.run(new RegisterHttp(carer, "secret1", "no", null, reg));
		StandIn login = new StandIn();
		login.run(new LoginHttp(carer, "secret1", login, context));
		String carerId = DingXinApplication.userId + "";
		StandIn wrong = new StandIn();
		// A red code other than 2468 must fail with the code whose toast reads 帐号或红码错误.
		wrong.run(new AddCareHttp(wearer, "1357", carerId, wrong));
		ToastUtils.print((Integer) wrong.obj, context);
		assertEquals("帐号或红码错误", ShadowToast.getTextOfLatestToast());
		StandIn right = new StandIn();
		right.run(new AddCareHttp(wearer, "2468", carerId, right));
		assertEquals(1, right.what);
		StandIn list = new StandIn();
		// The carer's care list must then hold the wearer alone, matched by user id.
		list.run(new SearchCareListHttp(carerId, list));
		List<?> cared = (List<?>) list.obj;
		assertEquals(1, cared.size());
		assertEquals(wearerId, ((UserInfo) cared.get(0)).getUserId());
	}

	@Test
	public void uploadedFileIsServedAtTheReturnedAddress() throws Exception {
		File file = new File(context.getCacheDir(), "head.jpg");
		byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 4, (byte) 0xff, (byte) 0xd9};
		Files.write(file.toPath(), image);
		StandIn up = new StandIn();
		// The upload must post what 1 and an address whose content, fetched directly, equals these
		// bytes exactly.
		up.run(new FileUploadHttp(file, "1", up));
		assertEquals(1, up.what);
		assertArrayEquals(image, StandIn.read(new URL((String) up.obj).openStream()));
	}
}
