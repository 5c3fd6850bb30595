/*
 * Checks the Password screen opened through Home's edit-password entry. change builds a fresh
 * screen from that intent, fills in the old, new and confirm fields, and presses save.
 * changeAndBack waits for a successful change and checks the stored password. It then logs in with
 * the new password and changes it back, so the account ends the test with its starting password.
 * The tests cover the local refusals, a wrong old password refused by the server, and a change for
 * both a user login and a plate login.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		// After each test, HomeTest.pauseHomes runs on the Home screens the tests opened.
		HomeTest.pauseHomes();
	}

	/** Opens the Password screen from the intent Home's entry started, fills it in and saves. */
	private static Password change(Intent intent, String old, String pass, String confirm) {
		Password screen = Robolectric.buildActivity(Password.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.oldpassword)).setText(old);
		((EditText) screen.findViewById(R.id.newpassword)).setText(pass);
		((EditText) screen.findViewById(R.id.confirmpassword)).setText(confirm);
		screen.findViewById(R.id.button_page_save).performClick();
		return screen;
	}

	/** Changes the password, then checks the server took it: it works on the next login. */
	private static void changeAndBack(Intent intent, int tab, String account, String old, String pass) {
		Password screen = change(intent, old, pass, pass);
		// The screen finishing is taken as the sign that the change went through.
		TestSupport.waitFor("the change", screen::isFinishing);
		// SettingsStore must now hold the new password.
		assertEquals(pass, SettingsStore.getInstance(screen).getUserPass());
		// Logging in again with the new password proves the server accepted it.
		TestSupport.nextStarted(TestSupport.login(tab, account, pass));
		// The change back passes the new password as the old one, returning the account to its
		// starting password for later tests.
		TestSupport.waitFor("the change back", change(intent, pass, old, old)::isFinishing);
	}

	@Test
	public void userPasswordChecksAndChange() {
		Intent intent = HomeTest.open(HomeTest.openHome(), R.string.str_edit_password);
		// Cases pair by index with messages: a blank old password, a blank new one, the
		// five-character "12345", and a confirm that differs. A single space counts as blank here.
		String[][] refused = { { " ", "1234567", "1234567" }, { "123456", " ", "" }, { "123456", "12345", "12345" },
				{ "123456", "1234567", "1234568" } };
		int[] messages = { R.string.warning_old_password_null, R.string.warning_password_null, R.string.warning_password_six,
				R.string.warning_password_not_equals };
		for (int i = 0; i < refused.length; i++) {
			Password screen = change(intent, refused[i][0], refused[i][1], refused[i][2]);
			assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// The old password is wrong, so the server refuses it: the update_fail toast shows and the
		// screen stays open.
		Password wrong = change(intent, "654321", "1234567", "1234567");
		TestSupport.waitForToast(wrong, R.string.update_fail);
		assertFalse(wrong.isFinishing());
		// Tab 1 is the user-name login, with account demo.
		changeAndBack(intent, 1, "demo", "123456", "1234567");
	}

	@Test
	public void devicePasswordForPlateLogin() {
		// Tab 0 with plate B190 logs in as a device account, whose password goes through the same
		// screen.
		Home home = HomeTest.openHome(TestSupport.nextStarted(TestSupport.login(0, "B190", "190190")));
		changeAndBack(HomeTest.open(home, R.string.str_edit_password), 0, "B190", "190190", "190191");
	}
}
