// Stand-in for the app's backend server (part of standin.server.Server): the watch's SOS and
// family numbers, switches, red code and one-key button, its positions and SOS calls, and the
// server's own upload path through which the watch (fed by the tests and the start) reports.
package standin.server;

import static standin.server.Accounts.devices;
import static standin.server.Server.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Watch {
	static final Table phones = new Table("id");      // imei, contactsName, phone, url, type (0 emergency, 1 family: the app sends 0 for a ticked emergency box)
	static final Table pushSwitch = new Table("id");  // per uId: sysPush, sosHelp, healthWar
	static final Table funcSwitch = new Table("id");  // per uId and type (1 care, 2 steps, 3 sedentary): state
	static final Table sos = new Table("id");         // SOS calls: uId, imei, lng, lat, desc, createTime
	static final Map<String, Integer> KINDS = Map.of("heart", 1, "sugar", 2, "steps", 5, "weight", 8, "pressure", 10);

	static Map<String, Object> funcSwitch(Object uid, int type) {
		for (Map<String, Object> s : funcSwitch.where("uId", uid)) if (num(s.get("type")) == type) return s;
		return null;
	}

	/** The user's push switches, made all on (binding makes them) when there are none. */
	static Map<String, Object> pushSwitch(Object uid) {
		Map<String, Object> s = pushSwitch.first("uId", uid);
		return s != null ? s : pushSwitch.add(row("uId", uid, "sysPush", 1, "sosHelp", 1, "healthWar", 1, "createTime", now(), "updateTime", now()));
	}

	/** The reply of the two position queries: the fix's time, "lng,lat" (both empty without a fix), and the watch's SIM number. */
	static Map<String, Object> position(Map<String, Object> fix, Map<String, Object> dev, String timeKey) {
		Map<String, Object> m = row("status", 1, "createTime", str(fix.get(timeKey)));
		m.put("result", row("imei", fix.get("imei"), "location", fix.get("lng") == null ? "" : fix.get("lng") + "," + fix.get("lat"), "desc", fix.get("desc")));
		if (dev != null && dev.get("phone") != null) m.put("phone", dev.get("phone"));
		return m;
	}

	static void register() {
		// The watch reports here: kind device (values "SIM,redCode"), gps or sos ("lng,lat[,desc]"),
		// heart, steps or weight ("value"), sugar ("value,type 1-6") or pressure ("systolic,diastolic").
		ROUTES.put("/watch/upload", r -> {
			String imei = r.s("imei"), kind = r.s("kind"), time = r.s("time").isEmpty() ? now() : r.s("time");
			String[] v = r.s("values").split(",");
			if (imei.isEmpty()) return err(126);
			Map<String, Object> dev = devices.first("imei", imei);
			if (dev == null) dev = devices.add(row("imei", imei));
			if ("device".equals(kind)) {
				dev.put("phone", v[0].trim());
				if (v.length > 1) dev.put("redCode", v[1].trim());
			} else if ("gps".equals(kind) || "sos".equals(kind)) {
				dev.putAll(row("lng", v[0].trim(), "lat", v.length > 1 ? v[1].trim() : "0", "desc", v.length > 2 ? v[2].trim() : null, "fixTime", time));
				if ("sos".equals(kind)) {
					if (dev.get("uId") == null) return err(217);
					dev.put("sos", 1);
					sos.add(row("uId", dev.get("uId"), "imei", imei, "lng", dev.get("lng"), "lat", dev.get("lat"), "desc", dev.get("desc"), "createTime", time));
				}
			} else if (KINDS.containsKey(kind)) {
				if (dev.get("uId") == null) return err(217);
				Readings.record(num(dev.get("uId")), imei, KINDS.get(kind), v, time);
			} else return err(201);
			return ok();
		});

		ROUTES.put("/sosPhone/sosPhoneList.do", r -> {
			Map<String, Object> dev = devices.first("imei", r.s("imei"));
			if (dev == null) return err(214);
			List<Object> l = new ArrayList<>();
			int sosCount = 0;
			for (Map<String, Object> p : phones.where("imei", r.s("imei"))) {
				l.add(pick(p, "id", "phone", "url", "imei", "contactsName", "type"));
				if (num(p.get("type")) == 0) sosCount++;
			}
			Map<String, Object> step = funcSwitch(r.i("uId"), 2);
			Map<String, Object> b = row("sosList", l, "sosCount", sosCount, "sosFamilyCount", l.size(), "imei", dev.get("imei"), "redCode", dev.get("redCode"));
			b.put("stepSwitch", row("id", step == null ? 0 : step.get("id"), "uid", r.i("uId"), "state", step == null ? 0 : num(step.get("state"))));
			return ok(b);
		});
		ROUTES.put("/sosPhone/add.do", r -> {
			if (devices.first("imei", r.s("imei")) == null) return err(214);
			phones.add(row("imei", r.s("imei"), "contactsName", r.s("contactsName"), "phone", r.s("phone"), "type", r.i("type")));
			return ok();
		});
		ROUTES.put("/sosPhone/edit.do", r -> {
			Map<String, Object> p = phones.get(r.s("id"));
			if (p == null) return err(130);
			copy(r, p, false, "contactsName", "phone", "url");
			if (r.has("type")) p.put("type", r.i("type"));
			return ok();
		});
		ROUTES.put("/sosPhone/del.do", r -> phones.remove(r.s("id")) ? ok() : err(130));

		ROUTES.put("/deviceSwitch/querySwitch.do", r -> {
			Map<String, Object> s = pushSwitch.first("uId", r.i("uId"));
			return ok(s == null ? row("id", 0, "sysPush", 1, "sosHelp", 1, "healthWar", 1) : pick(s, "id", "sysPush", "sosHelp", "healthWar", "createTime", "updateTime"));
		});
		ROUTES.put("/deviceSwitch/addOrEditdeviceSwitch.do", r -> {
			Map<String, Object> s = pushSwitch(r.i("uId"));
			for (String k : new String[] {"sysPush", "sosHelp", "healthWar"}) if (r.has(k)) s.put(k, r.i(k));
			s.put("updateTime", now());
			return ok();
		});
		// Edits the switch row whose id it is sent; id 0 adds the user's switch of that type, or edits it once there.
		ROUTES.put("/functionSwitch/addOrEditFunctionSwitch.do", r -> {
			Map<String, Object> s = r.i("id") == 0 ? funcSwitch(r.i("uId"), r.i("type")) : funcSwitch.get(r.s("id"));
			if (s == null && r.i("id") == 0) s = funcSwitch.add(row("uId", r.i("uId"), "type", r.i("type")));
			if (s == null) return err(130);
			s.put("state", r.i("state"));
			return ok();
		});
		ROUTES.put("/device/updateRedCode.do", r -> {
			Map<String, Object> dev = devices.first("imei", r.s("imei"));
			if (dev == null) return err(214);
			dev.put("redCode", r.s("redCode"));
			return ok();
		});
		Route oneKey = r -> {
			Map<String, Object> dev = devices.first("uId", r.i("u_id"));
			if (dev == null) return v2(1, "未绑定设备");
			if (r.has("right_key")) dev.put("rightKey", pick(flatJson(r.s("right_key")), "type", "uname", "phone"));
			Map<String, Object> m = v2(0, "ok");
			if (dev.get("rightKey") != null) m.put("bodys", dev.get("rightKey"));
			return m;
		};
		ROUTES.put("/device/modify_watch", oneKey);
		ROUTES.put("/device/modify_hwatch", oneKey);
		ROUTES.put("/gps/resume", r -> {
			Map<String, Object> dev = devices.first("uId", r.i("u_id"));
			if (dev == null) return v2(1, "未绑定设备");
			dev.put("sos", 0);
			return v2(0, "ok");
		});

		ROUTES.put("/gps/queryGpsImei.do", r -> {
			Map<String, Object> dev = devices.first("imei", r.s("imei"));
			if (dev == null) return err(214);
			return position(dev, dev, "fixTime");
		});
		ROUTES.put("/gps/queryGpsId.do", r -> {
			Map<String, Object> s = sos.get(r.s("id"));
			return s == null ? err(130) : position(s, devices.first("imei", s.get("imei")), "createTime");
		});
		ROUTES.put("/gps/queryGpsUid.do", r -> {
			int caller = r.i("userId");
			List<Integer> seen = Accounts.visible(caller);
			List<Object> l = new ArrayList<>();
			for (int i = sos.rows.size() - 1; i >= 0; i--) {
				Map<String, Object> s = sos.rows.get(i);
				if (!seen.contains(num(s.get("uId"))) || str(s.get("createTime")).compareTo(r.s("startDate")) < 0) continue;
				Map<String, Object> m = pick(s, "id", "uId", "imei", "createTime");
				m.putAll(row("latitud", s.get("lat"), "longitude", s.get("lng"), "relationshio", Accounts.label(caller, s.get("uId")),
						"url", str(pick(Accounts.users.get(s.get("uId")), "headerUrl").get("headerUrl"))));
				l.add(m);
			}
			return ok(row("gpsList", l));
		});
	}
}
