package com.threadpool.factory;

import com.threadpool.core.ThreadPool;

/**
 * Stand-in for the thread pool library's factory: a fixed pool of the given size.
 */
public class ThreadPoolFactory {

	public static ThreadPool create(int size) {
		return new ThreadPool(size);
	}
}
