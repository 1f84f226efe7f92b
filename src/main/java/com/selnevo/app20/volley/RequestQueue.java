/*
 * Runs requests on a fixed number of daemon threads that all block on one shared FIFO queue. Each
 * thread takes a request, performs it through Network, parses it, and posts the result or error
 * through ResponseDelivery. A separate set tracks every added request until its dispatch finishes,
 * so cancelAll reaches queued and running requests alike.
 */
package com.selnevo.app20.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列: 几个工作线程按加入的顺序取出请求, 跳过已取消的, 经 Network 执行并解析,
 * 结果由 ResponseDelivery 投递到主线程
 */
public class RequestQueue {

	/** cancelAll 用来挑选要取消的请求 */
	public interface RequestFilter {
		public boolean apply(Request<?> request);
	}

	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final LinkedBlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
	private final Network mNetwork;
	private final ResponseDelivery mDelivery;
	private final int mThreadCount;
	private boolean mStarted = false;

	public RequestQueue(Network network, int threadCount, ResponseDelivery delivery) {
		mNetwork = network;
		mThreadCount = threadCount;
		mDelivery = delivery;
	}

	/** 启动工作线程, 已启动时不再重复 */
	public synchronized void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (int i = 0; i < mThreadCount; i++) {
			Thread dispatcher = new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							// take blocks until a request arrives, so requests added before start
							// simply wait. Interrupting a thread ends it.
							dispatch(mQueue.take());
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			dispatcher.setDaemon(true);
			dispatcher.start();
		}
	}

	private void dispatch(Request<?> request) {
		try {
			// A request cancelled while queued is dropped with no delivery at all, not even an
			// error.
			if (!request.isCanceled()) {
				NetworkResponse networkResponse = mNetwork.performRequest(request);
				mDelivery.postResponse(request, request.parseNetworkResponse(networkResponse));
			}
		} catch (VolleyError error) {
			mDelivery.postError(request, error);
		} catch (Exception e) {
			// Any other exception, such as a parse failure, is wrapped so the error listener still
			// hears about it.
			mDelivery.postError(request, new VolleyError(e));
		} finally {
			synchronized (mCurrentRequests) {
				// Runs on every path, so a finished or skipped request leaves the set that
				// cancelAll walks.
				mCurrentRequests.remove(request);
			}
		}
	}

	public <T> Request<T> add(Request<T> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mQueue.add(request);
		return request;
	}

	/** 取消所有 filter 选中的请求 (排队中和执行中的) */
	public void cancelAll(RequestFilter filter) {
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}
}
