/*
 * Runs background tasks on one shared cached pool, which starts a new thread when none is idle and
 * reuses idle ones.
 */
package com.selnevo.app20.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池, 后台任务 (网络请求等) 在此执行
 */
public class ThreadPoolUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
