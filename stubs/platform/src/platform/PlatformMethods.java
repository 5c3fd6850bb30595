/*
 * Stand-in for the GPS platform server, used for runs and tests: the SOAP methods the app calls.
 * Each reply is computed from the request and the data; ValidAppLogin is not served.
 */
package platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One method per platform call. A reply is the text of <Method>Result: JSON, or a bare number
 * where the app parses one. "state" 0 is success and 2002 means nothing found.
 */
class PlatformMethods {

	private static final int NOT_FOUND = 2002;

	/**
	 * Commands that change a device setting: command type, then the setting key it sets.
	 * SOS and S7102 set the SOS numbers and are handled apart.
	 */
	private static final String[] COMMAND_SETTINGS = {
			"CENTER", "centerPhone", "S7101", "centerPhone", "OVERSED", "overspeed", "LZ", "lz",
			"UPLOAD", "uploadTime", "D1", "uploadTime", "BT", "vib", "LEDSET", "led", "LED", "led",
			"LED2", "led2", "REMOVE", "remove", "LOWBAT", "lowbat", "WORK", "work", "SPD", "SPD",
			"S7115", "S7115", "SCF2", "SCF2", "RMV", "RMV", "MOVE", "MOVE", "DEEPSLP", "DEEPSLP",
			"DIDI", "DIDI", "MOTOR", "MOTOR", "UPBUTTON", "UPBUTTON", "DOWNBUTTON", "DOWNBUTTON",
			"TEMPEUNIT", "TEMPEUNIT", "TEMPERATURE", "TEMPERATURE", "OBD0022", "OBD0022",
			"OBD0030", "OBD0030", "OBD0032", "OBD0032", "OBD0055", "OBD0055", "OBD0057", "OBD0057",
			"OBD0071", "OBD0071" };

	/**
	 * The home screen's status codes (0 online, 1 point, 2 stopped, 3 moving, 4 offline) for
	 * the device-list codes (0 not connected, 1 online still, 2 moving, 3 alerting, 4 expired).
	 */
	private static final int[] HOME_STATUS = { 4, 2, 3, 0, 4 };

	private final PlatformData data;
	private final String baseUrl;

	PlatformMethods(PlatformData data, String baseUrl) {
		this.data = data;
		this.baseUrl = baseUrl;
	}

	/**
	 * The reply text of a method. An unknown method throws UnsupportedOperationException; a
	 * missing or malformed property throws IllegalArgumentException.
	 */
	synchronized String call(String method, Map<String, String> args) throws JSONException {
		Args a = new Args(args);
		switch (method) {
		case "Login": return login(a);
		case "GetDeviceList": return getDeviceList(a);
		case "GetDeviceStatus": return getDeviceStatus(a);
		case "GetPayURL": return getPayUrl(a);
		case "GetWarnList": return getWarnList(a);
		case "ClearExceptionMessageByID": return clearWarning(a);
		case "GetNewWarn": return getNewWarn(a);
		case "SetWarn": return setWarn(a);
		case "GetUserInfo": return getUserInfo(a);
		case "UpdateUserPass": return updatePass(data.user(a.num("UserID")), a);
		case "UpdateDevicePass": return updatePass(data.device(a.num("DeviceID")), a);
		case "GetMonitorByUserID": return getMonitor(a);
		case "GetTracking": return getTracking(a);
		case "SendCommandByAPP": return sendCommand(a);
		case "GetResponse": return getResponse(a);
		case "GetCommandList": return getCommandList(a);
		case "GetDevicesHistory":
		case "GetDevicesHistory2018": return getHistory(a);
		case "GetGeofence": return getGeofence(a);
		case "SaveGeofence": return saveGeofence(a);
		case "DelGeofence": return delGeofence(a);
		case "GetDeviceDetail": return getDeviceDetail(a);
		case "GetDeviceSetInfo": return getDeviceSetInfo(a);
		case "UpdateDevice":
		case "UpdateDevice2": return updateDevice(a, method.equals("UpdateDevice2"));
		case "GetOBDIndex": return getObdIndex(a);
		case "GetOBDCheck": return getObdCheck(a);
		case "GetOBDData": return getObdData(a);
		case "GetOBDHistory": return getObdHistory(a);
		case "GetCarTodayOBD": return getCarTodayObd(a);
		case "GetTrip": return getTrip(a);
		case "GetCarNewOBDDetail": return getCarNewObdDetail(a);
		default: throw new UnsupportedOperationException(method);
		}
	}

