/*
 * Checks that readings CacheService copied to the phone still show in BloodPressureActivity once
 * the server is gone. A Wearer that sent one 150/95 pressure reading logs in, then the server is
 * stopped. CacheService is run again by hand and given three seconds, and the chart must still
 * describe the cached reading. The finally block restarts the server whatever the outcome.
 */
package com.cydafen.dingxin.activity;

import static com.cydafen.dingxin.activity.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.service.CacheService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ReadingsCacheTest {

	@Test
	public void readingsTheWatchSentStayOnThePhoneWhenTheServerIsGone() throws Exception {
		Wearer me = new Wearer().sends("pressure", "150,95", 0, "00:00:01");
		me.login(); // CacheService brings the reading into the phone's database
		Server.stop();
		try {
			// a tile tap fetches again; the server does not answer, and what the phone has stays
			Application app = RuntimeEnvironment.getApplication();
			// Under Robolectric, startService only records the intent. The service is then built
			// from that recorded intent and its start command run with flags 0 and start id 1.
			app.startService(new Intent(app, CacheService.class).putExtra("uid", me.uid));
			Robolectric.buildService(CacheService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			long t = System.currentTimeMillis();
			// Waits a fixed three seconds so the failed fetch has finished before the chart reads
			// the phone's data.
			Steps.until(() -> System.currentTimeMillis() > t + 3000);

			BloodPressureActivity chart = Robolectric.buildActivity(BloodPressureActivity.class,
					new Intent().putExtra("uid", me.uid)).setup().get();
			Steps.until(() -> text(chart, R.id.detail).contains("近期"));
			assertEquals("近期高血压偏高", text(chart, R.id.detail).trim());
		} finally {
			Server.start();
		}
	}
}
