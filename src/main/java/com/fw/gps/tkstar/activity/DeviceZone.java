/*
 * Lists the geofences of the selected device and lets the user open, add, edit or delete them.
 * loadZones sends GetGeofence under reply id 0, and onResult rebuilds the shared zones list from
 * the reply. A delete goes out under id 1 and reloads the list when it succeeds. Adding and
 * editing run in DeviceZonePointG through startActivityForResult, and a result code of 1 reloads
 * the list. selectedIndex carries the tapped row from the list listeners into the dialog
 * callbacks, and a receiver registered only between onResume and onPause opens the add screen on
 * the refresh action.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.model.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZone extends Activity implements WebServiceCaller.ResultListener {
	private List<Contact> zones;
	private ListView listView;
	private GeofenceAdapter adapter;
	/**
	 * Position of the last tapped or long-pressed row, reset to -1 by each load. The edit and
	 * delete callbacks index zones with it, so it must still point into zones when they run.
	 */
	private int selectedIndex = -1;
	
	/**
	 * On the com.fw.gps.refresh action, opens the zone screen with New set to true, the same as
	 * the title button does.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.fw.gps.refresh")) {
				Intent it = new Intent();
				it.putExtra("New", true);
				it.setClass(DeviceZone.this, DeviceZonePointG.class);
				startActivityForResult(it, 0);
			}
		}
	};
		
	@Override
	public void onResult(String name, int id, String content) {
		// Id 0 is the GetGeofence reply from loadZones, and every other id is treated as a delete
		// reply.
		if(id == 0) {
			JSONObject result;
			try {
				result = new JSONObject(content);
				// Cleared before the state check, so any state other than 0 leaves an empty list
				// rather than old rows.
				zones.clear();
				if(result.getInt("state") == 0) {
					JSONArray arr = result.getJSONArray("geofences");
					int len = arr.length();
					for(int i = 0; i < len; ++i) {
						JSONObject item = arr.getJSONObject(i);

						Contact contact = new Contact();
						// Coordinates and radius are kept as the strings sent. A missing field
						// throws and stops the loop, and the entries already added stay in the
						// list.
						contact.id = item.getInt("geofenceID");
						contact.name = item.getString("fenceName");
						contact.lng = item.getString("lng");
						contact.lat = item.getString("lat");
						contact.radius = item.getString("radius");
						item.getString("createTime");
						
						zones.add(contact);
					}
				}
				else if(result.getInt("state") == 2002) {
					Intent it = new Intent();
					it.putExtra("New", true);
					it.setClass(this, DeviceZonePointG.class);
					startActivityForResult(it, 0);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				// The list may already be cleared or partly filled, so the view is told as well.
				adapter.notifyDataSetChanged();
			}		
		}
		else {
			// Delete replies are a bare number; non-numeric text counts as a failed delete.
			int code = 0;
			try {
				code = Integer.parseInt(content);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Only a reply of 1 counts as success. The reload also resets selectedIndex.
			if(code == 1) {
				loadZones();
				Toast.makeText(this, R.string.setting_fence, 3000).show();
			}
			else {
				Toast.makeText(this, R.string.error_operation, 3000).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 reloads the list. The request code is not checked, and every
		// request here uses 0.
		if(1 == resultCode)
			loadZones();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.devzone);
	    	   	
		zones = new LinkedList<Contact>();
		listView = (ListView) this.findViewById(R.id.geofenceListView);
		adapter = new GeofenceAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setTextFilterEnabled(true);
		listView.setClickable(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap goes straight to the zone screen with the zone's id, name and position
				// strings. New is false here and true on the add paths.
				selectedIndex = position;
				adapter.notifyDataSetChanged();
				Intent it = new Intent();
				it.putExtra("id", zones.get(selectedIndex).id);
				it.putExtra("New", false);
				it.putExtra("name", zones.get(selectedIndex).name);
				it.putExtra("lat", zones.get(selectedIndex).lat);
				it.putExtra("lng", zones.get(selectedIndex).lng);
				it.putExtra("radius", zones.get(selectedIndex).radius);
				it.setClass(DeviceZone.this, DeviceZonePointG.class);
				startActivityForResult(it, 0);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;

				// Child i is at list position getFirstVisiblePosition() + i. With the first
				// visible row at 3 and a press at 5, child 2 turns orange and the other attached
				// children turn white. getChildAt gives null past the attached rows, hence the
				// check.
				for (int i = 0; i < parent.getCount(); i++) {
					View itemView = parent.getChildAt(i);
					if (itemView != null) {
						if (position == parent.getFirstVisiblePosition() + i) {
							itemView.setBackgroundColor(Color.rgb(255, 117, 0));
						} else {
							itemView.setBackgroundColor(Color.WHITE);
						}
					}
				}

				new AlertDialog.Builder(DeviceZone.this)
						.setTitle(R.string.operate)
						.setItems(
								new String[] {
										getResources().getString(
												R.string.edit_id),
										getResources().getString(R.string.del) },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Item 0 edits with the same extras as a tap; item 1 asks
										// for confirmation before deleting.
										if(which == 0) {
											Intent it = new Intent();
											it.putExtra("id", zones.get(selectedIndex).id);
											it.putExtra("New", false);
											it.putExtra("name", zones.get(selectedIndex).name);
											it.putExtra("lat", zones.get(selectedIndex).lat);
											it.putExtra("lng", zones.get(selectedIndex).lng);
											it.putExtra("radius", zones.get(selectedIndex).radius);
											it.setClass(DeviceZone.this, DeviceZonePointG.class);
											startActivityForResult(it, 0);
										}
										else if(which == 1) {
											dialog.dismiss();
											AlertDialog alert = new AlertDialog.Builder(DeviceZone.this)
											.setTitle(R.string.tip)
											.setMessage(R.string.msg_sure_op)
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog) {
													dialog.dismiss();
												}
											})
											.create();
											alert.setButton(DeviceZone.this.getResources()
													.getString(R.string.ok_id),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															// Sent as request id 1 so that onResult treats the
															// bare numeric reply as a delete result. The zone id
															// is read through selectedIndex at the moment OK is
															// pressed.
															WebServiceCaller caller = new WebServiceCaller(DeviceZone.this, 1, true, "DelGeofence");
															HashMap<String, Object> param = new HashMap<String, Object>();
															param.put("GeofenceID", zones.get(selectedIndex).id);
															param.put("DeviceID", SettingsStore.getInstance(DeviceZone.this).getSelectedDevice());
															caller.addListener(DeviceZone.this);
															caller.startRequest(param);
															dialog.dismiss();
														}
													});
											alert.setButton2(DeviceZone.this.getResources()
													.getString(R.string.cancel_id),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											alert.show();
										}
									}
								}).setNegativeButton(
								getResources().getString(R.string.cancel_id),
								null).create().show();
				return true;
			}
		});

		this.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceZone.this.finish();
			}
		});
		
		// The add path sends New as true and no zone extras.
		this.findViewById(R.id.title_appnotify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("New", true);
				it.setClass(DeviceZone.this, DeviceZonePointG.class);
				startActivityForResult(it, 0);
			}
		});

		// First load; later loads follow a successful delete or a result code of 1.
		loadZones();
	}
	
	private class GeofenceAdapter extends BaseAdapter
	{
		private Context context;
		
	    public GeofenceAdapter(Context context) {
	        this.context = context; 
	    }

		@Override
		public int getCount() {
			return zones.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// Fills the name, lat, lng and radius labels from the zone at pos.
			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.geofence_item, parent, false);
			TextView tv = (TextView)layout.findViewById(R.id.addressLabel);
			tv.setText(zones.get(pos).name);

			tv = (TextView)layout.findViewById(R.id.latLabel);
			tv.setText(zones.get(pos).lat);
			tv = (TextView)layout.findViewById(R.id.lngLabel);
			tv.setText(zones.get(pos).lng);
			tv = (TextView)layout.findViewById(R.id.radiuseLabel);
			tv.setText(zones.get(pos).radius);
				
			return layout;
		}
	}
	
	private void loadZones() {
		selectedIndex = -1;
		// Reply id 0 sends the result to the list branch of onResult. selectedIndex is reset first
		// because the list is about to be rebuilt.
		WebServiceCaller caller = new WebServiceCaller(this, 0, true, "GetGeofence");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
		param.put("TimeZones", SettingsStore.getInstance(this).getTimeZone());
		param.put("MapType", "Baidu");
		caller.addListener(this);
		caller.startRequest(param);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so refresh broadcasts open the add screen only
		// while this activity is resumed.
		this.unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fw.gps.refresh");			
		this.registerReceiver(refreshReceiver, filter);
	}
}
