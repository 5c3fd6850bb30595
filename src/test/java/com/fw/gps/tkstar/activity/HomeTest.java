/*
 * Opens the Home menu screen through Robolectric and checks its status line, its alarm banner, its
 * two swipeable menu pages and where each entry leads. Every Home opened through openHome is kept
 * in a static list so that tearDown can pause it, since an unpaused Home keeps polling status on
 * its own thread. Other test classes reuse the public helpers: openHome, entry, to find a menu
 * entry by its title text on either page, and open, to click an entry and return the intent it
 * started. The single test ends by confirming exit, which starts Login, stops a service and
 * finishes Home.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.tkstar.service.Alert;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so no polling thread from one test can leak into the next.
		pauseHomes();
	}

	/**
	 * Shared by every test in the process; pauseHomes empties it after each test.
	 */
	private static final List<ActivityController<Home>> opened = new ArrayList<ActivityController<Home>>();

	/** Logs in by user name and opens the Home tab of Main. */
	public static Home openHome() {
		// Logs in through Main and uses the intent of Main's "tab_home" tab.
		return openHome(MainTest.tab(MainTest.openMain(), "tab_home"));
	}

	/** Opens Home from the intent that started it; pauseHomes ends its status polling. */
	public static Home openHome(Intent intent) {
		opened.add(Robolectric.buildActivity(Home.class, intent).setup());
		return opened.get(opened.size() - 1).get();
	}

	/** Pauses the Home screens a test opened: their polling threads would outlive the test. */
	public static void pauseHomes() {
		// Pausing ends each screen's status polling.
		for (ActivityController<Home> home : opened)
			home.pause();
		opened.clear();
	}

	/** The menu entry (its title) with this text on either page, or null. */
	public static View entry(Home home, int titleId) {
		// Searches the whole flipper, so entries on the page that is not shown are found too.
		return find((ViewGroup) home.findViewById(R.id.flipper), home.getString(titleId));
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given string,
	 * or null if none matches.
	 */
	private static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString()))
				return child;
			View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks a menu entry and returns the intent it started. */
	public static Intent open(Home home, int titleId) {
		entry(home, titleId).performClick();
		// Returns null when the click started no activity.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Drags a finger across the screen from x1 to x2. */
	private static void swipe(Home home, float x1, float x2) {
		// Down, move and up events at a fixed height, 10 ms apart. With x1 greater than x2 the
		// finger moves left, which shows the next page.
		long t = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 300, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 300, 0));
	}

	@Test
	public void statusLineBannerAndMenuOnTwoPages() {
		Home home = openHome();
		// Opening Home starts the Alert service.
		assertEquals(Alert.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		TextView status = home.findViewById(R.id.status_text);
		String line = "Car-104 " + home.getString(R.string.str_move_state);
		TestSupport.waitFor("the status line", () -> status.getText().toString().startsWith(line));
		View banner = home.findViewById(R.id.warn_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner shows the latest alarm, here an overspeed alarm for the selected device.
		assertTrue(((TextView) home.findViewById(R.id.warn_txt)).getText().toString().endsWith(" Overspeed alarm"));
		banner.performClick();
		assertEquals(DeviceMessage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// GetPayURL adds the buy entry; twelve entries fill the first page and part of the second
		TestSupport.waitFor("the buy entry", () -> entry(home, R.string.str_buypage) != null);
		ViewFlipper flipper = home.findViewById(R.id.flipper);
		assertEquals(2, flipper.getChildCount());
		// The dashboard entry is absent for this device; InstrumentDisplayTest shows it appearing
		// for an OBD model.
		assertNull(entry(home, R.string.display_screen));
		swipe(home, 400, 100);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(home, 100, 400);
		assertEquals(0, flipper.getDisplayedChild());

		int[] titles = { R.string.text_monitor, R.string.text_history, R.string.text_fence, R.string.text_setting,
				R.string.text_info, R.string.text_message, R.string.user_manage, R.string.text_alarm,
				R.string.str_edit_password };
		Class<?>[] screens = { DeviceTrackingG.class, DeviceHistory.class, DeviceZone.class, Setting.class,
				DeviceInfo.class, DeviceMessage.class, UserInfo.class, AlarmSet.class, Password.class };
		// Each of the nine titles is paired by position with the screen its entry must start.
		for (int i = 0; i < titles.length; i++)
			assertEquals(screens[i].getName(), open(home, titles[i]).getComponent().getClassName());

		String server = "http://" + TestSupport.serverAddress();
		Intent buy = open(home, R.string.str_buypage);
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		// The buy entry opens the browser on the server's pay page for device 101.
		assertEquals(server + "/pay?DeviceID=101", buy.getDataString());

		Intent service = open(home, R.string.str_service);
		// The service entry opens the in-app Web screen, whose title and loaded URL come from the
		// intent.
		Web web = Robolectric.buildActivity(Web.class, service).setup().get();
		assertEquals(home.getString(R.string.str_service), ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals(server + "/service?DeviceID=101", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		entry(home, R.string.text_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.exit_account), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handler runs through the main looper, so the looper is drained
		// before the started activity and the stopped service are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		assertTrue(home.isFinishing());
	}
}
