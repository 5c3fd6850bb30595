/*
 * Exercises the fence list screen and the fence editor it starts, both built by hand through
 * Robolectric. A started editor does not hand its result back by itself, so the save helper clicks
 * save, waits for the editor to finish and passes its result code to the list. The main test adds,
 * edits and deletes a fence and reads rows straight from the list adapter. The second test covers
 * a device with no fences and a blank name. The third covers radius taps made before the map
 * exists, and finding the phone's position after a pause.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceZoneTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Home's fence entry. */
	private static DeviceZone openZones() {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), DeviceZone.class);
		return Robolectric.buildActivity(DeviceZone.class, intent).setup().get();
	}

	private static DeviceZonePointG openEditor(DeviceZone zones) {
		// The editor is built from the very intent the list started, so it sees the same extras
		// the list sent.
		return Robolectric.buildActivity(DeviceZonePointG.class, TestSupport.nextStarted(zones)).setup().get();
	}

	private static String row(ListView list, int pos, int label) {
		// Asks the adapter for a fresh row view, with no recycled view, so the check does not
		// depend on the ListView having laid out its children.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(label)).getText().toString();
	}

	/** Saves in the editor and hands its result back to the list, as the system does. */
	private static void save(DeviceZone zones, DeviceZonePointG editor, Intent opened) {
		editor.findViewById(R.id.save_button).performClick();
		// The editor finishes only after the server accepts the fence, so the test waits for
		// isFinishing instead of checking at once.
		TestSupport.waitFor("the saved fence", editor::isFinishing);
		assertEquals(editor.getString(R.string.Id_zone_saved), ShadowToast.getTextOfLatestToast());
		// Passes the editor's result to the list, which then reloads its fences.
		shadowOf(zones).receiveResult(opened, shadowOf(editor).getResultCode(), null);
	}

	@Test
	public void fencesAreListedAddedEditedAndDeleted() {
		TestSupport.loginAsUser("demo", "123456");
		DeviceZone zones = openZones();
		ListView list = (ListView) zones.findViewById(R.id.geofenceListView);
		// The demo account starts with one fence, "Home", with a radius of 500.
		TestSupport.waitFor("the fence list", () -> list.getAdapter().getCount() == 1);
		assertEquals("Home", row(list, 0, R.id.addressLabel));
		assertEquals("500", row(list, 0, R.id.radiuseLabel));

		// The title control opens the editor for a new fence; the intent is only peeked here so
		// that openEditor can still take it.
		zones.findViewById(R.id.title_appnotify).performClick();
		Intent add = shadowOf(zones).peekNextStartedActivityForResult().intent;
		DeviceZonePointG editor = openEditor(zones);
		GoogleMap map = MonitoringGTest.mapOf(editor);
		TestSupport.waitFor("the device marker", () -> map.getMarkers().size() == 1);
		// A new fence starts at the device's position.
		assertEquals(new LatLng(22.5445, 114.0598), map.getCameraPosition().target);
		((EditText) editor.findViewById(R.id.zone_name_input)).setText("School");
		// The radius goes up 100 per tap: from 100, two taps give 300, and the third test shows
		// one tap giving 200.
		editor.findViewById(R.id.radius_plus).performClick();
		editor.findViewById(R.id.radius_plus).performClick();
		assertEquals("Radius: 300 m", ((TextView) editor.findViewById(R.id.radius_of_zone)).getText().toString());
		// The fence centre is taken from the map camera's target when it is saved.
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.55, 114.06)));
		save(zones, editor, add);
		TestSupport.waitFor("two fences", () -> list.getAdapter().getCount() == 2);
		// The newly saved fence is listed first, and its radius is shown as a decimal, "300.0".
		assertEquals("School", row(list, 0, R.id.addressLabel));
		assertEquals("22.55", row(list, 0, R.id.latLabel));
		assertEquals("300.0", row(list, 0, R.id.radiuseLabel));

		// Clicking a row opens the editor for that fence, with its centre and name filled in.
		list.performItemClick(null, 0, 0);
		Intent edit = shadowOf(zones).peekNextStartedActivityForResult().intent;
		editor = openEditor(zones);
		GoogleMap editMap = MonitoringGTest.mapOf(editor);
		assertEquals(new LatLng(22.55, 114.06), editMap.getCameraPosition().target);
		EditText name = (EditText) editor.findViewById(R.id.zone_name_input);
		assertEquals("School", name.getText().toString());
		name.setText("School gate");
		// One minus tap takes 300 down to 200.
		editor.findViewById(R.id.radius_minus).performClick();
		save(zones, editor, edit);
		TestSupport.waitFor("the edited fence", () -> row(list, 0, R.id.addressLabel).equals("School gate"));
		assertEquals("200.0", row(list, 0, R.id.radiuseLabel));
		assertEquals(2, list.getAdapter().getCount());

		// Long-pressing row 1, the older "Home" fence, opens a menu; item 1 leads to a
		// confirmation dialog before anything is deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The confirmation dialog is shown through a posted step, so the main looper is drained
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(zones.getString(R.string.msg_sure_op), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion goes through the server; the toast comes first, then the list shrinks back
		// to the edited fence.
		TestSupport.waitForToast(zones, R.string.setting_fence);
		TestSupport.waitFor("one fence left", () -> list.getAdapter().getCount() == 1);
		assertEquals("School gate", row(list, 0, R.id.addressLabel));
	}

	@Test
	public void aDeviceWithoutFencesOpensTheEditorWhichWantsAName() {
		TestSupport.nextStarted(TestSupport.login(0, "Pet-123", "123456"));
		DeviceZone zones = openZones();
		// With no fences the list opens the editor straight away, marking it with a "New" extra
		// set to true.
		Intent add = TestSupport.nextStarted(zones);
		assertTrue(add.getBooleanExtra("New", false));
		DeviceZonePointG editor = Robolectric.buildActivity(DeviceZonePointG.class, add).setup().get();
		MonitoringGTest.mapOf(editor);
		assertEquals(editor.getString(R.string.Id_add_zone), ((TextView) editor.findViewById(R.id.title)).getText().toString());
		((EditText) editor.findViewById(R.id.zone_name_input)).setText("  ");
		editor.findViewById(R.id.save_button).performClick();
		assertTrue(ShadowToast.showedToast(editor.getString(R.string.Id_name_null)));
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.cancel_button).performClick();
		assertTrue(editor.isFinishing());
		// Cancel finishes the editor with RESULT_CANCELED, so the list has nothing to reload.
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}

	/** The editor takes radius taps before its map is there, and finds the phone again after a pause. */
	@Test
	public void theEditorTakesRadiusTapsBeforeItsMapAndFindsThePhoneAfterAPause() {
		TestSupport.loginAsUser("demo", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent add = new Intent().setClass(RuntimeEnvironment.getApplication(), DeviceZonePointG.class);
		// The map is asked for on resume and comes later, so until then the screen has none.
		ActivityController<DeviceZonePointG> controller = Robolectric.buildActivity(DeviceZonePointG.class, add).create();
		DeviceZonePointG editor = controller.get();
		// The screen is only created, not resumed, so the tap comes before any map; it must still
		// raise the radius from 100 to 200.
		editor.findViewById(R.id.radius_plus).performClick();
		controller.start().resume().visible();
		GoogleMap map = MonitoringGTest.mapOf(editor);
		TestSupport.waitFor("the device marker", () -> map.getMarkers().size() == 1);
		assertEquals("Radius: 200 m", ((TextView) editor.findViewById(R.id.radius_of_zone)).getText().toString());

		// After pausing and resuming, the next fix reported to the map is what the my-location
		// button moves the camera to.
		controller.pause().resume();
		Location here = new Location("gps");
		here.setLatitude(22.6);
		here.setLongitude(114.2);
		map.performMyLocationChange(here);
		editor.findViewById(R.id.show_my_location_button).performClick();
		assertEquals(new LatLng(22.6, 114.2), map.getCameraPosition().target);
	}
}
