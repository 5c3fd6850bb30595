/*
 * Robolectric tests of the trip report screen, opened from the dashboard or after a plate login.
 * The first test steps between days with the previous and next buttons and the date screen, checks
 * the listed trip's texts, then opens that trip's track on the history viewer. The second test
 * feeds replies straight into onResult to check a trip that runs past midnight, a reply missing a
 * trip's times, and a failed call. The helpers read the list's first row, and waitForDay keeps the
 * static shownTrip so that each wait needs a new trip object.
 */
package com.fw.gps.tkstar.activity;

import static com.fw.gps.tkstar.activity.InstrumentDisplayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TravelReportTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Today moved by offset days, in the yyyy/MM/dd form the screen shows; Calendar.add rolls the
	 * month and year, so day(-1) on the first of a month gives the last day of the month before.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
	}

	/** The points of the route the history viewer draws, once it has drawn one. */
	static String track(DeviceHistoryViewG viewer) {
		// A one-element array lets the lambda hand out the map, because getMapAsync may deliver it
		// later; the wait below also needs at least one line drawn.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		TestSupport.waitFor("a route", () -> map[0] != null && !map[0].getPolylines().isEmpty());
		// getPolylines keeps the order lines were added, so the last one is the newest route; its
		// points are written as "lat,lng" pairs joined by spaces, with the final space trimmed.
		List<LatLng> points = map[0].getPolylines().get(map[0].getPolylines().size() - 1).getPoints();
		StringBuilder s = new StringBuilder();
		for (LatLng p : points)
			s.append(p.latitude).append(',').append(p.longitude).append(' ');
		return s.toString().trim();
	}

	/**
	 * The route expected for yesterday's trip, in the form track() returns.
	 */
	static final String YESTERDAYS_TRACK = "22.533,113.944 22.538,113.98 22.5431,114.02";

	private static View row(TravelReport report, int position, int id) {
		ListView list = (ListView) report.findViewById(R.id.listView);
		// Builds the row fresh from the adapter with no view to reuse, then finds the child by id,
		// so the text matches what the adapter makes now.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static String rowText(TravelReport report, int id) {
		return ((TextView) row(report, 0, id)).getText().toString();
	}

	/** The trip listed when the last day was shown; a row titled with the new day may still be this one. */
	private static Object shownTrip;

	private static void waitForDay(TravelReport report, String day) {
		// Needs exactly one trip, a different object from shownTrip by identity, and a date title
		// that starts with the day; only then is the list taken to show that day.
		TestSupport.waitFor("trips of " + day, () -> report.listView.getAdapter().getCount() == 1
				&& report.listView.getAdapter().getItem(0) != shownTrip && rowText(report, R.id.dateTitle).startsWith(day));
		shownTrip = report.listView.getAdapter().getItem(0);
	}

	@Test
	public void daysTripsByPrevNextAndDateScreenAndTripTrack() {
		InstrumentDisplay dash = InstrumentDisplayTest.openDashboard();
		dash.findViewById(R.id.history).performClick();
		TravelReport report = InstrumentDisplayTest.start(dash, TravelReport.class);
		waitForDay(report, day(0));
		assertEquals(day(0) + "(Today)", text(report, R.id.date));
		assertTrue(rowText(report, R.id.duration).endsWith(" 21.3KM"));

		report.findViewById(R.id.prevDate).performClick();
		waitForDay(report, day(-1));
		assertEquals(day(-1), text(report, R.id.date));
		assertEquals("Duration:40min 18.4KM", rowText(report, R.id.duration));
		assertEquals(day(-1) + " 17:00\nOffice Park", rowText(report, R.id.startTime));
		assertEquals("18.4", rowText(report, R.id.value3));

		report.findViewById(R.id.nextDate).performClick();
		waitForDay(report, day(0));
		// A second click from today must leave the date on today; it is checked at once, since no
		// new day should load.
		report.findViewById(R.id.nextDate).performClick();
		assertEquals("not past today", day(0) + "(Today)", text(report, R.id.date));

		// the date screen: a day up to today
		report.findViewById(R.id.date).performClick();
		Intent pick = TestSupport.nextStarted(report);
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, pick).setup().get();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.datePicker);
		// The picker's maximum must fall before this moment tomorrow, so no later day can be
		// picked.
		assertFalse("tomorrow cannot be picked", picker.getMaxDate() >= tomorrow.getTimeInMillis());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		calendar.findViewById(R.id.okButton).performClick();
		assertTrue(calendar.isFinishing());
		// Robolectric does not return the result by itself, so the calendar's result code and
		// intent are handed to the report as if the calendar had just closed.
		shadowOf(report).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		waitForDay(report, day(-1));
		assertEquals(day(-1), text(report, R.id.date));

		// a trip opens its own track
		row(report, 0, R.id.historyRow).performClick();
		DeviceHistoryViewG viewer = InstrumentDisplayTest.start(report, DeviceHistoryViewG.class);
		assertEquals(YESTERDAYS_TRACK, track(viewer));
	}

	/**
	 * One trip as the JSON the report reads; only the id and the two times change, while the
	 * addresses and obdData are the same for every trip.
	 */
	private static String trip(int id, String start, String end) {
		return "{id:" + id + ",startTime:'" + start + "',endTime:'" + end
				+ "',startAddress:'Office Park',endAddress:'Home Street',obdData:'2100-13.8-88-18.4-35-6.2-98-2-0'}";
	}

	@Test
	public void tripPastMidnightUnreadableDayAndFailedCall() {
		TestSupport.nextStarted(TestSupport.login(0, "B93", "123456"));
		TravelReport report = Robolectric.buildActivity(TravelReport.class).setup().get();
		waitForDay(report, day(0));
		String twoTrips = "{Code:1,arr:[" + trip(1, "23:30", "00:15") + "," + trip(2, "08:00", "08:40");
		// The first trip runs from 23:30 to 00:15, and 45min shows the end is counted on the next
		// day: 30 minutes to midnight plus 15 after.
		report.onResult("GetOBDHistory", 0, twoTrips + "]}");
		assertEquals("Duration:45min 18.4KM", rowText(report, R.id.duration));

		// a third trip without its times: no half-built day
		int toasts = ShadowToast.shownToastCount();
		// The third trip has no times, so the whole reply is dropped: the list empties and one
		// toast is shown, and the two good trips are not kept.
		report.onResult("GetOBDHistory", 0, twoTrips + ",{id:3,startAddress:'Office Park'}]}");
		assertEquals(0, report.listView.getAdapter().getCount());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		// a failed call does not leave the previous day listed
		report.onResult("GetOBDHistory", 0, twoTrips + "]}");
		// Points the client at a path the test server does not serve, so the next day's call
		// fails.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setServerPath(TestSupport.server().baseUrl() + "/none.asmx");
		report.findViewById(R.id.prevDate).performClick();
		// Two toasts since the count was taken: one from the reply without times, one from this
		// failure.
		TestSupport.waitFor("the failure toast", () -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(report.getString(R.string.str_get_data_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, report.listView.getAdapter().getCount());
	}
}
