package com.taldera.o2o.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for short background jobs (cache reads and writes).
 */
public class ThreadPoolUtil {

	private static final AtomicInteger COUNT = new AtomicInteger();

	private static final ExecutorService POOL = Executors.newFixedThreadPool(
			Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "o2o-pool-" + COUNT.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});

	public static void execute(Runnable runnable) {
		if (runnable != null) {
			POOL.execute(runnable);
		}
	}
}
