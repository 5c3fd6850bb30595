/*
 * Adds a new SMS device to the local DeviceDao store, or edits the one passed in the "device"
 * extra. Without the extra the screen is in add mode: all fields are required, the IMEI must not
 * already be stored, and a new DeviceInfo is inserted. With the extra it fills in the fields and
 * locks the IMEI. On save it then updates the name, mobile number and type, and returns the
 * changed device with RESULT_OK. The device type is stored as the spinner position.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;

import java.util.ArrayList;

import app.db.DeviceDao;

import app.model.DeviceInfo;

public class SMSDeviceAdd extends Activity {

	EditText nameEdit, imeiEdit, mobileEdit;
	Spinner typeSpinner;
	DeviceInfo device;
	DeviceDao deviceStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsdeviceadd);
		
		deviceStore = new DeviceDao(this);
		
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SMSDeviceAdd.this.finish();
			}
		});
		
		// The listener reads the edit fields only when clicked, and by then onCreate has assigned
		// them further down.
		findViewById(R.id.deviceSaveBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nameEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(SMSDeviceAdd.this, R.string.warning_device_name_null, 3000).show();
					return;
				}
				if (imeiEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(SMSDeviceAdd.this, R.string.warning_device_sim_null, 3000).show();
					return;
				}
				if (mobileEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(SMSDeviceAdd.this, R.string.warning_device_mobile_null, 3000).show();
					return;
				}
				// Position 0 is the device_type_select prompt, so the user must choose a real
				// type.
				if (typeSpinner.getSelectedItemPosition() == 0) {
					Toast.makeText(SMSDeviceAdd.this, R.string.error_device_type, 3000).show();
					return;
				}

				// A null device field means add mode. The DeviceInfo built below is a local
				// variable, so the field stays null.
				if (device == null) {
					// Duplicate IMEIs are rejected only when adding, because in edit mode the IMEI
					// field is disabled.
					if (deviceStore.existsByImei(imeiEdit.getText().toString().trim())) {
						Toast.makeText(SMSDeviceAdd.this, R.string.warning_device_exists, 3000).show();
						return;
					}

					DeviceInfo device = new DeviceInfo(nameEdit.getText().toString().trim(),
							imeiEdit.getText().toString().trim(),
							mobileEdit.getText().toString().trim(),
							typeSpinner.getSelectedItemPosition());
					ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
					devices.add(device);

					deviceStore.insertDevices(devices);

				} else {
					// The IMEI is not copied back, because its field is disabled in edit mode.
					device.name = nameEdit.getText().toString().trim();
					device.mobile = mobileEdit.getText().toString().trim();
					device.devicetype = typeSpinner.getSelectedItemPosition();

					deviceStore.updateDevice(device);

					Intent intent = new Intent();
					intent.putExtra("device", device);
					// Only edit mode sets a result, so the caller receives RESULT_OK with the
					// updated device. Adding finishes with no result.
					setResult(RESULT_OK, intent);
				}

				SMSDeviceAdd.this.finish();
			}
		});

		nameEdit = (EditText)findViewById(R.id.deviceNameEdit);
		imeiEdit = (EditText)findViewById(R.id.deviceSimEdit);
		mobileEdit = (EditText)findViewById(R.id.deviceMobileEdit);
		typeSpinner = (Spinner) findViewById(R.id.deviceTypeSpinner);
		// The array order defines the stored type codes: 0 is the prompt, 1 wristband, 2 old, 3
		// OBD, 4 device_type_zhihuisheng and 5 TKSTAR.
		String[] types = {getResources().getString(R.string.device_type_select),
				getResources().getString(R.string.device_type_wristband),
				getResources().getString(R.string.device_type_old), "OBD",
				getResources().getString(R.string.device_type_zhihuisheng), "TKSTAR"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);

		typeSpinner.setAdapter(adapter);

		device = (DeviceInfo)getIntent().getSerializableExtra("device");
		if (device != null) {

			((TextView) findViewById(R.id.titleText)).setText(getResources().getString(R.string.edit));

			nameEdit.setText(device.name);
			
			imeiEdit.setText(device.imei);
			imeiEdit.setEnabled(false);
			
			mobileEdit.setText(device.mobile);
			
			// devicetype is used directly as the spinner index, which matches because the same
			// array order was used when it was saved.
			typeSpinner.setSelection(device.devicetype);
		}
	}
}
