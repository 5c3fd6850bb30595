/*
 * Robolectric tests of the user profile screen. One test opens it from the home screen's user
 * entry and compares each field with the profile the test server sends; the other logs in by plate
 * and checks that the home screen then has no user entry.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		HomeTest.pauseHomes();
	}

	private static String text(UserInfo screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void userProfileFromHomesUserEntry() {
		// HomeTest.open gives the intent that the user-management entry starts, and the screen is
		// built from it.
		UserInfo screen = Robolectric.buildActivity(UserInfo.class, HomeTest.open(HomeTest.openHome(), R.string.user_manage)).setup().get();
		// The profile arrives later, so this waits for the name; the other fields are read once it
		// is shown.
		TestSupport.waitFor("the profile", () -> text(screen, R.id.userName).equals("Demo User"));
		assertEquals("demo", text(screen, R.id.userAccount));
		assertEquals("Alex Chan", text(screen, R.id.userContact));
		assertEquals("13800000001", text(screen, R.id.userPhone));
		assertEquals("demo@example.com", text(screen, R.id.userEmail));
		assertEquals("1 Harbour Road", text(screen, R.id.userAddress));
	}

	@Test
	public void plateLoginHasNoUserEntry() {
		// Home is opened from the intent the plate login starts; it keeps the alarm entry but has
		// no user entry.
		Home home = HomeTest.openHome(TestSupport.nextStarted(TestSupport.login(0, "B190", "190190")));
		assertNotNull(HomeTest.entry(home, R.string.text_alarm));
		assertNull(HomeTest.entry(home, R.string.user_manage));
	}
}
