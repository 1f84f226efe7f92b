/*
 * Tests the request helpers of AsyncRequestApiImpl against a local HttpServer on a free port. The
 * server records each request's method, URI and body and answers with the current answer field.
 * The tests check how caller parameters, the token and device fields are placed in the query, how
 * RequestVo types add paging, and how bodies are parsed. They also check what comes back when the
 * connection is refused or the body is empty.
 */
package cn.melvono.vip.feng.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.util.TokenManager;
import cn.melvono.vip.feng.vo.RequestVo;

import com.selnevo.app20.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ad request layer. */
public class AsyncRequestApiImplTest extends AppTestBase {
	HttpServer ads;
	/**
	 * The server handler runs on the server's own thread while the test thread reads this list,
	 * hence the copy-on-write list.
	 */
	List<String[]> requests = new CopyOnWriteArrayList<String[]>();
	List<String> called = new ArrayList<String>();
	/**
	 * Tests change this to alter the reply. An empty string makes the handler send -1 as the
	 * length, which HttpServer treats as a response with no body.
	 */
	String answer = "<ads>3</ads>";
	Context context;
	AsyncRequestApiImpl api = AsyncRequestApiImpl.getInstance();
	DataCallback callback = new DataCallback() {
		public void processDataSuccess(String content, boolean isSuccess) {
			called.add(content);
		}

		public void processDataFail() {
			called.add("fail");
		}
	};

	@Before
	public void startAds() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which url() reads back.
		ads = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		ads.createContext("/", ex -> {
			requests.add(new String[] { ex.getRequestMethod(), ex.getRequestURI().toString(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) });
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		ads.start();
	}

	@After
	public void stopAds() {
		ads.stop(0);
	}

	String url(String path) {
		return "http://localhost:" + ads.getAddress().getPort() + path;
	}

	@Test
	public void loadDataPostsCallerFieldsFirstAndCallsBack() throws Exception {
		// loadData and loadScoreWallData POST caller fields first, token in the body; refused gives null and the fail callback
		String token = TokenManager.getInstance().getToken();
		assertEquals(answer, api.loadData(context, url("/wall"), new String[] { "a" }, new String[] { "1" }, callback));
		assertEquals(answer, api.loadScoreWallData(context, url("/wall"), new String[] { "a" }, new String[] { "1" }, callback));
		for (String[] r : requests) {
			assertEquals("POST", r[0]);
			assertTrue(r[1], r[1].startsWith("/wall?a=1&token=" + token + "&ximei="));
			assertTrue(r[1], r[1].endsWith("&xpackagename=" + context.getPackageName() + "&player_id="));
			assertEquals("token=" + token, r[2]);
		}
		assertEquals(requests.get(0)[1], requests.get(1)[1]);
		// Binding port 0 and then closing the socket yields a port with no listener, so both calls
		// below meet a refused connection.
		ServerSocket free = new ServerSocket(0);
		String refused = "http://localhost:" + free.getLocalPort() + "/wall";
		free.close();
		assertNull(api.loadData(context, refused, null, null, callback));
		assertNull(api.loadScoreWallData(context, refused, null, null, callback));
		// The callbacks must already have run when each call returns, in call order: two successes
		// carrying the body, then two failures.
		assertEquals(List.of(answer, answer, "fail", "fail"), called);
		// names and values are URL-encoded, a model with a space included
		ShadowBuild.setModel("Pixel 7");
		assertEquals(answer, api.loadData(context, url("/wall"), new String[] { "q" }, new String[] { "a b&c=d" }, null));
		String sent = requests.get(requests.size() - 1)[1];
		// Form encoding turns the space into a plus sign and turns the ampersand and equals sign
		// into %26 and %3D, so the value cannot split the query. The device model is encoded the
		// same way.
		assertTrue(sent, sent.startsWith("/wall?q=a+b%26c%3Dd&token=") && sent.contains("&xphonemodel=Pixel+7&"));
	}

	@Test
	public void requestVoAddsPagingByTypeAndParsesBody() throws Exception {
		// offset for types 4/6/7, page=0 for 1, none otherwise, ahead of the device fields; parsed body, empty body null
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		Object[][] cases = { { 4, "offset=20&" }, { 7, "offset=20&" }, { 1, "page=0&" }, { 2, "" } };
		for (Object[] c : cases) {
			// The parser prefixes the type, so type 4 must return "4:<ads>3</ads>". This shows
			// that loadData returns the parsed result, not the raw body.
			RequestVo vo = new RequestVo(context, url("/list"), (Integer) c[0], 20, (content, v) -> v.getAdsType() + ":" + content);
			assertEquals(c[0] + ":" + answer, api.loadData(vo));
			String[] r = requests.get(requests.size() - 1);
			assertTrue(r[1], r[1].startsWith("/list?" + c[1] + "token=dev1&ximei="));
			assertEquals("token=dev1", r[2]);
		}
		answer = "";
		// With an empty reply, null is expected rather than the identity parser's output.
		assertNull(api.loadData(new RequestVo(context, url("/list"), 4, 0, (content, v) -> content)));
	}

	@Test
	public void querySeparatorFollowsTheUrl() throws Exception {
		// "?" added to a bare url, none after a trailing "?", "&" after other parameters
		String[][] cases = { { "/ad", "/ad?a=1&token=" }, { "/ad?", "/ad?a=1&token=" }, { "/ad?x=2", "/ad?x=2&a=1&token=" } };
		for (String[] c : cases) {
			api.loadData(context, url(c[0]), new String[] { "a" }, new String[] { "1" }, null);
			String sent = requests.get(requests.size() - 1)[1];
			assertTrue(sent, sent.startsWith(c[1]));
		}
	}
}
