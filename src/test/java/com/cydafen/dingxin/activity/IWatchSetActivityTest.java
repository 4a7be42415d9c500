/*
 * Checks the watch settings switches for a newly bound wearer. The health switch is turned off,
 * and reopening the screen shows it stayed off while help and systempush stay on. open waits for
 * the last-sync line, which shows once the settings have loaded.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IWatchSetActivityTest {

	private IWatchSetActivity open(String uid) throws Exception {
		IWatchSetActivity screen = Robolectric.buildActivity(IWatchSetActivity.class,
				new Intent().putExtra("uid", uid)).setup().get();
		TextView lasttime = (TextView) screen.findViewById(R.id.lasttime);
		Steps.until(() -> lasttime.getText().toString().startsWith("最后同步时间"));
		return screen;
	}

	@Test
	public void turnsOffTheHealthWarningsOfTheWatch() throws Exception {
		String sim = Steps.phone(), imei = "86" + sim;
		Steps.watch(imei, sim, "8888");
		String uid = Steps.wearer(Steps.phone(), "secret1", imei) + "";
		IWatchSetActivity screen = open(uid);
		// the switches exist from the binding, with their time
		assertTrue(((TextView) screen.findViewById(R.id.lasttime)).getText().toString().matches("最后同步时间 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		CheckBox health = (CheckBox) screen.findViewById(R.id.health);
		// After binding, every switch shown starts checked, with the sync time of the binding.
		assertTrue(health.isChecked());

		// The click alone is followed by the 修改成功 toast; no save button is pressed.
		health.performClick();
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new screen loads the settings again, so its switches reflect what was stored, not the
		// old views.
		screen = open(uid);
		assertFalse(((CheckBox) screen.findViewById(R.id.health)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.help)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.systempush)).isChecked());
	}
}
