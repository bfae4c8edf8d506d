package com.zaltalin.zaltalin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/** Waits for the app's background requests, whose replies arrive on the main looper. */
public final class TestUtils {

	private TestUtils() {
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			ScreenTest.idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Starts a server on a free local port that answers each request with status(path) and
	 * reply(path), the path being sent with its query, and points the app's requests at it.
	 */
	public static HttpServer serve(Function<String, String> reply, ToIntFunction<String> status) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			byte[] body = reply.apply(path).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status.applyAsInt(path), body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("zaltalin.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	/** Stops a server that serve started, and takes the app's requests back from it. */
	public static void stopServing(HttpServer server) {
		System.clearProperty("zaltalin.server");
		server.stop(0);
	}
}
