// Stand-in for the SDK's login/order server at Constant.SERVER_DOMAIN, which cannot be had here: a small HTTPS server
// on 127.0.0.1 with a certificate for that host, made by the JDK's keytool and trusted by this JVM alone. start() points
// the JVM's HTTPS proxy at a tunnel to it, so the code's requests reach it unchanged; it routes by path.
package com.tortenia.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tortenia.quicksdk.Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	private static final char[] PASSWORD = "sdk-server".toCharArray();
	private static SSLContext sTls;
	private final HttpsServer server;
	private final ServerSocket tunnel;
	private final Map<String, String> userIdBySid = new ConcurrentHashMap<>();
	private final AtomicLong nextId = new AtomicLong(1);

	private SdkServer() throws IOException {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		route("/tortenia/login.action", this::login);
		route("/tortenia/createOrder.action", this::createOrder);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public static SdkServer start() throws IOException {
		SdkServer s = new SdkServer();
		s.server.start();
		Thread accept = new Thread(s::accept);
		accept.setDaemon(true);
		accept.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// a key and certificate for Constant.SERVER_DOMAIN's host, made once; the same store is the server's key and the client's trust
	private static synchronized SSLContext tls() throws IOException {
		if (sTls == null) {
			File store = File.createTempFile("sdk-server", ".p12");
			store.delete();
			store.deleteOnExit();
			String host = URI.create(Constant.SERVER_DOMAIN).getHost();
			try {
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "sdk-server",
						"-keyalg", "EC", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2", "-storetype", "PKCS12",
						"-keystore", store.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				KeyStore keys = KeyStore.getInstance(store, PASSWORD);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, PASSWORD);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keys);
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				sTls = tls;
			} catch (GeneralSecurityException | InterruptedException e) {
				throw new IOException(e);
			}
		}
		return sTls;
	}

	// the HTTPS proxy: answers each CONNECT and then carries the bytes both ways between the client and the server
	private void accept() {
		while (true) {
			Socket client;
			try {
				client = tunnel.accept();
			} catch (IOException e) {
				return;
			}
			Thread carry = new Thread(() -> carry(client));
			carry.setDaemon(true);
			carry.start();
		}
	}

	private void carry(Socket client) {
		try (client; Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int c = in.read();
				if (c < 0) {
					return;
				}
				head.append((char) c);
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(https.getOutputStream());
					https.shutdownOutput();
				} catch (IOException e) {
					// the other side closed
				}
			});
			up.setDaemon(true);
			up.start();
			https.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// the other side closed
		}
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
