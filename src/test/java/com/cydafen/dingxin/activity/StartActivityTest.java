package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	// the guide's start button, on its last page, records the guide as seen and opens the login
	@Test
	public void startRecordsGuideSeenAndOpensLogin() {
		StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();

		guide.findViewById(R.id.start).performClick();

		assertFalse(guide.getSharedPreferences("dx", Context.MODE_PRIVATE).getBoolean("isfirst", true));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
