/*
 * Drives the device tracking map screen under Robolectric. TestSupport is reset before each test,
 * and the app is given fine-location permission. The long test logs in by plate and waits for the
 * device marker. It then feeds phone positions to the map to check the distance text and the
 * joining line, asks the server for a new report and refreshes to see the trail, cycles the follow
 * modes, zooms, and opens navigation. The two short tests press the stop control and wait for the
 * success or failure toast.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class DeviceTrackingGTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The phone's own position is used by phoneAt and the follow-phone mode, so the permission
		// is granted before any screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Home's monitor entry. */
	private static DeviceTrackingG openTracking() {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), DeviceTrackingG.class);
		return Robolectric.buildActivity(DeviceTrackingG.class, intent).setup().get();
	}

	private static void phoneAt(GoogleMap map, double lat, double lng) {
		Location here = new Location("gps");
		here.setLatitude(lat);
		here.setLongitude(lng);
		// Hands the fix to the map's my-location change path, which the screen listens to; each
		// call recomputes the distance text and the device-to-phone line.
		map.performMyLocationChange(here);
	}

	private static String text(DeviceTrackingG screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void trackingShowsTheDeviceItsInfoTrailDistanceModesAndNavigation() throws Exception {
		TestSupport.nextStarted(TestSupport.login(0, "B190", "190190"));
		DeviceTrackingG screen = openTracking();
		GoogleMap map = MonitoringGTest.mapOf(screen);
		// The marker only appears once the device reply has come back from the server, so the test
		// polls instead of asserting at once.
		TestSupport.waitFor("the device marker", () -> map.getMarkers().size() == 1);
		Marker van = map.getMarkers().get(0);
		assertEquals(new LatLng(22.521, 114.031), van.getPosition());
		// The title carries the position type, the speed and the stopped time, in that order.
		assertTrue(van.getTitle(), van.getTitle().startsWith("GPS ") && van.getTitle().contains("Speed:0.0Km/h")
				&& van.getTitle().endsWith("Stopped for:5h0min"));
		assertTrue(van.isInfoWindowShown());
		// The info window view sits in a private "infoWindow" field of the map container's class,
		// so it is read by reflection to reach its level text.
		Field window = screen.findViewById(R.id.map_relative_layout).getClass().getDeclaredField("infoWindow");
		window.setAccessible(true);
		assertEquals("95%", ((TextView) ((View) window.get(screen.findViewById(R.id.map_relative_layout))).findViewById(R.id.levelText)).getText().toString());
		assertTrue(text(screen, R.id.countdown).startsWith("Next update in"));

		// This is 0.1 degree of latitude north of the device, about 11.1 km, which the screen
		// shows as "11km".
		phoneAt(map, 22.621, 114.031);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dinstance).getVisibility());
		assertEquals("Distance: 11km", text(screen, R.id.txtDistance));
		// Unit 1 switches to miles. The distance text is only recomputed on the next fix, so the
		// same position is sent again. About 11.1 km is about 6.9 miles, shown as "6MILE".
		SettingsStore.getInstance(screen).setVelocityUnit(1);
		phoneAt(map, 22.621, 114.031);
		assertEquals("Distance: 6MILE", text(screen, R.id.txtDistance));
		// The first polyline joins the device to the phone, with the device end first.
		assertEquals(Arrays.asList(new LatLng(22.521, 114.031), new LatLng(22.621, 114.031)), map.getPolylines().get(0).getPoints());

		// Queues a report for device 103 at 0.01 degree north of the old position; the refresh
		// control then fetches it.
		TestSupport.server().report(103, 22.531, 114.031, 0, 20);
		screen.findViewById(R.id.layTrackRefresh).performClick();
		TestSupport.waitFor("the device moving north", () -> van.getPosition().equals(new LatLng(22.531, 114.031)));
		// The newest polyline is the trail, drawn from the new position back to the previous one.
		Polyline trail = map.getPolylines().get(map.getPolylines().size() - 1);
		assertEquals(Color.rgb(8, 30, 141), trail.getColor());
		assertEquals(Arrays.asList(new LatLng(22.531, 114.031), new LatLng(22.521, 114.031)), trail.getPoints());

		View mode = screen.findViewById(R.id.btnTrackMode);
		// The first click centres the camera on the phone and locks scrolling.
		mode.performClick();
		TestSupport.waitFor("the camera on the phone", () -> map.getCameraPosition().target.equals(new LatLng(22.621, 114.031)));
		assertFalse(map.getUiSettings().isScrollGesturesEnabled());
		// The second click follows the device instead.
		mode.performClick();
		TestSupport.waitFor("the camera on the device", () -> map.getCameraPosition().target.equals(van.getPosition()));
		// The third click returns to the free map, with scrolling back on.
		mode.performClick();
		assertTrue(map.getUiSettings().isScrollGesturesEnabled());
		float zoom = map.getCameraPosition().zoom;
		screen.findViewById(R.id.zoomIn).performClick();
		assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.001);

		// Navigation is a geo URI that uses the device's latest position as both the centre and
		// the query.
		screen.findViewById(R.id.btnTrackNavi).performClick();
		Intent navigation = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		assertEquals("geo:22.531,114.031?q=22.531,114.031", navigation.getDataString());
	}

	@Test
	public void stopButtonSendsTheLocateCommandAndShowsTheDeviceAnswered() {
		// The demo account's device answers the locate command, so the success toast is expected.
		TestSupport.loginAsUser("demo", "123456");
		DeviceTrackingG screen = openTracking();
		MonitoringGTest.mapOf(screen);
		View stop = screen.findViewById(R.id.layStop);
		assertEquals(View.VISIBLE, stop.getVisibility());
		stop.performClick();
		TestSupport.waitForToast(screen, R.string.msg_commandsuccess);
		// The progress dialog must be closed once an answer or a failure arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLocateCommandTheDeviceNeverAnswersFailsAfterThreePolls() {
		// This plate's device never answers, so the screen reports failure after its polls run
		// out.
		TestSupport.nextStarted(TestSupport.login(0, "B72", "123456"));
		DeviceTrackingG screen = openTracking();
		MonitoringGTest.mapOf(screen);
		screen.findViewById(R.id.layStop).performClick();
		TestSupport.waitForToast(screen, R.string.msg_commandfailed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
