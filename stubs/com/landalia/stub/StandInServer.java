/*
 * Runs a plain HTTP server and a TLS server that share one handler instance. Its synchronized
 * handle method picks the answer by the last path segment or a path suffix, merging query and
 * form-body fields into one map, where body fields win. A third socket acts as the HTTPS proxy: it
 * reads each CONNECT head up to the blank line and ignores it. Two daemon threads then copy bytes
 * each way to the TLS port, each closing its target when its source ends. start() must run before
 * the app makes requests, since it sets the proxy properties and the default TLS socket factory;
 * later calls only return the saved port. Accounts live only in this object, and new ids continue
 * from the highest seeded id plus one.
 */
package com.landalia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN, one small HTTP server on 127.0.0.1, for two servers that cannot be had here:
 * <ul>
 * <li>the account server, a sign-in service (plain stand-in): /usrmg/api/getVerificationCode.php
 * (a small PNG), register.php (refuses a password that differs from repassword, else makes an
 * account with a new id: "id", "password"), login.php (username is the id or the email; answers
 * "uid", "id", "r1", "r2"). Failures answer "error_code" and "error". Accounts are kept in memory,
 * seeded from standin/accounts.txt (id password email).</li>
 * <li>the vendor's update/notice server (a small working replacement): /upg/android/A/B/
 * latestversion.asp?myversion=V (the version in standin/latestversion.txt when newer than V, else
 * V), des_html.asp, des_html_en.asp, VERSION.apk (a placeholder), notify/version.asp,
 * notify/content.asp, notify/content_en.asp, each from its file in standin/.</li>
 * </ul>
 * The app's URLs stay as written: start() points the JVM's HTTP proxy here, so requests arrive in
 * absolute form and are told apart by path only. HTTPS requests come through the JVM's HTTPS proxy,
 * a CONNECT tunnel to the same pages served over TLS with the certificate in standin/standin.p12
 * (for account.example and www.update-host.example), which start() makes the JVM trust. Logins,
 * registrations and the package are answered over HTTPS only.
 */
public final class StandInServer implements HttpHandler {
	private static int port;
	private final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	private int nextId;

	private StandInServer() throws IOException {
		for (String line : text("accounts.txt").split("\n")) {
			String[] account = line.trim().split(" ");
			if (account.length == 3 && !line.startsWith("#")) {
				accounts.put(account[0], account);
				nextId = Math.max(nextId, Integer.parseInt(account[0]) + 1);
			}
		}
	}

	/** Starts the server once, on a free port, sets the JVM's HTTP and HTTPS proxies to it; returns the port. */
	public static synchronized int start() throws Exception {
		if (port == 0) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(resource("standin.p12"), "standin".toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "standin".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			StandInServer pages = new StandInServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", pages);
			HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(tls));
			secure.createContext("/", pages);
			ServerSocket proxy = new ServerSocket(0, 0, secure.getAddress().getAddress());
			// started from a daemon thread, whose daemon state its threads take, so the servers
			// do not keep the JVM alive
			Thread starter = new Thread(() -> {
				server.start();
				secure.start();
				daemon(() -> tunnel(proxy, secure.getAddress().getPort()));
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			port = server.getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		return port;
	}

	/** Answers each CONNECT as a proxy does, then carries the tunnel's bytes to and from the TLS port. */
	private static void tunnel(ServerSocket proxy, int target) {
		while (true) {
			try {
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				String head = "";
				for (int c; !head.endsWith("\r\n\r\n") && (c = in.read()) != -1;) {
					head += (char) c;
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("utf-8"));
				Socket server = new Socket("127.0.0.1", target);
				daemon(() -> copy(client, server));
				daemon(() -> copy(server, client));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void copy(Socket from, Socket to) {
		try (Socket closed = to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// the other side has closed
		}
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		form.putAll(parse(new String(read(exchange.getRequestBody()), "utf-8")));
		String name = path.substring(path.lastIndexOf('/') + 1);
		boolean secure = exchange instanceof HttpsExchange;
		byte[] body;
		if (name.equals("getVerificationCode.php")) {
			body = read(resource("code.png"));
		} else if (name.equals("register.php") && secure) {
			body = json(register(form)).getBytes("utf-8");
		} else if (name.equals("login.php") && secure) {
			body = json(login(form)).getBytes("utf-8");
		} else if (name.equals("latestversion.asp")) {
			String latest = text("latestversion.txt").trim();
			String asked = form.get("myversion");
			body = (newer(latest, asked) ? latest : asked).getBytes("utf-8");
		} else if (path.endsWith("/notify/version.asp")) {
			body = text("notify_version.txt").trim().getBytes("utf-8");
		} else if (path.endsWith("/notify/content.asp") || path.endsWith("/notify/content_en.asp")) {
			body = read(resource("notify_" + name.replace(".asp", ".txt")));
		} else if (name.equals("des_html.asp") || name.equals("des_html_en.asp")) {
			body = read(resource(name.replace(".asp", ".html")));
		} else if (path.startsWith("/upg/android/") && name.endsWith(".apk") && secure) {
			body = read(resource("update.apk"));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Map<String, String> register(Map<String, String> form) {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		String password = form.get("password");
		if (password == null || !password.equals(form.get("repassword"))) {
			answer.put("error_code", "1");
			answer.put("error", "The two passwords differ");
			return answer;
		}
		String id = String.valueOf(nextId++);
		accounts.put(id, new String[] {id, password, form.get("email")});
		answer.put("id", id);
		answer.put("password", password);
		return answer;
	}

	private Map<String, String> login(Map<String, String> form) {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		String username = form.get("username");
		for (String[] account : accounts.values()) {
			if ((username.equals(account[0]) || username.equals(account[2]))
					&& account[1].equals(form.get("password"))) {
				answer.put("uid", account[0]);
				answer.put("id", account[0]);
				answer.put("r1", "");
				answer.put("r2", "");
				return answer;
			}
		}
		answer.put("error_code", "2");
		answer.put("error", "Wrong account or password");
		return answer;
	}

	/** Versions are four dot-separated numbers, compared part by part. */
	static boolean newer(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < 4; i++) {
			int d = Integer.parseInt(a[i]) - Integer.parseInt(b[i]);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null && !form.equals("")) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "utf-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return values;
	}

	private static String json(Map<String, String> values) {
		StringBuilder text = new StringBuilder("{");
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (text.length() > 1) {
				text.append(",");
			}
			text.append('"').append(entry.getKey()).append("\":\"")
					.append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return text.append("}").toString();
	}

	private static InputStream resource(String name) {
		return StandInServer.class.getClassLoader().getResourceAsStream("standin/" + name);
	}

	private static String text(String name) throws IOException {
		return new String(read(resource(name)), "utf-8");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
