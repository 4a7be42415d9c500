package com.cydafen.dingxin.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one thread pool the app runs its http calls on (DingXinApplication.poolProxy).
 */
public class ThreadManager {

	private static ThreadPoolProxy poolProxy;

	// the first call's sizes make the pool; later calls get the same one
	public static synchronized ThreadPoolProxy getInstance(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		if (poolProxy == null) {
			poolProxy = new ThreadPoolProxy(corePoolSize, maximumPoolSize, keepAliveTime);
		}
		return poolProxy;
	}

	public static class ThreadPoolProxy {
		private ThreadPoolExecutor executor;

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			// The queue is unbounded, so the pool never grows past corePoolSize and extra tasks
			// wait in the queue. keepAliveTime is in seconds.
			executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		public void execute(Runnable task) {
			// A task is rejected only after shutdown, because the unbounded queue never fills.
			executor.execute(task);
		}
	}
}
