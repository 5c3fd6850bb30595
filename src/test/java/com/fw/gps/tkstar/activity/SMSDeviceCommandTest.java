/*
 * Checks SMSDeviceCommand, the command list opened from an SMS device screen. For local devices
 * added through SMSDeviceListTest, commands go out as text messages, read back from Robolectric's
 * SmsManager shadow. Entries the dialogs refuse send nothing and reopen the dialog. A platform
 * device opened from Setting sends through the platform with no text message, shows a wait spinner
 * and then a receiving toast. Its command list depends on the device's type. The helpers open a
 * command list, add a local device, tap a row by name and fill a dialog's fields, so each test
 * reads as a series of user actions.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import app.model.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class SMSDeviceCommandTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Clears the last recorded text message so the assertNull checks see only messages sent in
		// the current test.
		radio().clearLastSentTextMessageParams();
	}

	/** Opens the basic (verifyBtn) or advanced (commandBtn) command list of a device screen. */
	static SMSDeviceCommand commands(SMSDevice device, int button) {
		device.findViewById(button).performClick();
		// The button click starts SMSDeviceCommand; its intent is taken from the device screen and
		// used to build the command screen.
		return Robolectric.buildActivity(SMSDeviceCommand.class, TestSupport.nextStarted(device)).setup().get();
	}

	/** Adds a local device of this type to the SMS list and opens it. */
	static SMSDevice localDevice(ActivityController<SMSDeviceList> list, String imei, int type) {
		// The name and phone number derive from imei, e.g. imei "1" gives device "Dev1" with
		// number "13800001", the destination the first test asserts.
		SMSDeviceListTest.add(list, "Dev" + imei, imei, "1380000" + imei, type);
		ListView view = list.get().findViewById(R.id.deviceList);
		// The device just added is the last row of the list.
		return SMSDeviceListTest.open(list.get(), view.getCount() - 1);
	}

	/** Taps the row showing this command name and returns the dialog it opens. */
	static AlertDialog tap(SMSDeviceCommand screen, int name) {
		ListView list = screen.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.mangaeName)).getText().toString().equals(screen.getString(name))) {
				// Clicks with the row, its position and its position as id, as a tap on that row
				// would.
				list.performItemClick(row, i, i);
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		// Failing with the missing command name shows which row was expected.
		throw new AssertionError("no row " + screen.getString(name));
	}

	/** Types the values into the dialog's fields in order and confirms. */
	static void confirm(AlertDialog dialog, String... values) {
		View view = shadowOf(dialog).getView();
		for (int i = 0; i < values.length; i++)
			((EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(i))).setText(values[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work the click posted, such as sending or reopening the dialog, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowSmsManager radio() {
		return shadowOf(SmsManager.getDefault());
	}

	private static String title(SMSDeviceCommand screen) {
		return ((TextView) screen.findViewById(R.id.page_title)).getText().toString();
	}

	@Test
	public void basicAndAdvancedCommandsGoBySmsToTheDevicesNumber() {
		SMSDevice device = localDevice(SMSDeviceListTest.openList(), "1", 1);
		SMSDeviceCommand basic = commands(device, R.id.deviceVerifyBtn);
		assertEquals(basic.getString(R.string.basic_operation), title(basic));
		// A type 1 local device lists 14 basic commands and, below, 13 advanced ones.
		assertEquals(14, ((ListView) basic.findViewById(R.id.list)).getCount());
		confirm(tap(basic, R.string.command_admin), "123456", "13900000000");
		assertEquals("13800001", radio().getLastSentTextMessageParams().getDestinationAddress());
		// The admin password and number are sent as one text, "adm123456,13900000000".
		assertEquals("adm123456,13900000000", radio().getLastSentTextMessageParams().getText());

		SMSDeviceCommand advanced = commands(device, R.id.deviceCommandBtn);
		assertEquals(advanced.getString(R.string.advanced_setting), title(advanced));
		assertEquals(13, ((ListView) advanced.findViewById(R.id.list)).getCount());
		confirm(tap(advanced, R.string.command_restore));
		assertEquals("RST", radio().getLastSentTextMessageParams().getText());
	}

	@Test
	public void wrongEntriesAreRefusedAsTheDialogsRefuseThem() {
		ActivityController<SMSDeviceList> list = SMSDeviceListTest.openList();
		SMSDevice first = localDevice(list, "1", 1);
		SMSDeviceCommand basic = commands(first, R.id.deviceVerifyBtn);
		AlertDialog adm = tap(basic, R.string.command_admin);
		confirm(adm, "123456", "");
		// A refusal opens a new dialog rather than the same one, so the latest dialog differs from
		// adm and is showing.
		assertNotSame("an empty number reopens the dialog", adm, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog report = tap(commands(first, R.id.deviceCommandBtn), R.string.command_report_location);
		confirm(report, "1000", "5");
		assertNotSame("a four-digit interval reopens the dialog", report, ShadowAlertDialog.getLatestAlertDialog());
		// None of the refused entries sent a message.
		assertNull(radio().getLastSentTextMessageParams());

		// For this type 2 device, the server-address command first asks for the SMS password:
		// "654321" is refused and "123456" sends the command.
		SMSDeviceCommand old = commands(localDevice(list, "2", 2), R.id.deviceVerifyBtn);
		AlertDialog address = tap(old, R.string.server_address);
		confirm(address, "654321");
		assertNotSame("a wrong SMS password reopens the dialog", address, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(radio().getLastSentTextMessageParams());
		confirm(ShadowAlertDialog.getLatestAlertDialog(), "123456");
		assertEquals("666", radio().getLastSentTextMessageParams().getText());

		SMSDeviceCommand gps = commands(localDevice(list, "4", 4), R.id.deviceVerifyBtn);
		// Clears the message sent for the type 2 device, so the next assertNull applies to this
		// device alone.
		radio().clearLastSentTextMessageParams();
		// "361" is refused with the operationtime toast and sends nothing; "45" is sent
		// zero-padded to three digits as "dw045".
		confirm(tap(gps, R.string.command_gps_operatorwh), "361");
		assertTrue(ShadowToast.showedToast(gps.getString(R.string.operationtime)));
		assertNull(radio().getLastSentTextMessageParams());
		confirm(tap(gps, R.string.command_gps_operatorwh), "45");
		assertEquals("dw045", radio().getLastSentTextMessageParams().getText());
		AlertDialog upload = tap(gps, R.string.command_uploadtime);
		EditText interval = (EditText) ((ViewGroup) shadowOf(upload).getView()).getChildAt(0);
		// Key events go to the field as typing would. A is dropped, leaving "12", and confirming
		// with no values keeps what the fields hold.
		for (int key : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2 })
			interval.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		confirm(upload);
		assertEquals("a letter cannot be typed", "dw005,12", radio().getLastSentTextMessageParams().getText());
	}

	@Test
	public void aPlatformDeviceFromSettingsSendsThroughThePlatformAndShowsTheAnswer() {
		TestSupport.loginAsUser("demo", "123456");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Clicks again on every poll until an activity has started, since the device detail behind
		// the button arrives later.
		TestSupport.waitFor("the device detail", () -> {
			setting.findViewById(R.id.btnPlatformCommand).performClick();
			return shadowOf(setting).peekNextStartedActivity() != null;
		});
		Intent intent = TestSupport.nextStarted(setting);
		DeviceInfo info = (DeviceInfo) intent.getSerializableExtra("device");
		// The intent carries the platform device 101 with sendtype 1.
		assertEquals(1, info.sendtype);
		assertEquals(101, info.deviceId);
		SMSDevice device = Robolectric.buildActivity(SMSDevice.class, intent).setup().get();

		SMSDeviceCommand basic = commands(device, R.id.deviceVerifyBtn);
		// A platform device lists 9 basic commands, and its admin dialog takes only the number.
		assertEquals(9, ((ListView) basic.findViewById(R.id.list)).getCount());
		long sent = System.currentTimeMillis();
		confirm(tap(basic, R.string.command_admin), "13900000000");
		TestSupport.waitFor("the wait spinner", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The spinner must appear within 4 s of wall time, so the wait for the answer does not
		// block the main thread.
		assertTrue("the screen is not held up while the answer is due", System.currentTimeMillis() - sent < 4000);
		// Advances the main looper 5 s so the delayed work that shows the answer runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TestSupport.waitForToast(basic, R.string.receiving_command);
		// A platform command sends no text message.
		assertNull(radio().getLastSentTextMessageParams());
	}

	@Test
	public void aPlatformDeviceOfTypeThreeListsNoCommandThePlatformHasNoTypeFor() {
		// Plate B72 is a type three platform device, whose list has accoff but neither
		// mobilization command.
		Setting setting = SettingTest.openSetting(SettingTest.home(0, "B72", "123456"));
		setting.findViewById(R.id.btnPlatformCommand).performClick();
		SMSDevice device = Robolectric.buildActivity(SMSDevice.class, TestSupport.nextStarted(setting)).setup().get();
		SMSDeviceCommand basic = commands(device, R.id.deviceVerifyBtn);
		ListView list = basic.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mangaeName)).getText().toString());
		assertTrue(names.toString(), names.contains(basic.getString(R.string.command_accoff)));
		assertFalse(names.contains(basic.getString(R.string.demobilization)));
		assertFalse(names.contains(basic.getString(R.string.mobilization)));
	}
}
