package com.threadpool.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the thread pool library the ad SDK uses: a fixed-size java.util.concurrent pool.
 */
public class ThreadPool extends ThreadPoolExecutor {

	public ThreadPool(int size) {
		super(size, size, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}
}
