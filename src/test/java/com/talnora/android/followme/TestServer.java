package com.talnora.android.followme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HTTP server on 127.0.0.1 that the app's server setting points at. Each request gets what its
 * Answer gives, a text (sent as UTF-8) or bytes, or a 500 when the answer is null. Beside it, the
 * server's encryption of a record and the main looper's run, which the tests share.
 */
final class TestServer {
	interface Answer {
		Object answer(HttpExchange exchange) throws IOException;
	}

	static HttpServer start(Context context, Answer answer) throws IOException {
		// Port 0 lets the system pick a free port. url() reads back the one actually bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Object body = answer.answer(exchange);
			byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
			// A length of -1 sends no body. So a null answer gives a 500 with no body, and an
			// empty text or byte array gives a 200 with no body.
			exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Written after binding so the URL holds the real port. commit() stores it before the
		// tests start the app.
		context.getSharedPreferences("Prefs", 0).edit().putString("serverUrl", url(server)).commit();
		return server;
	}

	static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// a record as the server encrypts it: Base64 of AES/ECB/PKCS5Padding keyed by SHA-256 of the key text
	static String encrypt(String keyText, String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// SHA-256 gives 32 bytes, so this is AES-256. ECB takes no IV, so the same key text and
		// record always encrypt to the same string.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8")), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
