/*
 * Robolectric tests of the command records screen opened from Setting. Web calls are asynchronous,
 * so most checks wait for a condition. The helpers read rows by building views through the
 * adapter, and await keeps re-checking a condition until a wall-clock deadline. The tests cover
 * the records and which quick-command buttons are enabled for a device, pages of thirty rows with
 * more loaded on scroll and a refresh that starts over, and a quick command that ends in the
 * timeout toast.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingRecordTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Logs in, opens the settings screen from Home, then its records button. */
	private static SettingRecord openRecords(int tab, String account, String password) {
		Setting setting = SettingTest.openSetting(SettingTest.home(tab, account, password));
		setting.findViewById(R.id.btnRecord).performClick();
		return Robolectric.buildActivity(SettingRecord.class, TestSupport.nextStarted(setting)).setup().get();
	}

	private static String text(SettingRecord r, int position, int id) {
		ListView list = r.findViewById(R.id.device_records);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static int rows(SettingRecord r) {
		return ((ListView) r.findViewById(R.id.device_records)).getAdapter().getCount();
	}

	/** Waits up to the given seconds, idling the main looper. */
	private static void await(String what, int seconds, java.util.function.BooleanSupplier condition) {
		// The deadline is in wall-clock milliseconds and is computed in long; 15 seconds gives now
		// + 15000.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end && !condition.getAsBoolean())
			TestSupport.waitFor("a moment", () -> true);
		// The condition is checked once more after the loop, so a timeout fails with the name
		// given in what.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	@Test
	public void recordsListTheDeviceCommandsAndQuickCommandsFollowTheFlags() {
		SettingRecord r = openRecords(1, "demo", "123456");
		TestSupport.waitFor("records", () -> rows(r) > 0);
		// The last row is taken as the seeded record, because rows are newest first.
		int seeded = rows(r) - 1;
		assertEquals("S71S", text(r, seeded, R.id.device_name));
		assertEquals(r.getString(R.string.command_record_command_responsed), text(r, seeded, R.id.mobile_phone));
		// For this user's device only the first two quick buttons are enabled, and the other two
		// stay disabled.
		assertTrue(r.findViewById(R.id.button_dycfss).isEnabled());
		assertTrue(r.findViewById(R.id.button_hfyccs).isEnabled());
		assertFalse(r.findViewById(R.id.button_sfss).isEnabled());
		assertFalse(r.findViewById(R.id.button_cfss).isEnabled());

		int before = rows(r);
		r.findViewById(R.id.button_dycfss).performClick();
		// Waits up to 15 seconds for the answer toast before the list is checked.
		await("the device's answer", 15, () -> ShadowToast.showedToast(r.getString(R.string.command_record_command_responsed)));
		TestSupport.waitFor("refreshed list", () -> rows(r) == before + 1);
		// The new DY command heads the list.
		assertEquals("newest first", "DY", text(r, 0, R.id.device_name));

		r.findViewById(R.id.button_sms).performClick();
		app.model.DeviceInfo device = (app.model.DeviceInfo) TestSupport.nextStarted(r).getSerializableExtra("device");
		// The SMS button passes the device with sendtype 1 and id 101.
		assertEquals(1, device.sendtype);
		assertEquals(101, device.deviceId);

		// This screen is only created, not resumed, so its device detail has not loaded yet.
		SettingRecord early = Robolectric.buildActivity(SettingRecord.class, r.getIntent()).create().get();
		// Drains any intents already recorded, so the null check below sees only the two taps.
		while (shadowOf(early).getNextStartedActivity() != null)
			;
		early.findViewById(R.id.button_sms).performClick();
		early.findViewById(R.id.button_gprs).performClick();
		assertNull("no device detail yet: nothing opens", shadowOf(early).getNextStartedActivity());
	}

	@Test
	public void thirtyRowsAPageMoreOnScrollAndRefreshStartsOver() {
		SettingRecord r = openRecords(0, "B001", "123456");
		AtomicInteger answered = new AtomicInteger();
		for (int i = 0; i < 31; i++) {
			// Sends 31 commands to device 107 directly, one more than a page of 30, so a second
			// page exists.
			WebServiceCaller caller = new WebServiceCaller(r, 1, false, "SendCommandByAPP");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("SN", "");
			params.put("Paramter", String.valueOf(i));
			params.put("DeviceID", 107);
			params.put("Model", 0);
			params.put("CommandType", "TOUCHUAN");
			caller.addListener((method, type, result) -> answered.incrementAndGet());
			caller.startRequest(params);
		}
		// Each listener call adds one, so a count of 31 means every request was answered.
		TestSupport.waitFor("31 commands", () -> answered.get() == 31);

		r.findViewById(R.id.button_refresh).performClick();
		TestSupport.waitFor("first page", () -> rows(r) == 30);
		ListView list = r.findViewById(R.id.device_records);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports the first visible row as 20 with 10 shown out of 30, so the last row is in view;
		// going idle then asks for the next page.
		scroll.onScroll(list, 20, 10, 30);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor("second page", () -> rows(r) > 30);
		int all = rows(r);
		// The same scroll at the end of all rows must not load a further page.
		scroll.onScroll(list, all - 10, 10, all);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor("a moment", () -> true);
		assertEquals("no page after the last", all, rows(r));

		r.findViewById(R.id.button_refresh).performClick();
		// Refresh drops the loaded pages and shows the first 30 rows again.
		TestSupport.waitFor("first page again", () -> rows(r) == 30);
	}

	@Test
	public void aQuickCommandTheDeviceNeverAnswersIsPolledThreeTimesThenTimesOut() {
		SettingRecord r = openRecords(0, "B72", "123456");
		// A non-null r.device means the device detail has arrived, which the enabled-button check
		// needs.
		TestSupport.waitFor("device detail and list", () -> r.device != null);
		assertTrue(r.findViewById(R.id.button_sfss).isEnabled());
		r.findViewById(R.id.button_sfss).performClick();
		await("the timeout", 30, () -> ShadowToast.showedToast(r.getString(R.string.command_record_response_timeout)));
		r.findViewById(R.id.button_refresh).performClick();
		// After the timeout, refresh shows the SF command still listed as ready to send.
		TestSupport.waitFor("queued command listed", () -> rows(r) > 0 && text(r, 0, R.id.device_name).equals("SF"));
		assertEquals(r.getString(R.string.command_record_command_ready_send), text(r, 0, R.id.mobile_phone));
	}
}
