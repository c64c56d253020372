/*
 * ShowServer: the stand-in for the show vendor's server, a small working replacement that serves one show to the app.
 * Run: java stubs/ShowServer.java PORT stubs/nrashow2016.json
 * It listens on 127.0.0.1 only and serves one show, read from the data file, for the calls the app makes:
 *   GET  /{abbr}/show.json          the show package; rows holding a plain "json" (geofences, beaconAlerts) are sent
 *                                   as serverId, decryptKey, encryptedAsJson = Base64(AES/ECB/PKCS5(SHA-256(serverId + decryptKey), json))
 *   POST /{abbr}/userInfo           {"fmid","secureId","leads"}: keeps the device's leads (in memory), answers
 *                                   exhibitorDevice false (this account holds no lead-capture package, a purchase)
 *                                   and the registrants: serverId = md5(abbr + badgeId),
 *                                   data = Base64(AES(SHA-256(abbr + badgeId), {"title","company","phone","email"})),
 *                                   and the messages of the data file: [{"serverId","meetingId","subject","body"}]
 *   GET  /{abbr}/friends?fmid=F     {"friends": [...]} the friends that device added with codes
 *   POST /{abbr}/friendCode         {"fmid","code"}: a known code adds its friend to the device
 *   GET  /{abbr}/chatbot            a plain page standing in for the show's chatbot (a service not rebuilt here)
 * Anything else answers 404. The JSON reader and writer below are the minimum this data needs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ShowServer {

	static Map<String, Object> data;
	static String abbreviation;
	static String showPackage;
	static final Map<String, Map<String, Object>> leadsByDevice = new HashMap<>();
	static final Map<String, List<Object>> friendsByDevice = new HashMap<>();

	public static void main(String[] args) throws Exception {
		data = map(new Json(Files.readString(Path.of(args[1]))).value());
		abbreviation = (String) map(data.get("show")).get("abbreviation");
		showPackage = Json.write(showPackage());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ShowServer::handle);
		server.start();
		System.out.println("ShowServer: " + abbreviation + " on http://127.0.0.1:" + server.getAddress().getPort());
	}

	static void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String call = path.length == 3 && path[1].equals(abbreviation) ? exchange.getRequestMethod() + " " + path[2] : "";
		String answer = null;
		int status = 200;
		try {
			switch (call) {
				case "GET show.json": answer = showPackage; break;
				case "POST userInfo": answer = Json.write(userInfo(body(exchange))); break;
				case "GET friends": answer = Json.write(Map.of("friends", friends(query(exchange).get("fmid")))); break;
				case "POST friendCode": answer = Json.write(friendCode(body(exchange))); break;
				case "GET chatbot": answer = "<!DOCTYPE html><title>Chatbot</title><p>The " + map(data.get("show")).get("name") + " chatbot is not available here.</p>"; break;
				default: status = 404;
			}
		} catch (RuntimeException e) {
			// a body that is not the JSON object the call expects
			e.printStackTrace();
			status = 400;
		}
		byte[] bytes = status == 200 ? answer.getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", (call.endsWith("chatbot") ? "text/html" : "application/json") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The package with every table row that holds a plain "json" sent encrypted instead. */
	static Map<String, Object> showPackage() {
		Map<String, Object> tables = new LinkedHashMap<>();
		for (Map.Entry<String, Object> table : map(data.get("tables")).entrySet()) {
			List<Object> rows = new ArrayList<>();
			for (Object item : (List<?>) table.getValue()) {
				Map<String, Object> row = new LinkedHashMap<>(map(item));
				Object plain = row.remove("json");
				if (plain != null) {
					row.put("encryptedAsJson", encrypt(row.get("serverId") + (String) row.get("decryptKey"), Json.write(plain)));
				}
				rows.add(row);
			}
			tables.put(table.getKey(), rows);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("show", data.get("show"));
		answer.put("tables", tables);
		return answer;
	}

	static Map<String, Object> userInfo(Map<String, Object> request) {
		String fmid = (String) request.get("fmid");
		synchronized (leadsByDevice) {
			Map<String, Object> leads = leadsByDevice.computeIfAbsent(fmid, key -> new LinkedHashMap<>());
			if (request.get("leads") != null) {
				for (Object lead : (List<?>) request.get("leads")) {
					leads.put((String) map(lead).get("badgeId"), lead);
				}
			}
		}
		List<Object> registrants = new ArrayList<>();
		for (Object item : (List<?>) data.get("registrants")) {
			Map<String, Object> registrant = map(item);
			String code = abbreviation + registrant.get("badgeId");
			Map<String, Object> details = new LinkedHashMap<>();
			for (String key : new String[]{"title", "company", "phone", "email"}) {
				details.put(key, registrant.get(key));
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("serverId", HexFormat.of().formatHex(digest("MD5", code)));
			row.put("firstName", registrant.get("firstName"));
			row.put("lastName", registrant.get("lastName"));
			row.put("data", encrypt(code, Json.write(details)));
			registrants.add(row);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("exhibitorDevice", false);
		answer.put("registrants", registrants);
		answer.put("messages", data.get("messages"));
		return answer;
	}

	static List<Object> friends(String fmid) {
		synchronized (friendsByDevice) {
			return new ArrayList<>(friendsByDevice.getOrDefault(fmid, List.of()));
		}
	}

	static Map<String, Object> friendCode(Map<String, Object> request) {
		Map<String, Object> friend = map(map(data.get("friendCodes")).get(request.get("code")));
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("success", friend != null);
		if (friend == null) {
			answer.put("message", "Unknown code");
			return answer;
		}
		synchronized (friendsByDevice) {
			List<Object> friends = friendsByDevice.computeIfAbsent((String) request.get("fmid"), key -> new ArrayList<>());
			if (!friends.contains(friend)) {
				friends.add(friend);
			}
		}
		answer.put("message", friend.get("firstName") + " " + friend.get("lastName") + " added");
		return answer;
	}

	static Map<String, Object> body(HttpExchange exchange) throws IOException {
		return map(new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).value());
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	/** Base64 of AES/ECB/PKCS5Padding over the UTF-8 text, the key being SHA-256 of the UTF-8 key text. */
	static String encrypt(String keyText, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest("SHA-256", keyText), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}

	/** Reads JSON into Map (kept in order), List, String, BigDecimal, Boolean and null; writes them back. */
	static class Json {
		final String text;
		int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skipSpace();
			char c = text.charAt(at);
			if (c == '{') {
				Map<String, Object> object = new LinkedHashMap<>();
				at++;
				while (!next('}')) {
					skipSpace();
					String key = string();
					expect(':');
					object.put(key, value());
					next(',');
				}
				return object;
			}
			if (c == '[') {
				List<Object> array = new ArrayList<>();
				at++;
				while (!next(']')) {
					array.add(value());
					next(',');
				}
				return array;
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[]{"true", "false", "null"}) {
				if (text.startsWith(word, at)) {
					at += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = at;
			while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
				at++;
			}
			return new BigDecimal(text.substring(start, at));
		}

		String string() {
			expect('"');
			StringBuilder s = new StringBuilder();
			for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
				if (c == '\\') {
					c = text.charAt(at++);
					int i = "bfnrt".indexOf(c);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
						at += 4;
					} else if (i >= 0) {
						c = "\b\f\n\r\t".charAt(i);
					}
				}
				s.append(c);
			}
			return s.toString();
		}

		boolean next(char c) {
			skipSpace();
			if (at < text.length() && text.charAt(at) == c) {
				at++;
				return true;
			}
			return false;
		}

		void expect(char c) {
			if (!next(c)) {
				throw new IllegalArgumentException("JSON: expected " + c + " at " + at);
			}
		}

		void skipSpace() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}

		static String write(Object value) {
			if (value instanceof Map<?, ?> object) {
				List<String> members = new ArrayList<>();
				object.forEach((key, member) -> members.add(write(key) + ":" + write(member)));
				return "{" + String.join(",", members) + "}";
			}
			if (value instanceof List<?> array) {
				List<String> items = new ArrayList<>();
				array.forEach(item -> items.add(write(item)));
				return "[" + String.join(",", items) + "]";
			}
			if (value instanceof String s) {
				StringBuilder out = new StringBuilder("\"");
				for (char c : s.toCharArray()) {
					out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				}
				return out.append('"').toString();
			}
			return String.valueOf(value);
		}
	}
}
