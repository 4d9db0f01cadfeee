/*
 * Supplies a ThreadFactory whose threads share one group fixed at construction and are numbered
 * per factory, e.g. worker-1, worker-2.
 */
package com.telmezo.data.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
public class ThreadUtil {

	/**
	 * A default thread factory creating non-daemon, normal priority threads
	 * named with the given prefix and an increasing number.
	 */
	public static class DefaultThreadFactory implements ThreadFactory {
		private final AtomicInteger _threadNumber = new AtomicInteger(1);
		private final ThreadGroup _threadGroup;
		private final String _namePrefix;

		public DefaultThreadFactory(String threadName) {
			SecurityManager s = System.getSecurityManager();

			// The group comes from the security manager if one is installed, otherwise from the
			// thread building the factory.
			_threadGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			_namePrefix = threadName + "-";
		}

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(_threadGroup, runnable, _namePrefix + _threadNumber.getAndIncrement(), 0);
			// New threads inherit daemon status and priority from the calling thread, so both are
			// reset.
			if (thread.isDaemon()) { thread.setDaemon(false); }
			if (thread.getPriority() != Thread.NORM_PRIORITY) { thread.setPriority(Thread.NORM_PRIORITY); }

			return thread;
		}
	}
}
