/*
 * Checks the Main screen reached after a user login. openMain builds Main from the intent that
 * login started. tab reads the intent stored in a tab spec, and other screen tests use both to
 * start from the same logged-in Main. The test walks the four tabs, checking each one's target
 * screen and indicator label, and confirms that the home tab is current. It then checks that back
 * opens an exit confirmation, that its negative button leaves Main running, and that other keys
 * are not consumed.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the state TestSupport.reset sets up.
		TestSupport.reset();
	}

	/** Logs in by user name and opens Main from the intent Login started. */
	public static Main openMain() {
		// setup() drives the activity through create, start and resume, so the tab host and its
		// specs exist when the caller reads them.
		return Robolectric.buildActivity(Main.class, TestSupport.loginAsUser("demo", "123456")).setup().get();
	}

	/** The intent a Main tab starts its screen with (Robolectric's tab host keeps it in the tab spec and starts nothing). */
	public static Intent tab(Main main, String tag) {
		return spec(main, tag).getContentAsIntent();
	}

	private static ShadowTabHost.ShadowTabSpec spec(Main main, String tag) {
		// getSpecByTag returns the framework TabSpec; Shadow.extract reaches its Robolectric
		// shadow, which holds the content intent and the indicator view.
		return Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tag));
	}

	@Test
	public void fourTabsAndBackAsksBeforeLeaving() throws Exception {
		Main main = openMain();
		// The three arrays are read in parallel by index, e.g. i = 2 pairs tab_monitoring with
		// MonitoringG and R.string.monitoring_title.
		String[] tags = { "tab_home", "tab_list", "tab_monitoring", "tab_message" };
		Class<?>[] screens = { Home.class, DeviceList.class, MonitoringG.class, Message.class };
		int[] labels = { R.string.home_title, R.string.list_title, R.string.monitoring_title, R.string.message_title };
		for (int i = 0; i < tags.length; i++) {
			assertEquals(screens[i].getName(), tab(main, tags[i]).getComponent().getClassName());
			// The indicator is a custom view, so the label is found inside it by tabwidget_text
			// rather than read from the spec.
			TextView label = spec(main, tags[i]).getIndicatorAsView().findViewById(R.id.tabwidget_text);
			assertEquals(main.getString(labels[i]), label.getText().toString());
		}
		assertEquals("tab_home", main.getTabHost().getCurrentTabTag());

		// Sent through dispatchKeyEvent so the back key takes the activity's own key path to the
		// confirmation dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.exit_confirm_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs work queued on the main looper by the click, so the dismissal has happened before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// onKeyDown returning false means Main leaves volume keys unconsumed.
		assertFalse("other keys keep their default handling",
				main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
