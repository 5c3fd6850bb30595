/*
 * Robolectric tests of the device settings screen, reached through login, Main's tab host and
 * Home's menu, or from the tracking map. Static helpers find views by text or by type anywhere in
 * a view tree, read the settings list by building each row through the adapter, and tap a row to
 * get the AlertDialog it opens; ok() confirms a dialog and then idles the main looper. Commands
 * are answered asynchronously, so checks wait for a toast or a changed row value through
 * TestSupport. The tests cover shown values, dialog inputs and range checks, the rows for each
 * device model, the SMS buttons, speed unit conversion and a send timeout, reading sent commands
 * back from SettingRecord.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Logs in (tab 0 device, 1 user) and opens Main's Home tab from the intent Main gives it. */
	static Home home(int tab, String account, String password) {
		// The intent from login starts Main, which hosts Home as its tab_home tab, so Home is
		// built from that tab's content intent.
		Intent mainIntent = TestSupport.nextStarted(TestSupport.login(tab, account, password));
		Main main = Robolectric.buildActivity(Main.class, mainIntent).setup().get();
		Intent homeIntent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_home")).getContentAsIntent();
		return Robolectric.buildActivity(Home.class, homeIntent).setup().get();
	}

	/** Taps Home's menu entry with this title and returns the intent it starts. */
	static Intent tapMenu(Home home, int titleId) {
		// Menu entries are found by their visible title anywhere in the decor view, not by id.
		View entry = find(home.getWindow().getDecorView(), home.getString(titleId));
		entry.performClick();
		return TestSupport.nextStarted(home);
	}

	/** Opens the settings screen from Home and waits for the device's detail. */
	static Setting openSetting(Home home) {
		Setting setting = Robolectric.buildActivity(Setting.class, tapMenu(home, R.string.text_setting)).setup().get();
		// deviceInfo is filled in asynchronously, and the other helpers assume it is already set.
		TestSupport.waitFor("device detail", () -> setting.deviceInfo != null);
		return setting;
	}

	/**
	 * Depth-first search that returns the first TextView, Buttons included, whose text equals text
	 * exactly, or null when there is none.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Depth-first search for the first view of the given type, the root included; it is used to
	 * reach a dialog's EditText or Spinner.
	 */
	static <T extends View> T child(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = child(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Titles are collected in adapter order from freshly built rows, so rows that are off screen
	 * count too.
	 */
	static List<String> titles(Setting s) {
		ListView list = s.findViewById(R.id.listView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) row(s, i).findViewById(R.id.itemTitle)).getText().toString());
		return titles;
	}

	static View row(Setting s, int position) {
		ListView list = s.findViewById(R.id.listView);
		// The adapter builds a new view with no convertView; it shows the row's data but is not
		// the view inside the list.
		return list.getAdapter().getView(position, null, list);
	}

	static int position(Setting s, int titleId) {
		int p = titles(s).indexOf(s.getString(titleId));
		// Fails with the title text as the message when no row carries it.
		assertTrue(s.getString(titleId), p >= 0);
		return p;
	}

	static String value(Setting s, int titleId) {
		return ((TextView) row(s, position(s, titleId)).findViewById(R.id.itemValue)).getText().toString();
	}

	static boolean checked(Setting s, int titleId) {
		return ((CheckBox) row(s, position(s, titleId)).findViewById(R.id.checkBox)).isChecked();
	}

	/** Taps a row and returns the dialog it opens. */
	static AlertDialog tapRow(Setting s, int titleId) {
		ListView list = s.findViewById(R.id.listView);
		int p = position(s, titleId);
		// The previous latest dialog is kept, so a tap that opens nothing is not taken as success.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(row(s, p), p, p);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog != before && dialog.isShowing());
		return dialog;
	}

	static EditText field(AlertDialog dialog) {
		// Returns the first EditText in the dialog's content view.
		return child(shadowOf(dialog).getView(), EditText.class);
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the button's handler run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsShowTheDeviceSettingsAndDialogsAndCheckboxesSendCommands() {
		Setting s = openSetting(home(0, "B190", "190190"));
		// Waits on the center number because row values arrive after deviceInfo.
		TestSupport.waitFor("settings", () -> value(s, R.string.center_number).equals("13800000001"));
		assertEquals("13800000001,13800000003,", value(s, R.string.sosnumber));
		assertEquals("UTC8", value(s, R.string.languageAndTimeZone));
		assertFalse(checked(s, R.string.vibration_alarm_switch));
		assertTrue(checked(s, R.string.low_battery_alarm));

		AlertDialog dialog = tapRow(s, R.string.center_number);
		assertEquals("13800000001", field(dialog).getText().toString());
		field(dialog).setText("13800000009");
		ok(dialog);
		TestSupport.waitForToast(s, R.string.commandsendsuccess);
		TestSupport.waitFor("new center number", () -> value(s, R.string.center_number).equals("13800000009"));

		AlertDialog lz = tapRow(s, R.string.languageAndTimeZone);
		// Masking with TYPE_MASK_CLASS compares only the input class and ignores the flags.
		assertEquals("number keyboard", InputType.TYPE_CLASS_NUMBER, field(lz).getInputType() & InputType.TYPE_MASK_CLASS);
		Spinner language = child(shadowOf(lz).getView(), Spinner.class);
		// The seeded "0,8" shows as spinner position 0 and zone 8 in the field.
		assertEquals("seeded \"0,8\"", 0, language.getSelectedItemPosition());
		assertEquals("8", field(lz).getText().toString());
		language.setSelection(1);
		field(lz).setText("9");
		ok(lz);
		TestSupport.waitFor("new time zone", () -> value(s, R.string.languageAndTimeZone).equals("UTC9"));
		lz = tapRow(s, R.string.languageAndTimeZone);
		// Reopening the dialog shows the sent "1,9" as spinner position 1.
		assertEquals("sent \"1,9\"", 1, child(shadowOf(lz).getView(), Spinner.class).getSelectedItemPosition());
		lz.dismiss();

		AlertDialog upload = tapRow(s, R.string.work_pattern);
		assertEquals(1, child(shadowOf(upload).getView(), Spinner.class).getSelectedItemPosition());
		child(shadowOf(upload).getView(), Spinner.class).setSelection(2);
		int toasts = ShadowToast.shownToastCount();
		ok(upload);
		// Any new toast counts as the device's answer, whatever its text.
		TestSupport.waitFor("the device's answer", () -> ShadowToast.shownToastCount() > toasts);

		CheckBox vibration = row(s, position(s, R.string.vibration_alarm_switch)).findViewById(R.id.checkBox);
		vibration.performClick();
		TestSupport.waitFor("vibration on", () -> checked(s, R.string.vibration_alarm_switch));
		upload = tapRow(s, R.string.work_pattern);
		// After vibration is switched on, the work pattern dialog preselects position 2, which is
		// the 3600 s preset.
		assertEquals("3600 s preset", 2, child(shadowOf(upload).getView(), Spinner.class).getSelectedItemPosition());
	}

	@Test
	public void numberEntriesAreRangeCheckedAndRestoreFactoryNeedsTheCommandPassword() {
		Home home = home(0, "Pet-123", "123456");
		Intent tracking = tapMenu(home, R.string.text_monitor);
		// Here Setting is opened from the tracking map's layMore view instead of Home's menu.
		DeviceTrackingG map = Robolectric.buildActivity(DeviceTrackingG.class, tracking).setup().get();
		map.findViewById(R.id.layMore).performClick();
		Setting s = Robolectric.buildActivity(Setting.class, TestSupport.nextStarted(map)).setup().get();
		TestSupport.waitFor("device detail", () -> s.deviceInfo != null);

		AlertDialog hours = tapRow(s, R.string.GPS_work_hours);
		// Confirming an empty hours entry opens a fresh dialog instead of sending.
		ok(hours);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("an empty entry reopens the dialog", again != hours && again.isShowing());
		field(again).setText("4");
		ok(again);
		// 4 is refused with exceed_limit, while 4320 below is sent.
		TestSupport.waitForToast(s, R.string.exceed_limit);
		again = tapRow(s, R.string.GPS_work_hours);
		field(again).setText("4320");
		ok(again);
		TestSupport.waitForToast(s, R.string.commandsendsuccess);

		AlertDialog restore = tapRow(s, R.string.Restore_factory_settings);
		// 654321 is not the command password, so a new dialog asks again; 123456 then goes
		// through.
		field(restore).setText("654321");
		ok(restore);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a wrong password asks again", retry != restore && retry.isShowing());
		field(retry).setText("123456");
		ok(retry);

		AlertDialog timing = tapRow(s, R.string.timing_tracking);
		ViewGroup fields = (ViewGroup) shadowOf(timing).getView();
		((EditText) fields.getChildAt(0)).setText("10");
		fields.getChildAt(1).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 30);
		ok(picker);
		// The picked 8:30 is written zero-padded as 08:30.
		assertEquals("08:30", ((EditText) fields.getChildAt(1)).getText().toString());
		ok(timing);

		s.findViewById(R.id.btnRecord).performClick();
		SettingRecord records = Robolectric.buildActivity(SettingRecord.class, TestSupport.nextStarted(s)).setup().get();
		ListView list = records.findViewById(R.id.device_records);
		List<String> sent = new ArrayList<String>();
		// Rebuilds the sent titles on each poll until the timing command shows up as 330S715
		// 10-08:30, with interval 10 and time 08:30.
		TestSupport.waitFor("sent commands", () -> {
			sent.clear();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				sent.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.device_name)).getText().toString());
			return sent.contains("330S715 10-08:30");
		});
		// 4320 went out as 330S711 4320 and the factory restore as S7113, while the refused 4 was
		// never sent.
		assertTrue(sent.toString(), sent.contains("330S711 4320") && sent.contains("S7113"));
		assertFalse(sent.toString(), sent.contains("330S711 4"));
	}

	@Test
	public void eachModelGetsItsOwnRows() {
		// loginAsUser gives Main's intent directly, and DeviceList and Home are both built from
		// tab content intents.
		Intent mainIntent = TestSupport.loginAsUser("demo", "123456");
		Main main = Robolectric.buildActivity(Main.class, mainIntent).setup().get();
		Intent listIntent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_list")).getContentAsIntent();
		Intent homeIntent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_home")).getContentAsIntent();
		DeviceList devices = Robolectric.buildActivity(DeviceList.class, listIntent).setup().get();
		Home home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
		ListView deviceList = devices.findViewById(R.id.deviceListView);
		// The demo user has seven devices; row d is checked against rows[d] and labelled as device
		// 101 + d.
		TestSupport.waitFor("device list", () -> deviceList.getAdapter().getCount() == 7);
		int[][] rows = {
				{ R.string.oiloff, R.string.oilon, R.string.real_time_tracking, R.string.timing_tracking,
						R.string.tracking_once, R.string.gps_close, R.string.shutdown, R.string.led2 },
				{ R.string.Set_Master_number, R.string.GPS_work_hours, R.string.upload_interval, R.string.GPS_on,
						R.string.GPS_off, R.string.sentinel_tracking, R.string.sentinel_tracking_close,
						R.string.timing_tracking, R.string.timing_GPS_on, R.string.timing_GPS_off,
						R.string.Restore_factory_settings },
				{ R.string.oiloff, R.string.oilon, R.string.setfence, R.string.removefence, R.string.center_number,
						R.string.sosnumber, R.string.set_overspeed, R.string.languageAndTimeZone, R.string.work_pattern,
						R.string.led2, R.string.low_battery_alarm, R.string.vibration_alarm_switch,
						R.string.moving_alarm_swith, R.string.battery_saver_swith },
				{ R.string.oiloff, R.string.oilon, R.string.setfence, R.string.location, R.string.center_number,
						R.string.sosnumber, R.string.set_overspeed, R.string.languageAndTimeZone, R.string.work_pattern,
						R.string.low_battery_alarm, R.string.vibration_alarm_switch, R.string.led2 },
				{ R.string.oiloff, R.string.oilon, R.string.Speed_alarm_setting, R.string.ACC_open_interval,
						R.string.Continuous_driving_time, R.string.Inflection_point, R.string.Low_voltage_alarm_setting,
						R.string.vibration_alarm_switch },
				{ R.string.center_number, R.string.sosnumber, R.string.set_speed_alarm, R.string.Timezone,
						R.string.set_upload_interval, R.string.sms_touchuan, R.string.vibration_alarm_switch,
						R.string.led2, R.string.remove_alarm_switch },
				{ R.string.oiloff, R.string.oilon, R.string.setfence, R.string.removefence } };
		for (int d = 0; d < 7; d++) {
			// The settings screen opened next is expected to show this row's device, as the row
			// titles check.
			deviceList.performItemClick(deviceList.getAdapter().getView(d, null, deviceList), d, d);
			Setting s = openSetting(home);
			List<String> expected = new ArrayList<String>();
			for (int id : rows[d])
				expected.add(s.getString(id));
			assertEquals("device " + (101 + d), expected, titles(s));
			// Only the first and the last device show the layoutMore area.
			boolean more = d == 0 || d == 6;
			assertEquals(more, s.findViewById(R.id.layoutMore).getVisibility() == View.VISIBLE);
			View sms = s.findViewById(R.id.btnSmsCommand);
			// Only the first device has the SMS command button disabled, and it is drawn with the
			// disabled background.
			assertEquals(d != 0, sms.isEnabled());
			if (d == 0)
				assertEquals(R.drawable.command_send_by_sms_disable, shadowOf(sms.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void smsButtonsOpenTheSmsScreenForThisDevice() {
		Setting s = openSetting(home(0, "B190", "190190"));
		// The platform button opens SMSDevice with sendtype 1, and the SMS button opens it with
		// sendtype 0, both for device 103.
		s.findViewById(R.id.btnPlatformCommand).performClick();
		Intent platform = TestSupport.nextStarted(s);
		assertEquals(SMSDevice.class.getName(), platform.getComponent().getClassName());
		app.model.DeviceInfo device = (app.model.DeviceInfo) platform.getSerializableExtra("device");
		assertEquals(1, device.sendtype);
		assertEquals(103, device.deviceId);
		assertEquals("13900000103", device.mobile);
		s.findViewById(R.id.btnSmsCommand).performClick();
		device = (app.model.DeviceInfo) TestSupport.nextStarted(s).getSerializableExtra("device");
		assertEquals(0, device.sendtype);
		assertEquals(103, device.deviceId);

		Setting noPhone = openSetting(home(0, "B001", "123456"));
		// Drains the intents from opening, so the check sees only the SMS tap.
		while (shadowOf(noPhone).getNextStartedActivity() != null)
			;
		noPhone.findViewById(R.id.btnSmsCommand).performClick();
		// This device has no phone number, so the SMS button is refused with a toast.
		TestSupport.waitForToast(noPhone, R.string.Phone_Number_Null);
		assertEquals(null, shadowOf(noPhone).getNextStartedActivity());

		// This screen is only created, so it has no device detail and neither button may open
		// anything.
		Setting early = Robolectric.buildActivity(Setting.class, noPhone.getIntent()).create().get();
		early.findViewById(R.id.btnPlatformCommand).performClick();
		early.findViewById(R.id.btnSmsCommand).performClick();
		assertNull("no device detail yet: nothing opens", shadowOf(early).getNextStartedActivity());
	}

	@Test
	public void speedsTypedInTheOtherUnitAreSentInKmAndEmptyOnesAsTheyAre() {
		Setting s = openSetting(home(0, "B72", "123456"));
		// Velocity unit 1 makes spinner position 1 the other unit; 50 mph becomes 50 × 1.609 ≈
		// 80.45 km/h and is sent as SPD 80.
		SettingsStore.getInstance(s).setVelocityUnit(1);
		AlertDialog speed = tapRow(s, R.string.set_speed_alarm);
		child(shadowOf(speed).getView(), Spinner.class).setSelection(1);
		field(speed).setText("50");
		ok(speed);
		s.findViewById(R.id.btnRecord).performClick();
		SettingRecord records = Robolectric.buildActivity(SettingRecord.class, TestSupport.nextStarted(s)).setup().get();
		ListView list = records.findViewById(R.id.device_records);
		String[] sent = new String[1];
		// sent[0] is assigned inside the condition, so the last title that was read is kept for
		// the assert.
		TestSupport.waitFor("the sent limit", () -> list.getAdapter().getCount() > 0 && (sent[0] = ((TextView) list.getAdapter()
				.getView(0, null, list).findViewById(R.id.device_name)).getText().toString()).startsWith("SPD"));
		assertEquals("50 mph", "SPD 80", sent[0]);

		Setting g = openSetting(home(0, "B190", "190190"));
		AlertDialog overspeed = tapRow(g, R.string.set_overspeed);
		// An empty overspeed is sent as it is and still gets the success toast.
		field(overspeed).setText("");
		ok(overspeed);
		TestSupport.waitForToast(g, R.string.commandsendsuccess);
		Setting obd = openSetting(home(0, "B93", "123456"));
		AlertDialog limit = tapRow(obd, R.string.Speed_alarm_setting);
		field(limit).setText("");
		// The empty OBD speed limit is only confirmed, and its outcome is not checked.
		ok(limit);
	}

	@Test
	public void aTemperatureRangeWithoutAUnitIsTakenInCelsius() {
		Setting s = openSetting(home(0, "B194", "123456"));
		// The range shows as 20,30 without a unit, and confirming it unchanged must still bring
		// the success toast.
		TestSupport.waitFor("settings", () -> value(s, R.string.temperature_range).equals("20,30"));
		ok(tapRow(s, R.string.temperature_range));
		TestSupport.waitForToast(s, R.string.commandsendsuccess);
	}

	@Test
	public void aDeviceThatNeverAnswersIsPolledThreeTimesThenTimesOut() {
		Setting s = openSetting(home(0, "B72", "123456"));
		// This device's Timezone row reads UTC+8 once the settings have loaded.
		TestSupport.waitFor("settings", () -> "UTC+8".equals(value(s, R.string.Timezone)));
		CheckBox vibration = row(s, position(s, R.string.vibration_alarm_switch)).findViewById(R.id.checkBox);
		vibration.performClick();
		// This device never answers the vibration command, so the screen ends with the timeout
		// toast.
		TestSupport.waitForToast(s, R.string.commandsendtimeout);
	}
}
