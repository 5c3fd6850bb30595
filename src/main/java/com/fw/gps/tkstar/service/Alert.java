/*
 * Runs as a foreground service that polls a web service for new alarm warnings every 20 seconds
 * and turns each reported warning into a system notification. onCreate registers refreshReceiver
 * for a package-specific broadcast action and builds the PendingIntent that fires it.
 * onStartCommand creates the notification channels, goes foreground and schedules a repeating
 * alarm with that PendingIntent. Each broadcast posts a message to warnHandler, which sends a
 * GetNewWarn request; the reply comes back through onResult, which also handles a Login request
 * sent when the server answers with state 3001. lastWarnId carries state between polls, and
 * onDestroy cancels the alarm and unregisters the receiver that onCreate set up.
 */
package com.fw.gps.tkstar.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.activity.DeviceMessage;
import com.fw.gps.tkstar.activity.Main;
import com.fw.gps.util.Application;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.O)
public class Alert extends Service implements WebServiceCaller.ResultListener {

    private Thread thread = null;
    /**
     * Request codes tag each WebServiceCaller so that onResult, which receives replies to both
     * calls, can tell a warning poll (0) from a login (100).
     */
    private static int warnRequestCode = 0;
    private static int loginRequestCode = 100;
    /**
     * Id of the newest warning known. It starts at 0, is sent as LastID on each poll and is
     * replaced by the id of every reply that carries one, whether or not that reply succeeded.
     */
    private int lastWarnId;

    private Notification.Builder notificationBuilder = null;
    private NotificationManager notificationManager;

