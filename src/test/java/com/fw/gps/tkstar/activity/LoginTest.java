/*
 * Tests the Login screen against the test server: logging in by user name and by plate, what gets
 * stored in SettingsStore, error messages, remembered accounts in the LoginDao database, the
 * forgot-password text message, and the language and speed-unit choices. The plateLogin,
 * openDropDown and remembered helpers chain real logins and then read back the drop-down rows and
 * the saved accounts. The first test also checks that each request thread started by a login ends
 * on its own.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.db.LoginDao;
import app.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private static SettingsStore store() {
		return SettingsStore.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void userNameLoginLooksUpServerAndOpensMainWithADevice() {
		// Threads that already exist are noted so that only this login's request threads are
		// checked later.
		Set<Thread> earlier = Thread.getAllStackTraces().keySet();
		Intent main = TestSupport.loginAsUser("demo", "123456");
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		// The user-name login looks up the server and stores its service path, the user id, login
		// type 0 and the first device, 101.
		assertTrue(store.getServerPath().endsWith("/openapiv3.asmx"));
		assertEquals(1, store.getUserId());
		assertEquals(0, store.getLoginType());
		assertEquals(101, store.getSelectedDevice());

		// Each of this login's request threads ends once its reply has been handed on and a long
		// toast's time has passed.
		List<Thread> workers = new ArrayList<Thread>();
		// A new thread counts as a request thread if any frame runs inside a nested class of
		// WebServiceCaller. add returns true, so the inner loop stops at the first such frame and
		// each thread is added once.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : thread.getStackTrace())
				if (frame.getClassName().startsWith(WebServiceCaller.class.getName() + "$") && !earlier.contains(thread)
						&& workers.add(thread))
					break;
		assertFalse(workers.isEmpty());
		TestSupport.waitFor("the request threads to end", () -> {
			// Each poll moves main-looper time on by five seconds, so that pending replies are
			// handed on and the toast time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return workers.stream().noneMatch(Thread::isAlive);
		});
	}

	@Test
	public void plateLoginSelectsTheDeviceAndOpensHome() {
		Intent home = TestSupport.nextStarted(TestSupport.login(0, "B190", "190190"));
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(103, store().getSelectedDevice());
		assertEquals("Van-190", store().getSelectedDeviceName());
		assertEquals(190, store().getSelectedDeviceModel());
		// A plate login stores login type 1 and user id 0, together with the plate's device, its
		// name and its model.
		assertEquals(1, store().getLoginType());
		assertEquals(0, store().getUserId());
		assertFalse(Robolectric.buildActivity(Home.class, home).setup().get().isFinishing());
	}

	@Test
	public void wrongPasswordNoDevicesAndEmptyFieldsShowTheirMessages() {
		// Each failing login stays on the Login screen; only the toast tells the cases apart.
		Login login = TestSupport.login(1, "demo", "wrong");
		TestSupport.waitForToast(login, R.string.no_device);
		assertNull(shadowOf(login).getNextStartedActivity());
		login = TestSupport.login(1, "nodevice", "654321");
		TestSupport.waitForToast(login, R.string.deviceListEmptyWarning);
		assertNull(shadowOf(login).getNextStartedActivity());
		login = TestSupport.login(0, "B190", "wrong");
		TestSupport.waitForToast(login, R.string.failed_login);

		EditText server = login.findViewById(R.id.serverEditText);
		EditText account = login.findViewById(R.id.accountEditText);
		EditText password = login.findViewById(R.id.passwordEditText);
		// Clearing fields one at a time shows the order of the checks. With only the password
		// empty the toast asks for a password. With the account also empty it asks for the
		// account, so the account is checked first.
		password.setText("");
		assertToastOnClick(login, R.string.enter_password);
		account.setText("");
		assertToastOnClick(login, R.string.enter_user_name);
		// The field is cleared again after switching tabs, which changes the message for an empty
		// account.
		login.getTabHost().setCurrentTab(1);
		account.setText("");
		assertToastOnClick(login, R.string.enter_login_name);
		// A server field of one space counts as empty and is reported before the empty account.
		server.setText(" ");
		assertToastOnClick(login, R.string.enter_server_address);
	}

	/** Logs in on the plate tab with the remember box set as given, and waits for Home. */
	private static Login plateLogin(String plate, String password, boolean remember) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Tab 0 is the plate tab.
		login.getTabHost().setCurrentTab(0);
		((EditText) login.findViewById(R.id.serverEditText)).setText(TestSupport.serverAddress());
		((EditText) login.findViewById(R.id.accountEditText)).setText(plate);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		((CheckBox) login.findViewById(R.id.rememberCheckBox)).setChecked(remember);
		login.findViewById(R.id.loginButton).performClick();
		assertEquals(Home.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
		return login;
	}

	/** Taps the account field's arrow and returns the drop-down list's rows. */
	private static List<View> openDropDown(Login login) {
		EditText account = login.findViewById(R.id.accountEditText);
		long now = SystemClock.uptimeMillis();
		// Touches near the field's right edge, where the drop-down arrow is.
		account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, account.getWidth() - 2, 5, 0));
		account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, account.getWidth() - 2, 5, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		// Rows are added after the popup shows, so the test waits for them.
		TestSupport.waitFor("drop-down rows", () -> list.getChildCount() > 0);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.dropdownTitleTextView)).getText().toString();
	}

	private static List<String> remembered() {
		List<String> names = new ArrayList<>();
		for (LoginInfo info : new LoginDao(RuntimeEnvironment.getApplication()).getAllLogins())
			names.add(info.type + ":" + info.loginName);
		return names;
	}

	@Test
	public void rememberedAccountsArePickedDeletedAndForgotten() {
		plateLogin("B104", "123456", true);
		plateLogin("B190", "190190", true);
		assertEquals(List.of("0:B104", "0:B190"), remembered());

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText account = login.findViewById(R.id.accountEditText);
		EditText password = login.findViewById(R.id.passwordEditText);
		// A new Login screen fills in the most recent remembered account, its tab and its
		// password.
		assertTrue(((CheckBox) login.findViewById(R.id.rememberCheckBox)).isChecked());
		assertEquals(0, login.getTabHost().getCurrentTab());
		assertEquals("B190", account.getText().toString());
		assertEquals("190190", password.getText().toString());

		List<View> rows = openDropDown(login);
		assertEquals(2, rows.size());
		assertEquals("B104", title(rows.get(0)));
		// Tapping a row's title fills in both the account and its saved password.
		rows.get(0).findViewById(R.id.dropdownTitleTextView).performClick();
		assertEquals("B104", account.getText().toString());
		assertEquals("123456", password.getText().toString());

		// Deleting asks for confirmation; once confirmed and the looper drained, B190 is gone from
		// the database and from the list.
		openDropDown(login).get(1).findViewById(R.id.deleteImageButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("0:B104"), remembered());
		assertEquals(List.of("B104"), openDropDown(login).stream().map(LoginTest::title).toList());

		// Logging in with the box unchecked clears every remembered account and the remember
		// setting.
		plateLogin("B104", "123456", false);
		assertEquals(List.of(), remembered());
		assertFalse(store().isLoginRemember());
	}

	@Test
	public void rememberKeepsTheFiveLatestAccountsOfATab() {
		TestSupport.loginAsUser("demo", "123456");
		String[][] plates = { { "B104", "123456" }, { "B190", "190190" }, { "B151", "123456" }, { "B93", "123456" }, { "B72", "123456" }, { "B001", "123456" } };
		// Six plate logins with remember set; only the five latest are kept, so B104, the first,
		// is dropped.
		for (String[] plate : plates)
			plateLogin(plate[0], plate[1], true);
		assertEquals(List.of("0:B190", "0:B151", "0:B93", "0:B72", "0:B001"), remembered());
	}

	@Test
	public void forgotPasswordTextsTheDeviceNumberAndShowsTheResult() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The last message sent before the dialog is kept, to show that an incomplete form sends
		// nothing.
		ShadowSmsManager.TextSmsParams before = sms.getLastSentTextMessageParams();
		login.findViewById(R.id.forgetPasswordTextView).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText("13900000103");
		// With only the phone number filled in, no message is sent and a new dialog replaces the
		// old one.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, sms.getLastSentTextMessageParams());
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		dialog = ShadowAlertDialog.getLatestAlertDialog();
		fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText("13900000103");
		((EditText) fields.getChildAt(1)).setText("5678");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("13900000103", sent.getDestinationAddress());
		// The message goes to the entered number, with the text "pw,<number>,zx,<code>".
		assertEquals("pw,13900000103,zx,5678", sent.getText());
		// Firing the sent intent with RESULT_OK, then with an error code, stands in for the
		// radio's report; each code gives its own toast.
		sent.getSentIntent().send(login, Activity.RESULT_OK, null);
		TestSupport.waitForToast(login, R.string.sent_success);
		sent.getSentIntent().send(login, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		TestSupport.waitForToast(login, R.string.send_fail);
	}

	@Test
	public void languageAndSpeedUnitChoicesAreStored() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((Spinner) login.findViewById(R.id.language_spinner)).setSelection(1);
		((RadioButton) login.findViewById(R.id.rbSecond)).performClick();
		// Spinner selection is delivered through the main looper, so the test waits until the
		// stored value changes.
		TestSupport.waitFor("the choices stored", () -> store().getMapType() == 2);
		assertEquals(1, store().getVelocityUnit());

		login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(1, ((Spinner) login.findViewById(R.id.language_spinner)).getSelectedItemPosition());
		assertTrue(((RadioButton) login.findViewById(R.id.rbSecond)).isChecked());
		((RadioButton) login.findViewById(R.id.rbFirst)).performClick();
		assertEquals(0, store().getVelocityUnit());
	}

	private static void assertToastOnClick(Login login, int textId) {
		login.findViewById(R.id.loginButton).performClick();
		// Reads only the latest toast, so each call checks the message that its own click
		// produced.
		assertEquals(login.getString(textId), ShadowToast.getTextOfLatestToast());
	}
}
