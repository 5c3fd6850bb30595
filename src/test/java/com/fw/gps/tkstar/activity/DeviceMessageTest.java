/*
 * Tests the selected device's warning list. The first page holds 30 rows, scrolling to the end
 * loads more, and every row belongs to Car-104. Long-pressing and confirming deletes the last row.
 * A drag reloads 30 rows, and scrolling fetches the rest, which is one fewer than before the
 * deletion.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceMessageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		HomeTest.pauseHomes();
	}

	@Test
	public void selectedDeviceWarningsInPagesAndDelete() {
		Home home = HomeTest.openHome();
		DeviceMessage screen = Robolectric.buildActivity(DeviceMessage.class, HomeTest.open(home, R.string.text_message)).setup().get();
		ListView list = screen.findViewById(R.id.listView1);
		// Rows arrive from the server after the screen opens, so the count is polled until the
		// full 30-row page is there.
		TestSupport.waitFor("the first page", () -> list.getCount() == 30);
		assertEquals("Car-104 Overspeed alarm", MessageTest.row(list, 0, R.id.textViewTitle, R.id.textViewRemark));
		MessageTest.scrollToEnd(list);
		TestSupport.waitFor("the next page", () -> list.getCount() > 30);
		int total = list.getCount();
		for (int i = 0; i < total; i++)
			assertEquals("Car-104", MessageTest.row(list, i, R.id.textViewTitle));

		// total - 1 is the last row; afterwards the count must drop by exactly one.
		MessageTest.longPressAndConfirm(list, total - 1);
		TestSupport.waitFor("the row to go", () -> list.getCount() == total - 1);
		screen.findViewById(R.id.device_trip_deviceaddr).performClick();
		MessageTest.drag(list);
		TestSupport.waitFor("the first page again", () -> list.getCount() == 30);
		MessageTest.scrollToEnd(list);
		TestSupport.waitFor("the rest", () -> list.getCount() == total - 1);
	}
}
