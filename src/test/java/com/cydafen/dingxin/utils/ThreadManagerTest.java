/*
 * Checks that DingXinApplication.poolProxy runs a task on a thread other than the caller's. The
 * latch counts down only off the calling thread, and the test waits at most five seconds for it.
 */
package com.cydafen.dingxin.utils;

import static org.junit.Assert.assertTrue;

import com.cydafen.dingxin.DingXinApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

	@Test
	public void applicationPoolRunsTasksOffTheCallingThread() throws InterruptedException {
		final Thread caller = Thread.currentThread();
		final CountDownLatch ran = new CountDownLatch(1);
		DingXinApplication.poolProxy.execute(new Runnable() {
			@Override
			public void run() {
				if (Thread.currentThread() != caller) {
					ran.countDown();
				}
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
