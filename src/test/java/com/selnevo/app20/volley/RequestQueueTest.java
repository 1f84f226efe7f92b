/*
 * Sends three DownLoadRequests through a fresh RequestQueue: one to a missing path on the content
 * server, one to a closed port, and one to an open socket that never answers. It collects each
 * error by URL, then checks the error class that the queue chose for each cause.
 */
package com.selnevo.app20.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class RequestQueueTest extends AppTestBase {

	// Rule: a 404 gives ServerError, a refused port NoConnectionError, a server that never answers TimeoutError
	@Test
	public void errorsAreMappedByCause() throws Exception {
		// Port 0 takes free ports. refused is closed at once, so connecting to it is refused.
		// silent stays open but is never accepted, so a connection opens and no reply ever comes.
		ServerSocket refused = new ServerSocket(0), silent = new ServerSocket(0);
		refused.close();
		String[] urls = { Constant.BASE_URL_STRING + "none.xml", "http://127.0.0.1:" + refused.getLocalPort() + "/",
				"http://127.0.0.1:" + silent.getLocalPort() + "/" };
		Map<String, VolleyError> errors = new HashMap<String, VolleyError>();
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		for (String url : urls) {
			Request<Boolean> request = new DownLoadRequest(url, e -> errors.put(url, e), null, File.createTempFile("req", null));
			request.setRetryPolicy(new DefaultRetryPolicy(200, 1));
			// Each request writes to its own temp file, and its error listener records the error
			// under the request's URL.
			queue.add(request);
		}
		// The queue starts only after all three requests are added.
		queue.start();
		waitFor(() -> errors.size() == 3);
		// silent is closed only after all three errors arrive, so it keeps listening until the
		// timeout fires.
		silent.close();
		assertEquals(404, ((ServerError) errors.get(urls[0])).networkResponse.statusCode);
		assertTrue(errors.get(urls[1]) instanceof NoConnectionError);
		assertTrue(errors.get(urls[2]) instanceof TimeoutError);
	}
}
