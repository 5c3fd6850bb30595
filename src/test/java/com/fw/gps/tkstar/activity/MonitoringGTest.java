/*
 * Checks the MonitoringG map screen. mapOf asks the screen's map fragment for its GoogleMap
 * through getMapAsync and waits until the callback has delivered it. markerTitled finds a device
 * marker by title prefix. The first test opens the screen from Main's monitoring tab and checks
 * the markers, then marker selection into SettingsStore, map-type toggling, and the refresh button
 * restarting the countdown behind a loading dialog. The second builds the screen directly after a
 * login with location granted, pauses and resumes it, feeds a fake location, and steps the
 * view-mode button through the phone's place and each device in turn.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonitoringGTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The map a screen's map fragment hands over, once it is ready. */
	static GoogleMap mapOf(androidx.fragment.app.FragmentActivity activity) {
		// A one-element array because the lambda can only capture an effectively final local; the
		// callback writes the map into it.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		TestSupport.waitFor("the map", () -> map[0] != null);
		return map[0];
	}

	/**
	 * Returns the first marker whose title starts with the prefix, or null when none does;
	 * untitled markers are skipped rather than dereferenced.
	 */
	static Marker markerTitled(GoogleMap map, String prefix) {
		for (Marker m : map.getMarkers())
			if (m.getTitle() != null && m.getTitle().startsWith(prefix))
				return m;
		return null;
	}

	@Test
	public void monitoringShowsEveryDeviceAndSelectsATappedOne() {
		Main main = Robolectric.buildActivity(Main.class, TestSupport.loginAsUser("demo", "123456")).setup().get();
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_monitoring")).getContentAsIntent();
		MonitoringG screen = Robolectric.buildActivity(MonitoringG.class, intent).setup().get();
		GoogleMap map = mapOf(screen);
		TestSupport.waitFor("7 device markers", () -> map.getMarkers().size() == 7);
		Marker van = markerTitled(map, "Van-190 GPS");
		// Van-190's title holds a line break, so its marker title runs over more than one line.
		assertTrue(van.getTitle(), van.getTitle().contains("\n"));
		String countdown = countdownText(screen);
		// The countdown text must not still hold the literal "#n".
		assertFalse(countdown, countdown.contains("#n"));

		map.performMarkerClick(van);
		SettingsStore store = SettingsStore.getInstance(screen);
		// Clicking the marker stores that device's id, 103, as the selection, along with this
		// command string.
		assertEquals(103, store.getSelectedDevice());
		assertEquals("1-1-1-1", store.getCommand());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_info_panel).getVisibility());
		assertTrue(((TextView) screen.findViewById(R.id.text_view_address)).getText().toString().startsWith("Van-190:"));
		assertTrue(van.isInfoWindowShown());

		// Each click toggles the map type: the first click switches to satellite, the second back
		// to normal.
		screen.findViewById(R.id.checkbox_mapview).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		screen.findViewById(R.id.checkbox_mapview).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// Remembered so the wait below can tell a newly shown dialog from one that was already
		// there.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.button_refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String restarted = countdownText(screen);
		// The pattern accepts 15 or 14 seconds, allowing one tick of the restarted countdown.
		assertTrue(restarted, restarted.matches("Refresh in 1[45] s"));
		TestSupport.waitFor("the loading dialog", () -> ShadowDialog.getLatestDialog() != before);
		// The refresh is taken as finished once the loading dialog is no longer showing.
		TestSupport.waitFor("the refresh", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The view-mode button: free, the phone's own place, each device in turn, free again with all in view. */
	@Test
	public void viewModeCyclesOwnPlaceAndEachDeviceAfterTheTabComesBack() {
		TestSupport.loginAsUser("demo", "123456");
		// Granted before the screen is built, so its checks for fine location pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MonitoringG> controller = Robolectric.buildActivity(MonitoringG.class).setup();
		MonitoringG screen = controller.get();
		GoogleMap map = mapOf(screen);
		TestSupport.waitFor("7 device markers", () -> map.getMarkers().size() == 7);
		// Pausing and resuming mimics leaving the tab and coming back to it.
		controller.pause().resume();
		// The resumed tab refreshes at once, rebuilding its device list on the request's thread.
		long settled = System.currentTimeMillis() + 1000;
		TestSupport.waitFor("the refresh on resume", () -> System.currentTimeMillis() > settled);
		Location here = new Location("gps");
		here.setLatitude(22.6);
		here.setLongitude(114.2);
		// Delivers a fake fix at 22.6, 114.2 to the map's my-location listener, giving the first
		// view-mode press a place to centre on.
		map.performMyLocationChange(here);

		View mode = screen.findViewById(R.id.button_view);
		// The first press centres on the phone and turns scroll gestures off.
		mode.performClick();
		TestSupport.waitFor("the camera on the phone", () -> map.getCameraPosition().target.equals(new LatLng(22.6, 114.2)));
		assertFalse(map.getUiSettings().isScrollGesturesEnabled());
		// Each further press selects the next device id in this order, opens its marker's info
		// window and moves the camera to it.
		int[] ids = { 101, 102, 103, 104, 105, 106, 107 };
		for (int id : ids) {
			mode.performClick();
			assertEquals(id, SettingsStore.getInstance(screen).getSelectedDevice());
			// The trailing space keeps a name from matching a longer one that starts the same way.
			Marker marker = markerTitled(map, SettingsStore.getInstance(screen).getSelectedDeviceName() + " ");
			assertTrue(marker.isInfoWindowShown());
			TestSupport.waitFor("the camera on " + id, () -> map.getCameraPosition().target.equals(marker.getPosition()));
		}
		// One press after the last device returns to free mode, with scrolling enabled again and
		// every info window closed.
		mode.performClick();
		assertTrue(map.getUiSettings().isScrollGesturesEnabled());
		for (Marker m : map.getMarkers())
			assertFalse(m.isInfoWindowShown());
	}

	private static String countdownText(MonitoringG screen) {
		return ((TextView) screen.findViewById(R.id.text_view_countdown)).getText().toString();
	}
}
