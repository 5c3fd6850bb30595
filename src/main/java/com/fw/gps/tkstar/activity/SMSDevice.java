/*
 * Shows one locally stored SMS device, received in the intent's "device" extra, and opens screens
 * to edit it, send verify or command messages, or view its records. Each of these screens gets the
 * current device object and request code 0. When a screen returns RESULT_OK, as SMSDeviceAdd does
 * after an edit, the device is replaced with the one in the result and the title is refreshed.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.fw.gps.tkstar.R;

import app.model.DeviceInfo;

public class SMSDevice extends Activity {
	DeviceInfo device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsdevice);

		device = (DeviceInfo) getIntent().getSerializableExtra("device");
		// Editing is blocked for a device with a positive deviceId by disabling the edit button.
		if (device.deviceId > 0) {
			findViewById(R.id.deviceEditBtn).setEnabled(false);
		}

		((TextView) findViewById(R.id.titleText)).setText(device.name);

		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SMSDevice.this.finish();
			}
		});

		findViewById(R.id.deviceEditBtn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {

						Intent localIntent = new Intent();
						localIntent.setClass(SMSDevice.this,
								SMSDeviceAdd.class);
						localIntent.putExtra("device", device);
						SMSDevice.this.startActivityForResult(localIntent, 0);
					}
				});

		findViewById(R.id.deviceVerifyBtn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {

						Intent localIntent = new Intent();
						localIntent.setClass(SMSDevice.this,
								SMSDeviceCommand.class);
						// SMSDeviceCommand is opened with type 0 from the verify button and with
						// type 1 from the command button.
						localIntent.putExtra("type", 0);
						localIntent.putExtra("device", device);
						SMSDevice.this.startActivityForResult(localIntent, 0);
					}
				});

		findViewById(R.id.deviceCommandBtn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {

						Intent localIntent = new Intent();
						localIntent.setClass(SMSDevice.this,
								SMSDeviceCommand.class);
						localIntent.putExtra("type", 1);
						localIntent.putExtra("device", device);
						SMSDevice.this.startActivityForResult(localIntent, 0);
					}
				});

		findViewById(R.id.deviceRecordBtn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {

						Intent localIntent = new Intent();
						localIntent.setClass(SMSDevice.this,
								SMSDeviceRecords.class);
						localIntent.putExtra("device", device);
						SMSDevice.this.startActivityForResult(localIntent, 0);
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read only on RESULT_OK, so a screen left with back, which keeps the default
		// canceled result, changes nothing here.
		if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
			device = (DeviceInfo) data.getSerializableExtra("device");
			((TextView) findViewById(R.id.titleText)).setText(device.name);
		}
	}
}
