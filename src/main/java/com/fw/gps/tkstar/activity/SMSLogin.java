/*
 * Gates the SMS device screens behind a locally stored SMS password. The login button trims the
 * entry and warns when it is empty. On a match it opens SMSDeviceList and closes this screen. The
 * modify button opens SMSPassword, which changes the same stored value.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;

public class SMSLogin extends Activity {
	private EditText passwordField;
	
	/**
	 * Compares against the password held in the settings store. While none has been saved (null or
	 * empty), only the fixed default "123456" is accepted, so the first login works before any
	 * change.
	 */
	private boolean matchesSmsPass(String password) {
		String stored = SettingsStore.getInstance(this).getSmsPass();
		if (stored == null || stored.length() == 0) {
			return password.equals("123456");
		}
		return password.equals(stored);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_login);
		
		passwordField = (EditText) findViewById(R.id.edittext_password);
		
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.button_login).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because of the trim, leading and trailing spaces never count as part of the
				// password.
				String password = passwordField.getText().toString().trim();
				
				if (password == null || password.length() == 0) {
					Toast.makeText(SMSLogin.this, R.string.sms_warn_password, 3000).show();
					return;
				} else if (matchesSmsPass(password)) {
					Intent intent = new Intent();
					intent.setClass(SMSLogin.this, SMSDeviceList.class);
					SMSLogin.this.startActivity(intent);
					
				    // Finishing after starting the list keeps the login screen out of the back
				    // stack.
				    finish();
				} else  {
					Toast.makeText(SMSLogin.this, R.string.sms_title_wrong_password, 3000).show();
				}
			}
		});
		
		
		findViewById(R.id.button_modify).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SMSLogin.this, SMSPassword.class);
				SMSLogin.this.startActivity(intent);
			}
		});
	}

}
