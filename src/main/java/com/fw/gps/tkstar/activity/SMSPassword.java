/*
 * Changes the SMS password kept in the settings store, the same value SMSLogin checks. On save,
 * the three trimmed fields are checked in a fixed order: the old password is present, the new one
 * is present, and the confirmation equals the new one. Only then is the old password verified, and
 * the screen closes once the new one is stored.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;

public class SMSPassword extends Activity {
	private EditText oldPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	
	/**
	 * Same rule as the login screen: with no stored password, the default "123456" counts as the
	 * old one.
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
		setContentView(R.layout.sms_password);
		
		oldPasswordField = (EditText) findViewById(R.id.edittext_password);
		newPasswordField = (EditText) findViewById(R.id.edittext_new_password);
		confirmPasswordField = (EditText) findViewById(R.id.edittext_confirm_password);
		
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.button_save).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordField.getText().toString().trim();
				String newPassword = newPasswordField.getText().toString().trim();
				String confirmPassword = confirmPasswordField.getText().toString().trim();
				
				if (oldPassword == null || oldPassword.length() == 0) {
					Toast.makeText(SMSPassword.this, R.string.sms_warn_password, 3000).show();
					return;
				} else if (newPassword == null || newPassword.length() == 0) {
					Toast.makeText(SMSPassword.this, R.string.sms_warn_new_password, 3000).show();
					return;
				} else if (!confirmPassword.equals(newPassword)) {
					Toast.makeText(SMSPassword.this, R.string.sms_error_confirm_password, 3000).show();
					return;
				} else if (matchesSmsPass(oldPassword)) {
					// Stored only after the old password matched; a wrong old password leaves the
					// stored value unchanged and keeps the screen open.
					SettingsStore.getInstance(SMSPassword.this).setSmsPass(newPassword);
					
					finish();
				} else {
					Toast.makeText(SMSPassword.this, R.string.sms_title_wrong_password, 3000).show();
				}
			}
		});
	}

}
