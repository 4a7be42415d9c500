// Stand-in for the app's backend server (part of standin.server.Server): reminders the watch
// carries out (holiday, medicine, birthday, sedentary), health articles and their collections,
// and the system notices; articles and notices are published through the server's own paths
// POST /article and POST /notice.
package standin.server;

import static standin.server.Server.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Content {
	/** Reminder categories and the attrId each carries. */
	static final String[] KINDS = {null, "holiday", "medicine", "birthday", "sedentary"};
	static final String[] FIELDS = {"remarks", "reminder", "date", "time", "month", "endTime", "interval", "repeaated", "state"};
	static final Table reminds = new Table("id");    // uId, attrId, kind and FIELDS
	static final Table articles = new Table("id");   // title, html, createTime, updateTime
	static final Table collects = new Table("id");   // uId, rId, url, title, createTime, updateTime
	static final Table notices = new Table("id");    // message, startDate, endDate, createTime

	static Map<String, Object> remind(Map<String, Object> r, int attrId, Object uid) {
		Map<String, Object> m = r == null ? row("id", 0, "attrId", attrId, "uId", num(uid)) : pick(r, "id", "attrId", "uId");
		m.putAll(pick(r, FIELDS));
		m.putAll(pick(Accounts.users.get(uid), "nickName"));
		return m;
	}

	static Map<String, Object> toggle(Object uid, int type) {
		Map<String, Object> s = Watch.funcSwitch(uid, type);
		Map<String, Object> m = row("id", s == null ? 0 : s.get("id"), "state", s == null ? 0 : num(s.get("state")), "uId", num(uid));
		m.putAll(pick(Accounts.users.get(uid), "nickName"));
		return m;
	}

	static void register() {
		ROUTES.put("/userFunction/userFunctionValue.do", r -> {
			Object uid = r.i("uId");
			Map<String, Object> b = row("sedentarySwitch", toggle(uid, 3), "loveSwitch", toggle(uid, 1));
			for (int a = 1; a < KINDS.length; a++) {
				List<Object> l = new ArrayList<>();
				for (Map<String, Object> x : reminds.where("uId", uid)) if (num(x.get("attrId")) == a) l.add(remind(x, a, uid));
				if (l.isEmpty()) l.add(remind(null, a, uid));
				if (a <= 2) b.put(KINDS[a] + "List", l);
				else b.put(KINDS[a], l.get(0));
			}
			return ok(b);
		});
		for (int a = 1; a < KINDS.length; a++) {
			final int attrId = a;
			String name = Character.toUpperCase(KINDS[a].charAt(0)) + KINDS[a].substring(1);
			ROUTES.put("/userFunction/add" + name + ".do", r -> {
				Map<String, Object> x = null;
				if (attrId > 2) for (Map<String, Object> y : reminds.where("uId", r.i("uId"))) if (num(y.get("attrId")) == attrId) x = y;
				if (x == null) x = reminds.add(row("uId", r.i("uId"), "attrId", attrId));
				copy(r, x, false, FIELDS);
				return ok();
			});
			ROUTES.put("/userFunction/edit" + name + ".do", r -> {
				Map<String, Object> x = reminds.get(r.s("id"));
				if (x == null) return err(130);
				copy(r, x, false, FIELDS);
				return ok();
			});
		}
		ROUTES.put("/userFunction/delRemind.do", r -> reminds.remove(r.s("id")) ? ok() : err(130));

		ROUTES.put("/collect/queryRepository.do", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> a : articles.rows) {
				// rId: the user's collect row for this article, "0" when it is not collected
				String rId = "0";
				for (Map<String, Object> c : collects.where("uId", r.i("uId"))) if (str(a.get("id")).equals(c.get("rId"))) rId = str(c.get("id"));
				Map<String, Object> m = pick(a, "id", "title", "createTime", "updateTime");
				m.putAll(row("uId", r.i("uId"), "rId", rId, "url", Accounts.url(r, "/repository/" + a.get("id") + ".html")));
				l.add(m);
			}
			return ok(row("repositoryLists", l));
		});
		ROUTES.put("/repository/", r -> {
			Map<String, Object> a = articles.get(r.path.replaceAll("\\D", ""));
			return new Raw("text/html;charset=UTF-8", a == null ? null
					: ("<html><head><meta charset=\"UTF-8\"></head><body><h3>" + a.get("title") + "</h3>" + a.get("html") + "</body></html>").getBytes(StandardCharsets.UTF_8));
		});
		ROUTES.put("/collect/delRepository.do", r -> {
			Map<String, Object> c = collects.get(r.s("rId"));
			return c != null && num(c.get("uId")) == r.i("uId") && collects.remove(r.s("rId")) ? ok() : err(130);
		});
		ROUTES.put("/collect/addCollect.do", r -> {
			for (Map<String, Object> c : collects.where("uId", r.i("uId"))) if (r.s("id").equals(c.get("rId"))) return ok();
			collects.add(row("uId", r.i("uId"), "rId", r.s("id"), "url", r.s("url"), "title", r.s("title"), "createTime", now(), "updateTime", now()));
			return ok();
		});
		ROUTES.put("/collect/queryCollect.do", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : collects.where("uId", r.i("uId"))) l.add(pick(c, "id", "uId", "url", "title", "createTime", "updateTime"));
			return ok(row("collectLists", l));
		});
		ROUTES.put("/collect/delCollect.do", r -> collects.remove(r.s("id")) ? ok() : err(130));
		// The server's own paths: POST /article with title and html (its page's body, text or a file part),
		// POST /notice with message and optional startDate (today), endDate and createTime (now).
		ROUTES.put("/article", r -> {
			String html = r.files.containsKey("html") ? new String(r.files.get("html"), StandardCharsets.UTF_8) : r.s("html");
			if (r.s("title").isEmpty()) return err(126);
			articles.add(row("title", r.s("title"), "html", html, "createTime", now(), "updateTime", now()));
			return ok();
		});
		ROUTES.put("/notice", r -> {
			if (r.s("message").isEmpty()) return err(126);
			copy(r, notices.add(row("startDate", now().substring(0, 10), "createTime", now())), true, "message", "startDate", "endDate", "createTime");
			return ok();
		});
		ROUTES.put("/sysPush/querySysPush.do", r -> {
			List<Object> l = new ArrayList<>();
			for (int i = notices.rows.size() - 1; i >= 0; i--) l.add(pick(notices.rows.get(i), "id", "message", "startDate", "endDate", "createTime"));
			return ok(row("sysPushList", l));
		});
	}
}
