/*
 * Robolectric tests that commands sent by SMS from a device screen appear on its records screen
 * and in SendDao only after the radio reports success. send() opens a command screen, then taps
 * and confirms a command through SMSDeviceCommandTest helpers. It then fires the sent
 * PendingIntent captured by the shadow SMS manager with a chosen result code, which is how the
 * outcome is played out. The records list and SendDao are read afterwards, and both are expected
 * to put the newest command first.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.db.SendDao;

@RunWith(RobolectricTestRunner.class)
public class SMSDeviceRecordsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Clears the last captured message, so the getLastSentTextMessageParams call in send()
		// sees only this test's SMS.
		SMSDeviceCommandTest.radio().clearLastSentTextMessageParams();
	}

	/** Opens a command list, sends the command of that row by SMS, lets the radio report the result, and leaves. */
	private static void send(SMSDevice device, int button, int name, int radioResult, String... values) throws Exception {
		device.findViewById(button).performClick();
		ActivityController<SMSDeviceCommand> screen = Robolectric.buildActivity(SMSDeviceCommand.class, TestSupport.nextStarted(device)).setup();
		SMSDeviceCommandTest.confirm(SMSDeviceCommandTest.tap(screen.get(), name), values);
		// The sent intent is the one given with the SMS; firing it with radioResult plays the
		// radio's report of the send.
		PendingIntent sent = SMSDeviceCommandTest.radio().getLastSentTextMessageParams().getSentIntent();
		sent.send(screen.get(), radioResult, null);
		// Idling lets the sent-result handling run before the screen is left.
		shadowOf(Looper.getMainLooper()).idle();
		screen.get().findViewById(R.id.back).performClick();
		// The command screen is taken down to destroy before the next send opens a new one.
		screen.pause().stop().destroy();
	}

	private static SMSDeviceRecords records(SMSDevice device) {
		device.findViewById(R.id.deviceRecordBtn).performClick();
		return Robolectric.buildActivity(SMSDeviceRecords.class, TestSupport.nextStarted(device)).setup().get();
	}

	private static String cell(SMSDeviceRecords screen, int row, int id) {
		ListView list = screen.findViewById(R.id.device_records);
		// Each row view is built through the adapter rather than taken from the laid-out children,
		// so rows can be read without layout.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void commandsSentBySmsAreListedNewestFirstWithTitleAndTime() throws Exception {
		// The "1" passed here is the same key that getSendsByImei("1") reads back below.
		SMSDevice device = SMSDeviceCommandTest.localDevice(SMSDeviceListTest.openList(), "1", 1);
		send(device, R.id.deviceVerifyBtn, R.string.command_admin, Activity.RESULT_OK, "123456", "13900000000");
		assertTrue(ShadowToast.showedToast(device.getString(R.string.command_sent)));
		send(device, R.id.deviceCommandBtn, R.string.command_restore, Activity.RESULT_OK);

		SMSDeviceRecords screen = records(device);
		assertEquals(2, ((ListView) screen.findViewById(R.id.device_records)).getCount());
		// Row 0 is the restore that was sent last, so the list is newest first.
		assertEquals(screen.getString(R.string.sms_title_restart), cell(screen, 0, R.id.device_name));
		assertEquals(screen.getString(R.string.sms_title_set_authorize), cell(screen, 1, R.id.device_name));
		// The second text column holds the send time in the form yyyy/MM/dd HH:mm:ss.
		assertTrue(cell(screen, 0, R.id.mobile_phone).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("RST", new SendDao(screen).getSendsByImei("1").get(0).description);
		// The stored description is the SMS body: adm followed by the password and number, joined
		// by a comma.
		assertEquals("adm123456,13900000000", new SendDao(screen).getSendsByImei("1").get(1).description);
	}

	@Test
	public void aFailedSendIsNotRecordedAndASentOneIs() throws Exception {
		SMSDevice device = SMSDeviceCommandTest.localDevice(SMSDeviceListTest.openList(), "5", 5);
		// RESULT_ERROR_NO_SERVICE plays a failed send, which gives the failed toast.
		send(device, R.id.deviceVerifyBtn, R.string.sms_get_location, SmsManager.RESULT_ERROR_NO_SERVICE, "123456");
		assertTrue(ShadowToast.showedToast(device.getString(R.string.failed)));
		// The failed send left no record.
		assertEquals(0, ((ListView) records(device).findViewById(R.id.device_records)).getCount());

		send(device, R.id.deviceCommandBtn, R.string.command_check, Activity.RESULT_OK, "123456");
		// The check command is stored as check followed by the password.
		assertEquals("check123456", new SendDao(device).getSendsByImei("5").get(0).description);
		SMSDeviceRecords screen = records(device);
		assertEquals(1, ((ListView) screen.findViewById(R.id.device_records)).getCount());
	}
}
