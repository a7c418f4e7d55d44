/*
 * Runs a Downloader on its own thread against a loopback HttpServer. The server's handlers serve a
 * fixed body, echo a POST, answer with relative or absolute 302 redirects, or stream a body with
 * no length. Each test sets the downloader's url, postBody and method fields and joins its thread
 * for up to ten seconds. It then checks responseCode, length, received, data and the final url. A
 * fresh server on a free port is started before every test and stopped after it.
 */
package com.branetra.WordSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Downloader against an HTTP server on this machine's loopback.
 */
@RunWith(MidpTestRunner.class)
public class DownloaderTest {
	private HttpServer server;
	private String base;
	private String lastContentType;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the real one once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data", exchange -> respond(exchange, 200, "word list".getBytes(), true));
		server.createContext("/echo", exchange -> {
			// Keeps the request's Content-Type for the POST test to check, and sends the request
			// body back unchanged.
			lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
			respond(exchange, 200, exchange.getRequestBody().readAllBytes(), true);
		});
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().set("Location", "/data");
			respond(exchange, 302, new byte[0], true);
		});
		server.createContext("/away", exchange -> {
			// base is read when the request arrives, after startServer has set it, so this
			// Location is absolute while /moved's is relative.
			exchange.getResponseHeaders().set("Location", base + "/data");
			respond(exchange, 302, new byte[0], true);
		});
		server.createContext("/stream", exchange -> respond(exchange, 200, "streamed\0body".getBytes(), false));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Sends the body with its length, or chunked with none. */
	private static void respond(HttpExchange exchange, int code, byte[] body, boolean withLength) throws IOException {
		// HttpServer takes -1 as no body and 0 as chunked with unknown length. So an empty body
		// gets -1 and withLength false gets 0, whatever the body's size.
		exchange.sendResponseHeaders(code, withLength ? (body.length == 0 ? -1 : body.length) : 0);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Downloader download(String url, byte[] postBody, int method) throws InterruptedException {
		Downloader downloader = new Downloader();
		downloader.url = url;
		downloader.postBody = postBody;
		downloader.method = method;
		Thread thread = new Thread(downloader);
		downloader.thread = thread;
		thread.start();
		// The join has a timeout, so it returns even if the download hangs, and the assertions
		// then fail on the fields it left.
		thread.join(10000);
		return downloader;
	}

	@Test
	public void getFillsTheData() throws Exception {
		Downloader downloader = download(base + "/data", null, 0);
		assertEquals(200, downloader.responseCode);
		assertEquals(9, downloader.length);
		assertEquals(9, downloader.received);
		assertArrayEquals("word list".getBytes(), downloader.data);
	}

	@Test
	public void postSendsTheBodyWithItsContentType() throws Exception {
		Downloader downloader = download(base + "/echo", "score=12".getBytes(), 2);
		assertEquals("application/x-www-form-urlencoded", lastContentType);
		assertArrayEquals("score=12".getBytes(), downloader.data);
	}

	@Test
	public void relativeAndAbsoluteRedirectsAreFollowed() throws Exception {
		for (String path : new String[] {"/moved", "/away"}) {
			Downloader downloader = download(base + path, null, 0);
			assertEquals(200, downloader.responseCode);
			// After the redirect, the downloader's url holds the absolute target, resolved against
			// base in the /moved case.
			assertEquals(base + "/data", downloader.url);
			assertArrayEquals("word list".getBytes(), downloader.data);
		}
	}

	@Test
	public void bodyWithoutLengthIsReadToItsEndPastAZeroByte() throws Exception {
		Downloader downloader = download(base + "/stream", null, 0);
		assertEquals(-1, downloader.length);
		assertEquals(13, downloader.received);
		assertEquals("streamed\0body", new String(downloader.data, 0, downloader.received));
	}

	@Test
	public void failedConnectionLeavesNoData() throws Exception {
		int port;
		// The socket is closed before the download, so nothing listens on the port and the
		// connection fails.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		Downloader downloader = download("http://127.0.0.1:" + port + "/data", null, 0);
		assertNull(downloader.data);
		assertEquals(0, downloader.received);
	}
}
