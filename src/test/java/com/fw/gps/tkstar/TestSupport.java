package com.fw.gps.tkstar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fw.gps.tkstar.activity.Login;
import com.fw.gps.util.Application;
import com.fw.gps.util.SettingsStore;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Shared test steps: a fresh app state, the stand-in platform server, waiting for replies, logging in. */
public final class TestSupport {

	private static PlatformServer server;

	private TestSupport() {
	}

	/** Clears the app's static caches, keeps the crash handler from ending the test JVM, and starts the server once. */
	public static void reset() throws Exception {
		setStatic(SettingsStore.class, "instance", null);
		// Bind the store to this test's app at once: a screen's thread left from an earlier test
		// would otherwise create it with that test's context.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		setStatic(Application.class, "deviceArray", null);
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (server == null)
			server = PlatformServer.start(0);
	}

	/** The running stand-in server, for a test that plays a tracker reporting to it. */
	public static PlatformServer server() {
		return server;
	}

	/** The address a user types in Login's server field: this machine's stand-in server. */
	public static String serverAddress() {
		return server.baseUrl().replace("http://", "");
	}

	/** Runs the main looper (and its delayed tasks) until the condition holds, for at most ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(Activity activity, int textId) {
		String text = activity.getString(textId);
		waitFor("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
	}

	/** Opens Login and logs in on the given tab (0 device/plate, 1 user name) against the stand-in; returns Login. */
	public static Login login(int tab, String account, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.getTabHost().setCurrentTab(tab);
		((EditText) login.findViewById(R.id.serverEditText)).setText(serverAddress());
		((EditText) login.findViewById(R.id.accountEditText)).setText(account);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return login;
	}

	/** Logs in by user name and returns the intent Login starts (Main). */
	public static Intent loginAsUser(String name, String password) {
		return nextStarted(login(1, name, password));
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
