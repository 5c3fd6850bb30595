/*
 * Shows the selected device's engine readings as a dashboard with a rotating needle, two text
 * readouts and four circular bars. requestOBDIndex sends a GetOBDIndex call with task id 1, and
 * onResult parses the JSON reply into the widgets. While the screen is resumed, a background
 * thread posts a message to refreshHandler every second. The handler counts down on the UI thread
 * and requests fresh data when the counter reaches zero, so views are only touched on the main
 * thread.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.widget.CircleBar;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstrumentDisplay extends Activity implements View.OnClickListener,WebServiceCaller.ResultListener{
	
	ImageView needle;
	CircleBar voltageBar,loadBar,coolantBar,oilBar;
	TextView rpmText,speedText;
	private TextView countdownText;
	private TextView unitLabel;
	/**
	 * Seconds between automatic refreshes; countdown is reset to this after each request.
	 */
	private int countdownStart = 15;
	private int countdown = 15;
	private Thread refreshThread = null;
	
	String rpm,speed,voltage,load,coolantTemp,oilLevel;
	
	void requestOBDIndex(){
		WebServiceCaller wsc = new WebServiceCaller(this, 1, false, false,"GetOBDIndex");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
		wsc.addListener(this);
		wsc.startRequest(param);
	}

	@Override
	public void onResult(String name, int taskId, String result) {
		// Task id 1 matches the id given in requestOBDIndex; replies for any other task are
		// ignored.
		if(taskId!=1)
			return;
		try {
			// A network failure arrives as this marker string instead of JSON, so parsing is
			// skipped and the widgets keep their previous values.
			if (result.equals("waring_internet_error"))
				return;
			JSONObject json = new JSONObject(result);
			
			// A reply carrying a state key is treated as a device without OBD support: the needle
			// goes to its leftmost -122 degree stop and every reading is reset to zero.
			if(json.has("state")){
				Toast.makeText(this, R.string.obd_unsupport, Toast.LENGTH_LONG).show();
				needle.animate().rotation(-122f);
				rpmText.setText("0");
				speedText.setText("0");
				voltageBar.setMaxNum(100);
				voltageBar.setValueAnimated(0, 1500);
				loadBar.setMaxNum(100);
				loadBar.setValueAnimated(0, 1500);
				coolantBar.setMaxNum(100);
				coolantBar.setValueAnimated(0, 1500);
				oilBar.setMaxNum(5);
				oilBar.setValueAnimated(0, 1500);
				return;
			}
			
			rpm = json.getString("fdjzs");
			speed = json.getString("cs");
			
			voltage = json.getString("dpdy");
			load = json.getString("fdjfh");
			coolantTemp = json.getString("lqywd");
			oilLevel = json.getString("yl");
			
			if (!TextUtils.isEmpty(speed)) {
			// A speed that is not a number leaves the needle where it was; the text below shows it.
			try {
			float speedValue = Float.valueOf(speed);
			float rotDegree;
			
			// speed 0..400 maps to -122..122 degrees, 0.61 degree per unit around 200
			if (speedValue < 200f && speedValue >= 0f) {
				// Example: speed 100 gives (200 - 100) * 0.61 * -1 = -61 degrees, and speed 300
				// gives 61 degrees through the next branch.
				rotDegree = (float) ((200f - speedValue) * 0.61 * -1);
			} else if (speedValue > 200f && speedValue <= 400f) {
				rotDegree = (float) ((speedValue - 200f) * 0.61);
			} else if (speedValue < 0f) {
				rotDegree = -122f;
			} else {
				// Reached for exactly 200, which leaves the needle upright at 0, or for speeds
				// above 400, which are clamped to the 122 degree stop.
				rotDegree = speedValue > 400f ? 122f : 0f;
			}
			needle.animate().rotation(rotDegree);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			}
			rpmText.setText(rpm);
			// Velocity unit 0 shows the reply's speed as is; any other unit converts it to miles,
			// falling back to the raw text if it does not parse as a number.
			if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
				speedText.setText(speed);
			} else {
				try {
					speedText.setText(DistanceUtils.kmToMilesText(Double
							.parseDouble(speed)));
				} catch (NumberFormatException e) {
					speedText.setText(speed);
				}
			}
			
			// Each bar's maximum is its reading plus a fixed margin (100, or 10 for oil), so a
			// voltage of 12 gets a maximum of 112.
			voltageBar.setMaxNum(Float.valueOf(voltage)+100);
			voltageBar.setValueAnimated(Float.valueOf(voltage), 1500);
			loadBar.setMaxNum(Float.valueOf(load)+100);
			loadBar.setValueAnimated(Float.valueOf(load), 1500);
			coolantBar.setMaxNum(Float.valueOf(coolantTemp)+100);
			coolantBar.setValueAnimated(Float.valueOf(coolantTemp), 1500);
			oilBar.setMaxNum(Float.valueOf(oilLevel)+10);
			oilBar.setValueAnimated(Float.valueOf(oilLevel), 1500);
			
	   	} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.myLocation:
			finish();
			break;
		case R.id.history:
			intent = new Intent(this, TravelReport.class);
			startActivity(intent);
			break;
		case R.id.diagnostics:
			intent = new Intent(this, OBD.class);
			startActivity(intent);
			break;
		case R.id.dataflow_btn:
			startActivity(new Intent(this, DataFlow.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instrument_panel_layout);
		findViewById(R.id.myLocation).setOnClickListener(this);
		findViewById(R.id.history).setOnClickListener(this);
		findViewById(R.id.diagnostics).setOnClickListener(this);
		findViewById(R.id.dataflow_btn).setOnClickListener(this);
		needle = (ImageView)findViewById(R.id.pointer);
		
		rpmText = (TextView)findViewById(R.id.rpmText);
		speedText = (TextView)findViewById(R.id.speedText);
		
		voltageBar = (CircleBar)findViewById(R.id.voltageBar);
		loadBar = (CircleBar)findViewById(R.id.loadBar);
		coolantBar = (CircleBar)findViewById(R.id.coolantBar);
		oilBar = (CircleBar)findViewById(R.id.oilBar);
		
		countdownText = (TextView) findViewById(R.id.refresh_count_down);
		unitLabel = (TextView) findViewById(R.id.txt_speed_unit);

		if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
			unitLabel.setText(getResources().getString(R.string.kmh));
		} else {
			unitLabel.setText(getResources().getString(R.string.mph));
		}
		
		voltageBar.setThemeColor(232, 133, 58);
		voltageBar.setValueSuffix("V");
		loadBar.setThemeColor(182, 253, 239);
		loadBar.setValueSuffix("%");
		coolantBar.setThemeColor(120, 163, 225);
		coolantBar.setValueSuffix("℃");
		oilBar.setThemeColor(250, 102, 102);
		oilBar.setValueSuffix("%");
		
		requestOBDIndex();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The interrupt makes the sleeping loop throw InterruptedException and end, which stops
		// the ticks while the screen is hidden.
		if (refreshThread != null)
			refreshThread.interrupt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the counter to 1 lets the immediate tick below drop it to 0, so every resume
		// sends a request before the 15-second cycle starts.
		countdown = 1;
		refreshHandler.sendEmptyMessage(0);
		refreshThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This loop only posts messages; the counting and the view updates happen in
					// the handler on the main thread.
					while (true) {
						
						refreshHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		refreshThread.start();
	}
	
	/**
	 * Each message is a one-second tick. It decrements countdown, calls requestOBDIndex at zero
	 * and resets to countdownStart, then writes the remaining seconds into the #n placeholder of
	 * the refresh text.
	 */
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				countdown--;
				if (countdown <= 0) {
					requestOBDIndex();
					countdown = countdownStart;
				}
				countdownText.setText(getResources()
						.getString(R.string.refresh_count_down)
						.replace("#n", String.valueOf(countdown)));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
