package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fw.gps.tkstar.TestSupport;
import com.fw.gps.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void userNameLoginLooksUpServerAndOpensMainWithADevice() {
		Intent main = TestSupport.loginAsUser("demo", "123456");
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(store.getServerPath().endsWith("/openapiv3.asmx"));
		assertEquals(1, store.getUserId());
		assertEquals(0, store.getLoginType());
		assertEquals(101, store.getSelectedDevice());
	}
}
