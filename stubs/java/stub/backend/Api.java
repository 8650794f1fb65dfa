// Stands in for the app server's API logic: in-memory state behind every path the app calls.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class Api {

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final BackendServer server;
	private final JSONObject seed;
	private final Map<String, String[]> words = new LinkedHashMap<String, String[]>();
	private final Random random = new Random();
	private int seq = 3000;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final List<JSONObject> topics = new ArrayList<JSONObject>(), comments = new ArrayList<JSONObject>(),
			likes = new ArrayList<JSONObject>(), records = new ArrayList<JSONObject>(), courses = new ArrayList<JSONObject>(),
			purchases = new ArrayList<JSONObject>(), lessons = new ArrayList<JSONObject>(), translations = new ArrayList<JSONObject>(),
			matches = new ArrayList<JSONObject>(), appeals = new ArrayList<JSONObject>(), evaluations = new ArrayList<JSONObject>(),
			accountRecords = new ArrayList<JSONObject>(), chats = new ArrayList<JSONObject>(), materials = new ArrayList<JSONObject>(),
			orders = new ArrayList<JSONObject>(), feedbacks = new ArrayList<JSONObject>(), coupons = new ArrayList<JSONObject>();
	private final List<String> hiddenContacts = new ArrayList<String>();
	private final Map<String, LinkedList<JSONObject>> inbox = new HashMap<String, LinkedList<JSONObject>>();
	private final List<JSONObject> notices = new ArrayList<JSONObject>();

	Api(BackendServer server) {
		this.server = server;
		try {
			seed = new JSONObject(resource("seed.json"));
			for (String line : resource("words.txt").split("\n")) {
				String[] w = line.split("\t");
				if (w.length >= 2 && !line.startsWith("#")) words.put(w[0].toLowerCase(), w);
			}
			for (String kind : new String[]{"students", "teachers"})
				for (JSONObject x : list(seed.getJSONArray(kind))) merge(newUser(x.getString("uid"), kind.equals("students") ? "0" : "1"), x);
			newUser("2", "2").put("name", "账户通知");
			courses.addAll(list(seed.getJSONArray("courses")));
			purchases.addAll(list(seed.getJSONArray("purchases")));
			// A booking date "+N" lies N days after the day the backend starts.
			for (JSONObject b : purchases)
				if (b.optString("booking_date").startsWith("+"))
					b.put("booking_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()
							+ 86400000L * Integer.parseInt(b.getString("booking_date").substring(1)))));
			JSONArray cw = seed.getJSONArray("courseware");
			for (int i = 0; i < cw.length(); i++) {
				JSONObject m = new JSONObject(cw.getJSONObject(i).toString());
				JSONObject fi = m.getJSONObject("file_info");
				// The app downloads pdf_url as it is and loads html_url after host.
				if (fi.has("pdf_url")) fi.put("pdf_url", server.apiUrl + fi.getString("pdf_url"));
				m.put("host", server.apiUrl).put("owner", m.optString("owner")).put("file_info", fi.toString());
				materials.add(m);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String resource(String name) throws java.io.IOException {
		InputStream in = Api.class.getResourceAsStream("/stub/backend/" + name);
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder b = new StringBuilder();
		for (String l; (l = r.readLine()) != null; ) b.append(l).append('\n');
		r.close();
		return b.toString();
	}

	/** Answers one API call in the {err_code, msg, data} envelope. */
	synchronized JSONObject call(String path, Map<String, String> p) {
		JSONObject out = new JSONObject();
		try {
			try {
				out.put("err_code", 0).put("msg", "ok").put("data", handle(path, p));
			} catch (Fail f) {
				out.put("err_code", f.code).put("msg", f.getMessage());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	/** ServletService: stores the sound and answers {url, time, name} at top level. */
	synchronized JSONObject sound(Map<String, String> p) {
		try {
			String f = p.get("file");
			if (f == null) return new JSONObject().put("err_code", 10001).put("msg", "no file");
			return new JSONObject().put("url", "http://media-host.example/files/" + f).put("time", num(s(p, "time")))
					.put("name", f);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object handle(String path, Map<String, String> p) throws JSONException {
		String uid = s(p, "uid"), tuid = s(p, "teacher_uid"), suid = s(p, "student_uid");
		JSONObject u;
		switch (path) {
			// ---- common / reference data
			case "sabc":
				if (s(p, "b").isEmpty()) throw new Fail(10001, "缺少客户端参数");
				return o("access_token", UUID());
			case "common/init": {
				String last = s(p, "last_access_time");
				boolean fresh = false;
				for (JSONObject t : topics) fresh |= last.isEmpty() || t.getString("created_at").compareTo(last) > 0;
				int students = 0;
				for (JSONObject x : users.values()) if ("0".equals(x.getString("user_type"))) students++;
				return o("rtmp_url", "rtmp://127.0.0.1:8701/live", "has_new_circle", fresh ? "1" : "0", "student_count", "" + students);
			}
			case "common/country_list":
				return seed.getJSONArray("countries");
			case "common/region_list":
				return seed.getJSONObject("regions").optJSONArray(s(p, "parent_id")) == null ? new JSONArray()
						: seed.getJSONObject("regions").getJSONArray(s(p, "parent_id"));
			case "course/language_list":
				return seed.getJSONArray("languages");
			case "translation/get_languages":
				return o("languages", seed.getJSONArray("translate_languages"));
			case "translation/get_fields": {
				JSONArray a = copy(seed.getJSONArray("fields"));
				for (int i = 0; i < a.length(); i++) {
					int n = 0;
					for (JSONObject x : users.values()) n += ids(x.optJSONArray("translate_field")).contains(a.getJSONObject(i).getString("id")) ? 1 : 0;
					a.getJSONObject(i).put("count", n);
				}
				return a;
			}
			case "course/course_list": {
				JSONArray a = new JSONArray();
				for (JSONObject c : list(seed.getJSONArray("categories")))
					if (c.getString("parent_id").equals(s(p, "parent_id").isEmpty() ? "0" : s(p, "parent_id"))) a.put(c);
				return a;
			}
			case "circle/theme_list":
				return seed.getJSONArray("themes");
			case "evaluation/get_evaluation_tags":
				return seed.getJSONArray("eval_tags");
			case "app_version/check": {
				JSONObject v = copy(seed.getJSONObject("app_version"));
				return v.put("apk_url", server.apiUrl + v.getString("apk_url"));
			}
			case "feedback/create":
				if (s(p, "content").trim().isEmpty()) throw new Fail(10001, "请填写反馈内容");
				feedbacks.add(o("uid", uid, "content", s(p, "content"), "contact", s(p, "contact"), "created_at", now()));
				return new JSONArray();

			// ---- accounts
			case "user/check": {
				String tel = s(p, "tel");
				if (!tel.matches("\\d{5,15}")) throw new Fail(10001, "手机号格式不正确");
				boolean known = byTel(tel) != null;
				if ("".equals(s(p, "type")) && known) throw new Fail(10002, "该手机号已注册");
				if ("fp".equals(s(p, "type")) && !known) throw new Fail(10003, "该手机号未注册");
				String code = String.format("%06d", random.nextInt(1000000));
				captchas.put(tel, code);
				return o("captcha", code);
			}
			case "user/create": {
				String tel = s(p, "tel");
				if (!captchas.containsKey(tel)) throw new Fail(10004, "请先获取验证码");
				if (byTel(tel) != null) throw new Fail(10002, "该手机号已注册");
				if (s(p, "password").length() < 6) throw new Fail(10005, "密码至少6位");
				u = newUser("" + ++seq, "1");
				u.put("tel", tel).put("country_code", s(p, "country_code")).put("password", s(p, "password"));
				captchas.remove(tel);
				return o("uid", u.getString("uid"));
			}
			case "user/login": {
				u = byTel(s(p, "tel"));
				if (u == null || !u.getString("password").equals(s(p, "password"))) throw new Fail(10006, "手机号或密码错误");
				u.put("is_online", "1").put("push_token", s(p, "token"));
				return o("uid", u.getString("uid"), "name", u.getString("name"), "profile_image_url", u.getString("profile_image_url"));
			}
			case "user/logout":
				user(uid).put("is_online", "0");
				return o("uid", uid);
			case "user/save_token":
				user(uid).put("push_token", s(p, "token"));
				return o("uid", uid);
			case "user/update_password": {
				u = byTel(s(p, "tel"));
				if (u == null) throw new Fail(10003, "该手机号未注册");
				if (p.containsKey("old_password") ? !u.getString("password").equals(s(p, "old_password")) : captchas.remove(s(p, "tel")) == null)
					throw new Fail(10006, p.containsKey("old_password") ? "原密码错误" : "请先获取验证码");
				if (s(p, "password").length() < 6) throw new Fail(10005, "密码至少6位");
				u.put("password", s(p, "password"));
				return o("uid", u.getString("uid"));
			}
			case "user/update":
				u = user(uid);
				for (String k : new String[]{"name", "profile_image_url", "birthday", "gender", "mother_language", "learn_language"})
					if (p.containsKey(k)) u.put(k, s(p, k));
				return show(u);
			case "user/show":
			case "teacher/show":
				return show(user(uid));
			case "user/user_list": {
				JSONObject r = contacts(uid);
				if ("1".equals(s(p, "has_circle"))) circleContact(uid, r);
				return r;
			}
			case "user/update_current_page_flg":
				if ("1".equals(s(p, "current_page_flg"))) readChats(s(p, "sender_uid"), s(p, "receiver_uid"));
				return o("has_lesson", openLesson(s(p, "receiver_uid"), s(p, "sender_uid")) != null);
			case "user/delete_user_relationship":
				hiddenContacts.add(s(p, "uid1") + "-" + s(p, "uid2"));
				return new JSONArray();
			case "user/show_student_info":
				return studentInfo(user(suid));
			case "weixin/check_bind":
				for (JSONObject x : users.values())
					if (!s(p, "weixin_open_id").isEmpty() && s(p, "weixin_open_id").equals(x.optString("weixin_open_id")))
						return o("uid", x.getString("uid"), "name", x.getString("name"), "profile_image_url", x.getString("profile_image_url"));
				return new JSONArray();
			case "weixin/add_bind":
				u = byTel(s(p, "tel"));
				if (u == null) {
					u = newUser("" + ++seq, "1");
					u.put("tel", s(p, "tel")).put("country_code", "86").put("password", s(p, "password"));
				} else if (!u.getString("password").equals(s(p, "password"))) throw new Fail(10006, "手机号或密码错误");
				u.put("weixin_open_id", s(p, "weixin_open_id"));
				return o("uid", u.getString("uid"));

			// ---- money
			case "account/update_pay_pwd":
				if (!s(p, "password").matches("\\d{6}")) throw new Fail(10007, "支付密码为6位数字");
				user(uid).put("pay_password", s(p, "password")).put("has_pay_password", "1");
				return new JSONArray();
			case "account/get_balance":
				u = user(uid);
				return o("balance", u.getString("balance"), "wx_open_id", u.optString("wx_open_id"));
			case "account/bind_wechat":
				user(uid).put("wx_open_id", s(p, "open_id"));
				return new JSONArray();
			case "account/withdraw_cash": {
				u = user(uid);
				double fee = dbl(s(p, "total_fee"));
				if (!"1".equals(u.getString("has_pay_password")) || !u.getString("pay_password").equals(s(p, "pay_password")))
					throw new Fail(10008, "支付密码错误");
				if (fee <= 0 || fee > dbl(u.getString("balance"))) throw new Fail(10009, "余额不足");
				if ("1".equals(s(p, "pay_type")) && u.optString("wx_open_id").isEmpty()) throw new Fail(10010, "请先绑定微信");
				money(u, -fee, "提现", "1".equals(s(p, "pay_type")) ? "微信提现" : "支付宝提现 " + s(p, "account") + " " + s(p, "name"), "1");
				u.put("withdrawSum", fmt(dbl(u.getString("withdrawSum")) + fee));
				return new JSONArray();
			}
			case "account/account_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject r : accountRecords) if (r.getString("uid").equals(uid)) l.add(r);
				JSONArray a = page(newest(l), p);
				return a.length() == 0 ? new JSONObject() : o("balance", user(uid).getString("balance"), "detail", a);
			}
			// WeChat Pay issues a real order's prepay_id and moves its trade state away from
			// NOTPAY once the order is paid. Here prepay_id and nonce_str are random hex, and
			// trade_no takes the shared sequence with a "T" prefix. No code in this class ever
			// changes an order's state, so pay/query_wx_order keeps answering NOTPAY.
			case "pay/create_wx_order": {
				if (dbl(s(p, "total_fee")) <= 0) throw new Fail(10001, "金额不正确");
				JSONObject r = o("trade_no", "T" + ++seq, "prepay_id", "wx" + UUID(), "nonce_str", UUID(), "timestamp",
						"" + System.currentTimeMillis() / 1000, "uid", user(uid).getString("uid"), "total_fee", s(p, "total_fee"), "state", "NOTPAY");
				orders.add(r);
				return r;
			}
			case "pay/query_wx_order":
				return find(orders, "trade_no", s(p, "trade_no"), "订单不存在");
			case "coupon/receive_coupon": {
				String amount = seed.getJSONObject("coupons").optString(s(p, "type"), null);
				if (amount == null) throw new Fail(10001, "优惠券类型不存在");
				for (JSONObject c : coupons)
					if (c.getString("uid").equals(uid) && c.getString("type").equals(s(p, "type"))) throw new Fail(10011, "已领取");
				coupons.add(o("uid", user(uid).getString("uid"), "type", s(p, "type"), "amount", amount, "created_at", now()));
				return new JSONArray();
			}
			case "coupon/coupon_detail":
			case "coupon/coupon_detail_one": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				double sum = 0;
				for (JSONObject c : coupons) if (c.getString("uid").equals(uid)) { l.add(c); sum += dbl(c.getString("amount")); }
				return path.endsWith("one") ? o("count", l.size(), "amount", fmt(sum), "list", new JSONArray(l)) : new JSONArray(l);
			}

			// ---- teacher profile and certification
			case "teacher_auth/save_basic_info":
				u = user(uid);
				if (s(p, "name").trim().isEmpty()) throw new Fail(10001, "请填写姓名");
				for (String k : new String[]{"name", "profile_image_url", "gender", "birthday", "introduce", "voice_url", "voice_time"})
					u.put(k, s(p, k));
				for (String k : new String[]{"country", "nationality", "province", "city"}) {
					String id = s(p, k + "_id");
					u.remove(k + "_id");
					if (id.matches("\\d+")) u.put(k + "_id", id);
					u.put(k, id.matches("\\d+") ? region(id) : "");
				}
				u.put("is_basic_info", "1");
				return new JSONArray();
			case "teacher_auth/save_identity_auth_info":
				u = user(uid);
				for (String k : new String[]{"realname", "id_card", "image_path_1", "image_path_2"}) u.put(k, s(p, k));
				u.put("is_indentity_info", "1");
				return new JSONArray();
			case "teacher_auth/show_info":
				u = user(uid);
				return o("realname", u.optString("realname"), "id_card", u.optString("id_card"), "image_path_1", u.optString("image_path_1"),
						"image_path_2", u.optString("image_path_2"));
			case "teacher/show_qualify_info":
				return o("qualify_info", user(uid).getJSONObject("qualify_info"));
			case "teacher_auth/save_qualify_auth_info": {
				JSONObject q = user(uid).getJSONObject("qualify_info"), in = new JSONObject(s(p, "qualify_info"));
				for (Iterator<String> it = in.keys(); it.hasNext(); ) {
					String k = it.next();
					q.put(k, in.get(k));
				}
				return new JSONArray();
			}
			case "teacher/delete_qualify_info":
				user(uid).getJSONObject("qualify_info").remove(s(p, "type"));
				return new JSONArray();
			case "teacher_auth/save_teaching_info": {
				u = user(uid);
				String[] ages = {"大学生", "1年以下", "1-3年", "3-5年", "5年以上", "18岁以下"};
				int age = (int) num(s(p, "teaching_age"));
				if (age < 1 || age > 6) throw new Fail(10001, "请选择教龄");
				JSONObject lang = null;
				for (JSONObject l : list(seed.getJSONArray("languages"))) if (l.getString("id").equals(s(p, "language_id"))) lang = l;
				if (lang == null) throw new Fail(10001, "请选择教授语言");
				JSONObject range = new JSONObject(s(p, "teaching_range").isEmpty() ? "{}" : s(p, "teaching_range"));
				JSONArray cs = new JSONArray(), tags = new JSONArray();
				for (Iterator<String> it = range.keys(); it.hasNext(); ) {
					String id = it.next();
					cs.put(o("id", id, "name", category(id)));
					for (String t : range.getString(id).split(","))
						if (!t.isEmpty()) tags.put(o("id", "" + tags.length(), "parent_id", id, "name", t));
				}
				u.put("teaching_age", ages[age - 1]).put("language_id", lang.getString("id")).put("language_name", lang.getString("name"))
						.put("price_hour", s(p, "price_hour")).put("courses", cs).put("teaching_tags", tags).put("is_teacher_info", "1");
				return new JSONArray();
			}
			case "teacher_auth/save_teaching_other_info": {
				u = user(uid);
				JSONArray tags = new JSONArray(), resumes = new JSONArray(), honors = new JSONArray();
				for (String t : s(p, "tags").split(",")) if (!t.trim().isEmpty()) tags.put(o("tag", t.trim()));
				for (JSONObject r : values(s(p, "resumes")))
					resumes.put(o("content", r.optString("content"), "start_day", r.optString("start_time"), "end_day", r.optString("end_time")));
				for (JSONObject r : values(s(p, "honors")))
					honors.put(o("title", r.optString("title"), "content", r.optString("content"), "start_day", r.optString("time"), "end_day", r.optString("time")));
				u.put("admission_condition", s(p, "admission_condition")).put("tags", tags).put("resumes", resumes).put("honors", honors);
				return o("uid", uid);
			}
			case "teacher_auth/save_translate_info": {
				u = user(uid);
				u.put("translate_field", pick(seed.getJSONArray("fields"), s(p, "fields")))
						.put("translate_language", pick(seed.getJSONArray("translate_languages"), s(p, "languages")));
				if (u.getJSONArray("translate_field").length() == 0 || u.getJSONArray("translate_language").length() < 2)
					throw new Fail(10001, "请选择领域和至少两种语言");
				u.put("is_translate_info", "1");
				return o("uid", uid);
			}
			case "teacher_auth/setting_translate_service":
				user(uid).put("translate_open", "1".equals(s(p, "is_open")) ? "1" : "0");
				return new JSONArray();
			case "teacher_auth/submit_audit": {
				u = user(uid);
				String t = s(p, "audit_type"), reason = "";
				if (!"1".equals(u.getString("is_basic_info"))) reason += "基本资料未填写；";
				if ((t.equals("1") || t.equals("3")) && !"1".equals(u.getString("is_teacher_info"))) reason += "教学信息未填写；";
				if ((t.equals("2") || t.equals("3")) && !"1".equals(u.getString("is_translate_info"))) reason += "翻译信息未填写；";
				if (u.getJSONObject("qualify_info").length() == 0) reason += "未上传资质证书；";
				String state = reason.isEmpty() ? "4" : "3";
				if (t.equals("1") || t.equals("3")) u.put("teacher_auth", state);
				if (t.equals("2") || t.equals("3")) u.put("translate_auth", state);
				u.put("audit_reason", reason).put("auth_state", state);
				return new JSONArray();
			}
			case "teacher_auth/show_audit_result":
				u = user(uid);
				return o("reason", u.getString("audit_reason"), "auth_state", u.getString("auth_state"));
			case "teacher/get_app_url":
				return o("qrcode_url", qrcode(user(uid)), "share_url", "http://www.teacher-share.example/teacher?id=" + uid);

			// ---- courseware
			case "teaching_material/material_list": {
				JSONArray a = new JSONArray();
				for (JSONObject m : materials)
					if ("1".equals(s(p, "mateiral_type")) ? m.getString("owner").isEmpty() : m.getString("owner").equals(uid))
						a.put(copy(m).put("is_sended", sent(uid, suid, m.getString("id")) ? "1" : "0"));
				return a;
			}
			case "teaching_material/delete_material":
				for (String id : s(p, "material_id").split(","))
					for (Iterator<JSONObject> it = materials.iterator(); it.hasNext(); )
						if (it.next().getString("id").equals(id)) it.remove();
				return o("material_id", s(p, "material_id"));
			case "learning_material/list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject m : materials)
					if (m.getString("owner").isEmpty() || m.getString("owner").equals(uid)) {
						JSONObject fi = new JSONObject(m.getString("file_info"));
						l.add(o("title", m.getString("title"), "name", m.getString("title"), "created_at", m.getString("create_at"),
								"picture_url", m.getString("picture_url"), "type", "2".equals(m.getString("type")) ? 2 : 1, "content",
								o("url", fi.has("pdf_url") ? fi.getString("pdf_url") : m.getString("host") + fi.optString("html_url"), "file_size", fi.optLong("fileSize")).toString()));
					}
				return page(l, p);
			}

			// ---- learning records
			case "learning_record/create_draft": {
				if (s(p, "content").isEmpty() && s(p, "title").isEmpty()) throw new Fail(10001, "内容不能为空");
				JSONObject r = o("record_id", "" + ++seq, "teacher_uid", user(tuid).getString("uid"), "student_uid", user(suid).getString("uid"),
						"type", s(p, "type"), "title", s(p, "title"), "content", s(p, "content"), "created_at", now(), "state", "draft", "is_read", "0");
				records.add(r);
				return o("record_id", r.getString("record_id"));
			}
			case "learning_record/record_draft_list": {
				JSONArray a = new JSONArray();
				for (JSONObject r : records)
					if (r.getString("state").equals("draft") && r.getString("teacher_uid").equals(tuid) && r.getString("student_uid").equals(suid))
						a.put(r);
				return a;
			}
			case "learning_record/record_content": {
				// A record sent with others answers with every item sent together.
				JSONArray a = new JSONArray();
				for (JSONObject r : records) if (r.optString("sent_as").equals(s(p, "record_id"))) a.put(r);
				return a.length() > 0 ? a : new JSONArray().put(find(records, "record_id", s(p, "record_id"), "记录不存在"));
			}
			case "learning_record/update_draft": {
				JSONObject r = find(records, "record_id", s(p, "learning_record_id"), "记录不存在");
				r.put("type", s(p, "type")).put("title", s(p, "title")).put("content", s(p, "content"));
				return r;
			}
			case "learning_record/destroy_draft":
				records.remove(find(records, "record_id", s(p, "record_id"), "记录不存在"));
				return o("record_id", s(p, "record_id"));
			case "learning_record/send_learning_record": {
				String first = s(p, "record_ids").split(",")[0];
				for (String id : s(p, "record_ids").split(",")) {
					JSONObject r = find(records, "record_id", id, "记录不存在");
					r.put("state", "sent").put("is_read", "0").put("updated_at", now()).put("sent_as", first);
				}
				int unread = 0;
				for (JSONObject r : records)
					if (r.getString("state").equals("sent") && r.getString("is_read").equals("0") && r.getString("teacher_uid").equals(tuid)
							&& r.getString("student_uid").equals(suid)) unread++;
				return o("record_id", first, "unread_count", unread);
			}
			case "learning_record/record_list":
			case "learning_record/record_detail": {
				String teacher = path.endsWith("list") ? uid : tuid;
				Map<String, List<JSONObject>> byStudent = new LinkedHashMap<String, List<JSONObject>>();
				for (JSONObject r : newest(records))
					if (r.getString("state").equals("sent") && r.getString("teacher_uid").equals(teacher)
							&& (path.endsWith("list") || r.getString("student_uid").equals(suid))) {
						if (!byStudent.containsKey(r.getString("student_uid"))) byStudent.put(r.getString("student_uid"), new ArrayList<JSONObject>());
						byStudent.get(r.getString("student_uid")).add(r);
					}
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (Map.Entry<String, List<JSONObject>> e : byStudent.entrySet()) {
					JSONObject st = user(e.getKey());
					int unread = 0;
					for (JSONObject r : e.getValue()) unread += "0".equals(r.getString("is_read")) ? 1 : 0;
					l.add(o("uid", st.getString("uid"), "name", st.getString("name"), "profile_image_url", st.getString("profile_image_url"),
							"unread_count", "" + unread, "updated_at", e.getValue().get(0).getString("updated_at"),
							"detail", path.endsWith("list") ? new JSONArray(e.getValue()) : page(e.getValue(), p)));
				}
				return path.endsWith("list") ? page(l, p) : new JSONArray(l);
			}

			// ---- circle
			case "circle/circle_new_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject t : topics) if (s(p, "theme_id").isEmpty() || t.getString("theme_id").equals(s(p, "theme_id"))) l.add(t);
				return topicsFor(page(newest(l), p), uid);
			}
			case "circle_list": {
				JSONArray a = topicsFor(page(newest(topics), p), uid);
				if (a.length() == 0 && num(s(p, "page")) > 0) return new JSONArray();
				JSONArray rec = new JSONArray();
				if (num(s(p, "page")) == 0) for (JSONObject t : recommended()) rec.put(topic(t, uid).put("type", rec.length() == 0 ? "1" : "2"));
				return o("list", a, "recommend", rec);
			}
			case "circle/banner": {
				JSONArray a = new JSONArray();
				for (JSONObject t : recommended()) a.put(topic(t, uid));
				return a;
			}
			case "circle": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject t : topics) if (t.getString("created_at").startsWith(s(p, "date"))) l.add(t);
				return topicsFor(new JSONArray(newest(l)), uid);
			}
			case "circle/circle_detail":
			case "circle/show":
				return topic(find(topics, "topic_id", s(p, "topic_id"), "话题不存在"), uid);
			case "circle/special": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject t : topics) if (t.getString("user_id").equals(uid)) l.add(t);
				u = user(uid);
				return o("topic", topicsFor(page(newest(l), p), uid), "nickname", u.getString("name"), "profile_image_url",
						u.getString("profile_image_url"), "topic_count", "" + l.size());
			}
			case "circle/publish": {
				u = user(uid);
				if (s(p, "title").trim().isEmpty() && s(p, "content").trim().isEmpty()) throw new Fail(10001, "内容不能为空");
				JSONObject t = null;
				for (JSONObject x : topics) if (x.getString("topic_id").equals(s(p, "topic_id"))) t = x;
				if (t == null) {
					t = o("topic_id", "" + ++seq, "user_id", u.getString("uid"), "created_at", now(), "theme_id", s(p, "theme_id"));
					topics.add(t);
				} else if (!t.getString("user_id").equals(uid)) throw new Fail(10012, "无权修改");
				JSONArray pics = new JSONArray();
				for (String k : new String[]{"image_url", "image_url_2", "image_url_3", "image_url_4", "image_url_5", "image_url_6",
						"image_url_7", "image_url_8", "image_url_9"})
					if (!s(p, k).isEmpty()) pics.put(s(p, k));
				t.put("title", s(p, "title")).put("content", s(p, "content")).put("voice_url", s(p, "voice_url"))
						.put("voice_time", (int) num(s(p, "voice_time"))).put("image_url", s(p, "image_url")).put("pic", pics);
				return topic(t, uid);
			}
			case "circle/delete_topic": {
				JSONObject t = find(topics, "topic_id", s(p, "topic_id"), "话题不存在");
				if (!t.getString("user_id").equals(uid)) throw new Fail(10012, "无权删除");
				topics.remove(t);
				return new JSONArray();
			}
			case "circle/like":
			case "circle/delete_like": {
				String type = "3".equals(s(p, "type")) ? "1" : "4".equals(s(p, "type")) ? "2" : s(p, "type");
				List<JSONObject> targets = "1".equals(type) ? topics : comments;
				find(targets, "1".equals(type) ? "topic_id" : "id", s(p, "target_id"), "对象不存在");
				JSONObject l = like(uid, s(p, "target_id"), type);
				if (path.endsWith("delete_like")) {
					if (l == null) throw new Fail(10013, "尚未点赞");
					likes.remove(l);
				} else {
					if (l != null) throw new Fail(10013, "已点赞");
					likes.add(o("uid", user(uid).getString("uid"), "target_id", s(p, "target_id"), "type", type, "created_at", now()));
				}
				return new JSONArray();
			}
			case "circle/comment_circle":
			case "circle/follow": {
				u = user(uid);
				JSONObject t = find(topics, "topic_id", s(p, "topic_id"), "话题不存在");
				if (s(p, "comment").isEmpty() && s(p, "voice_url").isEmpty()) throw new Fail(10001, "评论不能为空");
				JSONObject c = o("id", "" + ++seq, "topic_id", t.getString("topic_id"), "uid", u.getString("uid"), "level",
						s(p, "level").isEmpty() ? "1" : s(p, "level"), "follow_id", s(p, "follow_id").isEmpty() ? "0" : s(p, "follow_id"),
						"parent_id", s(p, "parent_id").isEmpty() ? "0" : s(p, "parent_id"), "parent_user_id", s(p, "parent_user_id"),
						"comment", s(p, "comment"), "voice_url", s(p, "voice_url"), "voice_time", s(p, "voice_time"), "created_at", now());
				comments.add(c);
				return o("reply_id", c.getString("id"));
			}
			case "circle/comment_list": {
				List<JSONObject> top = new ArrayList<JSONObject>();
				for (JSONObject c : comments) if (c.getString("topic_id").equals(s(p, "topic_id")) && "0".equals(c.getString("follow_id"))) top.add(c);
				JSONArray a = new JSONArray();
				JSONArray pg = page(top, p);
				for (int i = 0; i < pg.length(); i++) {
					JSONObject c = comment(pg.getJSONObject(i), uid);
					JSONArray ch = new JSONArray();
					for (JSONObject x : comments) if (x.getString("follow_id").equals(pg.getJSONObject(i).getString("id"))) ch.put(comment(x, uid));
					a.put(c.put("children", ch));
				}
				return a;
			}
			case "circle/follow_list":
			case "circle/follow_notice_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject c : newest(comments)) {
					JSONObject t = null;
					for (JSONObject x : topics) if (x.getString("topic_id").equals(c.getString("topic_id"))) t = x;
					if (t == null || c.getString("uid").equals(uid)) continue;
					boolean mine = t.getString("user_id").equals(uid), toMe = c.getString("parent_user_id").equals(uid);
					if (path.endsWith("follow_list") ? mine && !c.getString("voice_url").isEmpty() : mine || toMe) {
						JSONObject by = user(c.getString("uid"));
						l.add(o("uid", by.getString("uid"), "user_name", by.getString("name"), "profile_image_url", by.getString("profile_image_url"),
								"created_at", c.getString("created_at"), "comment", c.getString("comment"), "topic_id", t.getString("topic_id"),
								"topic_title", t.getString("title"), "voice_url", c.getString("voice_url"), "voice_time", c.getString("voice_time")));
					}
				}
				return page(l, p);
			}
			case "circle/like_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject k : newest(likes)) {
					if (k.getString("uid").equals(uid)) continue;
					JSONObject c = "2".equals(k.getString("type")) ? get(comments, "id", k.getString("target_id")) : null;
					JSONObject t = get(topics, "topic_id", c != null ? c.getString("topic_id") : k.getString("target_id"));
					if (t == null || !(c != null ? c.getString("uid") : t.getString("user_id")).equals(uid)) continue;
					JSONObject by = user(k.getString("uid"));
					l.add(o("uid", by.getString("uid"), "user_name", by.getString("name"), "profile_image_url", by.getString("profile_image_url"),
							"image_url", t.getString("image_url"), "created_at", k.getString("created_at"), "comment", c != null ? c.getString("comment") : "",
							"topic_id", t.getString("topic_id"), "type", k.getString("type"), "topic_title", t.getString("title")));
				}
				return page(l, p);
			}

			// ---- chat and messaging relay
			case "chat/create": {
				user(s(p, "sender_uid"));
				user(s(p, "receiver_uid"));
				if ("1029".equals(s(p, "type"))) find(chats, "chat_id", s(p, "content"), "消息不存在").put("recalled", "1");
				JSONObject c = o("chat_id", "" + ++seq, "sender_uid", s(p, "sender_uid"), "receiver_uid", s(p, "receiver_uid"), "type",
						(int) num(s(p, "type")), "content", s(p, "content"), "create_at", System.currentTimeMillis(), "is_read", "0");
				chats.add(c);
				return c;
			}
			case "chat/chat_history_list": {
				JSONArray a = new JSONArray();
				long from = (long) num(s(p, "start_time")), to = s(p, "end_time").isEmpty() ? Long.MAX_VALUE : (long) num(s(p, "end_time"));
				for (JSONObject c : chats)
					if (pair(c, s(p, "sender_uid"), s(p, "receiver_uid")) && c.getLong("create_at") >= from && c.getLong("create_at") <= to) a.put(c);
				return a;
			}
			case "chat/update_isread_flg":
				readChats(s(p, "sender_uid"), s(p, "receiver_uid"));
				return new JSONArray();
			case "im/send": {
				if (s(p, "to").isEmpty()) throw new Fail(10001, "缺少接收者");
				JSONObject m = o("msg_id", s(p, "msg_id").isEmpty() ? UUID() : s(p, "msg_id"), "from", s(p, "from"), "to", s(p, "to"),
						"kind", s(p, "kind").isEmpty() ? "text" : s(p, "kind"), "content", s(p, "content"), "time", System.currentTimeMillis());
				if (!inbox.containsKey(s(p, "to"))) inbox.put(s(p, "to"), new LinkedList<JSONObject>());
				inbox.get(s(p, "to")).add(m);
				return o("msg_id", m.getString("msg_id"), "time", m.getLong("time"));
			}
			case "im/poll": {
				LinkedList<JSONObject> q = inbox.remove(uid);
				return q == null ? new JSONArray() : new JSONArray(q);
			}

			// ---- courses, bookings, lessons
			case "teacher/publish_course": {
				u = user(tuid);
				JSONObject c = null;
				for (JSONObject x : courses) if (x.getString("course_no").equals(s(p, "course_no"))) c = x;
				if (c == null) courses.add(c = o("course_no", "C" + ++seq, "teacher_uid", u.getString("uid"), "created_at", now()));
				for (String k : p.keySet()) if (!k.equals("course_no") && !k.equals("access_token")) c.put(k, p.get(k));
				boolean ok = !s(p, "title").trim().isEmpty() && s(p, "course_fee").matches("\\d+(\\.\\d+)?");
				c.put("course_name", s(p, "title")).put("image_url", s(p, "pic_url_1")).put("lesson_time", s(p, "class_time"))
						.put("state", ok ? "9" : "1").put("updated_at", now()).put("share_link", server.apiUrl + "course?no=" + c.getString("course_no"));
				return o("course_no", c.getString("course_no"));
			}
			case "teacher/course_detail":
				return find(courses, "course_no", s(p, "course_no"), "课程不存在");
			case "teacher/check_publish": {
				int live = 0;
				for (JSONObject c : courses)
					if (c.getString("teacher_uid").equals(tuid) && "2".equals(c.optString("teaching_way")) && !"-1".equals(c.getString("state"))) live++;
				return "" + live;
			}
			case "course_system/course_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				String tab = s(p, "course_state");
				for (JSONObject c : newest(courses)) {
					String st = c.getString("state");
					if (c.getString("teacher_uid").equals(uid) && s(p, "teaching_way").equals(c.optString("teaching_way", "1"))
							&& (tab.equals("1") ? st.equals("9") : tab.equals("3") ? st.equals("-1") : !st.equals("9") && !st.equals("-1"))) {
						int bought = 0;
						for (JSONObject x : purchases) bought += x.getString("course_no").equals(c.getString("course_no")) ? 1 : 0;
						l.add(copy(c).put("has_purchase", "" + bought).put("has_new_course", "0")
								.put("discount_fee", c.optString("discount_fee", "0").isEmpty() ? "0" : c.optString("discount_fee", "0"))
								.put("live_state", c.optString("live_date").compareTo(now()) > 0 ? "0" : "1"));
					}
				}
				return page(l, p);
			}
			case "course_system/change_state": {
				JSONObject c = find(courses, "course_no", s(p, "course_no"), "课程不存在");
				String st = s(p, "state");
				if (st.equals("5")) courses.remove(c);
				else if (st.equals("3")) c.put("prev_state", c.getString("state")).put("state", "-1");
				else if (st.equals("4")) c.put("state", c.optString("prev_state", "2"));
				else if (st.equals("0")) c.put("state", "3");
				else if (st.equals("1") || st.equals("2")) c.put("state", st.equals("1") ? "9" : "2");
				else throw new Fail(10001, "状态不正确");
				c.put("updated_at", now());
				return o("course_no", c.getString("course_no"), "state", c.getString("state"));
			}
			case "course_system/course_buy_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject b : newest(purchases))
					if (b.getString("course_no").equals(s(p, "course_no")) && (!p.containsKey("state") || b.getString("complete_state").equals(s(p, "state")))) {
						JSONObject st = user(b.getString("student_uid")), c = get(courses, "course_no", b.getString("course_no"));
						l.add(copy(b).put("student_id", st.getString("uid")).put("nickname", st.getString("name"))
								.put("profile_image_url", st.getString("profile_image_url")).put("course_name", c == null ? "" : c.getString("course_name"))
								.put("teaching_way", c == null ? "1" : c.optString("teaching_way", "1")));
					}
				return page(l, p);
			}
			case "course_list/language_course_list": {
				JSONArray a = new JSONArray();
				for (JSONObject c : courses)
					if ("9".equals(c.getString("state")) && (s(p, "language_id").isEmpty() || s(p, "language_id").equals(c.optString("language_id")))) a.put(c);
				return a;
			}
			case "lesson/show_purchased_courses": {
				JSONArray a = new JSONArray();
				for (JSONObject b : purchases)
					if (b.getString("student_uid").equals(suid) && b.getString("teacher_uid").equals(tuid))
						a.put(o("purchase_no", b.getString("purchase_no"), "title", get(courses, "course_no", b.getString("course_no")).getString("course_name")));
				return a;
			}
			case "course/sign_in":
			case "course/get_course_booking_info": {
				JSONObject b = find(purchases, "purchase_no", s(p, "purchase_no"), "未购买该课程");
				if (path.endsWith("sign_in")) b.put("complete_state", "1").put("signed_at", now());
				JSONObject c = get(courses, "course_no", b.getString("course_no"));
				return copy(b).put("course_name", c == null ? "" : c.getString("course_name"));
			}
			case "user_info/booking_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject b : purchases)
					if (b.getString("teacher_uid").equals(uid) && !b.optString("booking_date").isEmpty()) {
						JSONObject st = user(b.getString("student_uid")), c = get(courses, "course_no", b.getString("course_no"));
						l.add(o("uid", st.getString("uid"), "name", st.getString("name"), "image_url", st.getString("profile_image_url"),
								"course_no", b.getString("course_no"), "course_name", c.getString("course_name"), "booking_date", b.getString("booking_date"),
								"booking_times", b.optString("booking_times"), "teaching_way", c.optString("teaching_way", "1"), "purchase_no",
								b.getString("purchase_no"), "state", b.getString("complete_state")));
					}
				return page(l, p);
			}
			case "lesson/begin_lesson": {
				JSONObject t = user(tuid), st = user(suid);
				if (openLesson(tuid, suid) != null) throw new Fail(10014, "课程进行中");
				String pn = s(p, "purchase_no");
				JSONObject c = pn.isEmpty() ? null : get(courses, "course_no", find(purchases, "purchase_no", pn, "未购买该课程").getString("course_no"));
				JSONObject l = o("lesson_id", "" + ++seq, "teacher_uid", t.getString("uid"), "student_uid", st.getString("uid"), "chat_id",
						s(p, "chat_id"), "purchase_no", pn.isEmpty() ? "0" : pn, "class_type", pn.isEmpty() ? "1" : "2", "begin", System.currentTimeMillis(),
						"created_at", now(), "course_name", c == null ? "1对1" : c.getString("course_name"), "teaching_way", c == null ? "0" : c.optString("teaching_way", "1"),
						"is_teacher_eval", "0", "deleted", "0", "total_price", "0.00", "paid", "0");
				lessons.add(l);
				push(l, 1009, o("lesson_id", l.getString("lesson_id"), "class_type", l.getString("class_type")));
				return o("lesson_id", l.getString("lesson_id"), "class_type", l.getString("class_type"));
			}
			case "lesson/end_lesson":
			case "lesson/deduction_cost": {
				JSONObject l = find(lessons, "lesson_id", s(p, "lesson_id"), "课程不存在");
				if (!l.has("end")) {
					long min = Math.max(1, (System.currentTimeMillis() - l.getLong("begin") + 59999) / 60000);
					double price = "1".equals(l.getString("class_type")) ? dbl(user(l.getString("teacher_uid")).optString("price_hour")) * min / 60 : 0;
					l.put("end", System.currentTimeMillis()).put("minutes", min).put("total_price", fmt(price));
					if (path.equals("lesson/end_lesson")) push(l, 1010, copy(l).put("content", "下课").put("class_end", "1".equals(l.getString("class_type")) ? "1" : "0"));
				}
				if (!"1".equals(l.getString("paid"))) {
					double price = dbl(l.getString("total_price"));
					JSONObject st = user(l.getString("student_uid")), t = user(l.getString("teacher_uid"));
					if (price > dbl(st.getString("balance"))) throw new Fail(10009, "学生余额不足");
					money(st, -price, "上课", l.getString("course_name"), "5");
					money(t, price, "课时费", st.getString("name") + " " + l.getString("course_name"), "3");
					t.put("allSum", fmt(dbl(t.getString("allSum")) + price));
					l.put("paid", "1").put("paid_at", now());
				}
				return o("lesson_id", l.getString("lesson_id"), "class_time", l.getLong("minutes"), "total_price", l.getString("total_price"));
			}
			case "lesson/view_balance":
				return o("balance", user(suid).getString("balance"), "price_hour", user(tuid).optString("price_hour"));
			case "student/lesson_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject x : newest(lessons))
					if (x.getString("teacher_uid").equals(uid) && "0".equals(x.getString("deleted"))) {
						JSONObject st = user(x.getString("student_uid"));
						boolean done = x.has("end");
						l.add(o("lesson_id", x.getString("lesson_id"), "student_uid", st.getString("uid"), "name", st.getString("name"),
								"profile_image_url", st.getString("profile_image_url"), "total_price", x.getString("total_price"), "content",
								x.getString("course_name"), "created_at", x.getString("created_at"), "class_type", x.getString("class_type"),
								"pay_state", "1".equals(x.getString("paid")) ? "0" : "1", "state", done ? "1" : "0", "state_code", done ? "4" : "1",
								"is_teacher_eval", x.getString("is_teacher_eval"), "deadline", "", "has_new_order",
								x.getString("created_at").compareTo(s(p, "last_time")) > 0 ? "1" : "0", "teaching_way", x.getString("teaching_way"),
								"chat_id", x.getString("chat_id"), "course_name", x.getString("course_name")));
					}
				return page(l, p);
			}
			case "student/delete_lesson":
				find(lessons, "lesson_id", s(p, "lesson_id"), "课程不存在").put("deleted", "1");
				return new JSONArray();

			// ---- matching and translation orders (student side creates them)
			case "teacher/setting_is_accept":
				user(uid).put("is_accept", "1".equals(s(p, "is_accept")) ? "1" : "0");
				return o("is_accept", user(uid).getString("is_accept"));
			case "teacher_match/match_teacher": {
				user(suid);
				for (JSONObject m : matches) if (m.getString("student_uid").equals(suid) && m.getString("state").equals("0")) m.put("state", "2");
				JSONObject m = o("order_id", "" + ++seq, "student_uid", suid, "keywords", s(p, "keywords"), "state", "0", "teacher_receive_uid", "", "created_at", now());
				matches.add(m);
				JSONObject st = user(suid);
				offer(1011, st, o("uid", suid, "name", st.getString("name"), "profile_image_url", st.getString("profile_image_url"), "keywords", s(p, "keywords")));
				return o("order_id", m.getString("order_id"));
			}
			case "teacher_match/stop_match_teacher": {
				JSONObject m = lastOf(matches, suid);
				if (!"0".equals(m.getString("state"))) throw new Fail(10069, "申请已取消");
				m.put("state", "2");
				return new JSONArray();
			}
			case "teacher_match/show_match_info": {
				JSONObject m = lastOf(matches, suid);
				return o("teacher_uid", m.getString("teacher_receive_uid"), "teacher_receive_uid", m.getString("teacher_receive_uid"), "order_id",
						m.getString("order_id"), "matched_teachers_count_total", accepting(), "matched_teachers_count_added", 0, "next_check_interval",
						"0".equals(m.getString("state")) ? 3 : 0);
			}
			case "teacher_match/teacher_accept": {
				user(tuid);
				JSONObject m = null;
				for (JSONObject x : matches) if (x.getString("student_uid").equals(suid)) m = x;
				if (m == null || "2".equals(m.getString("state"))) throw new Fail(10069, "申请已取消");
				if ("1".equals(m.getString("state"))) throw new Fail(10070, "已被其他老师抢先");
				m.put("state", "1").put("teacher_receive_uid", tuid);
				JSONObject st = user(suid);
				return o("uid", st.getString("uid"), "name", st.getString("name"), "profile_image_url", st.getString("profile_image_url"));
			}
			case "translation/match_translation": {
				JSONObject st = user(suid);
				if (s(p, "content").isEmpty() && s(p, "picture_url").isEmpty() && s(p, "voice_url").isEmpty()) throw new Fail(10001, "请填写翻译内容");
				double money = dbl(s(p, "money"));
				if (money > dbl(st.getString("balance"))) throw new Fail(10009, "余额不足");
				JSONObject t = o("translation_id", "" + ++seq, "student_uid", suid, "source_language", s(p, "source_language"), "target_language",
						s(p, "target_language"), "content", s(p, "content"), "picture_url", s(p, "picture_url"), "voice_url", s(p, "voice_url"),
						"field_id", s(p, "field_id"), "money", fmt(money), "state", "0", "teacher_uid", "", "created_at", now(), "deleted", "0");
				translations.add(t);
				offer(1025, st, o("translation_id", t.getString("translation_id"), "uid", suid, "name", st.getString("name"), "profile_image_url",
						st.getString("profile_image_url"), "translation_content", s(p, "content"), "source_language", name("translate_languages",
						s(p, "source_language")), "target_language", name("translate_languages", s(p, "target_language")), "picture_url",
						s(p, "picture_url"), "voice_url", s(p, "voice_url"), "money", fmt(money), "field", name("fields", s(p, "field_id"))));
				return o("translation_id", t.getString("translation_id"));
			}
			case "translation/stop_match_teacher": {
				JSONObject t = find(translations, "translation_id", s(p, "translation_id"), "翻译不存在");
				if (!"0".equals(t.getString("state"))) throw new Fail(10070, "已被老师接单");
				t.put("state", "2");
				return new JSONArray();
			}
			case "translation/show_match_info": {
				JSONObject t = lastOf(translations, suid);
				String st = t.getString("state");
				return o("matched_teachers_count_total", accepting(), "teacher_receive_uid", t.getString("teacher_uid"), "white_bar_text",
						st.equals("1") ? "已匹配到老师" : st.equals("2") ? "已取消" : "正在匹配老师", "translation_id", t.getString("translation_id"),
						"matched_teachers_count_added", 0, "next_check_interval", st.equals("0") ? 3 : 0, "teacher_receive_status", st.equals("1") ? "1" : "0");
			}
			case "translation/get_pay_balance": {
				double total = 0, paid = 0;
				for (JSONObject t : translations)
					if (t.getString("student_uid").equals(uid) && !"2".equals(t.getString("state"))) {
						total += dbl(t.getString("money"));
						paid += "1".equals(t.getString("state")) ? dbl(t.getString("money")) : 0;
					}
				return o("total_price", fmt(total), "balance", user(uid).getString("balance"), "payed", fmt(paid));
			}
			case "translation/teacher_accept": {
				JSONObject t = user(tuid), tr = get(translations, "translation_id", s(p, "translation_id"));
				if (tr == null || "2".equals(tr.getString("state"))) throw new Fail(10069, "申请已取消");
				if ("1".equals(tr.getString("state"))) throw new Fail(10070, "已被其他老师抢先");
				JSONObject st = user(tr.getString("student_uid"));
				double money = dbl(tr.getString("money"));
				money(st, -money, "翻译", tr.getString("content"), "5");
				money(t, money, "翻译收入", st.getString("name"), "3");
				t.put("allSum", fmt(dbl(t.getString("allSum")) + money));
				tr.put("state", "1").put("teacher_uid", tuid).put("accepted_at", now());
				return new JSONArray().put(o("uid", st.getString("uid"), "name", st.getString("name"), "profile_image_url", st.getString("profile_image_url")));
			}
			case "student/translation_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject tr : newest(translations))
					if (tr.getString("teacher_uid").equals(uid) && "0".equals(tr.getString("deleted"))) {
						JSONObject st = user(tr.getString("student_uid"));
						l.add(o("translation_id", tr.getString("translation_id"), "name", st.getString("name"), "profile_image_url",
								st.getString("profile_image_url"), "money", tr.getString("money"), "created_at", tr.getString("created_at"),
								"pay_state", "-1", "content", tr.getString("content"), "picture_url", tr.getString("picture_url"), "voice_url",
								tr.getString("voice_url")));
					}
				return page(l, p);
			}
			case "student/delete_translation":
				find(translations, "translation_id", s(p, "translation_id"), "翻译不存在").put("deleted", "1");
				return new JSONArray();

			// ---- appeals and evaluations
			case "appeal/create": {
				JSONObject st = user(suid), t = user(tuid);
				boolean lesson = "1".equals(s(p, "classify"));
				JSONObject order = lesson ? get(lessons, "lesson_id", s(p, "appealed_id")) : get(translations, "translation_id", s(p, "appealed_id"));
				if (order == null || !(lesson ? order.getString("student_uid") : order.getString("student_uid")).equals(suid)) throw new Fail(10015, "订单不存在");
				JSONObject a = o("appeal_no", "A" + ++seq, "order_no", s(p, "appealed_id"), "type", s(p, "classify"), "amount",
						lesson ? order.getString("total_price") : order.getString("money"), "course_name", lesson ? order.getString("course_name") : "翻译",
						"student_uid", st.getString("uid"), "teacher_uid", t.getString("uid"), "content", s(p, "content"), "picUrl1", s(p, "picture_1"),
						"picUrl2", s(p, "picture_2"), "picUrl3", s(p, "picture_3"), "state", "0", "create_at", now());
				appeals.add(a);
				return o("appeal_no", a.getString("appeal_no"));
			}
			case "teacher/appeal_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject a : newest(appeals))
					if (a.getString("teacher_uid").equals(tuid)) {
						JSONObject st = user(a.getString("student_uid"));
						l.add(copy(a).put("nickname", st.getString("name")).put("profile_image_url", st.getString("profile_image_url")));
					}
				return page(l, p);
			}
			case "teacher/accept_appeal":
			case "teacher/refuse_appeal": {
				JSONObject a = find(appeals, "appeal_no", s(p, "appeal_no"), "申诉不存在");
				if (!a.getString("teacher_uid").equals(tuid)) throw new Fail(10012, "无权处理");
				if (!"0".equals(a.getString("state"))) throw new Fail(10016, "申诉已处理");
				if (path.endsWith("refuse_appeal")) {
					a.put("state", "2").put("refuse_content", s(p, "content"));
					return o("appeal_no", a.getString("appeal_no"));
				}
				double amount = dbl(a.getString("amount"));
				JSONObject t = user(tuid);
				if (amount > dbl(t.getString("balance"))) throw new Fail(10009, "余额不足");
				money(t, -amount, "退款", a.getString("course_name"), "2");
				money(user(a.getString("student_uid")), amount, "退款", a.getString("course_name"), "2");
				a.put("state", "1");
				return o("appeal_no", a.getString("appeal_no"), "state", "1");
			}
			case "evaluation/create":
			case "evaluation/create_translation_eval": {
				JSONObject from = user(s(p, "sender_uid"));
				user(s(p, "receiver_uid"));
				int type = (int) num(s(p, "evaluate_type"));
				if (type < 1 || type > 5) throw new Fail(10001, "请选择评价");
				evaluations.add(o("sender_uid", from.getString("uid"), "receiver_uid", s(p, "receiver_uid"), "evaluate_type", type, "content",
						s(p, "content"), "tags_id", s(p, "tags_id"), "order_id", path.endsWith("eval") ? s(p, "translation_id") : s(p, "lesson_id"),
						"created_at", now()));
				JSONObject l = path.endsWith("eval") ? null : get(lessons, "lesson_id", s(p, "lesson_id"));
				if (l != null && l.getString("teacher_uid").equals(s(p, "sender_uid"))) l.put("is_teacher_eval", "1");
				return new JSONArray();
			}
			case "evaluation/evaluation_list": {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject e : newest(evaluations)) if (e.getString("receiver_uid").equals(uid)) mine.add(e);
				JSONArray tags = new JSONArray(), ev = new JSONArray();
				for (JSONObject t : list(seed.getJSONArray("eval_tags"))) {
					int n = 0;
					for (JSONObject e : mine) n += Arrays.asList(e.getString("tags_id").split(",")).contains(t.getString("id")) ? 1 : 0;
					tags.put(o("name", t.getString("content"), "count", n));
				}
				JSONArray pg = page(mine, p);
				for (int i = 0; i < pg.length(); i++) {
					JSONObject e = pg.getJSONObject(i), by = user(e.getString("sender_uid"));
					ev.put(o("name", by.getString("name"), "profile_image_url", by.getString("profile_image_url"), "evaluate_type",
							e.getInt("evaluate_type"), "content", e.getString("content"), "created_at", e.getString("created_at")));
				}
				user(uid).put("un_read_eval_count", "0");
				return o("evaluated_count", mine.size(), "tags", tags, "evaluations", ev);
			}

			// ---- schedules, replies, notices
			case "teacher/set_schedule": {
				JSONObject sch = user(tuid).getJSONObject("schedule"), in = new JSONObject(s(p, "schedule_date"));
				for (Iterator<String> it = in.keys(); it.hasNext(); ) {
					String d = it.next(), slots = in.getString(d);
					if (!d.matches("\\d{4}-\\d{2}-\\d{2}") || !slots.matches("(\\d+(,\\d+)*)?")) throw new Fail(10001, "时间格式不正确");
					if (slots.isEmpty()) sch.remove(d);
					else sch.put(d, slots);
				}
				return o("teacher_uid", tuid);
			}
			case "teacher/get_schedule": {
				JSONObject sch = user(tuid).getJSONObject("schedule");
				JSONArray a = new JSONArray();
				for (String d : new TreeMap<String, Object>(toMap(sch)).keySet()) a.put(o("schedule_date", d, "schedule", sch.getString(d)));
				return a;
			}
			case "teacher/reply_list": {
				JSONObject r = user(tuid).getJSONObject("replies");
				JSONArray a = new JSONArray();
				for (String k : new TreeMap<String, Object>(toMap(r)).keySet()) a.put(o("type", k, "message", r.getString(k)));
				return a;
			}
			case "teacher/reset_reply":
				user(tuid).getJSONObject("replies").remove(s(p, "type"));
				return o("type", s(p, "type"));
			case "teacher/add_reply":
				if (!s(p, "type").matches("[1-4]") || s(p, "content").trim().isEmpty()) throw new Fail(10001, "回复内容不能为空");
				user(tuid).getJSONObject("replies").put(s(p, "type"), s(p, "content"));
				return o("type", s(p, "type"));
			case "teacher/sms_notify_list":
				u = user(tuid);
				return o("class_apply", u.getString("class_apply"), "course_apply", u.getString("course_apply"), "appeal_apply", u.getString("appeal_apply"));
			case "teacher/add_notify":
				u = user(tuid);
				for (String k : new String[]{"class_apply", "course_apply", "appeal_apply"}) u.put(k, "1".equals(s(p, k)) ? "1" : "0");
				return o("teacher_uid", tuid);
			case "teacher_list/teacher_search_list": {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject x : users.values())
					if ("1".equals(x.getString("user_type")) && x.getString("name").toLowerCase().contains(s(p, "keywords").toLowerCase())
							&& (s(p, "language_id").isEmpty() || s(p, "language_id").equals(x.optString("language_id")))
							&& (s(p, "gender").isEmpty() || s(p, "gender").equals(x.getString("gender")))
							&& (s(p, "country_id").isEmpty() || s(p, "country_id").equals(x.optString("country_id")))
							&& (s(p, "range_start").isEmpty() || dbl(x.optString("price_hour")) >= dbl(s(p, "range_start")))
							&& (s(p, "range_end").isEmpty() || dbl(x.optString("price_hour")) <= dbl(s(p, "range_end"))))
						l.add(o("uid", x.getString("uid"), "name", x.getString("name"), "profile_image_url", x.getString("profile_image_url"),
								"price_hour", x.optString("price_hour"), "language_name", x.optString("language_name"), "teaching_age", x.optString("teaching_age")));
				return page(l, p);
			}

			// ---- uploads and word look-up
			case "file/image_file_upload": {
				if (p.get("Filedata") == null) throw new Fail(10001, "没有文件");
				return o("relative_url", server.apiUrl + "files/" + p.get("Filedata"), "image_width", (int) num(s(p, "image_width")),
						"image_height", (int) num(s(p, "image_height")));
			}
			// Google's translation service translates whole text by machine and answers in this
			// same data.translations[].translatedText shape. Here only the word list is used.
			// Toward Chinese, each whitespace-separated word is reduced to letters and
			// apostrophes, lower-cased and looked up; an unknown word is kept as written, and
			// pieces are joined with no space. For example, a listed word followed by an unlisted
			// one gives that entry's second column run straight into the second word. Toward other
			// languages, the query is read left to right, taking at each position the longest
			// second-column entry that starts there, else one character, and the pieces are joined
			// with spaces.
			case "translate/google": {
				boolean toZh = s(p, "to").toLowerCase().startsWith("zh");
				StringBuilder b = new StringBuilder();
				if (toZh) {
					for (String w : s(p, "q").split("\\s+")) b.append(lookup(w.replaceAll("[^A-Za-z']", "").toLowerCase(), w));
				} else {
					String q = s(p, "q");
					for (int i = 0; i < q.length(); ) {
						int n = 0;
						for (String[] w : words.values()) if (q.startsWith(w[1], i) && w[1].length() > n) n = w[1].length();
						String hit = null;
						for (String[] w : words.values()) if (n > 0 && q.startsWith(w[1], i) && w[1].length() == n) hit = w[0];
						b.append(b.length() > 0 ? " " : "").append(hit != null ? hit : q.substring(i, i + 1));
						i += Math.max(n, 1);
					}
				}
				return o("data", o("translations", new JSONArray().put(o("translatedText", b.toString().trim()))));
			}
			// Youdao answers any text and gives each accent its own phonetic. Here only a query
			// that equals a word-list key, ignoring case and surrounding spaces, gets an answer.
			// Its translation, explanation and web value are all that entry's second column, and
			// both phonetic fields get the same third column, or empty when the line has only two.
			case "translate/youdao": {
				String q = s(p, "q").trim();
				String[] w = words.get(q.toLowerCase());
				JSONObject r = o("query", q, "errorCode", w == null ? "302" : "0");
				if (w != null) {
					String ph = w.length > 2 ? w[2] : "";
					r.put("translation", new JSONArray().put(w[1])).put("basic", o("uk-phonetic", ph, "us-phonetic", ph, "explains", new JSONArray().put(w[1])))
							.put("web", new JSONArray().put(o("key", w[0], "value", new JSONArray().put(w[1]))));
				}
				return r;
			}
			default:
				throw new Fail(404, "unknown path: " + path);
		}
	}

	// ---- state helpers

	private JSONObject newUser(String uid, String type) throws JSONException {
		JSONObject u = o("uid", uid, "user_type", type, "name", "", "profile_image_url", "", "tel", "", "country_code", "86", "password", "",
				"pay_password", "", "has_pay_password", "0", "gender", "0", "birthday", "", "mother_language", "", "learn_language", "",
				"balance", "0.00", "allSum", "0.00", "withdrawSum", "0.00", "is_online", "0", "introduce", "", "voice_url", "", "voice_time", "0",
				"country", "", "province", "", "city", "", "nationality", "", "teacher_auth", "0", "translate_auth", "0", "is_accept", "0",
				"is_basic_info", "0", "is_indentity_info", "0", "is_teacher_info", "0", "is_translate_info", "0", "audit_reason", "", "auth_state", "0",
				"qualify_info", new JSONObject(), "schedule", new JSONObject(), "replies", new JSONObject(), "class_apply", "1", "course_apply", "1",
				"appeal_apply", "1", "translate_field", new JSONArray(), "translate_language", new JSONArray(), "courses", new JSONArray(),
				"teaching_tags", new JSONArray(), "tags", new JSONArray(), "resumes", new JSONArray(), "honors", new JSONArray(),
				"un_read_eval_count", "0", "created_at", now());
		users.put(uid, u);
		return u;
	}

	private JSONObject show(JSONObject u) throws JSONException {
		JSONObject r = copy(u);
		r.remove("password");
		r.remove("pay_password");
		r.remove("schedule");
		r.remove("replies");
		String uid = u.getString("uid");
		int evals = 0, praise = 0, coupon = 0;
		long minutes = 0;
		for (JSONObject e : evaluations)
			if (e.getString("receiver_uid").equals(uid)) { evals++; praise += e.getInt("evaluate_type") == 1 ? 1 : 0; }
		for (JSONObject c : coupons) coupon += c.getString("uid").equals(uid) ? 1 : 0;
		for (JSONObject l : lessons)
			if ((l.getString("teacher_uid").equals(uid) || l.getString("student_uid").equals(uid)) && l.has("minutes")) minutes += l.getLong("minutes");
		return r.put("evaluated_count", "" + evals).put("praise_total_count", "" + praise).put("coupon", "" + coupon).put("class_time", "" + minutes);
	}

	private JSONObject studentInfo(JSONObject st) throws JSONException {
		String uid = st.getString("uid"), last = "";
		int evals = 0, good = 0, tr = 0;
		long minutes = 0;
		for (JSONObject e : evaluations)
			if (e.getString("receiver_uid").equals(uid)) { evals++; good += e.getInt("evaluate_type") == 1 ? 1 : 0; }
		for (JSONObject t : translations) tr += t.getString("student_uid").equals(uid) && "1".equals(t.getString("state")) ? 1 : 0;
		for (JSONObject l : lessons)
			if (l.getString("student_uid").equals(uid)) { minutes += l.optLong("minutes"); last = l.getString("created_at"); }
		JSONArray cs = new JSONArray();
		for (JSONObject b : purchases)
			if (b.getString("student_uid").equals(uid)) cs.put(o("name", get(courses, "course_no", b.getString("course_no")).getString("course_name")));
		String bd = st.getString("birthday");
		int age = bd.length() >= 4 ? Integer.parseInt(now().substring(0, 4)) - Integer.parseInt(bd.substring(0, 4)) : 0;
		return o("uid", uid, "name", st.getString("name"), "profile_image_url", st.getString("profile_image_url"), "gender", st.getString("gender"),
				"age", "" + age, "learn_language_name", st.getString("learn_language"), "mother_language_name", st.getString("mother_language"),
				"class_time", "" + minutes, "translate_count", "" + tr, "praise_rate", evals == 0 ? "0%" : (100 * good / evals) + "%",
				"evaluated_count", "" + evals, "vocabulary_size", st.optString("vocabulary_size"), "level", st.optString("level"),
				"last_lesson_time", last, "courses", cs);
	}

	private JSONObject contacts(String uid) throws JSONException {
		user(uid);
		Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
		Map<String, Integer> unread = new HashMap<String, Integer>();
		for (JSONObject c : chats) {
			String peer = c.getString("sender_uid").equals(uid) ? c.getString("receiver_uid") : c.getString("receiver_uid").equals(uid) ? c.getString("sender_uid") : null;
			if (peer == null || hiddenContacts.contains(uid + "-" + peer)) continue;
			last.remove(peer);
			last.put(peer, c);
			if (c.getString("receiver_uid").equals(uid) && "0".equals(c.getString("is_read"))) unread.put(peer, (unread.containsKey(peer) ? unread.get(peer) : 0) + 1);
		}
		JSONArray a = new JSONArray();
		int total = 0;
		List<String> peers = new ArrayList<String>(last.keySet());
		Collections.reverse(peers);
		for (String peer : peers) {
			JSONObject x = user(peer), c = last.get(peer), l = openLesson(uid, peer);
			int n = unread.containsKey(peer) ? unread.get(peer) : 0;
			total += n;
			a.put(o("uid", peer, "name", x.getString("name"), "profile_image_url", x.getString("profile_image_url"), "tel", x.getString("tel"),
					"country_code", x.getString("country_code"), "is_online", x.getString("is_online"), "unread_count", n, "last_message_timestamp",
					c.getLong("create_at"), "last_message_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(c.getLong("create_at"))),
					"last_message", o("content", c.getString("content"), "sender_uid", c.getString("sender_uid"), "type", c.getInt("type")),
					"lesson_info", l == null ? null : o("lesson_id", l.getString("lesson_id"), "class_type", l.getString("class_type"),
							"begin_seconds", (System.currentTimeMillis() - l.getLong("begin")) / 1000), "booking_time", "9999-12-31 23:00-23:55", "booking_info", ""));
			booking(a.getJSONObject(a.length() - 1), uid, peer);
		}
		return o("total_unread_count", "" + total, "list", a);
	}

	/** A contact's booking with this teacher: its hour slots (slot n is hour n - 1) as "yyyy-MM-dd HH:mm-HH:mm". */
	private void booking(JSONObject contact, String teacher, String student) throws JSONException {
		for (JSONObject b : purchases)
			if (b.getString("teacher_uid").equals(teacher) && b.getString("student_uid").equals(student) && !b.optString("booking_date").isEmpty()) {
				String[] slots = b.getString("booking_times").split(",");
				String times = String.format(Locale.US, "%s %02d:00-%02d:00", b.getString("booking_date"), Integer.parseInt(slots[0]) - 1,
						Integer.parseInt(slots[slots.length - 1]));
				contact.put("booking_time", times).put("booking_info", o("course_name", get(courses, "course_no", b.getString("course_no"))
						.getString("course_name"), "purchase_no", b.getString("purchase_no"), "times", times).toString());
				return;
			}
	}

	/** The circle's system contact (uid "6") heads the list while the user has comments or likes to see. */
	private void circleContact(String uid, JSONObject contacts) throws JSONException {
		Map<String, String> q = new HashMap<String, String>();
		q.put("uid", uid);
		JSONArray c = (JSONArray) handle("circle/follow_notice_list", q), l = (JSONArray) handle("circle/like_list", q);
		if (c.length() + l.length() == 0) return;
		boolean liked = c.length() == 0 || l.length() > 0 && l.getJSONObject(0).getString("created_at").compareTo(c.getJSONObject(0).getString("created_at")) > 0;
		JSONObject n = liked ? l.getJSONObject(0) : c.getJSONObject(0);
		String text = n.getString("user_name") + (liked ? " 赞了你" : " 评论了你的话题");
		JSONArray a = new JSONArray().put(o("uid", "6", "name", "圈子通知", "profile_image_url", "", "unread_count", 0, "last_message_time",
				n.getString("created_at"), "last_message", o("content", "<rtf><text>" + text + "</text></rtf>", "sender_uid", n.getString("uid"), "type", 1001), "booking_time", "9999-12-31 23:00-23:55"));
		JSONArray old = contacts.getJSONArray("list");
		for (int i = 0; i < old.length(); i++) a.put(old.get(i));
		contacts.put("list", a);
	}

	private JSONArray topicsFor(JSONArray a, String uid) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = 0; i < a.length(); i++) r.put(topic(a.getJSONObject(i), uid));
		return r;
	}

	private JSONObject topic(JSONObject t, String uid) throws JSONException {
		JSONObject by = user(t.getString("user_id"));
		int n = 0, likeCount = 0;
		for (JSONObject c : comments) n += c.getString("topic_id").equals(t.getString("topic_id")) ? 1 : 0;
		for (JSONObject l : likes) likeCount += l.getString("type").equals("1") && l.getString("target_id").equals(t.getString("topic_id")) ? 1 : 0;
		return copy(t).put("type", "0").put("user_name", by.getString("name")).put("profile_image_url", by.getString("profile_image_url"))
				.put("time", t.getString("created_at").substring(0, 16)).put("follow_count", n).put("like_count", likeCount)
				.put("is_like", like(uid, t.getString("topic_id"), "1") != null ? 1 : 0)
				.put("shareLink", server.apiUrl + "circle?topic_id=" + t.getString("topic_id"));
	}

	private List<JSONObject> recommended() throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : topics) if (topic(t, "").getInt("like_count") > 0) l.add(t);
		Collections.sort(l, new java.util.Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				try {
					return topic(b, "").getInt("like_count") - topic(a, "").getInt("like_count");
				} catch (JSONException e) {
					return 0;
				}
			}
		});
		return l.subList(0, Math.min(3, l.size()));
	}

	private JSONObject comment(JSONObject c, String uid) throws JSONException {
		JSONObject by = user(c.getString("uid")), target = c.getString("parent_user_id").isEmpty() ? null : users.get(c.getString("parent_user_id"));
		int n = 0;
		for (JSONObject l : likes) n += l.getString("type").equals("2") && l.getString("target_id").equals(c.getString("id")) ? 1 : 0;
		return o("id", c.getString("id"), "level", c.getString("level"), "replierId", by.getString("uid"), "replierName", by.getString("name"),
				"replierUrl", by.getString("profile_image_url"), "targetId", target == null ? "" : target.getString("uid"), "targetName",
				target == null ? "" : target.getString("name"), "time", c.getString("created_at"), "comment", c.getString("comment"), "like_count", n,
				"is_like", like(uid, c.getString("id"), "2") != null ? 1 : 0, "voiceUrl", c.getString("voice_url"), "voiceTime", c.getString("voice_time"));
	}

	private JSONObject like(String uid, String target, String type) throws JSONException {
		for (JSONObject l : likes)
			if (l.getString("uid").equals(uid) && l.getString("target_id").equals(target) && l.getString("type").equals(type)) return l;
		return null;
	}

	private void money(JSONObject u, double amount, String title, String description, String tradeType) throws JSONException {
		u.put("balance", fmt(dbl(u.getString("balance")) + amount));
		JSONObject r = o("uid", u.getString("uid"), "title", title, "total_fee", (amount < 0 ? "-" : "") + fmt(Math.abs(amount)),
				"description", description, "created_at", now(), "profile_image_url", u.getString("profile_image_url"), "trade_type", tradeType);
		accountRecords.add(r);
		// The system contact "2" tells the user of each account record (message type 1013).
		chats.add(o("chat_id", "" + ++seq, "sender_uid", "2", "receiver_uid", u.getString("uid"), "type", 1013, "content", r.toString(),
				"create_at", System.currentTimeMillis(), "is_read", "0"));
	}

	private JSONObject openLesson(String teacher, String student) throws JSONException {
		for (JSONObject l : lessons)
			if (l.getString("teacher_uid").equals(teacher) && l.getString("student_uid").equals(student) && !l.has("end")) return l;
		return null;
	}

	private void readChats(String from, String to) throws JSONException {
		for (JSONObject c : chats) if (c.getString("sender_uid").equals(from) && c.getString("receiver_uid").equals(to)) c.put("is_read", "1");
	}

	private static boolean pair(JSONObject c, String a, String b) throws JSONException {
		return c.getString("sender_uid").equals(a) && c.getString("receiver_uid").equals(b)
				|| c.getString("sender_uid").equals(b) && c.getString("receiver_uid").equals(a);
	}

	private boolean sent(String from, String to, String materialId) throws JSONException {
		for (JSONObject c : chats)
			if (c.getInt("type") == 1007 && c.getString("sender_uid").equals(from) && c.getString("receiver_uid").equals(to)) {
				try {
					if (materialId.equals(new JSONObject(c.getString("content")).optString("id"))) return true;
				} catch (JSONException ignored) { }
			}
		return false;
	}

	/** Offers a student's request to every teacher taking orders: a relay message of that type, as the student's app sends it. */
	private void offer(int type, JSONObject st, JSONObject order) throws JSONException {
		long t = System.currentTimeMillis();
		for (JSONObject x : users.values())
			if ("1".equals(x.getString("is_accept"))) {
				JSONObject msg = o("target_id", x.getString("uid"), "content", order.toString(), "create_date", t, "chat_id", "", "send_flag", "1",
						"send_id", st.getString("uid"), "send_name", st.getString("name"), "send_icon", st.getString("profile_image_url"), "send_device",
						"android", "type", type);
				if (!inbox.containsKey(x.getString("uid"))) inbox.put(x.getString("uid"), new LinkedList<JSONObject>());
				inbox.get(x.getString("uid")).add(o("msg_id", UUID(), "from", st.getString("uid"), "to", x.getString("uid"), "kind", "text", "content",
						msg.toString(), "time", t));
			}
	}

	private String name(String kind, String id) throws JSONException {
		JSONObject n = pick(seed.getJSONArray(kind), id).optJSONObject(0);
		return n == null ? id : n.getString("name");
	}

	private int accepting() throws JSONException {
		int n = 0;
		for (JSONObject x : users.values()) n += "1".equals(x.getString("is_accept")) ? 1 : 0;
		return n;
	}

	private JSONObject lastOf(List<JSONObject> l, String student) throws JSONException {
		JSONObject m = null;
		for (JSONObject x : l) if (x.getString("student_uid").equals(student)) m = x;
		if (m == null) throw new Fail(10015, "没有进行中的申请");
		return m;
	}

	/**
	 * A real QR code holds the link in a standard symbol a scanner can read. This draws a
	 * 200-pixel white square with black 16-pixel cells on a 10 by 10 grid, each cell chosen from
	 * the hash of "teacher?id=" plus the uid. The image differs between teachers but cannot be
	 * scanned. The PNG is written into server.dir, overwritten on each call, and answered as a
	 * files/ url under the API base.
	 */
	private String qrcode(JSONObject u) {
		String name = "qrcode-" + u.optString("uid") + ".png";
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 200, 200);
		g.setColor(java.awt.Color.BLACK);
		int h = ("teacher?id=" + u.optString("uid")).hashCode();
		for (int i = 0; i < 100; i++) if (((h * 31 + i * 7919) >>> (i % 13)) % 2 == 0) g.fillRect(20 + i % 10 * 16, 20 + i / 10 * 16, 16, 16);
		g.dispose();
		try {
			javax.imageio.ImageIO.write(img, "png", new File(server.dir, name));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return server.apiUrl + "files/" + name;
	}

	private String region(String id) throws JSONException {
		for (JSONObject c : list(seed.getJSONArray("countries"))) if (c.getString("id").equals(id)) return c.getString("name_cn");
		JSONObject r = seed.getJSONObject("regions");
		for (Iterator<String> it = r.keys(); it.hasNext(); )
			for (JSONObject c : list(r.getJSONArray(it.next()))) if (c.getString("id").equals(id)) return c.getString("name_cn");
		return "";
	}

	private String category(String id) throws JSONException {
		for (JSONObject c : list(seed.getJSONArray("categories"))) if (c.getString("course_id").equals(id)) return c.getString("course_name");
		throw new Fail(10001, "课程分类不存在: " + id);
	}

	private String lookup(String w, String original) {
		String[] e = words.get(w);
		return e != null ? e[1] : original;
	}

	private JSONObject user(String uid) throws JSONException {
		JSONObject u = users.get(uid);
		if (u == null) throw new Fail(10017, "用户不存在");
		return u;
	}

	private JSONObject byTel(String tel) throws JSONException {
		for (JSONObject u : users.values()) if (u.getString("tel").equals(tel)) return u;
		return null;
	}

	// ---- plain helpers

	private static JSONObject find(List<JSONObject> l, String key, String value, String missing) throws JSONException {
		JSONObject x = get(l, key, value);
		if (x == null) throw new Fail(10015, missing);
		return x;
	}

	private static JSONObject get(List<JSONObject> l, String key, String value) throws JSONException {
		for (JSONObject x : l) if (x.optString(key).equals(value)) return x;
		return null;
	}

	private static JSONArray page(List<JSONObject> l, Map<String, String> p) {
		int size = (int) num(s(p, "pre_page_count")), from = (int) num(s(p, "page")) * (size <= 0 ? 0 : size);
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, from); i < l.size() && (size <= 0 || i < from + size); i++) a.put(l.get(i));
		return a;
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		Collections.reverse(r);
		return r;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static List<JSONObject> values(String json) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (json.trim().isEmpty()) return l;
		JSONObject o = new JSONObject(json);
		for (String k : new TreeMap<String, Object>(toMap(o)).keySet()) l.add(o.getJSONObject(k));
		return l;
	}

	private static Map<String, Object> toMap(JSONObject o) throws JSONException {
		Map<String, Object> m = new HashMap<String, Object>();
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			String k = it.next();
			m.put(k, o.get(k));
		}
		return m;
	}

	private static List<String> ids(JSONArray a) throws JSONException {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i).getString("id"));
		return l;
	}

	private static JSONArray pick(JSONArray all, String ids) throws JSONException {
		JSONArray a = new JSONArray();
		List<String> want = Arrays.asList(ids.split(","));
		for (JSONObject x : list(all)) if (want.contains(x.getString("id"))) a.put(o("id", x.getString("id"), "name", x.getString("name")));
		return a;
	}

	private static void merge(JSONObject into, JSONObject from) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext(); ) {
			String k = it.next();
			into.put(k, from.get(k));
		}
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONArray copy(JSONArray a) throws JSONException {
		return new JSONArray(a.toString());
	}

	/** The server's lesson notice (1009 begun, 1010 ended): an IM message in the teacher's name, queued for both sides. */
	private void push(JSONObject l, int type, JSONObject content) throws JSONException {
		String t = l.getString("teacher_uid"), st = l.getString("student_uid");
		JSONObject m = o("target_id", st, "content", content.toString(), "create_date", System.currentTimeMillis(), "chat_id", "", "send_flag", "1",
				"send_id", t, "send_name", user(t).getString("name"), "send_icon", "", "send_device", "server", "type", type);
		for (String to : new String[]{t, st})
			notices.add(o("msg_id", UUID(), "from", t, "to", to, "kind", "text", "content", m.toString(), "time", System.currentTimeMillis()));
	}

	/** Queues the notices once the answer that caused them has gone out, as a server notifies after it answers. */
	synchronized void deliver() {
		for (JSONObject n : notices) {
			String to = n.optString("to");
			if (!inbox.containsKey(to)) inbox.put(to, new LinkedList<JSONObject>());
			inbox.get(to).add(n);
		}
		notices.clear();
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String v) {
		return num(v);
	}

	private static String fmt(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static String UUID() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}
}
