/*
 * Lists the SMS devices held in the local DeviceDao store, showing each one's name and mobile
 * number. The list is reloaded in onResume, so devices added or edited on the screens it opens
 * appear on return. A tap opens SMSDevice for that device, a long press asks for confirmation and
 * then deletes it, and the add button opens SMSDeviceAdd in add mode.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.gps.tkstar.R;

import java.util.ArrayList;
import java.util.List;

import app.db.DeviceDao;

import app.model.DeviceInfo;

public class SMSDeviceList extends Activity {

	private ListView listView;
	private DeviceAdapter adapter;
	/**
	 * Replaced, not modified, on each reload. The adapter reads this field on every call, so the
	 * new list takes effect at the next notifyDataSetChanged.
	 */
	private List<DeviceInfo> devices;
	/**
	 * The position of the long-pressed row, kept so the dialog's confirm handler knows which
	 * device to delete.
	 */
	private int selectedIndex;
	DeviceDao deviceStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsdevicelist);

		deviceStore = new DeviceDao(this);
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SMSDeviceList.this.finish();
			}
		});
		findViewById(R.id.addbBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SMSDeviceList.this, SMSDeviceAdd.class);
				SMSDeviceList.this.startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.deviceList);
		devices = new ArrayList<DeviceInfo>();
		adapter = new DeviceAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SMSDeviceList.this).setTitle(R.string.warning_title).setMessage(R.string.device_delete_warning);
				selectedIndex = position;
				AlertDialog dialog = builder.create();
		    	// Confirming deletes the device and then reloads every device from the store,
		    	// instead of removing one entry from the list in memory.
		    	dialog.setButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deviceStore.deleteDevice(devices.get(selectedIndex));
						devices = deviceStore.getAllDevices();
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		    	// The second button only dismisses the dialog and leaves the store unchanged.
		    	dialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		    	dialog.show();
				// Returning true consumes the long press, so it is not also handled as a tap.
				return true;
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SMSDeviceList.this, SMSDevice.class);
				// The DeviceInfo goes as a Serializable extra, which SMSDevice reads back under
				// the key "device".
				intent.putExtra("device", devices.get(position));
				SMSDeviceList.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This also runs right after onCreate, so it performs the first load as well as the
		// refresh on return.
		devices = deviceStore.getAllDevices();
		adapter.notifyDataSetChanged();
	}

	private class DeviceAdapter extends BaseAdapter {
		private Context context;

		public DeviceAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return devices.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout rl = null;
			// A recycled row is reused when the list offers one, and a row is inflated only when
			// there is none.
			if (convertView == null) {
				rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.smsdevicelistitem, parent, false);
			} else {
				rl = (RelativeLayout) convertView;
			}
			TextView nameView = (TextView) rl.findViewById(R.id.content);
			nameView.setText(devices.get(position).name);
			TextView mobileView = (TextView) rl.findViewById(R.id.simcontent);
			mobileView.setText(devices.get(position).mobile);
			return rl;
		}
	}
}
