// Stand-in for the app's backend server (part of standin.server.Server): home tiles, the readings
// the watch uploads, their statistics, the measurement settings (limits) and the health warnings
// raised for readings outside those limits.
package standin.server;

import static standin.server.Server.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Readings {
	static final String[] FUNCTIONS = {null, "心率", "血糖", "血氧", "提醒", "计步", "定位", "设备", "体重", "运动", "血压"};
	static final Table tiles = new Table("ufId");     // uId, fId, sort, state
	static final Table readings = new Table("id");    // uId, imei, fId, registerTime, fValue | sugarValues+type | bph+bpl
	static final Table warns = new Table("id");       // uId, type (fId), message, createTime
	/** One settings row per user and kind: Pressure, HrSet, Sugar, WeightSet, Pedometer. */
	static final Map<String, Table> settings = new HashMap<>();
	/** Per kind: the app's own limits, then the fields (the limits first). */
	static final Map<String, String[][]> FIELDS = new HashMap<>();
	static final Map<Integer, String> LISTS = Map.of(1, "heartList", 2, "sugarList", 5, "pedometerList", 8, "weightList", 10, "pressureList");

	static void enable(int uid, int fId) {
		for (Map<String, Object> t : tiles.where("uId", uid)) if (num(t.get("fId")) == fId) return;
		tiles.add(row("uId", uid, "fId", fId, "sort", tiles.where("uId", uid).size(), "state", 1));
	}

	static Map<String, Object> setting(String kind, Object uid) { return settings.get(kind).first("uId", uid); }

	/** The setting as its query answers it: a limit not set (all of them while nothing is saved: id 0) as the app's own, unset. */
	static Map<String, Object> answer(String kind, int uid) {
		Map<String, Object> s = setting(kind, uid);
		String[] unset = FIELDS.get(kind)[0], f = FIELDS.get(kind)[1];
		Map<String, Object> m = s == null ? row("id", 0, "uId", uid) : pick(s, "id", "uId");
		for (int i = 0; i < unset.length; i++) m.put(f[i], unset[i]);
		m.putAll(pick(s, f));
		m.putAll(pick(s, "updateTime"));
		return m;
	}

	/** Stores a reading of the watch's wearer and raises a warning when it is outside the wearer's limits (as the settings queries answer them). */
	static void record(int uid, String imei, int fId, String[] v, String time) {
		Map<String, Object> rd = readings.add(row("uId", uid, "imei", imei, "fId", fId, "registerTime", time));
		String msg = null;
		if (fId == 2) {
			rd.putAll(row("sugarValues", v[0], "type", v.length > 1 ? num(v[1]) : 1));
			Map<String, Object> s = answer("Sugar", uid);
			String when = num(rd.get("type")) % 2 == 1 ? "before" : "after";
			if (out(v[0], s.get(when + "Min"), s.get(when + "Max"))) msg = "血糖异常：" + v[0] + "mmol/L";
		} else if (fId == 10) {
			rd.putAll(row("bph", v[0], "bpl", v.length > 1 ? v[1] : "0"));
			Map<String, Object> s = answer("Pressure", uid);
			if (out(v[0], s.get("sbpMin"), s.get("sbpMax")) || out(str(rd.get("bpl")), s.get("diastolicMin"), s.get("diastolicMax")))
				msg = "血压异常：" + v[0] + "/" + rd.get("bpl") + "mmHg";
		} else {
			rd.put("fValue", v[0]);
			Map<String, Object> s = answer("HrSet", uid);
			if (fId == 1 && out(v[0], s.get("minValue"), s.get("maxValue"))) msg = "心率异常：" + v[0] + "次/分";
		}
		if (msg != null) warns.add(row("uId", uid, "type", fId, "message", msg, "createTime", time));
	}

	/** Outside the limits; a limit that is unset or 0 does not count. */
	private static boolean out(String v, Object min, Object max) {
		double x = dbl(v);
		return dbl(max) > 0 && x > dbl(max) || dbl(min) > 0 && x < dbl(min);
	}

	static void register() {
		ROUTES.put("/users/userFunction.do", r -> {
			int uid = r.i("userId");
			List<Map<String, Object>> yes = new ArrayList<>(tiles.where("uId", uid));
			yes.sort((a, b) -> num(a.get("sort")) - num(b.get("sort")));
			List<Object> listYes = new ArrayList<>(), listNo = new ArrayList<>();
			List<Integer> on = new ArrayList<>();
			for (Map<String, Object> t : yes) {
				Map<String, Object> m = pick(t, "sort", "ufId", "state", "fId", "uId");
				m.put("name", FUNCTIONS[num(t.get("fId"))]);
				listYes.add(m);
				on.add(num(t.get("fId")));
			}
			for (int f = 1; f < FUNCTIONS.length; f++) if (!on.contains(f)) listNo.add(row("name", FUNCTIONS[f], "state", 0, "fId", f));
			return ok(row("listYes", listYes, "listNo", listNo, "users", pick(Accounts.users.get(uid), "imei")));
		});
		ROUTES.put("/users/addFunction.do", r -> {
			int f = r.i("fId");
			Map<String, Object> u = Accounts.users.get(r.s("userId"));
			if (u == null || f < 1 || f >= FUNCTIONS.length) return err(130);
			if ((f == 6 || f == 7) && u.get("imei") == null) return err(219);
			enable(r.i("userId"), f);
			return ok();
		});
		ROUTES.put("/users/delFunction.do", r -> tiles.remove(r.s("id")) ? ok() : err(130));
		ROUTES.put("/users/userFunctionBatchSort.do", r -> {
			String[] ids = r.s("id").split(","), sort = r.s("sort").split(",");
			for (int i = 0; i < ids.length && i < sort.length; i++) {
				Map<String, Object> t = tiles.get(ids[i].trim());
				if (t != null) t.put("sort", num(sort[i]));
			}
			return ok();
		});

		ROUTES.put("/registerStatistics/functionDate.do", r -> {
			int uid = r.i("userId");
			String from = r.s("startDate"), max = "";
			Map<String, List<Object>> lists = new LinkedHashMap<>();
			for (String l : LISTS.values()) lists.put(l, new ArrayList<>());
			String name = str(pick(Accounts.users.get(uid), "userName").get("userName"));
			for (Map<String, Object> rd : readings.where("uId", uid)) {
				String t = str(rd.get("registerTime"));
				if (t.compareTo(from) < 0) continue;
				Map<String, Object> m = pick(rd, "fValue", "sugarValues", "type", "bph", "bpl", "registerTime", "uId", "fId");
				m.put("userName", name);
				lists.get(LISTS.get(num(rd.get("fId")))).add(m);
				if (t.compareTo(max) > 0) max = t;
			}
			Map<String, Object> b = new LinkedHashMap<>(lists);
			if (!max.isEmpty()) b.put("maxDateTime", max);
			return ok(b);
		});
		ROUTES.put("/registerStatistics/userFunction.do", r -> {
			int uid = r.i("userId"), fId = r.i("fId");
			LocalDate start = LocalDate.parse(r.s("startDate").substring(0, 10));
			String type = r.s("type"), from = start.toString(), to = "2".equals(type) ? start.plusDays(7).toString()
					: "3".equals(type) ? start.plusMonths(1).toString()
					: r.s("endDate").isEmpty() ? "9" : LocalDate.parse(r.s("endDate").substring(0, 10)).plusDays(1).toString();
			List<Object> values = new ArrayList<>(), pressure = new ArrayList<>();
			String name = str(pick(Accounts.users.get(uid), "userName").get("userName")), last = "";
			for (Map<String, Object> rd : readings.where("uId", uid)) {
				String t = str(rd.get("registerTime"));
				if (t.compareTo(from) < 0 || t.compareTo(to) >= 0) continue;
				if (num(rd.get("fId")) == 10 && fId == 10) pressure.add(row("countBph", rd.get("bph"), "countBpl", rd.get("bpl"), "userName", name, "registerTime", t));
				else if (num(rd.get("fId")) == fId) values.add(row("count", rd.get(fId == 2 ? "sugarValues" : "fValue"), "userName", name, "registerTime", t));
				if (num(rd.get("fId")) == fId && t.compareTo(last) > 0) last = t;
			}
			Map<String, Object> b = row("relationshipArray", values, "pressureArray", pressure);
			if (!last.isEmpty()) b.put("updateTime", last);
			Map<String, Object> hr = setting("HrSet", uid), ped = setting("Pedometer", uid), w = setting("WeightSet", uid), p = setting("Pressure", uid);
			if (hr != null) b.put("hr", pick(hr, "maxValue", "minValue"));
			if (ped != null) b.put("pedometer", pick(ped, "targetStep", "distance", "id", "step"));
			if (w != null) b.put("weight", pick(w, "height", "goalWeight"));
			if (p != null) b.put("blood", row("SBP", p.get("sbpMax"), "diastolicPressure", p.get("diastolicMax")));
			return ok(b);
		});

		// the limits the app's screens judge by when none is set (Blood*Activity, HeartRateActivity), then the fields
		settings("Pressure", new String[] {"140", "90", "90", "60"}, "sbpMax", "sbpMin", "diastolicMax", "diastolicMin");
		settings("HrSet", new String[] {"100", "60"}, "maxValue", "minValue");
		settings("Sugar", new String[] {"6.1", "3.9", "9.4", "6.7"}, "beforeMax", "beforeMin", "afterMax", "afterMin", "dinner", "chineseFood", "breakfast");
		settings("WeightSet", new String[0], "height", "goalWeight");
		settings("Pedometer", new String[0], "step", "targetStep", "distance");

		ROUTES.put("/healthyWarn/queryPageHealthyWarn.do", r -> {
			int caller = r.i("userId"), size = Math.max(1, r.i("pageSize")), page = Math.max(1, r.i("currentPage"));
			List<Integer> seen = Accounts.visible(caller);
			List<Object> l = new ArrayList<>();
			for (int i = warns.rows.size() - 1; i >= 0; i--) {
				Map<String, Object> w = warns.rows.get(i);
				if (!seen.contains(num(w.get("uId")))) continue;
				Map<String, Object> m = pick(w, "id", "uId", "type", "message", "createTime");
				m.put("url", str(pick(Accounts.users.get(w.get("uId")), "headerUrl").get("headerUrl")));
				m.put("relationshio", Accounts.label(caller, w.get("uId")));
				l.add(m);
			}
			int from = Math.min(l.size(), (page - 1) * size);
			return ok(row("healthyList", l.subList(from, Math.min(l.size(), from + size))));
		});
	}

	/** query/add/edit of one kind of measurement setting; add keeps one row per user, edit goes by row id. */
	private static void settings(String kind, String[] unset, String... fields) {
		Table t = new Table("id");
		settings.put(kind, t);
		FIELDS.put(kind, new String[][] {unset, fields});
		ROUTES.put("/functionSet/query" + kind + ".do", r -> ok(answer(kind, r.i("uId"))));
		ROUTES.put("/functionSet/add" + kind + ".do", r -> {
			Map<String, Object> s = t.first("uId", r.i("uId"));
			if (s == null) s = t.add(row("uId", r.i("uId")));
			save(r, s, fields);
			return ok();
		});
		ROUTES.put("/functionSet/edit" + kind + ".do", r -> {
			Map<String, Object> s = t.get(r.s("id"));
			if (s == null) return err(130);
			save(r, s, fields);
			return ok();
		});
	}

	/** Stores the sent fields; a number field (all but the meal times) sent as no number, as the app sends "null" for one not set, stays unset. */
	private static void save(Req r, Map<String, Object> s, String... fields) {
		copy(r, s, true, fields);
		for (String k : fields) if (!k.matches("dinner|chineseFood|breakfast") && !str(s.get(k)).trim().matches("-?\\d+(\\.\\d+)?")) s.remove(k);
		s.put("updateTime", now());
	}
}
