/*
 * Wraps the private SharedPreferences file "config" as a lock-guarded singleton, with one typed
 * setter and getter per stored setting. The settings cover login, server, selected device, alarm
 * and alert options, map and unit choices, and the cached device list. Each setter writes one key
 * and commits it at once. Each getter reads the same key and returns a fixed default when the key
 * is absent. Key names are case-sensitive and mixed in style, so a new pair must repeat its key
 * exactly in both methods.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SettingsStore {

    /**
     * A static lock shared by every getInstance caller, so two threads cannot both create an
     * instance.
     */
    private static Lock lock = new ReentrantLock();

    private SharedPreferences prefs;
    private static SettingsStore instance;

    public static String brand ="NORTHTRACK2";
    public static String cachedDeviceList;

    public SettingsStore(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The context passed on the first call decides which store is built; contexts passed later are
     * ignored.
     */
    public static SettingsStore getInstance(Context context) {
        lock.lock();

        if (instance == null) {
            instance = new SettingsStore(context);
        }

        lock.unlock();

        return instance;
    }

    // Set
    public void setAlarmAlert(boolean alarmAlert) {
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; the setters here do not use that result.
        prefs.edit().putBoolean("AlarmAlert", alarmAlert).commit();
    }
    public void setAlarmSet(String alarmset) {
        prefs.edit().putString("alarmset", alarmset).commit();
    }
    public void setAlarmSet2(String alarmset2) {
        prefs.edit().putString("alarmset2", alarmset2).commit();
    }
    public void setAlertSound(boolean alertSound) {
        prefs.edit().putBoolean("AlertSound", alertSound).commit();
    }
    public void setAlertVibration(boolean alertVibration) {
        prefs.edit().putBoolean("AlertVibration", alertVibration).commit();
    }
    public void setCommand(String command) {
        prefs.edit().putString("command", command).commit();
    }
    public void setDeviceListArray(String arrayString) {
        // Holds the raw text that Application.getDeviceArray later parses as a JSON object.
        prefs.edit().putString("deviceListArray", arrayString).commit();
    }
    public void setNewApi(boolean type) {
        prefs.edit().putBoolean("isNewAPI", type).commit();
    }
    public void setLoginRemember(boolean remember) {
        prefs.edit().putBoolean("loginRemember", remember).commit();
    }
    public void setLoginType(int type) {
        prefs.edit().putInt("loginType", type).commit();
    }
    public void setMapType(int type) {
        prefs.edit().putInt("mapType", type).commit();
    }
    public void setMonitorPhone(String phone) {
        prefs.edit().putString("MonitorPhone", phone).commit();
    }
    public void setSmsPass(String pass) {
        prefs.edit().putString("smsPass", pass).commit();
    }
    public void setSelectedDevice(int id) {
        prefs.edit().putInt("selectedDevice", id).commit();
    }
    public void setSelectedDeviceModel(int model) {
        // This key starts with a capital S, unlike selectedDevice and selectedDeviceName; the
        // getter uses the same spelling.
        prefs.edit().putInt("SelectedDeviceModel", model).commit();
    }
    public void setSelectedDeviceName(String name) {
        prefs.edit().putString("selectedDeviceName", name).commit();
    }
    public void setSelectedDeviceShowDw(int showDw) {
        // The key ends in capital DW while the method name uses Dw, and the getter repeats the key
        // as written.
        prefs.edit().putInt("SelectedDeviceShowDW", showDw).commit();
    }
    public void setServer(String server) {
        prefs.edit().putString("server", server).commit();
    }
    public void setServerPath(String serverPath) {
        prefs.edit().putString("serverPath", serverPath).commit();
    }
    public void setShowTrackingBottom(boolean show) {
        prefs.edit().putBoolean("ShowTrackingBottom", show).commit();
    }
    public void setTimeZone(String zone) {
        prefs.edit().putString("timeZone", zone).commit();
    }
    public void setUserId(int id) {
        prefs.edit().putInt("userId", id).commit();
    }
    public void setUserName(String name) {
        prefs.edit().putString("userName", name).commit();
    }
    public void setUserPass(String pass) {
        prefs.edit().putString("userPass", pass).commit();
    }
    public void setVelocityUnit(int unit) {
        prefs.edit().putInt("VelocityUnit", unit).commit();
    }
    public void setKey2018(String key) {
        prefs.edit().putString("key2018", key).commit();
    }

    // Get
    public boolean isAlarmAlert() {
        return prefs.getBoolean("AlarmAlert", false);
    }
    public String getAlarmSet() {
        // Returns "0000" until setAlarmSet has stored a value.
        return prefs.getString("alarmset", "0000");
    }

    public String getAlarmSet2() {
        // The default is eleven dash-separated values.
        return prefs.getString("alarmset2", "0-0-0-1-1-1-1-1-1-1-1");
    }
    public boolean isAlertSound() {
        return prefs.getBoolean("AlertSound", false);
    }
    public boolean isAlertVibration() {
        return prefs.getBoolean("AlertVibration", false);
    }
    public String getCommand() {
        // Strings default to an empty string when never set, and ints to 0.
        return prefs.getString("command", "");
    }
    public boolean isNewApi() {
        return prefs.getBoolean("isNewAPI", false);
    }
    public String getDeviceListArray() {
        // Returns "0000" until setDeviceListArray has run. That text does not parse as a JSON
        // object, so Application.getDeviceArray returns null in that case.
        return prefs.getString("deviceListArray", "0000");
    }
    public boolean isLoginRemember() {
        return prefs.getBoolean("loginRemember", false);
    }
    public int getLoginType() {
        return prefs.getInt("loginType", 0);
    }
    public int getMapType() {
        return prefs.getInt("mapType", 0);
    }
    public String getMonitorPhone() {
        return prefs.getString("MonitorPhone", "");
    }
    public String getSmsPass() {
        return prefs.getString("smsPass", "");
    }
    public int getSelectedDevice() {
        return prefs.getInt("selectedDevice", 0);
    }
    public int getSelectedDeviceModel() {
        return prefs.getInt("SelectedDeviceModel", 0);
    }
    public String getSelectedDeviceName() {
        return prefs.getString("selectedDeviceName", "");
    }
    public int getSelectedDeviceShowDw() {
        return prefs.getInt("SelectedDeviceShowDW", 0);
    }
    public String getServer() {
        return prefs.getString("server", "");
    }

    public String getServerPath() {
        return prefs.getString("serverPath", "");
    }

    public boolean isShowTrackingBottom() {
        // The only boolean setting that defaults to true; every other one defaults to false.
        return prefs.getBoolean("ShowTrackingBottom", true);
    }
    public String getTimeZone() {
        return prefs.getString("timeZone", "");
    }
    public int getUserId() {
        return prefs.getInt("userId", 0);
    }
    public String getUserName() {
        return prefs.getString("userName", "");
    }
    public String getUserPass() {
        return prefs.getString("userPass", "");
    }
    public int getVelocityUnit() {
        return prefs.getInt("VelocityUnit", 0);
    }
    public String getKey2018() {
        return prefs.getString("key2018", "");
    }
}
