/*
 * Answers the tests' HTTP calls from a JDK HttpServer whose handler on "/" serves every path. For
 * each request it records the headers and the body, waits delayMillis, then replies 200 with body.
 * The fields are volatile because the handler runs on server threads while the test thread sets
 * and reads them.
 */
package com.mimelix.lovequotes;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Local HTTP server for the tests: answers every request with body and keeps the last request */
public class TestServer {

	private final HttpServer server;
	public volatile String body = "";
	public volatile int delayMillis;
	public volatile Headers requestHeaders;
	public volatile String requestBody;

	/**
	 * Port 0 lets the system choose a free port, which port() reads back.
	 */
	public TestServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			requestHeaders = exchange.getRequestHeaders();
			requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// An empty body is sent with length -1, which HttpServer takes as no body; 0 would
			// mean a chunked reply.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
