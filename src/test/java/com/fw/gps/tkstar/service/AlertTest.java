/*
 * Robolectric test of the Alert service. Opening the home screen starts it, and it sets a
 * repeating alarm every 20 seconds; each fired alarm polls the test server, and here two firings
 * post notifications 100001 and 100002. With alarm alerts turned off in settings, a fired alarm
 * posts nothing. Tapping the second notification opens the device messages screen, which lists
 * only that device's warning.
 */
package com.fw.gps.tkstar.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.tkstar.activity.DeviceMessage;
import com.fw.gps.tkstar.activity.HomeTest;
import com.fw.gps.tkstar.activity.MessageTest;
import com.fw.gps.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		HomeTest.pauseHomes();
	}

	@Test
	public void pollsNewWarningsAndTheNotificationOpensThatDevicesMessages() {
		Application app = RuntimeEnvironment.getApplication();
		HomeTest.openHome();
		// Home must have asked for the service; Robolectric does not run it, so the same intent is
		// replayed through buildService.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(Alert.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(Alert.class, start).create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(20000, alarms.peekNextScheduledAlarm().getIntervalMs());
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		TestSupport.waitFor("the first warning", () -> notifications.getNotification(100001) != null);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		TestSupport.waitFor("the second warning", () -> notifications.getNotification(100002) != null);
		Notification second = notifications.getNotification(100002);
		// In the notification title the device name and the warning run together with no space,
		// while the list row below has a space between them.
		assertEquals("OBD-93Low voltage alarm", second.extras.getString(Notification.EXTRA_TITLE));

		// with alarms off, the alarm polls nothing
		SettingsStore.getInstance(app).setAlarmAlert(false);
		int posted = notifications.getAllNotifications().size();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// When nothing should be posted there is nothing to wait for, so the test lets one second
		// of clock time pass before checking the count has not changed.
		long later = System.currentTimeMillis() + 1000;
		TestSupport.waitFor("a second", () -> System.currentTimeMillis() > later);
		assertEquals(posted, notifications.getAllNotifications().size());

		// The intent saved inside the notification's PendingIntent builds the screen that a tap
		// would open.
		Intent tap = shadowOf(second.contentIntent).getSavedIntent();
		DeviceMessage screen = Robolectric.buildActivity(DeviceMessage.class, tap).setup().get();
		ListView list = screen.findViewById(R.id.listView1);
		TestSupport.waitFor("that device's warnings", () -> list.getCount() > 0);
		assertEquals(1, list.getCount());
		assertEquals("OBD-93 Low voltage alarm", MessageTest.row(list, 0, R.id.textViewTitle, R.id.textViewRemark));
	}
}
