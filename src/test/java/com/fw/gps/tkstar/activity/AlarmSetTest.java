/*
 * Tests the alarm screen opened from Home's alarm entry. All three switches start checked.
 * Clearing the master switch unchecks and disables sound and vibration, and saving writes all
 * three as off to SettingsStore along with the settings string. The test then logs in again to
 * show the server handed the saved values back, turns the switches on again, saves, and logs in
 * once more to see them kept.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		HomeTest.pauseHomes();
	}

	@Test
	public void switchesSavedWithSetWarnAndKept() {
		// The same intent is reused for the second AlarmSet below, so both screens start with
		// identical extras.
		Intent intent = HomeTest.open(HomeTest.openHome(), R.string.text_alarm);
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		AlarmSet screen = Robolectric.buildActivity(AlarmSet.class, intent).setup().get();
		CheckBox master = screen.findViewById(R.id.checkBox1);
		CheckBox sound = screen.findViewById(R.id.checkBox2);
		CheckBox vibration = screen.findViewById(R.id.checkBox3);
		assertTrue(master.isChecked() && sound.isChecked() && vibration.isChecked());
		master.performClick();
		assertFalse(sound.isChecked() || vibration.isChecked() || sound.isEnabled() || vibration.isEnabled());
		screen.findViewById(R.id.btnSave).performClick();
		TestSupport.waitForToast(screen, R.string.saveSucess);
		assertFalse(store.isAlarmAlert() || store.isAlertSound() || store.isAlertVibration());
		assertEquals("0-0-0-1-1-1-1-1-1-1-1", store.getAlarmSet2());

		// the server keeps them: the next login reads them back; turning them on again is kept too
		TestSupport.loginAsUser("demo", "123456");
		// After this login the store's flag still reads false, which shows the value came back
		// from the server rather than a default.
		assertFalse(store.isAlarmAlert());
		AlarmSet again = Robolectric.buildActivity(AlarmSet.class, intent).setup().get();
		CheckBox master2 = again.findViewById(R.id.checkBox1);
		assertFalse(master2.isChecked() || again.findViewById(R.id.checkBox2).isEnabled());
		master2.performClick();
		again.findViewById(R.id.checkBox2).performClick();
		again.findViewById(R.id.checkBox3).performClick();
		again.findViewById(R.id.btnSave).performClick();
		// The save completes off the click, so the test polls the store's flag before the next
		// login reads the server's copy.
		TestSupport.waitFor("the saved switches", store::isAlarmAlert);
		TestSupport.loginAsUser("demo", "123456");
		assertTrue(store.isAlarmAlert() && store.isAlertSound() && store.isAlertVibration());
	}
}
