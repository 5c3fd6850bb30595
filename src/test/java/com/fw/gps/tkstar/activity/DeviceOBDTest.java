/*
 * Tests the OBD summary screen built after logging in as device B93. It checks the score, the
 * distance and fuel totals, the fault code, and reloading with the search button. It checks the
 * trip list for today and two earlier days, opening a trip's track, and the three detail lists
 * DeviceOBDCheck shows for the permanent, current and repair buttons. rows flattens a list to text
 * so that each list is compared in one assertion; pickDay operates the date dialog and then checks
 * the date field.
 */
package com.fw.gps.tkstar.activity;

import static com.fw.gps.tkstar.activity.InstrumentDisplayTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceOBDTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The text of each row's views with the given ids, rows split by "|". */
	private static String rows(ListView list, int... ids) {
		// Within a row the texts are joined with "=", and rows are joined with "|". A hidden view
		// adds an empty string, so a row whose end view is hidden reads "No data=". Two rows with
		// two ids give "a=b|c=d".
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : ids) {
				TextView t = (TextView) row.findViewById(id);
				s.append(t.getVisibility() == View.VISIBLE ? t.getText() : "").append(id == ids[ids.length - 1] ? "" : "=");
			}
			// No separator follows the last row.
			s.append(i < list.getAdapter().getCount() - 1 ? "|" : "");
		}
		return s.toString();
	}

	private static void pickDay(DeviceOBD obd, int offset) {
		obd.findViewById(R.id.device_trip_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// offset counts days from today; TravelReportTest.day gives the same day as the field
		// should show it.
		c.add(Calendar.DAY_OF_MONTH, offset);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TravelReportTest.day(offset), text(obd, R.id.device_trip_date));
	}

	private static String check(DeviceOBD obd, int button) {
		obd.findViewById(button).performClick();
		// Each button starts a DeviceOBDCheck, which is built from that intent and polled until
		// its list has rows.
		DeviceOBDCheck check = InstrumentDisplayTest.start(obd, DeviceOBDCheck.class);
		ListView list = (ListView) check.findViewById(R.id.listView);
		TestSupport.waitFor("readings", () -> list.getAdapter().getCount() > 0);
		return rows(list, R.id.labelLabel, R.id.valueLabel);
	}

	@Test
	public void totalsScoreTripsTrackAndFaultViews() {
		TestSupport.nextStarted(TestSupport.login(0, "B93", "123456"));
		DeviceOBD obd = Robolectric.buildActivity(DeviceOBD.class).setup().get();
		TestSupport.waitFor("score", () -> text(obd, R.id.device_obd_score).equals("86"));
		assertEquals("12345.6", text(obd, R.id.device_obd_alldistance));
		assertEquals("21.3", text(obd, R.id.device_obd_todaydistance));
		assertEquals("987.4", text(obd, R.id.device_obd_alloil));
		assertEquals("3.1", text(obd, R.id.device_obd_todayoil));
		assertEquals("7.4", text(obd, R.id.device_obd_oil100));
		assertEquals("P0301", text(obd, R.id.device_obd_pid));
		assertEquals(View.VISIBLE, obd.findViewById(R.id.device_obd_pid).getVisibility());
		((TextView) obd.findViewById(R.id.device_obd_alldistance)).setText("");
		// Clearing the total distance first makes its reappearance prove that the search button
		// reloaded the totals.
		obd.findViewById(R.id.btnSearch).performClick();
		TestSupport.waitFor("reloaded totals", () -> text(obd, R.id.device_obd_alldistance).equals("12345.6"));

		ListView trips = (ListView) obd.findViewById(R.id.listViewTrip);
		// Trip times are shown with dashes, so the slash-separated day is converted before
		// comparing.
		TestSupport.waitFor("today's trip", () -> rows(trips, R.id.device_trip_start).startsWith(TravelReportTest.day(0).replace('/', '-')));
		pickDay(obd, -2);
		// Two days back there are no trips, shown as a single "No data" row with a hidden end
		// time.
		TestSupport.waitFor("no trips", () -> rows(trips, R.id.device_trip_start, R.id.device_trip_end).equals("No data="));
		pickDay(obd, -1);
		String y = TravelReportTest.day(-1).replace('/', '-');
		TestSupport.waitFor("yesterday's trip", () -> rows(trips, R.id.device_trip_start, R.id.device_trip_end)
				.equals(y + " 17:00:00=" + y + " 17:40:00"));
		// Clicking yesterday's trip opens DeviceHistoryViewG on that trip's track.
		trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
		DeviceHistoryViewG viewer = InstrumentDisplayTest.start(obd, DeviceHistoryViewG.class);
		assertEquals(TravelReportTest.YESTERDAYS_TRACK, TravelReportTest.track(viewer));

		assertEquals("Total fuel used=120ML|Average fuel use=7.4L|Combined fuel use=3.1L|Instant fuel use=1500ML|Fuel per 100 km=7.4(l/100km)",
				check(obd, R.id.device_obd_permanent));
		assertEquals("Total mileage=12345.6km|Trip mileage=21.3km|Average speed=42km", check(obd, R.id.device_obd_current));
		assertEquals("Speed=30km/h|Top speed=98km/h|Smart speed=3|Engine off time=2s|Ignition time=1.2s|Trip driving time=2700s|Trip parking time=840s",
				check(obd, R.id.device_obd_repair));
	}
}
