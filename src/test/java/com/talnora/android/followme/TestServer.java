package com.talnora.android.followme;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * An HTTP server on 127.0.0.1 that the app's server setting points at. Each request gets what its
 * Answer gives, a text (sent as UTF-8) or bytes, or a 500 when the answer is null.
 */
final class TestServer {
	interface Answer {
		Object answer(HttpExchange exchange) throws IOException;
	}

	static HttpServer start(Context context, Answer answer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Object body = answer.answer(exchange);
			byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		context.getSharedPreferences("Prefs", 0).edit().putString("serverUrl", url(server)).commit();
		return server;
	}

	static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
