/*
 * Stand-in for the quotes web service, which is not part of this repo and cannot be had here.
 * It answers a GET on /quotes, the path of the app's web_url, with the quotes of stubs/quotes.txt
 * (one a line, read again on every request) as a JSON array of {"id": <int>, "message": <string>}.
 * Start it from the project's root: java stubs/QuotesServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class QuotesServer {

	static final int PORT = 8642;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/quotes", QuotesServer::answer);
		server.start();
		System.out.println("Quotes service stand-in on http://localhost:" + PORT + "/quotes");
	}

	static void answer(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("GET")) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		List<String> lines = Files.readAllLines(Paths.get("stubs/quotes.txt"), StandardCharsets.UTF_8);
		StringBuilder json = new StringBuilder("[");
		int id = 0;
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				continue;
			}
			json.append(id == 0 ? "" : ",").append("{\"id\": ").append(++id)
					.append(", \"message\": \"").append(escape(line)).append("\"}");
		}
		byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Escapes the text as a JSON string needs */
	static String escape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
