/*
 * Stand-in for the GPS platform server, used for runs and tests: the data it serves.
 * Read from stubs/platform/data.json at each start; changes are kept in memory for that run.
 */
package platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users, devices (with their track, settings and OBD data), warnings, geofences and commands.
 * Every dated record gets a field "at" (epoch ms) from its day and time of day when loaded.
 */
class PlatformData {

	static final String PATH = "stubs/platform/data.json";

	final List<JSONObject> users = new ArrayList<JSONObject>();
	final List<JSONObject> devices = new ArrayList<JSONObject>();
	final List<JSONObject> warnings = new ArrayList<JSONObject>();
	final List<JSONObject> geofences = new ArrayList<JSONObject>();
	final List<JSONObject> commands = new ArrayList<JSONObject>();

	private final long midnight;
	private final long elapsedToday;

	PlatformData() throws IOException, JSONException {
		long now = System.currentTimeMillis();
		midnight = today();
		elapsedToday = now - midnight;

		String text = new String(Files.readAllBytes(Paths.get(PATH)), StandardCharsets.UTF_8);
		JSONObject root = new JSONObject(text);
		add(users, root.getJSONArray("users"), null);
		add(devices, root.getJSONArray("devices"), null);
		add(warnings, root.getJSONArray("warnings"), "time");
		add(geofences, root.getJSONArray("geofences"), "time");
		add(commands, root.getJSONArray("commands"), "time");
		for (JSONObject command : commands) {
			command.put("isSend", 1);
			command.put("isResponse", 1);
		}
		for (JSONObject device : devices) {
			JSONArray track = device.getJSONArray("track");
			for (int i = 0; i < track.length(); i++)
				stamp(track.getJSONObject(i), "time", "at");
			JSONObject obd = device.optJSONObject("obd");
			if (obd != null) {
				JSONArray trips = obd.getJSONArray("trips");
				for (int i = 0; i < trips.length(); i++) {
					stamp(trips.getJSONObject(i), "start", "startAt");
					stamp(trips.getJSONObject(i), "end", "endAt");
				}
			}
		}
	}

	private void add(List<JSONObject> list, JSONArray array, String timeKey) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (timeKey != null)
				stamp(o, timeKey, "at");
			list.add(o);
		}
	}

	/**
	 * Day -1 keeps its time of day; day 0 is scaled into the part of today before the start, so
	 * today's records are never in the future and keep their order.
	 */
	private void stamp(JSONObject o, String timeKey, String atKey) throws JSONException {
		String[] hms = o.getString(timeKey).split(":");
		long ms = (Integer.parseInt(hms[0]) * 3600L + Integer.parseInt(hms[1]) * 60L
				+ Integer.parseInt(hms[2])) * 1000L;
		int day = o.getInt("day");
		if (day == 0)
			ms = ms * elapsedToday / 86400000L;
		o.put(atKey, dayStart(midnight, day) + ms);
	}

	/**
	 * The start of today.
	 */
	static long today() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * The start of the day that is the given number of days after the day starting at midnight.
	 */
	static long dayStart(long midnight, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(midnight);
		cal.add(Calendar.DAY_OF_MONTH, day);
		return cal.getTimeInMillis();
	}

	// ---- times as the app shows and sends them

	static String format(long at) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
	}

	static String formatHm(long at) {
		return new SimpleDateFormat("HH:mm").format(new Date(at));
	}

	/**
	 * "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" (the seconds may be left out).
	 */
	static long parseTime(String text) {
		String t = text.trim().replace('-', '/');
		try {
			return new SimpleDateFormat(t.length() > 16 ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd HH:mm")
					.parse(t).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time " + text);
		}
	}

	/**
	 * The start of the day a "yyyy/MM/dd..." or "yyyy-MM-dd..." text names.
	 */
	static long parseDay(String text) {
		String t = text.trim().replace('-', '/');
		if (t.length() < 10)
			throw new IllegalArgumentException("bad date " + text);
		try {
			return new SimpleDateFormat("yyyy/MM/dd").parse(t.substring(0, 10)).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date " + text);
		}
	}

	// ---- look-ups

	JSONObject user(int id) {
		for (JSONObject u : users)
			if (u.optInt("id") == id)
				return u;
		return null;
	}

	JSONObject userByName(String name) {
		for (JSONObject u : users)
			if (u.optString("name").equals(name))
				return u;
		return null;
	}

	JSONObject device(int id) {
		for (JSONObject d : devices)
			if (d.optInt("id") == id)
				return d;
		return null;
	}

	/**
	 * A device login names the device by its name, plate number or serial number (IMEI).
	 */
	JSONObject deviceByLogin(String name) {
		for (JSONObject d : devices) {
			if (name.length() > 0 && (d.optString("name").equals(name)
					|| d.optString("carNum").equals(name) || d.optString("sn").equals(name)))
				return d;
		}
		return null;
	}

	List<JSONObject> devicesOf(int userId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject d : devices)
			if (d.optInt("user") == userId)
				list.add(d);
		return list;
	}

	/**
	 * Records of one device (a field "device" holding its id), newest first.
	 */
	static List<JSONObject> ofDevice(List<JSONObject> records, int deviceId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : records)
			if (r.optInt("device") == deviceId)
				list.add(r);
		Collections.sort(list, NEWEST_FIRST);
		return list;
	}

	static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
		public int compare(JSONObject a, JSONObject b) {
			int c = Long.compare(b.optLong("at"), a.optLong("at"));
			return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
		}
	};

	static int nextId(List<JSONObject> records) {
		int max = 0;
		for (JSONObject r : records)
			max = Math.max(max, r.optInt("id"));
		return max + 1;
	}

	/**
	 * The device's current position: its latest track point.
	 */
	static JSONObject position(JSONObject device) throws JSONException {
		JSONArray track = device.getJSONArray("track");
		JSONObject last = null;
		for (int i = 0; i < track.length(); i++) {
			JSONObject p = track.getJSONObject(i);
			if (last == null || p.getLong("at") >= last.getLong("at"))
				last = p;
		}
		return last;
	}
}
