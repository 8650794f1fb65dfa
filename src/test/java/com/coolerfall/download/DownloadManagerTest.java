package com.coolerfall.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	@Test
	public void downloadsTheUrlToTheFileAndReportsSuccess() throws Exception {
		final byte[] body = new byte[20000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/voice/a.mp3", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		final File dest = new File(Files.createTempDirectory("dl").toFile(), "audio/a.mp3");
		final String[] result = new String[1];
		final long[] progress = new long[1];
		try {
			DownloadRequest request = new DownloadRequest()
					.setDownloadId(-1234567)
					.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/voice/a.mp3")
					.setDestFilePath(dest.getPath())
					.setDownloadListener(new DownloadListener() {
						@Override
						public void onStart(int downloadId, long totalBytes) {
						}

						@Override
						public void onRetry(int downloadId) {
						}

						@Override
						public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
							progress[0] = bytesWritten;
						}

						@Override
						public void onSuccess(int downloadId, String filePath) {
							result[0] = downloadId + " " + filePath;
						}

						@Override
						public void onFailure(int downloadId, int statusCode, String errMsg) {
							result[0] = "failed " + statusCode + " " + errMsg;
						}
					});
			new DownloadManager().add(request);
			for (int i = 0; i < 500 && result[0] == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server.stop(0);
		}
		assertEquals("-1234567 " + dest.getPath(), result[0]);
		assertEquals(body.length, progress[0]);
		assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
	}
}
