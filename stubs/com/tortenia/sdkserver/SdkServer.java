// Stand-in for the SDK's login/order server at Constant.SERVER_DOMAIN, which cannot be had here: a small HTTP server
// on 127.0.0.1. start() points the JVM's HTTP proxy at it, so the code's requests reach it unchanged; it routes by path.
package com.tortenia.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	private final HttpServer server;
	private final Map<String, String> userIdBySid = new ConcurrentHashMap<>();
	private final AtomicLong nextId = new AtomicLong(1);

	private SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		route("/tortenia/login.action", this::login);
		route("/tortenia/createOrder.action", this::createOrder);
	}

	public static SdkServer start() throws IOException {
		SdkServer s = new SdkServer();
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	// the channel's session id (token) buys this server's user id, the same for the same sid, and a token of its own
	private JSONObject login(Map<String, String> form) throws JSONException {
		String sid = form.getOrDefault("token", "");
		if (sid.isEmpty()) {
			return new JSONObject().put("stateCode", 101).put("message", "no token");
		}
		String userId = userIdBySid.computeIfAbsent(sid, k -> String.valueOf(nextId.getAndIncrement()));
		JSONObject res = new JSONObject().put("userId", userId).put("channelUserId", sid).put("token", UUID.randomUUID().toString());
		return new JSONObject().put("stateCode", 100).put("resObj", res);
	}

	private JSONObject createOrder(Map<String, String> form) throws JSONException {
		double money;
		try {
			money = Double.parseDouble(form.getOrDefault("money", ""));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (!userIdBySid.containsValue(form.getOrDefault("userId", "")) || form.getOrDefault("cpOrderId", "").isEmpty() || money <= 0) {
			return new JSONObject().put("stateCode", 101).put("message", "order refused");
		}
		String order = "WM" + nextId.getAndIncrement();
		return new JSONObject().put("stateCode", 100).put("resObj", new JSONObject().put("wmOrderId", order));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private interface Route {
		JSONObject answer(Map<String, String> form) throws JSONException;
	}

	private void route(String path, Route route) {
		server.createContext(path, exchange -> {
			byte[] body;
			try {
				body = route.answer(form(exchange)).toString().getBytes(StandardCharsets.UTF_8);
			} catch (JSONException e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}
}
