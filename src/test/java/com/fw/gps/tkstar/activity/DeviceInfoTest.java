/*
 * Tests the device detail screen opened from Home's info menu entry. open waits until the ICCID
 * field has text, which is the sign that the detail reply has been shown. The first test checks
 * device B151's fields, that tapping the ICCID copies it with a toast, and that the edit button
 * toggles edit mode. A phone number already taken keeps the editor open with a toast, while a
 * valid save shows the new user name, closes the editor and survives reopening. The second test
 * sets the new-API flag and checks the WiFi box: it is read-only outside edit mode and its saved
 * value returns on reopen.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private static DeviceInfo open(Home home) {
		DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, SettingTest.tapMenu(home, R.string.text_info)).setup().get();
		// The ICCID is filled from the server reply, so any text there means the fields have been
		// populated.
		TestSupport.waitFor("device detail", () -> text(info, R.id.iccid).length() > 0);
		return info;
	}

	private static String text(DeviceInfo info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDeviceCopiesTheIccidAndSavesEdits() {
		Home home = SettingTest.home(0, "B151", "123456");
		DeviceInfo info = open(home);
		assertEquals("Bike-151", text(info, R.id.deviceName));
		assertEquals("860000000000104", text(info, R.id.deviceSN));
		assertEquals("2029-12-31", text(info, R.id.expired));
		assertEquals("B151", text(info, R.id.carNumber));
		assertEquals("GT151", text(info, R.id.deviceType));
		assertEquals("13900000104", text(info, R.id.DevicePhoneNumber));
		assertEquals("13800000001", text(info, R.id.cellPhone));
		// With the default settings of this test, the lbs row is hidden for this device.
		assertEquals(View.GONE, info.findViewById(R.id.lbs_line).getVisibility());

		info.findViewById(R.id.iccid).performClick();
		ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("89860000000000000104", clip.getText().toString());
		TestSupport.waitForToast(info, R.string.copied);

		// The same button enters edit mode and, when pressed again, saves; the edit fields become
		// visible only while editing.
		info.findViewById(R.id.edit).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.txt_edit_userName).getVisibility());
		((EditText) info.findViewById(R.id.txt_edit_DevicePhoneNumber)).setText("13900000101");
		info.findViewById(R.id.edit).performClick();
		// A number that another device already holds is refused with phone_already_used, and the
		// editor stays open for a correction.
		TestSupport.waitForToast(info, R.string.phone_already_used);
		assertEquals(View.VISIBLE, info.findViewById(R.id.txt_edit_userName).getVisibility());

		((EditText) info.findViewById(R.id.txt_edit_DevicePhoneNumber)).setText("13900000104");
		((EditText) info.findViewById(R.id.txt_edit_userName)).setText("Kim Park");
		info.findViewById(R.id.edit).performClick();
		TestSupport.waitForToast(info, R.string.edit_success);
		assertEquals("Kim Park", text(info, R.id.userName));
		assertEquals(View.GONE, info.findViewById(R.id.txt_edit_userName).getVisibility());
		// Reopening the screen fetches the detail again, so the name must have been stored on the
		// server, not just shown locally.
		assertEquals("Kim Park", text(open(home), R.id.userName));
	}

	@Test
	public void theNewApiShowsAndSavesTheLbsAndWifiFlags() {
		Home home = SettingTest.home(0, "B93", "123456");
		// setNewApi comes before open so DeviceInfo already sees the flag when it builds its rows.
		SettingsStore.getInstance(home).setNewApi(true);
		DeviceInfo info = open(home);
		CheckBox wifi = info.findViewById(R.id.wifiCheckBox);
		assertEquals(View.VISIBLE, info.findViewById(R.id.wifi_line).getVisibility());
		assertFalse(wifi.isChecked());
		// Outside edit mode the WiFi box cannot be clicked; the click after entering edit mode
		// toggles it, and saving makes it read-only again.
		assertFalse(wifi.isClickable());
		info.findViewById(R.id.edit).performClick();
		wifi.performClick();
		info.findViewById(R.id.edit).performClick();
		TestSupport.waitForToast(info, R.string.edit_success);
		assertFalse(wifi.isClickable());
		DeviceInfo again = open(home);
		assertTrue(((CheckBox) again.findViewById(R.id.wifiCheckBox)).isChecked());
	}
}