	private static String state(int state) throws JSONException {
		return new JSONObject().put("state", state).toString();
	}

	// ---- login, users, devices (A-core)

	/**
	 * LoginType 0 logs in a user by name, 1 a device by name, plate or serial number.
	 * Unknown name: 2002; wrong password: 1.
	 */
	private String login(Args a) throws JSONException {
		int type = a.num("LoginType");
		String name = a.str("Name");
		String pass = a.str("Pass");
		JSONObject reply = new JSONObject();
		if (type == 0) {
			JSONObject user = data.userByName(name);
			if (user == null)
				return state(NOT_FOUND);
			if (!user.getString("password").equals(pass))
				return state(1);
			JSONObject info = new JSONObject();
			info.put("userID", user.getInt("id"));
			info.put("timeZone", user.getString("timeZone"));
			info.put("warnStr", user.getString("warnStr"));
			info.put("key2018", user.getString("key2018"));
			reply.put("state", 0);
			reply.put("userInfo", info.toString());
		} else if (type == 1) {
			JSONObject device = data.deviceByLogin(name);
			if (device == null)
				return state(NOT_FOUND);
			if (!device.getString("password").equals(pass))
				return state(1);
			JSONObject owner = data.user(device.optInt("user"));
			JSONObject info = new JSONObject();
			info.put("deviceID", device.getInt("id"));
			info.put("deviceName", device.getString("name"));
			info.put("sendCommand", device.getString("sendCommand"));
			info.put("timeZone", owner != null ? owner.getString("timeZone") : "8:00");
			info.put("warnStr", device.getString("warnStr"));
			info.put("key2018", "device-key-" + device.getInt("id"));
			info.put("model", device.getInt("model"));
			info.put("showDW", device.getInt("showDW"));
			reply.put("state", 0);
			reply.put("deviceInfo", info.toString());
		} else {
			throw new IllegalArgumentException("LoginType " + type);
		}
		return reply.toString();
	}

	private String getDeviceList(Args a) throws JSONException {
		List<JSONObject> list = page(data.devicesOf(a.num("ID")), a.num("PageNo"), a.num("PageCount"));
		JSONArray arr = new JSONArray();
		for (JSONObject d : list) {
			JSONObject o = new JSONObject();
			o.put("id", d.getInt("id"));
			o.put("name", d.getString("name"));
			o.put("sendCommand", d.getString("sendCommand"));
			o.put("status", d.getInt("status"));
			o.put("model", d.getInt("model"));
			o.put("showDW", d.getInt("showDW"));
			arr.put(o);
		}
		return new JSONObject().put("state", arr.length() == 0 ? NOT_FOUND : 0).put("arr", arr).toString();
	}

	/**
	 * The home screen's status line: the status, and the device's latest warning of today.
	 */
	private String getDeviceStatus(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return state(NOT_FOUND);
		String warnTxt = "";
		String warnTime = "";
		List<JSONObject> warns = PlatformData.ofDevice(data.warnings, device.getInt("id"));
		if (!warns.isEmpty() && warns.get(0).getLong("at") >= PlatformData.today()) {
			warnTxt = warns.get(0).getString("text");
			warnTime = PlatformData.format(warns.get(0).getLong("at"));
		}
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("status", HOME_STATUS[device.getInt("status")]);
		reply.put("warnTxt", warnTxt);
		reply.put("warnTime", warnTime);
		reply.put("url", baseUrl + "/service?DeviceID=" + device.getInt("id"));
		return reply.toString();
	}

