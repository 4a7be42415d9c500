package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	// first use: the launch opens the guide; its start button, on the last page, opens the login,
	// and the next launch goes to the login without the guide
	@Test
	public void guideShowsOnFirstUseOnlyAndStartsTheLogin() throws Exception {
		// The launch talks to the server, so it has to be running before the first screen opens.
		Server.start();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Steps.until(() -> launch.isFinishing());
		StartActivity guide = Steps.next(launch, StartActivity.class);
		((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
		guide.findViewById(R.id.start).performClick();
		assertTrue(guide.isFinishing());
		Steps.next(guide, LoginActivity.class);

		// The second launch in the same test shows that the first-use flag is kept.
		LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Steps.until(() -> again.isFinishing());
		Steps.next(again, LoginActivity.class);
	}
}
