/*
 * Runs the device-list tab inside Main next to the Home tab. It checks the seven devices, the
 * online and offline filters, and that refresh reloads from the server while keeping the chosen
 * filter. It also checks that picking a row stores that device as selected and switches Main back
 * to its Home tab. The resumed Home then shows the picked device's moving status and its dashboard
 * entry.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Inflates each row through the adapter and reads its device_item_name text, so the filtered
	 * contents are checked without laying out the list.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.device_item_name)).getText().toString());
		return names;
	}

	@Test
	public void filtersRefreshAndPickingADeviceReturnsToHome() {
		Main main = MainTest.openMain();
		// Home is created and paused before the list opens and resumed only after the pick, so its
		// status line has to reflect the new selection.
		ActivityController<Home> homeTab = Robolectric.buildActivity(Home.class, MainTest.tab(main, "tab_home")).setup();
		main.getTabHost().setCurrentTab(1);
		homeTab.pause();
		DeviceList screen = Robolectric.buildActivity(DeviceList.class, MainTest.tab(main, "tab_list")).setup().get();
		ListView list = screen.findViewById(R.id.deviceListView);
		assertEquals(7, list.getCount());
		screen.findViewById(R.id.onlineFilter).performClick();
		assertEquals(Arrays.asList("Car-104", "Pet-123", "Van-190", "OBD-93"), names(list));
		screen.findViewById(R.id.offlineFilter).performClick();
		assertEquals(Arrays.asList("Bike-151", "Moto-72", "Basic-1"), names(list));

		// refresh asks the server again and keeps the filter
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.refreshSiverDevice).performClick();
		// The refresh counts as finished once a newer dialog than the one seen before has appeared
		// and been dismissed.
		TestSupport.waitFor("the refreshed list", () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("Bike-151", "Moto-72", "Basic-1"), names(list));
		screen.findViewById(R.id.filterButton).performClick();
		assertEquals(7, list.getCount());

		// With all seven shown again, row 4 is the OBD-93 device; picking it must store 105 as the
		// selected device.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		TestSupport.waitFor("the Home tab", () -> main.getTabHost().getCurrentTab() == 0);
		assertEquals(105, SettingsStore.getInstance(screen).getSelectedDevice());
		homeTab.resume();
		Home home = homeTab.get();
		TextView status = home.findViewById(R.id.status_text);
		String line = "OBD-93 " + home.getString(R.string.str_move_state);
		TestSupport.waitFor("the picked device's status", () -> status.getText().toString().startsWith(line));
		assertNotNull(HomeTest.entry(home, R.string.display_screen));
		homeTab.pause();
	}
}
