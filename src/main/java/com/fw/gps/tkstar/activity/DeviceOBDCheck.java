/*
 * Shows one group of a vehicle's OBD readings as a name/value list. onCreate reads the group
 * number, builds the list over the shared items list and requests GetCarNewOBDDetail for the
 * selected device. onResult passes each known key through addItem, which drops keys outside the
 * chosen group and formats the rest, and then redraws the list once. Speed and distance labels
 * switch between km units and a mile string according to the velocity unit setting.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import app.model.NameValue;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOBDCheck extends Activity implements WebServiceCaller.ResultListener {	                            
	private List<NameValue> items;
	private ListView listView;
	private ObdAdapter adapter;

	/**
	 * Group chosen by the caller: 0, 1, 2 and 3 match the four key arrays below. Any other value
	 * matches no case in addItem's switch, so every key is shown, including isNormal and pidInfo,
	 * which are in none of the arrays and so are dropped for 0 to 3.
	 */
	int viewType;
	
	private String[] mainKeys = new String[]{"dpdy","sw","zs","gzdjl","dy","yjjgz","wjjgz","ryyw"};
	private String[] fuelKeys = new String[]{"dshyl","pjyh","zhyl","dchyl","bglyh"};
	private String[] mileageKeys = new String[]{"zlc","dclc","xslc"};
	private String[] speedKeys = new String[]{"rqdsj","dcjssj","dcdssj","cs","zdcs","jscs","fdjqd"};
	
	/**
	 * Returns true on the first equal entry and false when there is none, so an empty array
	 * rejects every key.
	 */
	private boolean contains(String[] arr, String key) {
		for(int i = 0; i < arr.length; ++i) {
			if(arr[i].equals(key))
				return true;
		}
		return false;
	}
	
	/**
	 * Throws JSONException if the key is absent, which aborts the whole onResult batch; the rows
	 * added before the missing key are shown with the no-result toast.
	 */
	private void addItem(JSONObject json, String key, int nameId, String unit) throws JSONException {
		// Only keys belonging to the selected view type are shown
		switch(viewType) {
		case 0:
			if(!contains(mainKeys, key))
				return;
			break;
		case 1:
			if(!contains(fuelKeys, key))
				return;
			break;
		case 2:
			if(!contains(mileageKeys, key))
				return;
			break;
		case 3:
			if(!contains(speedKeys, key))
				return;
			break;
		}

		NameValue item = new NameValue();
		item.name = getResources().getString(nameId);
		
		// isNormal is the only key turned into text: "1" gives the normal string and any other
		// value the abnormal one, with no unit appended.
		if(key.equals("isNormal")) {
			if(json.getString(key).equals("1"))
				item.value = getResources().getString(R.string.normal);
			else
				item.value = getResources().getString(R.string.abnormal);
		}
		else
			item.value = json.getString(key) + unit;
		
		items.add(item);
	}
	
	@Override
	public void onResult(String name, int id, String content) {
		JSONObject json;
		try {
			json = new JSONObject(content);
			// A state of 0 fills the list; any other state only shows the toast. The call order
			// below fixes row order inside a group, so for viewType 1 the rows run dshyl, pjyh,
			// zhyl, dchyl, bglyh.
			if(json.getInt("state") == 0) {
				addItem(json, "isNormal",	R.string.status,	"");
				addItem(json, "pidInfo",	R.string.ecuinfo,	"");
				addItem(json, "dpdy",		R.string.voltage,	"V");
				addItem(json, "sw",			R.string.temperature,	"\ufffd\ufffdC");
				addItem(json, "zs",			R.string.rpm,	"");
				// A setting of 0 gives km labels. Any other value gives all five rows the
				// unit_mile string, and the server's number is shown as it is, with only the label
				// changed.
				if(SettingsStore.getInstance(this).getVelocityUnit() == 0) {
					addItem(json, "cs",		R.string.speed,	"km/h");
					addItem(json, "zdcs",	R.string.fullspeed,	"km/h");
					addItem(json, "zlc",	R.string.totalmile,	"km");
					addItem(json, "dclc",	R.string.runmile,	"km");
					addItem(json, "xslc",	R.string.averagespeed,	"km");
				}
				else {
					addItem(json, "cs",		R.string.speed,	getResources().getString(R.string.unit_mile));
					addItem(json, "zdcs",	R.string.fullspeed,	getResources().getString(R.string.unit_mile));
					addItem(json, "zlc",	R.string.totalmile,	getResources().getString(R.string.unit_mile));
					addItem(json, "dclc",	R.string.runmile,	getResources().getString(R.string.unit_mile));
					addItem(json, "xslc",	R.string.averagespeed,	getResources().getString(R.string.unit_mile));
				}
				addItem(json, "jscs",		R.string.intelligent_speed,	"");
				addItem(json, "fdjqd",		R.string.time_close_engine,	"s");
				addItem(json, "gzdjl",		R.string.sum_trouble,	"");
				addItem(json, "ryyw",		R.string.amount_oil, "%");
				addItem(json, "dy",			R.string.battery,	"V");
				addItem(json, "dshyl",		R.string.sum_oil_consumption,	"ML");
				addItem(json, "pjyh",		R.string.average_oil_consumption,	"L");
				addItem(json, "zhyl",		R.string.integrated_oil_consumption,	"L");
				addItem(json, "dchyl",		R.string.transient_oil_consumption,	"ML");
				addItem(json, "rqdsj",		R.string.time_ignition,	"s");
				addItem(json, "bglyh",		R.string.pressure_relief_oil,	"(l/100km)");
				addItem(json, "dcjssj",		R.string.time_single_driving,	"s");
				addItem(json, "dcdssj",		R.string.time_single_parking,	"s");
				addItem(json, "yjjgz",		R.string.previous_fault_status,	"");
				addItem(json, "wjjgz",		R.string.present_fault_status,	"");
				adapter.notifyDataSetChanged();
			}
			else {
				Toast.makeText(this, R.string.error_no_obd_result, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Also reached when content is not JSON or has no state, in which case items is still
			// empty and the toast shows over an empty list.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			Toast.makeText(this, R.string.error_no_obd_result, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.devobd);
	    
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceOBDCheck.this.finish();
			}
		});
		// Falls back to 0 when the extra is missing.
		viewType = this.getIntent().getIntExtra("viewtype", 0);

		// Created before the adapter and the request, because getCount and onResult both read it.
		items = new LinkedList<NameValue>();
		this.listView = (ListView) this.findViewById(R.id.listView);
		adapter = new ObdAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		// onResult here ignores the id, so every reply to this listener is parsed as OBD detail.
		WebServiceCaller caller = new WebServiceCaller(this, 1, (String)getResources().getText(R.string.processing), "GetCarNewOBDDetail");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
		caller.addListener(this);
		caller.startRequest(param);
	}
	
	private class ObdAdapter extends BaseAdapter
	{
		private Context context;
		
		public ObdAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return items.size();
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
			RelativeLayout layout;
			// Reuses the recycled row if there is one, or else inflates obd_item without attaching
			// it to parent.
			if(view == null) {
				layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.obd_item, parent, false);
			}
			else {
				layout = (RelativeLayout)view;
			}
			TextView tv = (TextView)layout.findViewById(R.id.labelLabel);
			tv.setText(items.get(pos).name);
			tv = (TextView)layout.findViewById(R.id.valueLabel);
			tv.setText(items.get(pos).value);
				
			return layout;
		}
	}
}
