/*
 * Checks the OBD diagnosis screen. One test opens it from the InstrumentDisplay dashboard and runs
 * the check twice, expecting the same score and faults grouped by category each time. The others
 * log in as single plate accounts and start OBD directly. They cover a device with no data, a
 * second press on check while a check is still pending, and a server path whose call fails. faults
 * reads the fault lines under a category row, and waitForCompletion waits for the status text to
 * read check-complete.
 */
package com.fw.gps.tkstar.activity;

import static com.fw.gps.tkstar.activity.InstrumentDisplayTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OBDTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The fault lines listed under a category row. */
	private static String faults(OBD obd, int category) {
		ListView list = (ListView) obd.findViewById(R.id.categoryList);
		// getView with a null convertView builds a fresh row for that category, whose fault lines
		// sit in faultContainer.
		LinearLayout container = (LinearLayout) list.getAdapter().getView(category, null, list).findViewById(R.id.faultContainer);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < container.getChildCount(); i++)
			text.append(((TextView) container.getChildAt(i)).getText()).append(';');
		return text.toString();
	}

	private static void waitForCompletion(OBD obd) {
		// text comes from InstrumentDisplayTest and returns a view's current text.
		TestSupport.waitFor("check complete", () -> text(obd, R.id.statusText).equals(obd.getString(R.string.obd_check_complete)));
	}

	@Test
	public void diagnosisShowsScoreAndFaultsByCategoryAndRunsAgain() {
		InstrumentDisplay dash = InstrumentDisplayTest.openDashboard();
		dash.findViewById(R.id.diagnostics).performClick();
		OBD obd = InstrumentDisplayTest.start(dash, OBD.class);
		// The click at the end of each pass starts the next check, so the second pass checks that
		// a rerun starts over in the checking state and ends with the same results.
		for (int run = 0; run < 2; run++) {
			assertEquals(obd.getString(R.string.obd_checking), text(obd, R.id.statusText));
			waitForCompletion(obd);
			assertEquals("100%", text(obd, R.id.percentText));
			assertEquals("86 points", text(obd, R.id.scoreText));
			assertEquals("2", text(obd, R.id.faultCountText));
			assertEquals(View.VISIBLE, obd.findViewById(R.id.scoreLayout).getVisibility());
			assertEquals("P0301 Cylinder 1 misfire detected;", faults(obd, 0));
			// Concatenating the two rows to "" proves that categories 1 and 2 both list no fault.
			assertEquals("", faults(obd, 1) + faults(obd, 2));
			assertEquals("U0100 Lost communication with ECM;", faults(obd, 3));
			obd.findViewById(R.id.checkBtn).performClick();
		}
	}

	@Test
	public void deviceWithoutDataReportsNoResult() {
		// Logs in on tab 0 as the plate account B104, which has no OBD data.
		TestSupport.nextStarted(TestSupport.login(0, "B104", "123456"));
		OBD obd = Robolectric.buildActivity(OBD.class).setup().get();
		waitForCompletion(obd);
		assertEquals(obd.getString(R.string.warning_ob_noresult), text(obd, R.id.scoreText));
		assertEquals(View.VISIBLE, obd.findViewById(R.id.degradeLayout).getVisibility());
		// With no result the score layout is hidden and the degrade layout shown instead.
		assertEquals(View.GONE, obd.findViewById(R.id.scoreLayout).getVisibility());
	}

	@Test
	public void checkPressedAgainWhilePendingListsEachFaultOnce() {
		TestSupport.nextStarted(TestSupport.login(0, "B93", "123456"));
		OBD obd = Robolectric.buildActivity(OBD.class).setup().get();
		// The second click comes while the first check is still pending; the asserts below require
		// two faults in all and one line, not two, for the misfire.
		obd.findViewById(R.id.checkBtn).performClick();
		obd.findViewById(R.id.checkBtn).performClick();
		waitForCompletion(obd);
		assertEquals("2", text(obd, R.id.faultCountText));
		assertEquals("P0301 Cylinder 1 misfire detected;", faults(obd, 0));
	}

	@Test
	public void failedCallEndsTheCheckWithNoResult() {
		TestSupport.nextStarted(TestSupport.login(0, "B93", "123456"));
		// Points the server path at /none.asmx on the test server, so the OBD call fails before
		// the screen is built.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setServerPath(TestSupport.server().baseUrl() + "/none.asmx");
		OBD obd = Robolectric.buildActivity(OBD.class).setup().get();
		waitForCompletion(obd);
		assertEquals(obd.getString(R.string.warning_ob_noresult), text(obd, R.id.scoreText));
		assertEquals(View.VISIBLE, obd.findViewById(R.id.degradeLayout).getVisibility());
	}
}
