package com.talnora.android.followme;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * An HTTP server on 127.0.0.1 that the app's server setting points at. Each request gets the text
 * its Answer gives, or a 500 when the answer is null.
 */
final class TestServer {
	interface Answer {
		String answer(HttpExchange exchange) throws IOException;
	}

	static HttpServer start(Context context, Answer answer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String text = answer.answer(exchange);
			byte[] bytes = text == null ? new byte[0] : text.getBytes("UTF-8");
			exchange.sendResponseHeaders(text == null ? 500 : 200, bytes.length);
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
