/*
 * Robolectric tests that drive the SMS device list end to end. The helpers chain the login gate,
 * the list, the add/edit screen and the device screen by building each next activity from the
 * intent that TestSupport.nextStarted returns for the one before it. A device is added through the
 * add screen, then the list is paused, resumed and the main looper idled before its rows are
 * checked. Deleting goes through a real long-press gesture and the confirm dialog.
 * SMSDeviceRecordsTest reuses openList, and every test begins from TestSupport.reset() in setUp.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class SMSDeviceListTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so helpers such as openList start from what TestSupport.reset()
		// leaves rather than from an earlier test's devices.
		TestSupport.reset();
	}

	/** Login's SMS entry, the default local password, then the device list. */
	static ActivityController<SMSDeviceList> openList() {
		SMSLogin gate = SMSLoginTest.openGate();
		// 123456 is the gate password this helper relies on; SMSLoginTest shows that it is refused
		// once a new password has been saved.
		SMSLoginTest.enter(gate, "123456");
		// setup() runs create, start and resume, so the list is showing before the controller is
		// returned; callers keep the controller to pause and resume the list later.
		return Robolectric.buildActivity(SMSDeviceList.class, TestSupport.nextStarted(gate)).setup();
	}

	/** Fills the add/edit screen and taps save. */
	static void fill(SMSDeviceAdd add, String name, String imei, String mobile, int type) {
		((EditText) add.findViewById(R.id.deviceNameEdit)).setText(name);
		((EditText) add.findViewById(R.id.deviceSimEdit)).setText(imei);
		((EditText) add.findViewById(R.id.deviceMobileEdit)).setText(mobile);
		((Spinner) add.findViewById(R.id.deviceTypeSpinner)).setSelection(type);
		// All fields are set before the click so the save sees them; type is a spinner position,
		// and the refusal cases below show that position 0 is rejected.
		add.findViewById(R.id.deviceSaveBtn).performClick();
	}

	/** Adds a device from the list's add button and comes back to the list. */
	static SMSDeviceAdd add(ActivityController<SMSDeviceList> list, String name, String imei, String mobile, int type) {
		// The add button only records a started intent, so the next line builds the add activity
		// from that intent.
		list.get().findViewById(R.id.addbBtn).performClick();
		SMSDeviceAdd add = Robolectric.buildActivity(SMSDeviceAdd.class, TestSupport.nextStarted(list.get())).setup().get();
		fill(add, name, imei, mobile, type);
		// Pausing and resuming the list and then idling the main looper lets the list reload after
		// the add screen saves; the row counts checked after add depend on this.
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The add screen is returned so callers can check isFinishing() for a save or the toast it
		// showed for a refusal.
		return add;
	}

	/** Taps a row of the list and returns the device screen it opens. */
	static SMSDevice open(SMSDeviceList list, int row) {
		ListView view = list.findViewById(R.id.deviceList);
		// performItemClick needs the laid-out child at row, so row must be a visible position; the
		// same number is passed as position and id.
		view.performItemClick(view.getChildAt(row), row, row);
		return Robolectric.buildActivity(SMSDevice.class, TestSupport.nextStarted(list)).setup().get();
	}

	private static String rowText(SMSDeviceList list, int row, int id) {
		// Reads from the laid-out child, so row must be on screen.
		return ((TextView) ((ListView) list.findViewById(R.id.deviceList)).getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Presses a row longer than the long-press timeout and lifts the finger, as a user does. */
	private static void longPress(ListView view, int row) {
		View child = view.getChildAt(row);
		// x and y give the centre of the row in ListView coordinates: x is half the row's width,
		// and y is the row's top plus half its height.
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling for three times the long-press timeout lets the pending long-press fire while the
		// finger is still down; with a 500 ms timeout, for example, this idles 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 3L));
		// The up event keeps the original down time, so the two events form one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addOpenEditAndDeleteALocalDevice() {
		ActivityController<SMSDeviceList> list = openList();
		// A valid save finishes the add screen, which is what isFinishing() checks.
		assertTrue(add(list, "Car", "860001", "13800000001", 1).isFinishing());
		assertEquals(1, ((ListView) list.get().findViewById(R.id.deviceList)).getCount());
		assertEquals("Car", rowText(list.get(), 0, R.id.content));
		assertEquals("13800000001", rowText(list.get(), 0, R.id.simcontent));

		SMSDevice device = open(list.get(), 0);
		assertEquals("Car", ((TextView) device.findViewById(R.id.titleText)).getText().toString());
		device.findViewById(R.id.deviceEditBtn).performClick();
		Intent edit = TestSupport.nextStarted(device);
		SMSDeviceAdd editor = Robolectric.buildActivity(SMSDeviceAdd.class, edit).setup().get();
		// In edit mode the IMEI field is disabled, and fill() still passes the unchanged 860001.
		assertFalse(editor.findViewById(R.id.deviceSimEdit).isEnabled());
		fill(editor, "Truck", "860001", "13800000002", 3);
		// The editor's result is handed to the device screen by hand through its shadow, and the
		// screen then shows the new name.
		shadowOf(device).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Truck", ((TextView) device.findViewById(R.id.titleText)).getText().toString());
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Truck", rowText(list.get(), 0, R.id.content));
		assertEquals("13800000002", rowText(list.get(), 0, R.id.simcontent));
		// Opening the row again and reading its "device" extra shows that spinner position 3 was
		// saved as devicetype 3.
		assertEquals(3, ((DeviceInfo) open(list.get(), 0).getIntent().getSerializableExtra("device")).devicetype);

		ListView view = list.get().findViewById(R.id.deviceList);
		longPress(view, 0);
		// The long press must not also count as an item click, so no activity may be started.
		assertNull("a long press opens only the delete dialog", shadowOf(list.get()).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, view.getCount());
		// deviceStore is read directly, so the delete is checked in storage as well as in the
		// adapter.
		assertEquals(0, list.get().deviceStore.getAllDevices().size());
	}

	@Test
	public void emptyFieldsNoTypeAndAKnownImeiAreRefused() {
		ActivityController<SMSDeviceList> list = openList();
		// Car with IMEI 860001 is stored first, so the last case can hit the known-IMEI refusal.
		add(list, "Car", "860001", "13800000001", 1);
		// Each case holds name, IMEI, mobile, spinner position and the expected toast; the
		// single-space IMEI shows that blank input counts as empty, and position 0 counts as no
		// type.
		Object[][] cases = {
				{ "", "860002", "1", 1, R.string.warning_device_name_null },
				{ "Van", " ", "1", 1, R.string.warning_device_sim_null },
				{ "Van", "860002", "", 1, R.string.warning_device_mobile_null },
				{ "Van", "860002", "1", 0, R.string.error_device_type },
				{ "Van", "860001", "1", 2, R.string.warning_device_exists } };
		for (Object[] c : cases) {
			SMSDeviceAdd add = add(list, (String) c[0], (String) c[1], (String) c[2], (Integer) c[3]);
			assertTrue(ShadowToast.showedToast(add.getString((Integer) c[4])));
			// A refused save leaves the add screen open.
			assertFalse(add.isFinishing());
		}
		// None of the five refused cases added a row.
		assertEquals(1, ((ListView) list.get().findViewById(R.id.deviceList)).getCount());

		ListView view = list.get().findViewById(R.id.deviceList);
		longPress(view, 0);
		// The negative button cancels the delete, so the device stays stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.get().deviceStore.getAllDevices().size());
	}
}
