// Stand-in for the app's backend server (part of standin.server.Server): accounts, relatives,
// watch binding, uploaded files and the app's own info (about, version, update check, APK).
package standin.server;

import static standin.server.Server.*;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Accounts {
	static final Table users = new Table("userId");
	static final Table rels = new Table("id");      // uId cares for userId, under the label "relationship"
	static final Table devices = new Table("id");   // watches: imei, phone (SIM), redCode, uId (wearer)
	static final Table feedback = new Table("id");
	static final Map<String, byte[]> files = new HashMap<>();
	static final String APK = "dingxin06102.apk";
	/** The releases of the app, newest (the one served) last: ver, vc (versionCode), apk bytes. */
	static final List<Map<String, Object>> releases = new ArrayList<>();
	static final Map<String, Object> about = row("id", 1, "content", "健康手表的手机客户端：查看手表测得的血压、血糖、心率、体重、计步与位置，关爱家人健康。", "versionNumber", "1.0");
	static String agreement = "<html><head><meta charset=\"UTF-8\"></head><body><h3>用户协议</h3><p>使用本服务即表示您同意按本协议使用手表与账户数据。</p></body></html>";
	private static final Random RANDOM = new Random();

	static {
		release("1.0", 1, null);
	}

	/** Publishes a release; without APK bytes its APK is a stand-in text naming the version. */
	static void release(String ver, int vc, byte[] apk) {
		releases.add(row("ver", ver, "vc", vc, "apk", apk != null ? apk : ("stand-in APK of version " + ver).getBytes(StandardCharsets.UTF_8)));
	}

	static Map<String, Object> account(String name) {
		for (Map<String, Object> u : users.rows)
			if (name.equals(u.get("userName")) || name.equals(u.get("phone")) || name.equals(u.get("email"))) return u;
		return null;
	}

	static Map<String, Object> profile(Map<String, Object> u) {
		Map<String, Object> m = pick(u, "userId", "headerUrl", "nickName", "userName", "address", "sex", "phone", "birthday", "email");
		Integer age = age(u);
		if (age != null) m.put("age", age);
		return m;
	}

	/** Age in years from a "y-M-d" birthday, else the age that was sent. */
	static Integer age(Map<String, Object> u) {
		String[] b = str(u.get("birthday")).split("-");
		if (b.length == 3 && num(b[0]) > 0) {
			LocalDate now = LocalDate.now();
			int a = now.getYear() - num(b[0]);
			if (now.getMonthValue() * 100 + now.getDayOfMonth() < num(b[1]) * 100 + num(b[2])) a--;
			return a;
		}
		return u.get("age") == null ? null : num(u.get("age"));
	}

	/** What a carer (or the user) sees as the name of user uid. */
	static String label(int caller, Object uid) {
		Map<String, Object> u = users.get(uid);
		for (Map<String, Object> r : rels.where("uId", caller))
			if (String.valueOf(uid).equals(String.valueOf(r.get("userId"))) && !str(r.get("relationship")).isEmpty()) return str(r.get("relationship"));
		return u == null ? "" : !str(u.get("nickName")).isEmpty() ? str(u.get("nickName")) : str(u.get("userName"));
	}

	/** The user and everyone the user cares for. */
	static List<Integer> visible(int caller) {
		List<Integer> l = new ArrayList<>();
		l.add(caller);
		for (Map<String, Object> r : rels.where("uId", caller)) l.add(num(r.get("userId")));
		return l;
	}

	static void bind(Map<String, Object> u, Map<String, Object> dev) {
		for (Map<String, Object> d : devices.where("uId", u.get("userId"))) d.remove("uId");
		dev.put("uId", u.get("userId"));
		u.put("imei", dev.get("imei"));
		Readings.enable(num(u.get("userId")), 7);
		Watch.pushSwitch(u.get("userId"));
		// the watch's first family number (the app's fixed row 0): the binder's own phone, as an emergency number
		Watch.phones.add(row("imei", dev.get("imei"), "contactsName", label(num(u.get("userId")), u.get("userId")), "phone", str(u.get("phone")), "type", 0));
	}

	/** Checks a watch's SIM number and red code: 0 when they fit an unbound watch. */
	static int checkWatch(Map<String, Object> dev, Req r) {
		if (dev == null) return 214;
		if (dev.get("uId") != null) return 215;
		if (!r.s("redCode").equals(str(dev.get("redCode"))) || !r.s("phone").equals(str(dev.get("phone")))) return 218;
		return 0;
	}

	static String url(Req r, String path) { return "http://" + r.host + path; }

	static void register() {
		ROUTES.put("/users/register.do", r -> {
			String name = r.s("userName");
			if (account(name) != null) return err(name.contains("@") ? 108 : name.matches("\\d+") ? 107 : 112);
			Map<String, Object> dev = null;
			if ("yes".equals(r.s("isBinding")) && !r.s("imei").isEmpty()) {
				dev = devices.first("imei", r.s("imei"));
				if (dev == null) return err(214);
				if (dev.get("uId") != null) return err(215);
			}
			Map<String, Object> u = users.add(row("userName", name, "loginPwd", r.s("loginPwd").toLowerCase()));
			if (name.contains("@")) u.put("email", name);
			else if (name.matches("\\d+")) u.put("phone", name);
			if (dev != null) bind(u, dev);
			return ok(row("userId", u.get("userId")));
		});
		ROUTES.put("/users/login.do", r -> {
			Map<String, Object> u = account(r.s("userName"));
			if (u == null) return err(109);
			if (!r.s("loginPwd").equalsIgnoreCase(str(u.get("loginPwd")))) return err(106);
			Map<String, Object> b = pick(u, "userId", "phone", "nickName", "sex");
			if (u.get("headerUrl") != null) b.put("headerurl", u.get("headerUrl"));
			return row("status", 1, "isComplete", !str(u.get("nickName")).isEmpty(), "bodys", b);
		});
		ROUTES.put("/users/findPassword.do", r -> {
			boolean phone = "1".equals(r.s("types"));
			String to = phone ? r.s("phone") : r.s("email");
			Map<String, Object> u = users.first(phone ? "phone" : "email", to);
			if (u == null) return err(phone ? 109 : 128);
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			u.put("code", code);
			u.put("codeTime", System.currentTimeMillis());
			OUTBOX.add(row("to", to, "text", (phone ? "您的验证码是" : "您正在找回密码，验证码是") + code + "，30分钟内有效。", "time", now()));
			return ok();
		});
		ROUTES.put("/users/phoneActivationPwd.do", r -> {
			Map<String, Object> u = users.first("phone", r.s("phone"));
			if (u == null) return err(109);
			if (u.get("code") == null || System.currentTimeMillis() - (Long) u.get("codeTime") > 30 * 60 * 1000L) return err(132);
			if (!u.get("code").equals(r.s("code").trim())) return err(131);
			u.remove("code");
			return ok(row("userId", u.get("userId")));
		});
		ROUTES.put("/users/phoneUpdatePassword.do", r -> {
			Map<String, Object> u = users.get(r.s("userId"));
			if (u == null) return err(109);
			u.put("loginPwd", r.s("newPwd").toLowerCase());
			return ok();
		});
		ROUTES.put("/users/updatePassword.do", r -> {
			Map<String, Object> u = users.get(r.s("userId"));
			if (u == null) return err(109);
			if (!r.s("originalPwd").equalsIgnoreCase(str(u.get("loginPwd")))) return err(123);
			u.put("loginPwd", r.s("newPwd").toLowerCase());
			return ok();
		});
		ROUTES.put("/users/detail.do", r -> {
			Map<String, Object> u = users.get(r.s("userId"));
			return u == null ? err(109) : ok(profile(u));
		});
		ROUTES.put("/users/edit.do", r -> {
			Map<String, Object> u = users.get(r.s("userId"));
			if (u == null) return err(109);
			copy(r, u, true, "userName", "nickName", "sex", "phone", "headerUrl", "birthday", "address");
			return ok(profile(u));
		});
		ROUTES.put("/users/updateUsersChannel.do", r -> {
			Map<String, Object> u = users.get(r.s("uId"));
			if (u == null) return err(109);
			copy(r, u, false, "channelId", "usersId");
			return ok();
		});
		ROUTES.put("/users/userAgreement.do", r -> new Raw("text/html;charset=UTF-8", agreement.getBytes(StandardCharsets.UTF_8)));
		ROUTES.put("/users/find_users", r -> {
			Map<String, Object> d = devices.first("phone", r.s("phone"));
			if (d == null) { Map<String, Object> m = v2(1, "设备不存在"); m.put("errorCode", 214); return m; }
			Map<String, Object> m = v2(0, "ok");
			m.put("result", row("imei", d.get("imei")));
			return m;
		});

		ROUTES.put("/relationship/addRelationship.do", r -> {
			int caller = r.i("userId");
			Map<String, Object> t = account(r.s("userName"));
			if (t == null) return err(220);
			if (num(t.get("userId")) == caller) return err(216);
			Map<String, Object> dev = devices.first("uId", t.get("userId"));
			if (dev == null) return err(217);
			if (!r.s("loginpwd").equals(str(dev.get("redCode")))) return err(220);
			for (Map<String, Object> x : rels.where("uId", caller))
				if (num(x.get("userId")) == num(t.get("userId"))) return err(115);
			rels.add(row("uId", caller, "userId", t.get("userId"), "relationship", ""));
			return ok();
		});
		ROUTES.put("/relationship/relationshipList.do", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> x : rels.where("uId", r.i("userId"))) {
				Map<String, Object> m = pick(users.get(x.get("userId")), "headerUrl", "phone", "nickName", "userName", "sex");
				m.putAll(row("id", x.get("id"), "userId", x.get("userId"), "relationship", str(x.get("relationship"))));
				l.add(m);
			}
			return ok(row("relationshipArray", l));
		});
		ROUTES.put("/relationship/relationshipListCareMy.do", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> x : rels.where("userId", r.i("userId"))) {
				Map<String, Object> m = profile(users.get(x.get("uId")));
				m.remove("email");
				m.putAll(row("id", x.get("id"), "userId", x.get("uId"), "relationship", str(x.get("relationship"))));
				l.add(m);
			}
			return ok(row("relationshipArray", l));
		});
		ROUTES.put("/relationship/edit.do", r -> {
			Map<String, Object> t = users.get(r.s("userId")), x = rels.get(r.s("id"));
			if (t == null) return err(109);
			if (x == null) for (Map<String, Object> y : rels.where("uId", r.s("uId"))) if (num(y.get("userId")) == r.i("userId")) x = y;
			if (x == null) return err(130);
			copy(r, t, true, "email", "nickName", "sex", "age", "headerUrl", "phone", "birthday", "address");
			copy(r, x, true, "relationship");
			Map<String, Object> m = profile(t);
			m.put("relationship", str(x.get("relationship")));
			return ok(m);
		});
		ROUTES.put("/relationship/delete.do", r -> {
			Map<String, Object> x = rels.get(r.s("id"));
			if (x == null || (num(x.get("uId")) != r.i("uId") && num(x.get("userId")) != r.i("uId"))) return err(130);
			rels.remove(x.get("id"));
			return ok();
		});

		ROUTES.put("/device/checkDevice.do", r -> {
			int e = checkWatch(devices.first("imei", r.s("imei")), r);
			return e == 0 ? ok() : err(e);
		});
		ROUTES.put("/device/userAdd.do", r -> {
			Map<String, Object> u = users.get(r.s("uId")), dev = devices.first("imei", r.s("imei"));
			if (u == null) return err(109);
			int e = checkWatch(dev, r);
			if (e != 0) return err(e);
			bind(u, dev);
			return ok();
		});

		ROUTES.put("/upload/fileUpload.do", r -> {
			byte[] data = r.files.get("file");
			if (data == null) return err(130);
			String n = r.fileNames.get("file"), name = (files.size() + 1) + (n.contains(".") ? n.substring(n.lastIndexOf('.')) : "");
			files.put(name, data);
			return row("status", 1, "fileId", url(r, "/files/" + name));
		});
		ROUTES.put("/files/", r -> new Raw(r.path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(r.path.substring(7))));
		ROUTES.put("/about/about.do", r -> ok(about));
		ROUTES.put("/feedback/add.do", r -> { feedback.add(row("uId", r.i("uId"), "content", r.s("content"), "createTime", now())); return ok(); });
		ROUTES.put("/version/version.do", r -> {
			Map<String, Object> v = releases.get(releases.size() - 1);
			return ok(row("id", releases.size(), "apkType", r.i("apkType"), "apkName", APK, "vId", v.get("ver"), "downUrn", url(r, "/" + APK)));
		});
		ROUTES.put("/users/chkver", r -> {
			Map<String, Object> m = v2(0, "ok");
			m.put("data", row("apps", pick(releases.get(releases.size() - 1), "ver", "vc")));
			return m;
		});
		// The server's own path: POST /release with ver, vc and an optional file part apk publishes a release.
		ROUTES.put("/release", r -> {
			if (r.s("ver").isEmpty() || r.i("vc") <= 0) return err(126);
			release(r.s("ver"), r.i("vc"), r.files.get("apk"));
			return ok();
		});
		ROUTES.put("/" + APK, r -> new Raw("application/vnd.android.package-archive", (byte[]) releases.get(releases.size() - 1).get("apk")));
	}
}
