/*
 * Application subclass that installs the crash handler at startup and keeps a static reference to
 * itself. It also caches the device list as a JSON array, loading it lazily from SettingsStore and
 * writing it back there when it is replaced.
 */
package com.fw.gps.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application extends android.app.Application {

	private static Application instance;

	private static JSONArray deviceArray = null;					// device list

	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 *
	 * @return cached or retrieve deviceArray if not set
	 */
	public static JSONArray getDeviceArray() {
		// Loads only while the cache is empty, and the stored text must be a JSON object holding
		// an "arr" array. If parsing fails, the stack trace is printed, the cache stays null, and
		// the next call tries again.
		if (deviceArray == null) {
			try {
				JSONObject obj = new JSONObject(SettingsStore.getInstance(instance).getDeviceListArray());
				deviceArray = obj.getJSONArray("arr");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return deviceArray;
	}

	public Application() {
		// Set when the platform constructs the application, so static callers such as
		// getDeviceArray can use it as a context.
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public void setDeviceArray(JSONArray deviceArray, String deviceListArray) {
		// Replaces the static cache, which is reached through this. The raw text is persisted so
		// that getDeviceArray can rebuild the array after the cache is lost.
		this.deviceArray = deviceArray;

		SettingsStore.getInstance(instance).setDeviceListArray(deviceListArray);
	}


	public void addActivity(Activity activity) {
		this.activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		this.activities.remove(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();

		crashHandler.init(getApplicationContext());		// Crash handler

	}
}
