// Stands in for the app's server: the HTTP API on 127.0.0.1 (port from api.url), the media host's
// ServletService upload on port 80, the stored files, and a plain TCP listener for the RTMP server.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {

	private static BackendServer running;
	final String apiUrl;
	final File dir;
	final Api api;

	private BackendServer(String apiUrl) throws IOException {
		this.apiUrl = apiUrl;
		dir = Files.createTempDirectory("backend-files").toFile();
		api = new Api(this);
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Starts the servers once per class loader; a port already served by another loader's copy is left to it. */
	public static synchronized BackendServer start() throws IOException {
		if (running != null) return running;
		BackendServer b = new BackendServer(System.getProperty("api.url", "http://127.0.0.1:8700/"));
		for (int i = 0; i < 3; i++) {
			try {
				if (i == 2) b.rtmp(8701);
				else b.serve(i == 0 ? URI.create(b.apiUrl).getPort() : 80, i == 1);
			} catch (BindException e) {
				System.err.println("backend: port " + (i == 0 ? URI.create(b.apiUrl).getPort() : i == 1 ? 80 : 8701) + " not bound (" + e.getMessage() + "); another copy may serve it");
			}
		}
		return running = b;
	}

	private void serve(int port, final boolean media) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		s.setExecutor(Executors.newCachedThreadPool());
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					exchange(ex, media);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				}
			}
		});
		s.start();
	}

	/** Accepts RTMP connections and reads them until the client closes. */
	private void rtmp(int port) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket c = ss.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									InputStream in = c.getInputStream();
									byte[] b = new byte[4096];
									// Incoming bytes are read and dropped, and nothing is ever
									// written back, so no RTMP handshake is answered. A real RTMP
									// server replies to the client's opening handshake bytes with
									// its own before any stream data flows.
									while (in.read(b) >= 0) { }
									c.close();
								} catch (IOException ignored) { }
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "rtmp-listener");
		t.setDaemon(true);
		t.start();
	}

	private void exchange(HttpExchange ex, boolean media) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
		if (path.startsWith("files/")) {
			String n = path.substring(6);
			File f = new File(dir, n);
			InputStream seeded = n.matches("[\\w.-]+") ? getClass().getResourceAsStream("/stub/backend/files/" + n) : null;
			if (f.getCanonicalPath().startsWith(dir.getCanonicalPath()) && f.isFile()) seeded = Files.newInputStream(f.toPath());
			if (seeded == null) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				n = n.toLowerCase();
				send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".mp3")
						? "audio/mpeg" : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".html") ? "text/html; charset=utf-8"
						: "application/octet-stream", readAll(seeded));
			}
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		parseQuery(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
		} else {
			parseQuery(new String(body, "UTF-8"), p);
		}
		JSONObject out;
		if (media || path.endsWith("ServletService")) {
			out = api.sound(p);
		} else {
			out = api.call(path, p);
		}
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
		api.deliver();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	private static void parseQuery(String q, Map<String, String> p) throws IOException {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
			else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Text parts become params; a file part is stored and its param holds the stored name, "<name>.filename" the sent one. */
	private void parseMultipart(byte[] body, String boundary, Map<String, String> p) throws IOException {
		byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, sep, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			int end = next - 2;
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String fn = new File(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")).getName();
				String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + fn.replaceAll("[^A-Za-z0-9._-]", "_");
				FileOutputStream o = new FileOutputStream(new File(dir, stored));
				o.write(body, headEnd + 4, Math.max(0, end - headEnd - 4));
				o.close();
				p.put(name, stored);
				p.put(name + ".filename", fn);
			} else {
				p.put(name, new String(body, headEnd + 4, Math.max(0, end - headEnd - 4), "UTF-8"));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
