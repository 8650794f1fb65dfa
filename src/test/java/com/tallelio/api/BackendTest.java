package com.tallelio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tallelio.api.request.CircleRequest;
import com.tallelio.api.request.FileRequest;
import com.tallelio.api.request.UserRequest;
import com.tallelio.AppRun.Answer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cz.msebera.android.httpclient.Header;
import stub.backend.BackendServer;

/** The app's own request classes against the backend stand-in (stub.backend). */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		if (ApiHttpClient.getHttpClient() == null) ApiHttpClient.setHttpClient(new AsyncHttpClient());
	}

	private static String register(String tel, String password) throws Exception {
		UserRequest user = new UserRequest();
		Answer check = new Answer();
		user.check(tel, "86", "", check);
		assertTrue(check.await().obj().getString("captcha").matches("\\d+"));
		Answer create = new Answer();
		user.create(tel, "86", password, "device", create);
		return create.await().obj().getString("uid");
	}

	@Test
	public void registerLogInAndReadTheProfileBack() throws Exception {
		UserRequest user = new UserRequest();
		String uid = register("13700000001", "secret1");

		Answer again = new Answer();
		user.check("13700000001", "86", "", again);
		assertNotEquals(0, again.await().code);

		Answer wrong = new Answer();
		user.login(RuntimeEnvironment.getApplication(), "", "13700000001", "86", "nope", wrong);
		assertNotEquals(0, wrong.await().code);

		Answer login = new Answer();
		user.login(RuntimeEnvironment.getApplication(), "", "13700000001", "86", "secret1", login);
		assertEquals(uid, login.await().obj().getString("uid"));

		Answer profile = new Answer();
		user.show(RuntimeEnvironment.getApplication(), uid, "1", profile);
		JSONObject shown = profile.await().obj();
		assertEquals(uid, shown.getString("uid"));
		assertEquals("13700000001", shown.getString("tel"));
		assertEquals("1", shown.getString("is_online"));
	}

	@Test
	public void circlePostPublishedListedAndCommented() throws Exception {
		String uid = register("13700000002", "secret2");
		CircleRequest circle = new CircleRequest();
		Answer publish = new Answer();
		circle.publish(RuntimeEnvironment.getApplication(), "", uid, "First post", "hello circle", "", 0, "", publish);
		String topicId = publish.await().obj().getString("topic_id");

		Answer list = new Answer();
		circle.list(RuntimeEnvironment.getApplication(), 0, list);
		JSONArray topics = list.await().obj().getJSONArray("list");
		assertEquals(topicId, topics.getJSONObject(0).getString("topic_id"));
		assertEquals(0, topics.getJSONObject(0).getJSONArray("pic").length());

		String rtf = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><rtf><text>nice</text><sprites></sprites></rtf>";
		com.tallelio.db.ReplyModel reply = new com.tallelio.db.ReplyModel();
		reply.uid = uid;
		reply.topicId = topicId;
		reply.comment = rtf;
		reply.level = 1;
		Answer comment = new Answer();
		circle.commentCircle(RuntimeEnvironment.getApplication(), reply.toRequestParams(), comment);
		String replyId = comment.await().obj().getString("reply_id");

		Answer comments = new Answer();
		circle.commentList(RuntimeEnvironment.getApplication(), uid, topicId, 0, comments);
		JSONObject first = comments.await().arr().getJSONObject(0);
		assertEquals(replyId, first.getString("id"));
		assertEquals(rtf, first.getString("comment"));
	}

	@Test
	public void uploadsAreServedBack() throws Exception {
		File image = File.createTempFile("avatar", ".png");
		Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		Answer up = new Answer();
		new FileRequest().imageUpload(RuntimeEnvironment.getApplication(), 100, 100, image, up);
		String imageUrl = up.await().obj().getString("relative_url");
		assertTrue(imageUrl, imageUrl.startsWith("http"));
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(image.toPath()), fetch(imageUrl)));

		File sound = File.createTempFile("voice", ".mp3");
		Files.write(sound.toPath(), "ID3 sound".getBytes(StandardCharsets.UTF_8));
		final String[] body = new String[1];
		new FileRequest().soundUpload(sound, 4L, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				body[0] = responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				body[0] = "failed " + statusCode + " " + throwable;
			}
		});
		for (int i = 0; i < 1000 && body[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		JSONObject answer = new JSONObject(body[0]);
		assertEquals(4, answer.getInt("time"));
		assertEquals("ID3 sound", new String(fetch(answer.getString("url")), StandardCharsets.UTF_8));
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
