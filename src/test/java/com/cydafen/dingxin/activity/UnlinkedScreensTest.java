/*
 * Opens screens directly, with no other screen starting them, and checks that each lays out a view
 * of its own layout. The step graph gets a wearer who is registered but not logged in, with one
 * reading today. The test then polls until the graph's time label ends with that reading's time.
 */
package com.cydafen.dingxin.activity;

import static com.cydafen.dingxin.activity.Wearer.text;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens nothing in the app starts: each opens. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

	@Test
	public void eachOpens() throws Exception {
		assertNotNull(Robolectric.setupActivity(CharViewTest.class).findViewById(R.id.chart1));
		assertNotNull(Robolectric.setupActivity(NotifyEditActivity.class).findViewById(R.id.datepicker));
		assertNotNull(Robolectric.buildActivity(WebLoadActivity.class, new Intent().putExtra("url",
				"http://api.vendor.example:8080/comlentApi/users/userAgreement.do")).setup().get().findViewById(R.id.webview));

		Wearer me = new Wearer().sends("steps", "3000", 0, "00:00:01");
		StepGraphActivity graph = Robolectric.buildActivity(StepGraphActivity.class,
				new Intent().putExtra("uid", me.uid)).setup().get();
		Steps.until(() -> text(graph, R.id.time).endsWith("00:00:01")); // the server's steps of the week
	}
}
