/*
 * Changes the login password after checking the three fields locally. The checks run in a fixed
 * order and stop at the first failure with a toast. Only when all pass is one of two web methods
 * called, chosen by the stored login type. onResult treats a reply of 1 as success, saves the new
 * password in SettingsStore and closes the screen.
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
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;

public class Password extends Activity implements WebServiceCaller.ResultListener {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);
		
		oldPassword = (EditText) findViewById(R.id.oldpassword);
		newPassword = (EditText) findViewById(R.id.newpassword);
		confirmPassword = (EditText) findViewById(R.id.confirmpassword);
		
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Password.this.finish();
			}
			
		});
		
		findViewById(R.id.button_page_save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks, in order: old password present, new password present, new password
				// at least 6 characters after trimming, and the confirmation equal to it. For
				// example, "abc12" passes the second check and fails the third.
				if (oldPassword.getText().toString().trim().length() == 0) {
					Toast.makeText(Password.this, R.string.warning_old_password_null, 3000).show();
					return;
				}
				if (newPassword.getText().toString().trim().length() == 0) {
					Toast.makeText(Password.this, R.string.warning_password_null, 3000).show();
					return;
				}
				if (newPassword.getText().toString().trim().length() < 6) {
					Toast.makeText(Password.this, R.string.warning_password_six, 3000).show();
					return;
				}
				if (!confirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
					Toast.makeText(Password.this, R.string.warning_password_not_equals, 3000).show();
					return;
				}
				
				// Login type 0 changes the user account's password by UserID, and any other type
				// changes the selected device's password by DeviceID. Both send the trimmed old
				// and new values.
				if (SettingsStore.getInstance(Password.this).getLoginType() == 0) {
					WebServiceCaller caller = new WebServiceCaller(Password.this, 0, true, "UpdateUserPass");
					HashMap<String, Object> args = new HashMap<String, Object>();
					args.put("UserID", SettingsStore.getInstance(Password.this).getUserId());
					args.put("OldPass", oldPassword.getText().toString().trim());
					args.put("NewPass", newPassword.getText().toString().trim());		
					
					caller.addListener(Password.this);
					caller.startRequest(args);
				}
				else {
					WebServiceCaller caller = new WebServiceCaller(Password.this, 0, true, "UpdateDevicePass");
					HashMap<String, Object> args = new HashMap<String, Object>();
					args.put("DeviceID", SettingsStore.getInstance(Password.this).getSelectedDevice());
					args.put("OldPass", oldPassword.getText().toString().trim());
					args.put("NewPass", newPassword.getText().toString().trim());	
					
					caller.addListener(Password.this);
					caller.startRequest(args);
				}
			}
			
		});
	}

	@Override
	public void onResult(String methodName, int requestId, String result) {
		// The reply is parsed as an integer. 1 means success, and any other number shows the
		// failure toast and keeps the screen open.
		if (Integer.parseInt(result) == 1) {
			// The new password is read again from the field and stored, so SettingsStore holds the
			// value just accepted.
			SettingsStore.getInstance(this).setUserPass(newPassword.getText().toString().trim());
			Toast.makeText(this, R.string.update_ok, 3000).show();
			finish();
		} else
			Toast.makeText(this, R.string.update_fail, 3000).show();
	}
}