    /**
     * Fired by the repeating alarm. It only posts to warnHandler, so the request is built on the
     * handler's thread rather than inside onReceive.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Service.Alert", "BroadcastReceiver");
            warnHandler.sendEmptyMessage(0);
        }
    };

    AlarmManager alarmManager;
    PendingIntent alarmIntent;

    /**
     * On Android O and later, onResult picks among these four channels by joining names, so the
     * suffixes must match: default plus "_Sound" plus "_Vibration" yields soundVibrationChannelId.
     */
    private String defaultChannelId = "Notification";
    private String soundChannelId = "Notification_Sound";
    private String vibrationChannelId = "Notification_Vibration";
    private String soundVibrationChannelId = "Notification_Sound_Vibration";
    @Override
    public IBinder onBind(Intent arg0) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Created without a looper argument, so it handles messages on the looper of the thread that
     * constructs the service.
     */
    private Handler warnHandler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // When alarm alerts are turned off in settings, the tick is dropped. The alarm
                // keeps firing, so turning alerts back on resumes polling on the next tick.
                if (SettingsStore.getInstance(Alert.this).isAlarmAlert() == false)
                    return;
                WebServiceCaller request = new WebServiceCaller(
                        Alert.this, warnRequestCode, false, "GetNewWarn");
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Login type 0 asks for the warnings of the user account; any other type asks for
                // the selected device only.
                if (SettingsStore.getInstance(Alert.this).getLoginType() == 0) {
                    params.put("ID", SettingsStore.getInstance(Alert.this).getUserId());
                } else {
                    params.put("ID", SettingsStore.getInstance(Alert.this).getSelectedDevice());
                }
                params.put("TypeID", SettingsStore.getInstance(Alert.this).getLoginType());
                params.put("LastID", lastWarnId);
                params.put("TimeZones", SettingsStore.getInstance(Alert.this).getTimeZone());
                params.put("Language", Locale.getDefault().toString());
                request.addListener(Alert.this);
                request.startRequest(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Logs in again with the stored name and password after a poll reports state 3001. The reply
     * is handled by the loginRequestCode branch of onResult.
     */
    private void requestLogin() {
        // Current UTC offset in minutes, daylight saving included. For example, +8 hours gives
        // 480, so h is 8, m is 0 and GMT is sent as "8:00"; +5:30 gives 330, so h is 5, m is 30
        // and the value is "5:30".
        int GMT = (Calendar.getInstance().get(Calendar.DST_OFFSET) + Calendar
                .getInstance().get(Calendar.ZONE_OFFSET)) / 60000;
        int h = GMT / 60;
        int m = GMT - h * 60;
        WebServiceCaller request = new WebServiceCaller(Alert.this, loginRequestCode, false, "Login");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Name", SettingsStore.getInstance(Alert.this).getUserName());
        params.put("Pass", SettingsStore.getInstance(Alert.this).getUserPass());
        params.put("LoginType", SettingsStore.getInstance(Alert.this).getLoginType());
        // Math.abs keeps the minute part unsigned for negative offsets: -210 gives h = -3 (integer
        // division truncates toward zero) and m = -30, which is sent as "-3:30".
        params.put("GMT", h + ":" + String.format("%02d", Math.abs(m)));
        params.put("LoginAPP", SettingsStore.brand);
        request.addListener(Alert.this);
        request.startRequest(params);
    }

    @Override
    public void onResult(String requestName, int requestCode, String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (requestCode == warnRequestCode) {
                int state = object.getInt("state");
                // State 0 means a new warning. Its id becomes lastWarnId before anything else, so
                // the next poll asks past it even if building the notification fails later.
                if (state == 0) {
                    lastWarnId = object.getInt("id");
                    notificationBuilder = new Notification.Builder(Alert.this);
                    notificationBuilder.setSmallIcon(R.drawable.logo_icon)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Builds the channel name from the two settings: sound only gives
                        // Notification_Sound, vibration only gives Notification_Vibration, both
                        // give Notification_Sound_Vibration, and neither leaves Notification.
                        String channelId = defaultChannelId;
                        if (SettingsStore.getInstance(this).isAlertSound()) {
                            channelId = defaultChannelId + "_Sound";
                        }
                        if (SettingsStore.getInstance(this).isAlertVibration()) {
                            channelId += "_Vibration";
                        }
                        notificationBuilder.setChannelId(channelId);
                    }
                    Intent intent = new Intent();
                    String warnTitle = "";
                    if (SettingsStore.getInstance(Alert.this).getLoginType() == 0) {
                        intent.setClass(Alert.this, DeviceMessage.class);
                        intent.putExtra("deviceId", object.getInt("deviceID"));
                        // Finds the device name for the title by matching deviceID against the id
                        // of each cached device. A device that is not found, or an unreadable
                        // entry, leaves the title prefix empty.
                        for (int i = 0; i < Application.getDeviceArray().length(); i++) {
                            try {
                                JSONObject device = Application.getDeviceArray().getJSONObject(i);
                                if (object.getInt("deviceID") == device.getInt("id")) {
                                    warnTitle = device.getString("name");
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        intent.setClass(Alert.this, DeviceMessage.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent contentIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The request code is derived from the warning id, so each warning gets
                        // its own PendingIntent instead of FLAG_UPDATE_CURRENT overwriting the
                        // extras of an earlier one.
                        contentIntent = PendingIntent.getActivity(this, 100000 + lastWarnId, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        contentIntent = PendingIntent.getActivity(this, 100000 + lastWarnId, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    notificationBuilder.setContentIntent(contentIntent);
                    notificationBuilder.setContentTitle(warnTitle + object.getString("warnTxt"));
                    notificationBuilder.setContentText(object.getString("warnTime"));
                    Notification notification = notificationBuilder.getNotification();
                    // Before Android O there are no channels, so vibration and sound are applied
                    // to the notification itself from the same settings.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (SettingsStore.getInstance(this).isAlertVibration()) {
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        }
                        if (SettingsStore.getInstance(this).isAlertSound()) {
                            String soundName;
                            try {
                                // warnSound names a raw resource. A missing key or an empty name
                                // falls back to the default sound, as does a name with no matching
                                // resource (getIdentifier returns 0).
                                soundName = object.getString("warnSound").toLowerCase();
                            } catch (Exception e) {
                                soundName = "";
                                e.printStackTrace();
                            }
                            if (soundName == null || soundName.length() == 0) {
                                notification.defaults |= Notification.DEFAULT_SOUND;
                            } else {
                                try {
                                    int id = getResources().getIdentifier(soundName, "raw", Alert.this.getPackageName());
                                    if (id != 0) {
                                        notification.sound = Uri.parse("android.resource://" + Alert.this.getPackageName() + "/" + id);
                                    } else {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (notificationManager != null) {
                        // Uses the same offset as the PendingIntent request code, so distinct
                        // warning ids show as separate notifications. For any warning id of zero
                        // or more, these ids stay apart from the foreground notification id 1.
                        notificationManager.notify(lastWarnId + 100000, notification);
                    }
                } else if (state == 3001) {
                    // State 3001 triggers a fresh login only when a key2018 value has been stored;
                    // otherwise nothing is done and the next poll repeats the request.
                    if (SettingsStore.getInstance(this).getKey2018() != null && SettingsStore.getInstance(this).getKey2018().length() > 0) {
                        requestLogin();
                    }
                } else {
                    // Other states still advance lastWarnId when the reply carries an id.
                    try {
                        if (object.has("id")) {
                            lastWarnId = object.getInt("id");
                        }
                    } catch (JSONException e) {
                        // a malformed id is ignored
                    }
                }
            } else if (requestCode == loginRequestCode) {
                int state = object.getInt("state");
                if (state == 0) {
                    // A successful login stores key2018 from userInfo for login type 0, or from
                    // deviceInfo otherwise. An absent key is stored as an empty string, which
                    // stops later 3001 replies from triggering another login.
                    if (SettingsStore.getInstance(this).getLoginType() == 0) {
                        try {
                            JSONObject data = new JSONObject(object.getString("userInfo"));
                            if (data.has("key2018")) {
                                SettingsStore.getInstance(this).setKey2018(data.getString("key2018"));
                            } else {
                                SettingsStore.getInstance(this).setKey2018("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject data = new JSONObject(object.getString("deviceInfo"));
                            if (data.has("key2018")) {
                                SettingsStore.getInstance(this).setKey2018(data.getString("key2018"));
                            } else {
                                SettingsStore.getInstance(this).setKey2018("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A rejected login ends the whole app process, not just this service.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The managers fetched here are used by onStartCommand, onStart and onDestroy, which the
        // service lifecycle always calls after onCreate.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The same action fills both the alarm's intent and the receiver's filter, so the two must
        // stay identical for the alarm to reach refreshReceiver.
        String refreshAction = getPackageName() + ".MService";
        Intent intent = new Intent();
        intent.setAction(refreshAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmIntent = PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(refreshAction);
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Removes every notification posted by this app, warnings included, before stopping the
        // alarm and the receiver.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (this.thread != null) {
            this.thread.interrupt();
        }
        alarmManager.cancel(alarmIntent);
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (this.thread != null) {
            try {
                this.thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alarmManager != null) {
            // RTC_WAKEUP with a start time of now fires the first poll at once and then about
            // every 20 seconds, waking the device if needed.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20 * 1000, alarmIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A channel's sound and vibration can't be changed once it is created, so each combination
        // gets its own channel. The default channel is silent with vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(defaultChannelId, defaultChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            mChannel = new NotificationChannel(soundChannelId, soundChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            mChannel = new NotificationChannel(vibrationChannelId, vibrationChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(true);
            mChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            mChannel = new NotificationChannel(soundVibrationChannelId, vibrationChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        // Tapping the foreground notification opens Main.
        Intent notificationIntent = new Intent(this, Main.class);
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this)
                    .setChannelId(defaultChannelId)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        } else {
            builder = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // Promotes the service to the foreground under id 1, apart from the warning notification
        // ids.
        startForeground(1, notification);
        if (this.thread != null) {
            try {
                this.thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20 * 1000, alarmIntent);
        }
        // The default implementation calls onStart, which schedules the alarm once more, and
        // chooses the restart mode returned to the system.
        return super.onStartCommand(intent, flags, startId);
    }
}
