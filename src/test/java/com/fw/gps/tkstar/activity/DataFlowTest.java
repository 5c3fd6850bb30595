/*
 * Tests the live-data screen DataFlow, opened from the dashboard's data-flow button or built
 * directly after a device login. The first test checks the gauges' targetValue and every text
 * field against device B93's kilometre readings, and then that the screen fetches again without
 * user action. A second unit choice at login gives the same readings in miles. Device B104 gets a
 * no-results toast and zeros. Readings fed in directly show that zero trip mileage and fuel level
 * hide their rows.
 */
package com.fw.gps.tkstar.activity;

import static com.fw.gps.tkstar.activity.InstrumentDisplayTest.bar;
import static com.fw.gps.tkstar.activity.InstrumentDisplayTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataFlowTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private static DataFlow openDataFlow() {
		InstrumentDisplay dash = InstrumentDisplayTest.openDashboard();
		dash.findViewById(R.id.dataflow_btn).performClick();
		DataFlow flow = InstrumentDisplayTest.start(dash, DataFlow.class);
		// Voltage is the field the tests poll: the other fields are read only after it shows the
		// reported 13.8V.
		TestSupport.waitFor("readings", () -> text(flow, R.id.tv_voltage).equals("13.8V"));
		return flow;
	}

	@Test
	public void everyReadingInKmRefreshedEvery15s() throws Exception {
		DataFlow flow = openDataFlow();
		// Gauges are compared through their targetValue field with zero tolerance, since 2100 and
		// 30 are exact as floats.
		assertEquals(2100f, bar(flow, R.id.cb_rpm, "targetValue"), 0f);
		assertEquals(30f, bar(flow, R.id.cb_speed, "targetValue"), 0f);
		String[] expected = { "35%", "88℃", "6.2L/H", "31℃", "12.5g/s", "101kpa", "18%", "350kpa",
				"LSVAA4180E2000105", "12345.6km", "42km", "62%" };
		int[] ids = { R.id.tv_load, R.id.tv_coolent, R.id.tv_instant_fuel, R.id.tv_intake_temp, R.id.tv_air_flow,
				R.id.tv_intake_pressure, R.id.tv_throttle_position, R.id.tv_fuel_consumption, R.id.tv_vin,
				R.id.tv_total_mileage, R.id.tv_trip_mileage, R.id.tv_fuel_level };
		for (int i = 0; i < ids.length; i++)
			assertEquals(expected[i], text(flow, ids[i]));
		((TextView) flow.findViewById(R.id.tv_voltage)).setText("");
		// With the voltage text cleared, only a new reading can bring 13.8V back; the loop idles
		// the main looper every 50 ms for up to 20 seconds so posted timer work can run.
		long end = System.currentTimeMillis() + 20000;
		while (!text(flow, R.id.tv_voltage).equals("13.8V") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("refreshed", "13.8V", text(flow, R.id.tv_voltage));
	}

	@Test
	public void milesChosenAtLogin() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// rbSecond picks the second unit option before logging in. The values then appear
		// converted at about 0.6214 miles per kilometre: 30 km/h becomes 18.64, 12345.6 km becomes
		// 7671.20mi and 42 km becomes 26.10mi.
		login.findViewById(R.id.rbSecond).performClick();
		login.getTabHost().setCurrentTab(0);
		((EditText) login.findViewById(R.id.serverEditText)).setText(TestSupport.serverAddress());
		((EditText) login.findViewById(R.id.accountEditText)).setText("B93");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("123456");
		login.findViewById(R.id.loginButton).performClick();
		Home home = InstrumentDisplayTest.start(login, Home.class);
		InstrumentDisplayTest.findText(home.getWindow().getDecorView(), home.getString(R.string.display_screen)).performClick();
		InstrumentDisplay dash = InstrumentDisplayTest.start(home, InstrumentDisplay.class);
		TestSupport.waitFor("dashboard", () -> text(dash, R.id.speedText).equals("18.64"));
		assertEquals(dash.getString(R.string.mph), text(dash, R.id.txt_speed_unit));
		dash.findViewById(R.id.dataflow_btn).performClick();
		DataFlow flow = InstrumentDisplayTest.start(dash, DataFlow.class);
		TestSupport.waitFor("readings", () -> text(flow, R.id.tv_voltage).equals("13.8V"));
		// A small tolerance is used because the converted speed is not exactly 18.64 as a float.
		assertEquals(18.64f, bar(flow, R.id.cb_speed, "targetValue"), 0.001f);
		assertEquals("7671.20mi", text(flow, R.id.tv_total_mileage));
		assertEquals("26.10mi", text(flow, R.id.tv_trip_mileage));
	}

	@Test
	public void deviceWithoutDataShowsNoResults() {
		// Device B104 reports no OBD data, so every field keeps a zero with its unit and the
		// no_results toast appears.
		TestSupport.nextStarted(TestSupport.login(0, "B104", "123456"));
		DataFlow flow = Robolectric.buildActivity(DataFlow.class).setup().get();
		TestSupport.waitForToast(flow, R.string.no_results);
		assertEquals("0V", text(flow, R.id.tv_voltage));
		assertEquals("0km", text(flow, R.id.tv_total_mileage));
		assertEquals("0km", text(flow, R.id.tv_trip_mileage));
		assertEquals("0%", text(flow, R.id.tv_fuel_level));
	}

	/**
	 * Builds a GetOBDData reply in single-quoted JSON that repeats B93's values except trip
	 * mileage (xhlc) and fuel level (yl).
	 */
	private static String reading(String tripMileage, String fuelLevel) {
		return "{fdjzs:'2100',cs:'30',dpdy:'13.8',fdjfh:'35',lqywd:'88',sjyh:'6.2',jqwd:'31',kqll:'12.5',jqgjdyl:'101',"
				+ "jqmwz:'18',ryyljl:'350',vin:'LSVAA4180E2000105',zlc:'12345.6',xhlc:'" + tripMileage + "',yl:'" + fuelLevel + "'}";
	}

	@Test
	public void zeroHidesTripAndFuelUntilDecimalValuesArrive() {
		TestSupport.nextStarted(TestSupport.login(0, "B93", "123456"));
		DataFlow flow = Robolectric.buildActivity(DataFlow.class).setup().get();
		TestSupport.waitFor("readings", () -> text(flow, R.id.tv_voltage).equals("13.8V"));
		// onResult is called directly with code 1, skipping the network. A "0" for both values
		// must hide their rows; a later decimal reading must show them again with the value and
		// unit.
		flow.onResult("GetOBDData", 1, reading("0", "0"));
		assertEquals(View.GONE, flow.findViewById(R.id.llTripMileage).getVisibility());
		assertEquals(View.GONE, flow.findViewById(R.id.llFuelLevel).getVisibility());
		flow.onResult("GetOBDData", 1, reading("12.5", "40.5"));
		assertEquals("12.5km", text(flow, R.id.tv_trip_mileage));
		assertEquals("40.5%", text(flow, R.id.tv_fuel_level));
		assertEquals(View.VISIBLE, flow.findViewById(R.id.llTripMileage).getVisibility());
		assertEquals(View.VISIBLE, flow.findViewById(R.id.llFuelLevel).getVisibility());
	}
}
