/*
 * Drives the route-history flow: log in as demo, open DeviceHistory, choose a range and query,
 * which starts DeviceHistoryViewG with the route on a Google map. The first test checks
 * yesterday's three-point route: the polyline, the start and end markers, and the camera on the
 * first point at zoom 15. It then steps with the progress bar and runs playback, which disables
 * the bar until the last point is reached. The second test checks the custom range's rules through
 * alert dialogs, the toast for an empty range, and the two stop markers shown when the stay box is
 * ticked. setDate, setTime and clickOk operate the picker dialogs that the fields open.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTest {

	/**
	 * The three route points expected in order; P0 carries the start marker and P2 the end marker.
	 */
	private static final LatLng P0 = new LatLng(22.5431, 114.0579);
	private static final LatLng P1 = new LatLng(22.548, 114.065);
	private static final LatLng P2 = new LatLng(22.553, 114.072);

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Home's history entry, after logging in as demo (device 101 selected). */
	private static DeviceHistory openHistory() {
		TestSupport.loginAsUser("demo", "123456");
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), DeviceHistory.class);
		return Robolectric.buildActivity(DeviceHistory.class, intent).setup().get();
	}

	private static DeviceHistoryViewG query(DeviceHistory history) {
		history.findViewById(R.id.queryButton).performClick();
		return Robolectric.buildActivity(DeviceHistoryViewG.class, TestSupport.nextStarted(history)).setup().get();
	}

	/**
	 * Returns the first marker whose icon has this drawable id; 0 is used below to find the moving
	 * marker. It returns null when nothing matches, so a following getPosition call fails.
	 */
	private static Marker markerWithIcon(GoogleMap map, int drawable) {
		for (Marker m : map.getMarkers())
			if (m.getIcon().getResourceId() == drawable)
				return m;
		return null;
	}

	@Test
	public void yesterdaysRouteOpensOnItsFirstPointAndPlays() {
		DeviceHistory history = openHistory();
		history.findViewById(R.id.yesterdayRadio).performClick();
		DeviceHistoryViewG viewer = query(history);
		GoogleMap map = MonitoringGTest.mapOf(viewer);
		assertEquals(Arrays.asList(P0, P1, P2), map.getPolylines().get(0).getPoints());
		Marker start = markerWithIcon(map, R.drawable.ic_speedup);
		assertEquals(P0, start.getPosition());
		assertEquals(P2, markerWithIcon(map, R.drawable.ic_speeddown).getPosition());
		assertEquals(P0, map.getCameraPosition().target);
		assertEquals(15f, map.getCameraPosition().zoom, 0.001);
		assertTrue(start.isInfoWindowShown());

		SeekBar progress = (SeekBar) viewer.findViewById(R.id.progress_seekbar);
		// Setting progress to 1 must move the marker with icon id 0 to P1, show it with its info
		// window, and put that point's speed in its title.
		progress.setProgress(1);
		Marker moving = markerWithIcon(map, 0);
		assertEquals(P1, moving.getPosition());
		assertTrue(moving.isVisible() && moving.isInfoWindowShown());
		assertTrue(moving.getTitle(), moving.getTitle().contains("Speed:42.5Km/h"));

		((SeekBar) viewer.findViewById(R.id.speed_seekbar)).setProgress(100);
		CheckBox play = (CheckBox) viewer.findViewById(R.id.play_checkbox);
		// Once play is checked the progress bar is disabled. When playback reaches index 2, play
		// unchecks itself, the end marker's info window shows and the bar is enabled again.
		play.performClick();
		assertFalse(progress.isEnabled());
		TestSupport.waitFor("the end of the route", () -> !play.isChecked());
		assertEquals(2, progress.getProgress());
		assertTrue(markerWithIcon(map, R.drawable.ic_speeddown).isInfoWindowShown());
		assertTrue(progress.isEnabled());
	}

	@Test
	public void customRangeIsCheckedAndStopsAreMarked() {
		DeviceHistory history = openHistory();
		assertEquals("00:00", ((TextView) history.findViewById(R.id.startTimeEdit)).getText().toString());
		history.findViewById(R.id.customRadio).performClick();
		// Start yesterday at 12:00 against an end of 08:00 on the end field's current date must be
		// rejected with the startTimeAfterEndTime alert, and no viewer starts.
		setDate(history, R.id.startDateEdit, -1);
		setTime(history, R.id.startTimeEdit, 12, 0);
		setTime(history, R.id.endTimeEdit, 8, 0);
		history.findViewById(R.id.queryButton).performClick();
		assertAlert(history, R.string.startTimeAfterEndTime);

		// Start yesterday at 07:00 and end today at 08:00 spans 25 hours, which brings the
		// timeSpanLessThanADay alert.
		setTime(history, R.id.startTimeEdit, 7, 0);
		setDate(history, R.id.endDateEdit, 0);
		history.findViewById(R.id.queryButton).performClick();
		assertAlert(history, R.string.timeSpanLessThanADay);

		// Yesterday 07:00 to 07:30 passes both checks but has no points, so only the noHistory
		// toast appears and no viewer starts.
		setDate(history, R.id.endDateEdit, -1);
		setTime(history, R.id.endTimeEdit, 7, 30);
		history.findViewById(R.id.queryButton).performClick();
		TestSupport.waitForToast(history, R.string.noHistory);
		assertTrue(shadowOf(history).getNextStartedActivity() == null);

		// Widening the end to 09:30 and ticking the stay box gives a route with exactly two stop
		// markers.
		setTime(history, R.id.endTimeEdit, 9, 30);
		history.findViewById(R.id.showStayCheckBox).performClick();
		DeviceHistoryViewG viewer = query(history);
		GoogleMap map = MonitoringGTest.mapOf(viewer);
		int stops = 0;
		for (Marker m : map.getMarkers())
			if (m.getIcon().getResourceId() == R.drawable.marker_stop)
				stops++;
		assertEquals(2, stops);
	}

	/** Picks a day (0 today, -1 yesterday) in the date field's picker. */
	private static void setDate(DeviceHistory history, int edit, int day) {
		// Calendar.add shifts the day, so -1 on the first of a month or year rolls back into the
		// previous one.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, day);
		history.findViewById(edit).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		clickOk(picker);
	}

	private static void setTime(DeviceHistory history, int edit, int hour, int minute) {
		history.findViewById(edit).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateTime(hour, minute);
		clickOk(picker);
	}

	/**
	 * Presses the positive button and idles the main looper so the dialog's listener and any UI
	 * work it posts run before the next step.
	 */
	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the latest alert's text and that no activity was started, then presses OK on the
	 * alert.
	 */
	private static void assertAlert(DeviceHistory history, int message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(history.getString(message), shadowOf(alert).getMessage().toString());
		assertTrue(shadowOf(history).getNextStartedActivity() == null);
		clickOk(alert);
	}
}