	private String getPayUrl(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return state(NOT_FOUND);
		return new JSONObject().put("state", 0)
				.put("url", baseUrl + "/pay?DeviceID=" + device.getInt("id")).toString();
	}

	/**
	 * The warnings of a user's devices (TypeID 0, ID a user) or of one device (TypeID 1).
	 */
	private List<JSONObject> warningsOf(int typeId, int id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (typeId == 0) {
			for (JSONObject d : data.devicesOf(id))
				list.addAll(PlatformData.ofDevice(data.warnings, d.optInt("id")));
			Collections.sort(list, PlatformData.NEWEST_FIRST);
		} else {
			list.addAll(PlatformData.ofDevice(data.warnings, id));
		}
		return list;
	}

	private String getWarnList(Args a) throws JSONException {
		List<JSONObject> all = warningsOf(a.num("TypeID"), a.num("ID"));
		JSONArray arr = new JSONArray();
		for (JSONObject w : page(all, a.num("PageNo"), a.num("PageCount"))) {
			JSONObject o = new JSONObject();
			o.put("id", w.getInt("id"));
			o.put("createDate", PlatformData.format(w.getLong("at")));
			o.put("deviceDate", PlatformData.format(w.getLong("at")));
			o.put("name", data.device(w.getInt("device")).getString("name"));
			o.put("warn", w.getString("text"));
			arr.put(o);
		}
		JSONObject reply = new JSONObject();
		reply.put("state", all.isEmpty() ? NOT_FOUND : 0);
		reply.put("resSize", all.size());
		reply.put("arr", arr);
		return reply.toString();
	}

	/**
	 * Deletes one warning of the user's devices or of the device: "1", or "0" when not found.
	 */
	private String clearWarning(Args a) {
		int exceptionId = a.num("ExceptionID");
		for (JSONObject w : warningsOf(a.num("TypeID"), a.num("ID"))) {
			if (w.optInt("id") == exceptionId) {
				data.warnings.remove(w);
				return "1";
			}
		}
		return "0";
	}

	/**
	 * The oldest warning after LastID, for the user's devices or the device.
	 */
	private String getNewWarn(Args a) throws JSONException {
		int lastId = a.num("LastID");
		JSONObject next = null;
		for (JSONObject w : warningsOf(a.num("TypeID"), a.num("ID"))) {
			if (w.getInt("id") > lastId && (next == null || w.getInt("id") < next.getInt("id")))
				next = w;
		}
		if (next == null)
			return state(NOT_FOUND);
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("id", next.getInt("id"));
		reply.put("deviceID", next.getInt("device"));
		reply.put("warnTxt", next.getString("text"));
		reply.put("warnTime", PlatformData.format(next.getLong("at")));
		reply.put("warnSound", "");
		return reply.toString();
	}

	/**
	 * Stores the 11-field alarm string on the user (TypeID 0) or the device (TypeID 1).
	 */
	private String setWarn(Args a) throws JSONException {
		String warnStr = a.str("WarnStr");
		if (!warnStr.matches("[01](-[01]){10}"))
			return state(1);
		JSONObject owner = a.num("TypeID") == 0 ? data.user(a.num("ID")) : data.device(a.num("ID"));
		if (owner == null)
			return state(NOT_FOUND);
		owner.put("warnStr", warnStr);
		return state(0);
	}

	private String getUserInfo(Args a) throws JSONException {
		JSONObject user = data.user(a.num("UserID"));
		if (user == null)
			return state(NOT_FOUND);
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("name", user.getString("fullName"));
		reply.put("loginName", user.getString("name"));
		reply.put("contact", user.getString("contact"));
		reply.put("phone", user.getString("phone"));
		reply.put("email", user.getString("email"));
		reply.put("address", user.getString("address"));
		return reply.toString();
	}

