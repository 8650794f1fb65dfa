package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.activeandroid.query.Select;
import com.evnolor.R;
import com.tallelio.AppConfig;
import com.tallelio.AppRun;
import com.tallelio.db.MessageModel;
import com.tallelio.ui.activity.AnswerLessonActivity;
import com.tallelio.ui.activity.LessonActivity;
import com.yuntongxun.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {

	static final String LILY = "2001";

	@BeforeClass
	public static void backend() {
		AppRun.backend();
	}

	@Test
	public void studentInvitationIsDeclinedTimesOutAndIsAccepted() throws Exception {
		String teacher = teacher("13130000001");
		// Declined: the student hears 1015 and the invitation is expired.
		Activity answer = invited(teacher);
		assertTrue(AppRun.texts(answer).toString(), AppRun.texts(answer).contains("Lily"));
		answer.findViewById(R.id.btn_cancel).performClick();
		assertTrue(answer.isFinishing());
		assertEquals(1015, fromTeacher(LILY).get(0).getInt("type"));
		assertEquals(0, new JSONObject(lastInvite().content).getInt("expire_time"));
		// Left unanswered, the countdown runs out with the same answer.
		answer = invited(teacher);
		set(answer, "time", 2);
		assertTrue(AppRun.waitFor(answer::isFinishing, 5000));
		assertEquals(1015, fromTeacher(LILY).get(0).getInt("type"));
		// Accepted: the lesson begins on the server and the lesson screen opens with its timer running.
		answer = invited(teacher);
		answer.findViewById(R.id.btn_answer).performClick();
		AppRun.waitFor(answer::isFinishing, 5000);
		Activity lesson = AppRun.follow();
		assertTrue(lesson instanceof LessonActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).toString().contains("上课时间：00:00:0"), 5000));
	}

	// ---- the student's side, played through the messaging relay

	/** A new teacher account, logged in through the app with its messaging session up; returns its uid. */
	static String teacher(String tel) throws Exception {
		SDKCoreHelper.logout(false);
		String uid = AppRun.register(tel, "secret1");
		AppRun.login(tel, "secret1");
		assertTrue(AppRun.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS, 5000));
		return uid;
	}

	/** Lily invites the teacher to a lesson; returns the answer screen the app opens. */
	Activity invited(String teacher) throws Exception {
		send(LILY, teacher, 1008, new JSONObject().put("course_name", "口语练习").put("chat_id", "").put("purchase_no", "0")
				.put("send_role", "0").put("expire_time", 60).toString());
		Activity a = null;
		for (long end = System.currentTimeMillis() + 5000; a == null && System.currentTimeMillis() < end; ) {
			AppRun.settle(100);
			a = AppRun.follow();
		}
		assertTrue(String.valueOf(a), a instanceof AnswerLessonActivity);
		return a;
	}

	static MessageModel lastInvite() {
		return new Select().from(MessageModel.class).where("type = ?", 1008).orderBy("Id desc").executeSingle();
	}

	/** Sends a message as the student's app would: the relay carries the message JSON. */
	static void send(String from, String to, int type, String content) throws Exception {
		JSONObject m = new JSONObject().put("target_id", to).put("content", content).put("create_date", System.currentTimeMillis())
				.put("chat_id", "").put("send_flag", "1").put("send_id", from).put("send_name", "Lily").put("send_icon", "")
				.put("send_device", "android").put("type", type);
		assertEquals(0, relay("im/send", "from", from, "to", to, "content", m.toString()).getInt("err_code"));
	}

	/** The messages queued for the student that came from a teacher app, oldest first (waits for at least one). */
	static List<JSONObject> fromTeacher(String student) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 5000; out.isEmpty() && System.currentTimeMillis() < end; ) {
			AppRun.settle(100);
			JSONArray a = relay("im/poll", "uid", student).getJSONArray("data");
			for (int i = 0; i < a.length(); i++) {
				JSONObject m = new JSONObject(a.getJSONObject(i).getString("content"));
				if ("android".equals(m.optString("send_device"))) out.add(m);
			}
		}
		return out;
	}

	static JSONObject relay(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.API_URL + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(b);
		}
		return new JSONObject(b.toString("UTF-8"));
	}

	static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}
}
