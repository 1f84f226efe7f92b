/*
 * Hands parsed results and errors from worker threads to a Handler, so listeners run on that
 * Handler's thread. postError wraps the error in a failed Response and takes the same path.
 */
package com.selnevo.app20.volley;

import android.os.Handler;

/**
 * 把结果和错误投递到 Handler 的线程 (主线程) 上分发; 已取消的请求不再分发
 */
public class ExecutorDelivery implements ResponseDelivery {
	private final Handler mHandler;

	public ExecutorDelivery(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
		mHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The check happens when the posted task runs. A request cancelled after its reply
				// arrived still gets no callback, and the extra runnable is skipped too.
				if (request.isCanceled()) {
					return;
				}
				if (response.isSuccess()) {
					((Request<Object>) request).deliverResponse(response.result);
				} else {
					request.deliverError(response.error);
				}
				if (runnable != null) {
					runnable.run();
				}
			}
		});
	}

	@Override
	public void postError(Request<?> request, VolleyError error) {
		postResponse(request, Response.error(error), null);
	}
}
