/*
 * Shows the SMS commands recorded for one device as a list of readable titles with their send
 * times. onCreate builds a map from each stored command string to a localized title, reads the
 * device passed in the launching intent under "device", and attaches an adapter. onResume then
 * reloads that device's records from the send store by IMEI and refreshes the list. The adapter
 * reads the records field on every call, so replacing the list in onResume is enough to change
 * what is shown.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.gps.tkstar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.db.SendDao;

import app.model.DeviceInfo;

import app.model.SendRecord;

public class SMSDeviceRecords extends Activity {
	/**
	 * Keys are the command strings exactly as stored with each send record; values are the titles
	 * shown in the list.
	 */
	private HashMap<String, String> commandNames;
	private ListView listView;
	private DeviceRecordAdapter adapter;
	private List<SendRecord> records;
	private DeviceInfo device;
	SendDao recordStore;
	
	/**
	 * Resolves the string resource at once and stores it under the command key; a later call with
	 * the same command replaces the earlier title.
	 */
	private void putCommandName(int titleId, String command) {
		commandNames.put(command, getResources().getString(titleId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_device_records);

		recordStore = new SendDao(this);

		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Filled before any record is loaded, so every getView call finds the titles ready.
		commandNames = new HashMap<String, String>();
		
		// Keys must match the stored command text character for character, including case and
		// trailing commas: "sos," and "sos,," are separate entries, as are "SLP" and "SLP,".
		putCommandName(R.string.sms_title_set_authorize, "adm");
		putCommandName(R.string.sms_title_add_authorize, "adm%@,");
		putCommandName(R.string.sms_title_delete_sos, "sos,");
		putCommandName(R.string.sms_title_add_sos, "sos,,");
		putCommandName(R.string.sms_title_download_sos, "SOS");
		putCommandName(R.string.sms_title_modify_password, "pwd");
		putCommandName(R.string.sms_title_close_gps, "111");
		putCommandName(R.string.sms_title_arm, "000");
		putCommandName(R.string.sms_title_disarm, "666");
		putCommandName(R.string.sms_title_restore_factory, "555");
		putCommandName(R.string.sms_title_setup_apn, "apn");
		putCommandName(R.string.sms_title_cut_off_electricity, "auto1");
		putCommandName(R.string.sms_title_recover_electricity, "auto0");
		putCommandName(R.string.sms_title_cut_off_oil, "pwr1");
		putCommandName(R.string.sms_title_recover_oil, "pwr0");
		putCommandName(R.string.sms_title_timing, "tim");
		putCommandName(R.string.sms_title_shake, "vib");
		putCommandName(R.string.sms_title_add_monitoer, "sos%@");
		putCommandName(R.string.sms_title_enable_mobile, "move");
		putCommandName(R.string.sms_title_disable_mobile, "move0");
		putCommandName(R.string.sms_title_speed, "spd");
		putCommandName(R.string.sms_title_disable_speed, "spd0");
		putCommandName(R.string.sms_title_gprs, "gprs");
		putCommandName(R.string.sms_title_setup_message, "123");
		putCommandName(R.string.sms_title_setup_time_zone, "where");
		putCommandName(R.string.sms_title_modify_center, "t");
		putCommandName(R.string.sms_title_disable_recover, "notn");
		putCommandName(R.string.sms_title_fence, "stockade");
		putCommandName(R.string.sms_title_disable_fence, "nostockade");
		putCommandName(R.string.sms_title_reset_password, "222");
		putCommandName(R.string.sms_title_reset_domain, "DOMAIN");
		putCommandName(R.string.sms_title_restart, "RST");
		putCommandName(R.string.sms_title_format, "format");
		putCommandName(R.string.sms_title_lag, "LAG");
		putCommandName(R.string.sms_title_query_time_zone, "time");
		putCommandName(R.string.sms_title_sleep, "SLP");
		putCommandName(R.string.sms_title_setup_sleep, "SLP,");
		putCommandName(R.string.sms_title_alarm, "almcall");
		putCommandName(R.string.sms_title_setup_2g, "201");
		putCommandName(R.string.sms_title_setup_3g, "301");
		putCommandName(R.string.sms_title_status, "STATUS");
		putCommandName(R.string.sms_title_param1, "PARAM1");
		putCommandName(R.string.sms_title_param2, "PARAM2");
		putCommandName(R.string.sms_title_alarm_low, "acclt");
		putCommandName(R.string.sms_title_alarm_high, "accrt");
		putCommandName(R.string.sms_title_run, "run");
		putCommandName(R.string.sms_title_stop, "stop");
        putCommandName(R.string.sms_title_alarm_accon, "accon");
        putCommandName(R.string.sms_title_alarm_accoff, "accoff");

		// The launching intent must carry the device, because onResume reads its IMEI without a
		// null check.
		device = (DeviceInfo) this.getIntent().getSerializableExtra("device");
		
		listView = (ListView) findViewById(R.id.device_records);
		// Starts empty, so the adapter reports zero rows until onResume loads the records.
		records = new ArrayList<SendRecord>();
		adapter = new DeviceRecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so records saved while another screen was open
		// appear here. The field is replaced rather than filled, which is why the adapter looks it
		// up each time.
		records = recordStore.getSendsByImei(device.imei);
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the records field; getItem and getItemId both return the row position.
	 */
	private class DeviceRecordAdapter extends BaseAdapter {
		private Context context;

		public DeviceRecordAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = null;

			// Inflates a row only when the list has none to recycle; otherwise it rewrites the
			// recycled row's two text views.
			if (convertView == null) {
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.sms_device_record_item, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}

			TextView titleView = (TextView) layout
					.findViewById(R.id.device_name);
			// The title comes from the command map, so a command with no entry gets a null title
			// from the lookup.
			titleView.setText(commandNames.get(records.get(position).command));
			
			TextView timeView = (TextView) layout
					.findViewById(R.id.mobile_phone);
			// The view with id mobile_phone is reused to show the send time.
			timeView.setText(records.get(position).time);
			
			return layout;
		}
	}	
}