	/**
	 * A bare number: "1" when the old password matched and the new one is set, else "0".
	 */
	private String updatePass(JSONObject owner, Args a) throws JSONException {
		String newPass = a.str("NewPass");
		if (owner == null || !owner.getString("password").equals(a.str("OldPass")) || newPass.length() == 0)
			return "0";
		owner.put("password", newPass);
		return "1";
	}

	// ---- maps: positions, commands, history, geofences (B-maps)

	private JSONObject positionOf(JSONObject device) throws JSONException {
		JSONObject p = PlatformData.position(device);
		JSONObject o = new JSONObject();
		o.put("positionTime", PlatformData.format(p.getLong("at")));
		o.put("lat", String.valueOf(p.getDouble("lat")));
		o.put("lng", String.valueOf(p.getDouble("lng")));
		o.put("course", String.valueOf(p.getInt("c")));
		o.put("speed", String.valueOf(p.getDouble("s")));
		o.put("isGPS", p.getInt("g"));
		o.put("isStop", p.getInt("stop"));
		o.put("stm", String.valueOf(p.getInt("stm")));
		o.put("status", device.getInt("status"));
		return o;
	}

	private String getMonitor(Args a) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject d : data.devicesOf(a.num("UserID"))) {
			JSONObject o = positionOf(d);
			o.put("id", d.getInt("id"));
			o.put("name", d.getString("name"));
			arr.put(o);
		}
		return new JSONObject().put("state", arr.length() == 0 ? NOT_FOUND : 0).put("devices", arr).toString();
	}

	private String getTracking(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return state(NOT_FOUND);
		JSONObject reply = positionOf(device);
		reply.put("state", 0);
		reply.put("battery", String.valueOf(device.getInt("battery")));
		return reply.toString();
	}

	/**
	 * A bare number: the new command's id, -1 for an unknown device, -4 for an empty command.
	 * The stand-in device answers at once, and a setting command changes its setting; a device
	 * that is not connected (status 0) leaves the command queued, unsent and unanswered.
	 */
	private String sendCommand(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return "-1";
		String type = a.str("CommandType").trim();
		String param = a.opt("Paramter");
		if (type.length() == 0)
			return "-4";
		JSONObject command = new JSONObject();
		command.put("id", PlatformData.nextId(data.commands));
		command.put("device", device.getInt("id"));
		command.put("type", type);
		command.put("param", param);
		command.put("at", System.currentTimeMillis());
		int connected = device.getInt("status") == 0 ? 0 : 1;
		command.put("isSend", connected);
		command.put("isResponse", connected);
		command.put("responseText", connected == 1 ? "OK" : "");
		data.commands.add(command);
		if (connected == 1)
			applySetting(device.getJSONObject("settings"), type, param);
		return String.valueOf(command.getInt("id"));
	}

	private static void applySetting(JSONObject settings, String type, String param) throws JSONException {
		if (type.equals("SOS") || type.equals("S7102")) {
			String[] numbers = param.split(type.equals("SOS") ? "," : "-", -1);
			for (int i = 0; i < 3; i++) {
				if (i < numbers.length)
					settings.put("sos" + (i + 1), numbers[i]);
			}
			return;
		}
		for (int i = 0; i < COMMAND_SETTINGS.length; i += 2) {
			if (COMMAND_SETTINGS[i].equals(type))
				settings.put(COMMAND_SETTINGS[i + 1], param);
		}
	}

	private String getResponse(Args a) throws JSONException {
		int id = a.num("CommandID");
		for (JSONObject c : data.commands) {
			if (c.getInt("id") == id) {
				JSONObject reply = new JSONObject();
				reply.put("state", 0);
				reply.put("isResponse", c.getInt("isResponse"));
				reply.put("responseText", c.getString("responseText"));
				return reply.toString();
			}
		}
		return state(NOT_FOUND);
	}

	private String getCommandList(Args a) throws JSONException {
		List<JSONObject> all = PlatformData.ofDevice(data.commands, a.num("DeviceID"));
		JSONArray arr = new JSONArray();
		for (JSONObject c : page(all, a.num("PageNo"), a.num("PageCount"))) {
			String param = c.getString("param");
			JSONObject o = new JSONObject();
			o.put("commandName", param.length() == 0 ? c.getString("type") : c.getString("type") + " " + param);
			o.put("sendDate", PlatformData.format(c.getLong("at")));
			o.put("responseDate", c.getInt("isResponse") == 1 ? PlatformData.format(c.getLong("at")) : "");
			o.put("isResponse", c.getInt("isResponse"));
			o.put("isSend", c.getInt("isSend"));
			o.put("responseText", c.getString("responseText"));
			arr.put(o);
		}
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("resSize", all.size());
		reply.put("commandArr", arr);
		return reply.toString();
	}

	/**
	 * The device's track points from StartTime to EndTime, oldest first. LBS points (g 0) are
	 * left out when ShowLBS is "0".
	 */
	private String getHistory(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		long start = PlatformData.parseTime(a.str("StartTime"));
		long end = PlatformData.parseTime(a.str("EndTime"));
		boolean lbs = !"0".equals(a.opt("ShowLBS"));
		String count = a.opt("SelectCount");
		int max = count.length() > 0 ? a.num("SelectCount") : Integer.MAX_VALUE;
		List<JSONObject> points = new ArrayList<JSONObject>();
		if (device != null) {
			JSONArray track = device.getJSONArray("track");
			for (int i = 0; i < track.length(); i++) {
				JSONObject p = track.getJSONObject(i);
				long at = p.getLong("at");
				if (at >= start && at <= end && (lbs || p.getInt("g") != 0))
					points.add(p);
			}
		}
		Collections.sort(points, PlatformData.NEWEST_FIRST);
		Collections.reverse(points);
		JSONArray arr = new JSONArray();
		for (JSONObject p : points) {
			if (arr.length() >= max)
				break;
			JSONObject o = new JSONObject();
			o.put("pt", PlatformData.format(p.getLong("at")));
			o.put("lat", String.valueOf(p.getDouble("lat")));
			o.put("lng", String.valueOf(p.getDouble("lng")));
			o.put("c", String.valueOf(p.getInt("c")));
			o.put("s", String.valueOf(p.getDouble("s")));
			o.put("stop", p.getInt("stop"));
			o.put("g", p.getInt("g"));
			o.put("stm", String.valueOf(p.getInt("stm")));
			arr.put(o);
		}
		return new JSONObject().put("state", arr.length() == 0 ? NOT_FOUND : 0).put("devices", arr).toString();
	}

	private String getGeofence(Args a) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject g : PlatformData.ofDevice(data.geofences, a.num("DeviceID"))) {
			JSONObject o = new JSONObject();
			o.put("geofenceID", g.getInt("id"));
			o.put("fenceName", g.getString("name"));
			o.put("lat", g.getString("lat"));
			o.put("lng", g.getString("lng"));
			o.put("radius", g.getString("radius"));
			o.put("createTime", PlatformData.format(g.getLong("at")));
			arr.put(o);
		}
		return new JSONObject().put("state", arr.length() == 0 ? NOT_FOUND : 0).put("geofences", arr).toString();
	}

	/**
	 * GeofenceID 0 adds a zone, another id changes that zone of the device. A bare number: the
	 * zone's id, "0" when the zone or its name is missing, "-1" for an unknown device.
	 */
	private String saveGeofence(Args a) throws JSONException {
		int deviceId = a.num("DeviceID");
		if (data.device(deviceId) == null)
			return "-1";
		String name = a.str("GeofenceName").trim();
		a.dbl("Lat");
		a.dbl("Lng");
		a.dbl("Radius");
		int id = a.num("GeofenceID");
		JSONObject zone = null;
		if (id == 0) {
			zone = new JSONObject();
			zone.put("id", PlatformData.nextId(data.geofences));
			zone.put("device", deviceId);
			zone.put("at", System.currentTimeMillis());
		} else {
			for (JSONObject g : PlatformData.ofDevice(data.geofences, deviceId))
				if (g.getInt("id") == id)
					zone = g;
		}
		if (zone == null || name.length() == 0)
			return "0";
		zone.put("name", name);
		zone.put("lat", a.str("Lat").trim());
		zone.put("lng", a.str("Lng").trim());
		zone.put("radius", a.str("Radius").trim());
		if (id == 0)
			data.geofences.add(zone);
		return String.valueOf(zone.getInt("id"));
	}

	private String delGeofence(Args a) throws JSONException {
		int id = a.num("GeofenceID");
		for (JSONObject g : PlatformData.ofDevice(data.geofences, a.num("DeviceID"))) {
			if (g.getInt("id") == id) {
				data.geofences.remove(g);
				return "1";
			}
		}
		return "0";
	}

	// ---- settings (C-setting)

	private String getDeviceDetail(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return state(NOT_FOUND);
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("id", String.valueOf(device.getInt("id")));
		reply.put("model", String.valueOf(device.getInt("model")));
		for (String key : new String[] { "name", "sn", "phone", "hireExpireTime", "carNum", "type",
				"userName", "cellPhone", "iccid", "IsLBS", "IsWifi" })
			reply.put(key, device.getString(key));
		return reply.toString();
	}

	private String getDeviceSetInfo(Args a) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return state(NOT_FOUND);
		JSONObject reply = new JSONObject(device.getJSONObject("settings").toString());
		reply.put("state", 0);
		return reply.toString();
	}

	/**
	 * 2005 saved, 2003 the phone number is another device's, 2002 unknown device.
	 */
	private String updateDevice(Args a, boolean withFlags) throws JSONException {
		JSONObject device = data.device(a.num("DeviceID"));
		if (device == null)
			return state(NOT_FOUND);
		String phone = a.str("PhoneNumbe");
		for (JSONObject d : data.devices) {
			if (d != device && phone.length() > 0 && d.getString("phone").equals(phone))
				return state(2003);
		}
		device.put("name", a.str("DeviceName"));
		device.put("carNum", a.str("CarNum"));
		device.put("phone", phone);
		device.put("userName", a.str("CarUserName"));
		device.put("cellPhone", a.str("CellPhone"));
		if (withFlags) {
			device.put("IsLBS", a.str("IsLBS"));
			device.put("IsWifi", a.str("IsWifi"));
		}
		return state(2005);
	}

	// ---- OBD (E-obd)

	/**
	 * The OBD data of an OBD device, or null (then the reply carries a "state").
	 */
	private JSONObject obd(Args a) {
		JSONObject device = data.device(a.num("DeviceID"));
		return device == null ? null : device.optJSONObject("obd");
	}

	private String currentSpeed(Args a) throws JSONException {
		return String.valueOf(Math.round(PlatformData.position(data.device(a.num("DeviceID"))).getDouble("s")));
	}

	private String getObdIndex(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return state(NOT_FOUND);
		return new JSONObject(obd.getJSONObject("index").toString()).put("cs", currentSpeed(a)).toString();
	}

	private String getObdData(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return state(NOT_FOUND);
		return new JSONObject(obd.getJSONObject("data").toString()).put("cs", currentSpeed(a)).toString();
	}

	private String getObdCheck(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return state(NOT_FOUND);
		JSONObject check = obd.getJSONObject("check");
		JSONObject reply = new JSONObject();
		reply.put("score", check.getInt("score"));
		reply.put("time", PlatformData.format(System.currentTimeMillis()));
		reply.put("arr", check.getJSONArray("arr"));
		return reply.toString();
	}

	private String getCarNewObdDetail(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return state(NOT_FOUND);
		return new JSONObject(obd.getJSONObject("detail").toString()).put("state", 0)
				.put("cs", currentSpeed(a)).toString();
	}

	/**
	 * The trips that start on the day beginning at dayStart.
	 */
	private static List<JSONObject> tripsOn(JSONObject obd, long dayStart) throws JSONException {
		long dayEnd = PlatformData.dayStart(dayStart, 1);
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray trips = obd.getJSONArray("trips");
		for (int i = 0; i < trips.length(); i++) {
			JSONObject t = trips.getJSONObject(i);
			if (t.getLong("startAt") >= dayStart && t.getLong("startAt") < dayEnd)
				list.add(t);
		}
		return list;
	}

	/**
	 * Today's figures; todayDistance is the sum of today's trip distances (field 3 of obdData).
	 */
	private String getCarTodayObd(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return state(NOT_FOUND);
		double distance = 0;
		for (JSONObject t : tripsOn(obd, PlatformData.today()))
			distance += Double.parseDouble(t.getString("obdData").split("-")[3]);
		JSONObject reply = new JSONObject(obd.getJSONObject("today").toString());
		reply.put("state", 0);
		reply.put("todayDistance", String.format(Locale.US, "%.1f", distance));
		return reply.toString();
	}

	/**
	 * The trips of the day in Time ("yyyy-MM-dd HH:mm"), as full times.
	 */
	private String getTrip(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return state(NOT_FOUND);
		JSONArray arr = new JSONArray();
		for (JSONObject t : tripsOn(obd, PlatformData.parseDay(a.str("Time")))) {
			JSONObject o = new JSONObject();
			o.put("startTime", PlatformData.format(t.getLong("startAt")));
			o.put("endTime", PlatformData.format(t.getLong("endAt")));
			arr.put(o);
		}
		return new JSONObject().put("state", arr.length() == 0 ? NOT_FOUND : 0).put("arr", arr).toString();
	}

	/**
	 * The trips of the day in StartDates ("yyyy/MM/dd"). Code 1 is success (even with no trip);
	 * Code 0 is a device without OBD.
	 */
	private String getObdHistory(Args a) throws JSONException {
		JSONObject obd = obd(a);
		if (obd == null)
			return new JSONObject().put("Code", 0).toString();
		JSONArray arr = new JSONArray();
		for (JSONObject t : tripsOn(obd, PlatformData.parseDay(a.str("StartDates")))) {
			JSONObject o = new JSONObject();
			o.put("id", t.getInt("id"));
			o.put("startTime", PlatformData.formatHm(t.getLong("startAt")));
			o.put("endTime", PlatformData.formatHm(t.getLong("endAt")));
			o.put("startAddress", t.getString("startAddress"));
			o.put("endAddress", t.getString("endAddress"));
			o.put("obdData", t.getString("obdData"));
			arr.put(o);
		}
		return new JSONObject().put("Code", 1).put("arr", arr).toString();
	}

	// ---- helpers

	/**
	 * Page pageNo (from 1) of pageCount items; a count of 0 or less means all.
	 */
	private static <T> List<T> page(List<T> all, int pageNo, int pageCount) {
		if (pageCount <= 0)
			return all;
		int from = Math.max(0, (pageNo - 1) * pageCount);
		if (from >= all.size())
			return new ArrayList<T>();
		return all.subList(from, Math.min(all.size(), from + pageCount));
	}

	/**
	 * The request's properties as text, read as the method needs them.
	 */
	private static class Args {
		private final Map<String, String> map;

		Args(Map<String, String> map) {
			this.map = map;
		}

		String str(String name) {
			String value = map.get(name);
			if (value == null)
				throw new IllegalArgumentException("missing " + name);
			return value;
		}

		String opt(String name) {
			String value = map.get(name);
			return value == null ? "" : value;
		}

		int num(String name) {
			try {
				return Integer.parseInt(str(name).trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(name + " is not a number");
			}
		}

		double dbl(String name) {
			try {
				return Double.parseDouble(str(name).trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(name + " is not a number");
			}
		}
	}
}
