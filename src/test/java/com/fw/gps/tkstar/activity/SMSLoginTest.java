/*
 * Robolectric tests of the SMS password gate opened from Login and of its change-password screen.
 * openGate and enter are shared with the other SMS tests. openPasswordChange fills the old, new
 * and confirm fields and saves, and a saved password is read back through SettingsStore.
 * assertRefused checks a refusal by three signs: its toast, a screen that is not finishing, and no
 * started activity.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSLoginTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Login's "SMS" view opens the SMS gate. */
	static SMSLogin openGate() {
		// Login is built without an intent, and its bgLogin view is the way into the SMS gate.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.bgLogin).performClick();
		return Robolectric.buildActivity(SMSLogin.class, TestSupport.nextStarted(login)).setup().get();
	}

	/** Types the password into the gate and taps its login button. */
	static void enter(SMSLogin gate, String password) {
		((EditText) gate.findViewById(R.id.edittext_password)).setText(password);
		gate.findViewById(R.id.button_login).performClick();
	}

	private static SMSPassword openPasswordChange(String old, String fresh, String confirm) {
		SMSLogin gate = openGate();
		gate.findViewById(R.id.button_modify).performClick();
		SMSPassword screen = Robolectric.buildActivity(SMSPassword.class, TestSupport.nextStarted(gate)).setup().get();
		((EditText) screen.findViewById(R.id.edittext_password)).setText(old);
		((EditText) screen.findViewById(R.id.edittext_new_password)).setText(fresh);
		((EditText) screen.findViewById(R.id.edittext_confirm_password)).setText(confirm);
		screen.findViewById(R.id.button_save).performClick();
		return screen;
	}

	private static void assertRefused(Activity screen, int toast) {
		assertTrue(ShadowToast.showedToast(screen.getString(toast)));
		assertFalse(screen.isFinishing());
		// Robolectric's getNextStartedActivity takes the next recorded intent, so null here means
		// the refused entry started nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void defaultPasswordOpensTheListUntilAChangedOneReplacesIt() {
		SMSLogin gate = openGate();
		enter(gate, "123456");
		// The 123456 entry opens the device list and finishes the gate.
		assertEquals(SMSDeviceList.class.getName(), TestSupport.nextStarted(gate).getComponent().getClassName());
		assertTrue(gate.isFinishing());

		// The new entry " 777 " with spaces matches the confirm "777" and is stored trimmed, as
		// the next line checks.
		assertTrue(openPasswordChange("123456", " 777 ", "777").isFinishing());
		assertEquals("777", SettingsStore.getInstance(gate).getSmsPass());
		gate = openGate();
		// After the change, 123456 is refused and only 777 opens the list.
		enter(gate, "123456");
		assertRefused(gate, R.string.sms_title_wrong_password);
		enter(gate, "777");
		Intent list = TestSupport.nextStarted(gate);
		assertEquals(SMSDeviceList.class.getName(), list.getComponent().getClassName());
	}

	@Test
	public void emptyWrongAndMismatchedEntriesAreRefused() {
		SMSLogin gate = openGate();
		// Spaces alone count as an empty password.
		enter(gate, "  ");
		assertRefused(gate, R.string.sms_warn_password);
		enter(gate, "654321");
		assertRefused(gate, R.string.sms_title_wrong_password);

		assertRefused(openPasswordChange("", "1", "1"), R.string.sms_warn_password);
		assertRefused(openPasswordChange("123456", "", ""), R.string.sms_warn_new_password);
		assertRefused(openPasswordChange("123456", "1", "2"), R.string.sms_error_confirm_password);
		// A wrong old password is refused even when the new entries match.
		assertRefused(openPasswordChange("000000", "1", "1"), R.string.sms_title_wrong_password);
		// None of the refused changes stored a password.
		assertEquals("", SettingsStore.getInstance(gate).getSmsPass());
	}
}
