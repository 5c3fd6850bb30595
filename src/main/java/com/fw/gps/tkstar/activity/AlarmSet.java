/*
 * Lets the user turn alarm alerts on and off with three check boxes: a master switch and two
 * sub-options that it gates. The boxes start from SettingsStore, and Save sends them to the
 * "SetWarn" web method as a dash-separated WarnStr. onResult writes the same states back to
 * SettingsStore only after the server answers with state 0.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSet extends Activity implements WebServiceCaller.ResultListener, CompoundButton.OnCheckedChangeListener {
	
	CheckBox enableBox;
	CheckBox firstWarnBox;
	CheckBox secondWarnBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_set);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				AlarmSet.this.finish();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				saveWarnSettings();
			}
		});

		enableBox = (CheckBox)this.findViewById(R.id.checkBox1);
		firstWarnBox = (CheckBox)this.findViewById(R.id.checkBox2);
		secondWarnBox = (CheckBox)this.findViewById(R.id.checkBox3);
		// Each box starts from its stored flag. The listeners are attached only after these calls
		// and the gating below, so none of this set-up fires onCheckedChanged.
		enableBox.setChecked(SettingsStore.getInstance(this).isAlarmAlert());
		firstWarnBox.setChecked(SettingsStore.getInstance(this).isAlertSound());
		secondWarnBox.setChecked(SettingsStore.getInstance(this).isAlertVibration());
		
		if(!enableBox.isChecked()){
			firstWarnBox.setChecked(false);
			secondWarnBox.setChecked(false);
			firstWarnBox.setEnabled(false);
			secondWarnBox.setEnabled(false);
		}

		// One listener serves all three boxes, and onCheckedChanged looks only at the master box,
		// whichever box changed.
		enableBox.setOnCheckedChangeListener(this);
		firstWarnBox.setOnCheckedChangeListener(this);
		secondWarnBox.setOnCheckedChangeListener(this);
	}

	private void saveWarnSettings() {

		WebServiceCaller caller = new WebServiceCaller(this,1,(String)this.getResources().getText(R.string.loading),"SetWarn");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Login type 0 identifies by user id; any other type identifies by the selected device.
		if(SettingsStore.getInstance(this).getLoginType() == 0)
			params.put("ID", SettingsStore.getInstance(this).getUserId());
		else
			params.put("ID", SettingsStore.getInstance(this).getSelectedDevice());
		params.put("TypeID", SettingsStore.getInstance(this).getLoginType());
		// Three 0/1 flags are followed by eight fixed 1 fields; with master on, sound off and
		// vibration on this is "1-0-1-1-1-1-1-1-1-1-1".
		String warnstring = (enableBox.isChecked() ? "1" : "0") +"-"+
				(firstWarnBox.isChecked() ? "1" : "0")+"-"+
				(secondWarnBox.isChecked() ? "1" : "0")+"-"+
				"1-1-1-1-1-1-1-1";
		params.put("WarnStr", warnstring);
		caller.addListener(this);
		caller.startRequest(params);
	}

	@Override
	public void onResult(String methodName, int requestId, String result) {

		try {
			JSONObject jobj = new JSONObject(result);
			if(jobj.getInt("state") == 0){
				// Local settings are stored from the boxes as they are when the reply arrives, not
				// from the string that was sent.
				SettingsStore.getInstance(this).setAlarmSet2((enableBox.isChecked() ? "1" : "0") +"-"+
						(firstWarnBox.isChecked() ? "1" : "0")+"-"+
						(secondWarnBox.isChecked() ? "1" : "0")+"-"+
						"1-1-1-1-1-1-1-1");
				SettingsStore.getInstance(this).setAlarmSet("1111");
				SettingsStore.getInstance(this).setAlarmAlert(enableBox.isChecked());
				SettingsStore.getInstance(this).setAlertSound(firstWarnBox.isChecked());
				SettingsStore.getInstance(this).setAlertVibration(secondWarnBox.isChecked());
				Toast.makeText(this,R.string.saveSucess, 3000).show();
			}
			else
				Toast.makeText(AlarmSet.this, R.string.getdataerror, 3000).show();
		} catch (JSONException e) {
			// A reply that is not valid JSON or lacks an integer state is only logged; no toast is
			// shown and no setting is stored.
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking the master clears and disables both sub-boxes, and their setChecked(false)
		// re-enters this method, which finds the master still off. Re-checking the master only
		// re-enables them and leaves them unchecked.
		if(!enableBox.isChecked()){
			firstWarnBox.setChecked(false);
			secondWarnBox.setChecked(false);
			firstWarnBox.setEnabled(false);
			secondWarnBox.setEnabled(false);
		}
		else{
			firstWarnBox.setEnabled(true);
			secondWarnBox.setEnabled(true);
		}
	}
}
