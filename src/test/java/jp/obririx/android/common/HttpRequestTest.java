/*
 * Tests HttpRequest end to end against a JDK HttpServer on a free port of 127.0.0.1. The handler
 * routes by path. /dl/… returns 3000 bytes ending in 7, /big sends 600000 bytes ending in 9, and
 * /missing answers 404. Any other path echoes the method, query, body and the knm-app-name and
 * knm-jsonrpc-signature headers, joined by single spaces. Each request is awaited with join for up
 * to 20 s before its state, status or data are read.
 */
package jp.obririx.android.common;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// B3, against a server on 127.0.0.1 that echoes what it got
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			int status = 200;
			if (path.startsWith("/dl/")) {
				body = new byte[3000];
				body[2999] = 7;
			} else if (path.equals("/big")) {
				body = new byte[600000];
				body[599999] = 9;
			} else if (path.equals("/missing")) {
				status = 404;
				body = "not here".getBytes();
			} else {
				body = (ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
						+ new String(ex.getRequestBody().readAllBytes()) + " "
						+ ex.getRequestHeaders().getFirst("knm-app-name") + " "
						+ ex.getRequestHeaders().getFirst("knm-jsonrpc-signature")).getBytes();
			}
			ex.sendResponseHeaders(status, path.equals("/big") ? 0 : body.length); // 0: chunked
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String send(HttpRequest r, String link, String data, boolean post) throws Exception {
		// The buffer from GetReceiveData can be longer than the data, so only GetReceiveDataLength
		// bytes are decoded.
		assertEquals(0, r.SendRequest(link, data, post));
		r.join(20000);
		byte[] got = r.GetReceiveData();
		return got == null ? null : new String(got, 0, r.GetReceiveDataLength());
	}

	@Test
	public void getAndPost() throws Exception {
		HttpRequest get = new HttpRequest(); // no header values set
		// Trace: GET puts "a=1" in the query and leaves the body empty. The three spaces show the
		// app-name header arriving empty, while the unset signature header is absent and prints as
		// "null".
		assertEquals("GET a=1   null", send(get, base + "/echo", "a=1", false));
		assertEquals(HttpRequest.REQUEST_DONE, get.GetState());
		assertEquals(200, get.GetStatusCode());

		HttpRequest post = new HttpRequest();
		post.SetRequestHeaderAppName("pawasaka");
		post.SetRequestHeaderTimestamp("1700000000");
		post.SetRequestHeaderSignature("sig");
		// With POST the data goes to the body, so the query is null. The timestamp header is sent
		// but not echoed.
		assertEquals("POST null b=2 pawasaka sig", send(post, base + "/echo", "b=2", true));
		assertEquals(200, post.GetStatusCode());

		HttpRequest big = new HttpRequest(); // no length given, and more than the first buffer
		assertEquals(0, big.SendRequest(base + "/big", null, false));
		big.join(20000);
		byte[] got = big.GetReceiveData();
		assertEquals(600000, big.GetReceiveDataLength());
		assertEquals(9, got[599999]);

		HttpRequest missing = new HttpRequest();
		assertEquals("not here", send(missing, base + "/missing", "", false));
		// A 404 still delivers the body as received data, but the state is COMMUNICATION_ERROR.
		assertEquals(HttpRequest.COMMUNICATION_ERROR, missing.GetState());
		assertEquals(404, missing.GetStatusCode());

		HttpRequest viaProxy = new HttpRequest();
		// 70000 is above the highest port number, 65535, so SetProxy refuses it and returns false.
		assertFalse(viaProxy.SetProxy("127.0.0.1", 70000));
		assertTrue(viaProxy.SetProxy("127.0.0.1", server.getAddress().getPort()));
		// The answer comes from the echo server set as proxy, not from port 1 in the link. Null
		// data gives a null query.
		assertEquals("GET null   null", send(viaProxy, "http://127.0.0.1:1/echo", null, false));
	}

	@Test
	public void download() throws Exception {
		HttpRequest r = new HttpRequest();
		String dir = tmp.getRoot().getPath() + "/obb/";
		r.SetFilePath(dir);
		r.SendRequest(base + "/dl/item-v12.zip", null, false);
		r.join(20000);
		assertEquals(HttpRequest.REQUEST_DONE, r.GetState());
		assertEquals(200, r.GetStatusCode());
		assertEquals(3000, r.GetReceiveDataLength());
		// The file is named from the last path segment with its "-v12" part dropped: item-v12.zip
		// becomes item.zip. No download.dat is left in the directory.
		byte[] saved = Files.readAllBytes(new File(dir + "item.zip").toPath());
		assertEquals(3000, saved.length);
		assertEquals(7, saved[2999]);
		assertFalse(new File(dir + "download.dat").exists());

		HttpRequest inVersionedDir = new HttpRequest();
		inVersionedDir.SetFilePath(dir);
		// Only the last segment names the file: card-v3.png is saved as card.png directly in dir,
		// not in a set-v2 subdirectory.
		inVersionedDir.SendRequest(base + "/dl/set-v2/card-v3.png", null, false);
		inVersionedDir.join(20000);
		assertTrue(new File(dir + "card.png").exists());
	}
}
