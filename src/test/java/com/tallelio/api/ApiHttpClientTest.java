/*
 * Checks how HttpApi calls reach the network. A JDK HttpServer on a free loopback port stands in
 * as the API, and AppConfig.API_URL is pointed at it. Every request is recorded as method, URI and
 * body. Each test fires a call, pumps the Robolectric main looper until a callback fills got, then
 * inspects both the callback's value and the recorded request. status and reply decide what the
 * server answers next, so a test changes them between calls.
 */
package com.tallelio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ApiHttpClientTest {

	HttpServer server;
	/**
	 * One entry per request, as "METHOD URI BODY". It is written on the server's thread and read
	 * on the test thread, hence a concurrent list.
	 */
	final List<String> seen = new CopyOnWriteArrayList<>();
	/**
	 * Read by the server thread on each request; volatile so that a change a test makes between
	 * calls is seen there.
	 */
	volatile int status = 200;
	volatile String reply = "{\"err_code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"7\"}}";
	/**
	 * One-slot box that callbacks write and await polls; a test resets it to null before its next
	 * call.
	 */
	final String[] got = new String[1];

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the OS choose a free port, read back below for API_URL; backlog 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Drains the whole request body before answering; read returns -1 at the end, which
			// stops the loop.
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8"));
			byte[] out = reply.getBytes("UTF-8");
			// The length sent is the UTF-8 byte count of the reply, not its character count.
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// API_URL is a static shared by the whole JVM, so tearDown puts it back.
		AppConfig.API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// This token is expected as access_token on each request.
		AppContext.setToken("tok42");
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Restores the URL from the api.url system property, or the loopback default on port 8700.
		AppConfig.API_URL = System.getProperty("api.url", "http://127.0.0.1:8700/");
	}

	/**
	 * Handler callbacks run only when the main looper is idled. The loop pumps it every 10 ms for
	 * at most 500 rounds, about 5 seconds, until got is set. On timeout it returns quietly and the
	 * assertions report the failure.
	 */
	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && got[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void requestsGoToApiUrlPlusPathWithToken() throws Exception {
		// The reply nests uid under data, yet the callback reads it at top level, so onApiSuccess
		// is expected to receive the data object.
		HttpApi.user.show(RuntimeEnvironment.getApplication(), "7", "1", new ApiJsonResponse() {
			@Override
			public void onApiSuccess(JSONObject response) {
				got[0] = response.optString("uid");
			}
		});
		await();
		assertEquals("7", got[0]);
		String get = seen.get(0);
		// A GET carries both the parameters and the token in its query string.
		assertTrue(get, get.startsWith("GET /user/show?") && get.contains("uid=7") && get.contains("access_token=tok42"));

		got[0] = null;
		// Changing the token between calls shows that it is read on every request.
		AppContext.setToken("tok43");
		HttpApi.user.logout("7", new ApiJsonResponse() {
			@Override
			public void onApiSuccess(JSONObject response) {
				got[0] = response.optString("uid");
			}
		});
		await();
		String post = seen.get(1);
		// A POST carries them in the body, so the path is followed directly by the space.
		assertTrue(post, post.startsWith("POST /user/logout ") && post.contains("uid=7") && post.contains("access_token=tok43"));
	}

	@Test
	public void textHandlerGetsBodyOnSuccessAndStatusOnFailure() throws Exception {
		File f = File.createTempFile("upload", ".jpg");
		try (FileOutputStream fos = new FileOutputStream(f)) {
			fos.write(new byte[] {1, 2, 3});
		}
		final Object model = new Object();
		final Object[] data = new Object[1];
		// The text handler is expected to get the raw body on both paths, along with the user data
		// set on it.
		ApiTextReponse handler = new ApiTextReponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				data[0] = getUserData();
				got[0] = statusCode + " " + responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				data[0] = getUserData();
				got[0] = statusCode + " " + responseString;
			}
		};
		handler.setUserData(model);
		// Here err_code is the string "0"; the body must come through verbatim all the same.
		reply = "{\"err_code\":\"0\",\"data\":{\"relative_url\":\"http://x/a.jpg\"}}";
		HttpApi.file.imageUpload(RuntimeEnvironment.getApplication(), 3, 1, f, handler);
		await();
		assertEquals("200 " + reply, got[0]);
		assertTrue(data[0] == model);
		// The image is sent as a multipart part named Filedata, which shows in the recorded body.
		assertTrue(seen.get(0), seen.get(0).startsWith("POST /file/image_file_upload ") && seen.get(0).contains("Filedata"));

		got[0] = null;
		// A 500 with a plain-text body must reach onFailure with both the status and the text.
		status = 500;
		reply = "busy";
		HttpApi.file.imageUpload(RuntimeEnvironment.getApplication(), 3, 1, f, handler);
		await();
		assertEquals("500 busy", got[0]);
	}
}
