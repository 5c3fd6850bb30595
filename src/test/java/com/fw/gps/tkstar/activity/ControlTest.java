/*
 * Builds the Control screen with no extras and checks that it stays open until its back button is
 * clicked, which finishes it.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void showsAndItsBackButtonClosesIt() {
		Control control = Robolectric.buildActivity(Control.class).setup().get();
		assertFalse(control.isFinishing());
		// isFinishing becomes true as soon as finish() is called, so no looper idling is needed
		// here.
		control.findViewById(R.id.btnBack).performClick();
		assertTrue(control.isFinishing());
	}
}
