package com.zalredex.android.platform;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * An HTTP responder on 127.0.0.1 for the tests: the code's fixed host names point here through
 * src/test/resources/hosts. Each request body is recorded and answered by the given function.
 */
public class LoopbackResponder implements AutoCloseable {
	public static class Request {
		public final String method, path, cookie, body;

		Request(String method, String path, String cookie, String body) {
			this.method = method;
			this.path = path;
			this.cookie = cookie;
			this.body = body;
		}
	}

	/**
	 * A request is added before its answer is computed, so tests can see it even while the answer
	 * function blocks.
	 */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final HttpServer server;

	public LoopbackResponder(int port, final Function<Request, String> answer) throws IOException {
		// A backlog of 0 lets the system choose its default queue length.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(buf);
			}
			// getFirst returns null when the request carried no Cookie header.
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
					exchange.getRequestHeaders().getFirst("Cookie"), buf.toString(StandardCharsets.UTF_8));
			requests.add(request);
			String reply = answer.apply(request);
			if (reply == null) {
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders(500, -1);
			} else {
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				// The length is the UTF-8 byte count, not the character count, so replies with
				// non-ASCII text are sent whole.
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
			exchange.close();
		});
		server.start();
	}

	@Override
	public void close() {
		// A delay of 0 stops at once, without waiting for exchanges still in progress.
		server.stop(0);
	}
}
