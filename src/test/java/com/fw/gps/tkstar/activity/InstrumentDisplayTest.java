/*
 * Tests the OBD dashboard screen, opened from Home for a device of model 93 or built directly
 * after a plate login. Readings come from the server into text fields, a rotated speed pointer and
 * CircleBar gauges. The gauges are read through the private fields targetValue and maxNum by
 * reflection. One test checks a full reading and that a new request follows when the countdown
 * runs out. The others check a device without OBD and a reading whose speed is not a number,
 * passed straight to onResult.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.tkstar.widget.CircleBar;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstrumentDisplayTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Logs in by the OBD device's plate, and opens the dashboard from Home's menu entry. */
	static InstrumentDisplay openDashboard() {
		// Logs in with the B93 plate, then builds Home from the intent the login started.
		Home home = Robolectric.buildActivity(Home.class, TestSupport.nextStarted(TestSupport.login(0, "B93", "123456")))
				.setup().get();
		// Searches the whole window, since the entry may sit on either menu page.
		View entry = findText(home.getWindow().getDecorView(), home.getString(R.string.display_screen));
		assertNotNull("dashboard entry for model 93", entry);
		entry.performClick();
		return start(home, InstrumentDisplay.class);
	}

	/** Builds the activity the given one started, checking its class. */
	static <T extends Activity> T start(Activity from, Class<T> type) {
		// Takes the intent the given activity started and fails if it targets a different class.
		Intent next = TestSupport.nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * exact text match, or null.
	 */
	static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The value a CircleBar is set to show (and its maximum). */
	static float bar(Activity activity, int id, String field) throws Exception {
		// CircleBar keeps these values in private float fields, so they are read by reflection.
		Field f = CircleBar.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getFloat(activity.findViewById(id));
	}

	@Test
	public void dashboardShowsReadingsAndRefreshesEvery15s() throws Exception {
		InstrumentDisplay dash = openDashboard();
		TestSupport.waitFor("readings", () -> text(dash, R.id.rpmText).equals("2100"));
		assertEquals("30", text(dash, R.id.speedText));
		assertEquals("km/h", text(dash, R.id.txt_speed_unit));
		// Lets one second of main-looper time pass before the pointer and the gauges are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// speed 30 of 0..400 on -122..122 degrees
		assertEquals(-103.7f, dash.findViewById(R.id.pointer).getRotation(), 0.1f);
		assertEquals(13.8f, bar(dash, R.id.voltageBar, "targetValue"), 0.01f);
		assertEquals(113.8f, bar(dash, R.id.voltageBar, "maxNum"), 0.01f);
		assertEquals(35f, bar(dash, R.id.loadBar, "targetValue"), 0.01f);
		assertEquals(88f, bar(dash, R.id.coolantBar, "targetValue"), 0.01f);
		assertEquals(62f, bar(dash, R.id.oilBar, "targetValue"), 0.01f);
		assertEquals(72f, bar(dash, R.id.oilBar, "maxNum"), 0.01f);
		// ticks come from a thread each second, so a slow run may show two at once
		TestSupport.waitFor("countdown", () -> text(dash, R.id.refresh_count_down).matches("Refresh in (1[0-3]|[1-9]) s"));
		// the next request comes when the countdown runs out
		((TextView) dash.findViewById(R.id.rpmText)).setText("");
		// Waits up to 20 seconds of real time, draining the main looper every 50 ms, since the
		// countdown ticks on its own thread.
		long end = System.currentTimeMillis() + 20000;
		while (!text(dash, R.id.rpmText).equals("2100") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("2100", text(dash, R.id.rpmText));
	}

	@Test
	public void deviceWithoutObdIsNotSupported() throws Exception {
		TestSupport.nextStarted(TestSupport.login(0, "B104", "123456"));
		// Built without an intent; the screen takes the device from the stored login.
		InstrumentDisplay dash = Robolectric.buildActivity(InstrumentDisplay.class).setup().get();
		TestSupport.waitForToast(dash, R.string.obd_unsupport);
		// An unsupported device leaves the readings at zero.
		assertEquals("0", text(dash, R.id.rpmText));
		assertEquals(0f, bar(dash, R.id.voltageBar, "targetValue"), 0f);
	}

	@Test
	public void speedThatIsNoNumberStillShowsTheReadings() throws Exception {
		TestSupport.nextStarted(TestSupport.login(0, "B93", "123456"));
		InstrumentDisplay dash = Robolectric.buildActivity(InstrumentDisplay.class).setup().get();
		TestSupport.waitFor("readings", () -> text(dash, R.id.rpmText).equals("2100"));
		// The keys fdjzs, cs, dpdy and yl feed the rpm text, the speed text, the voltage gauge and
		// the oil gauge. A "--" speed must not stop the other readings from being shown.
		dash.onResult("GetOBDIndex", 1, "{fdjzs:'1500',cs:'--',dpdy:'12.1',fdjfh:'20',lqywd:'70',yl:'50'}");
		assertEquals("1500", text(dash, R.id.rpmText));
		assertEquals("--", text(dash, R.id.speedText));
		assertEquals(12.1f, bar(dash, R.id.voltageBar, "targetValue"), 0.01f);
		assertEquals(50f, bar(dash, R.id.oilBar, "targetValue"), 0.01f);
	}
}
