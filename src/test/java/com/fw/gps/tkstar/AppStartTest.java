/*
 * Starts the launcher activity Loading under Robolectric and runs the main looper so Loading can
 * open its next screen, then checks that this screen is Login. It builds Login from that same
 * intent and switches its tab host to the user-name tab and back to the plate tab, which shows
 * both tags are registered. Last, it prints the server field, both tab labels and whether the
 * account and password fields exist. TestSupport.reset has to run first because it starts the
 * PlatformServer whose address is printed.
 */
package com.fw.gps.tkstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.gps.tkstar.activity.Loading;
import com.fw.gps.tkstar.activity.Login;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the stand-in platform server, then the app from its launcher activity, and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherReachesLogin() throws Exception {
		TestSupport.reset();
		System.out.println("Platform server stand-in: " + TestSupport.serverAddress() + " (type it in the server field)");
		Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
		// Runs main-looper tasks that fall due within one second, so any start Loading schedules
		// in that time is recorded before getNextStartedActivity is asked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertNotNull("Loading opened nothing", next);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Login is built from the intent Loading produced, so it gets whatever extras Loading put
		// there.
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		TabHost tabs = login.getTabHost();
		tabs.setCurrentTab(1);
		assertEquals("tab_username", tabs.getCurrentTabTag());
		tabs.setCurrentTab(0);
		assertEquals("tab_plate", tabs.getCurrentTabTag());
		String server = ((TextView) login.findViewById(R.id.serverEditText)).getText().toString();
		System.out.println("Screen: " + login.getClass().getSimpleName() + " (server " + server + ", tabs: "
				+ tabText(tabs, "tab_plate") + " / " + tabText(tabs, "tab_username") + ", account and password fields "
				+ (login.findViewById(R.id.accountEditText) != null && login.findViewById(R.id.passwordEditText) != null ? "shown" : "missing") + ")");
	}

	private static String tabText(TabHost tabs, String tag) {
		// Reads a tab's label from Robolectric's shadow TabHost: it looks up the spec by tag,
		// takes its indicator view and reads the tabTextView inside it.
		View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
		return ((TextView) indicator.findViewById(R.id.tabTextView)).getText().toString();
	}
}
