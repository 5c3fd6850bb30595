/*
 * Lets the user choose a time window for the selected device's track history, checks it, and asks
 * a web service for the points. onCreate works out the device model, wires the preset radios,
 * checkboxes and date/time pickers, then calls onClick(todayRadio) so the window starts as today.
 * The presets and pickers both write the shared startTime/endTime Dates and the two Calendars, and
 * the query button reads the Dates. WebServiceCaller calls onResult back. If the reply holds
 * devices, the raw JSON is cached in SettingsStore and DeviceHistoryViewG is opened.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.Application;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistory extends Activity implements View.OnClickListener
, WebServiceCaller.ResultListener
{
	/**
	 * History exists only when "state" is 0 and the "devices" array is non-empty. Any other state,
	 * an empty array or unparsable text all end in the same noHistory toast.
	 */
	@Override
	public void onResult(String methodName, int id, String text) {
		try {
			JSONObject json = new JSONObject(text);
			int state = json.getInt("state");
			int dataCount = 0;
			if (state == 0) {
				JSONArray devices = json.getJSONArray("devices");
			    dataCount = devices.length();
			}
			if (dataCount == 0) {
				Toast.makeText(this, R.string.noHistory, 3000).show();
			} else {
				Intent i = new Intent();
				i.setClass(DeviceHistory.this, DeviceHistoryViewG.class);
				i.putExtra("showStay", showStayCheckBox.isChecked());
				// The whole response text is handed over through the shared SettingsStore rather
				// than the Intent, and it is stored before the viewer is started. Only the
				// showStay flag travels as an extra.
				SettingsStore.getInstance(this).cachedDeviceList = text;
				startActivity(i);		
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.noHistory, 3000).show();
		}
	}		

	/**
	 * Checks and unchecks all three preset radios by hand. Today and yesterday disable the four
	 * fields so their pickers cannot open. With today, at 14:37:12 the window becomes 00:00:00 to
	 * 14:37:59.
	 */
	@Override
	public void onClick(View v) {
		if (v == todayRadio) {
			todayRadio.setChecked(true);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(false);
			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			endTimeEdit.setEnabled(false);
			
			startTime = new Date();
			startTime.setHours(0);
			startTime.setMinutes(0);
			startTime.setSeconds(0);
			endTime = new Date();
			// The end keeps the current hour and minute. Setting seconds to 59 takes in the whole
			// current minute.
			endTime.setSeconds(59);
			
			startDateEdit.setText(dateFormat.format(startTime));
			startTimeEdit.setText(timeFormat.format(startTime));
			endDateEdit.setText(dateFormat.format(endTime));
			endTimeEdit.setText(timeFormat.format(endTime));
			
			// The Calendars are synced with the new Dates so later picker edits start from the
			// preset values.
			startCalendar.setTime(startTime);
			endCalendar.setTime(endTime);
		} else if (v == yesterdayRadio) {
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(true);
			customRadio.setChecked(false);
			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			endTimeEdit.setEnabled(false);
			
			// Builds today's 00:00:00 and 23:59:59 first, then moves both back a day below.
			startTime = new Date();
			startTime.setHours(0);
			startTime.setMinutes(0);
			startTime.setSeconds(0);
			endTime = new Date();
			endTime.setHours(23);
			endTime.setMinutes(59);
			endTime.setSeconds(59);
			
			startCalendar.setTime(startTime);
			// Adding -1 to DAY_OF_YEAR rolls over month and year boundaries. The shifted Calendars
			// are then copied back into the Dates.
			startCalendar.add(Calendar.DAY_OF_YEAR, -1);
			endCalendar.setTime(endTime);
			endCalendar.add(Calendar.DAY_OF_YEAR, -1);
			startTime = startCalendar.getTime();
			endTime = endCalendar.getTime();
			
			startDateEdit.setText(dateFormat.format(startTime));
			startTimeEdit.setText(timeFormat.format(startTime));
			endDateEdit.setText(dateFormat.format(endTime));
			endTimeEdit.setText(timeFormat.format(endTime));
		} else if (v == customRadio) {
			// Custom keeps whatever window is currently set and only unlocks the fields for the
			// pickers.
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(true);
			
			startDateEdit.setEnabled(true);
			startTimeEdit.setEnabled(true);
			endDateEdit.setEnabled(true);
			endTimeEdit.setEnabled(true);
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
        setContentView((R.layout.history));
        
        // For login type 0, the model comes from the device in Application's array whose "id"
        // matches the selected device. Otherwise the stored selected model is used. If no entry
        // matches, deviceModel stays 0.
        int type = SettingsStore.getInstance(this).getLoginType();
        if (type == 0) {
            for (int i = 0; i < Application.getDeviceArray().length(); i++) {
                try {
                    JSONObject device = Application.getDeviceArray().getJSONObject(i);
                    if (SettingsStore.getInstance(this).getSelectedDevice() == device.getInt("id")) {
                    	deviceModel = device.getInt("model");
                    	break;
                    }
                } catch (JSONException e) {
                    // A bad entry is only logged, and the search goes on with the next one.
                    e.printStackTrace();
                }
            }                
        } else {
        	deviceModel = SettingsStore.getInstance(this).getSelectedDeviceModel();
        }
                
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
                
        todayRadio = (RadioButton)findViewById(R.id.todayRadio);
        yesterdayRadio = (RadioButton)findViewById(R.id.yesterdayRadio);
        customRadio = (RadioButton)findViewById(R.id.customRadio);
        
        todayRadio.setOnClickListener(this);
        yesterdayRadio.setOnClickListener(this);
        customRadio.setOnClickListener(this);
        
        lbsCheckBox = (CheckBox)findViewById(R.id.lbsCheckBox);
        lbsSecondCheckBox = (CheckBox)findViewById(R.id.lbsSecondCheckBox);
        // Model 700 starts with the second LBS option ticked. The box is still visible only under
        // the new API, per the line after onClick(todayRadio).
        if (deviceModel == 700) {
        	lbsSecondCheckBox.setChecked(true);
        }
        showStayCheckBox = (CheckBox)findViewById(R.id.showStayCheckBox);
        
        queryButton = (Button)findViewById(R.id.queryButton);
        queryButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A start later than the end is refused with an alert. Both the cancel listener
				// and the single button just dismiss it.
				if (startTime.after(endTime)) {
					AlertDialog a;
					a = new AlertDialog.Builder(DeviceHistory.this).setTitle(R.string.history_no_data).setMessage(R.string.startTimeAfterEndTime).setOnCancelListener(new DialogInterface.OnCancelListener() {							
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					}).create();
					a.setButton(getString(R.string.alert_dialog_one), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}						
					});
					a.show();
				} else if (
						(double)(endTime.getTime() - startTime.getTime()) / (24 * 3600 * 1000) > 1) {
					AlertDialog a;
					a = new AlertDialog.Builder(DeviceHistory.this).setTitle(R.string.history_no_data).setMessage(R.string.timeSpanLessThanADay).setOnCancelListener(new DialogInterface.OnCancelListener() {							
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					}).create();
					a.setButton(getString(R.string.alert_dialog_one), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}						
					});
					a.show();
				} else {
					WebServiceCaller wsc;
					// The new API uses a different method name and also takes the second LBS
					// checkbox into account.
					if (SettingsStore.getInstance(DeviceHistory.this).isNewApi()) {
						wsc = new WebServiceCaller(DeviceHistory.this, 0, true, "GetDevicesHistory2018");
					} else {
						wsc = new WebServiceCaller(DeviceHistory.this, 0, true, "GetDevicesHistory");
					}
					HashMap<String, Object> properties = new HashMap<String, Object>();
					properties.put("DeviceID", Integer.valueOf(SettingsStore.getInstance(DeviceHistory.this).getSelectedDevice()));
					properties.put("StartTime", dateTimeFormat.format(startTime));
					properties.put("EndTime", dateTimeFormat.format(endTime));
					properties.put("TimeZones", SettingsStore.getInstance(DeviceHistory.this).getTimeZone());
					if (SettingsStore.getInstance(DeviceHistory.this).isNewApi()) {
						// ShowLBS encodes the boxes as bits, with the first box as 1 and the
						// second as 2. Neither gives "0", first only "1", second only "2", both
						// "3".
						String showLbsVal = "0";
						if (lbsCheckBox.isChecked() || lbsSecondCheckBox.isChecked()) {
							if (lbsCheckBox.isChecked() && !lbsSecondCheckBox.isChecked()) {
								showLbsVal = "1";
							} else if (!lbsCheckBox.isChecked() && lbsSecondCheckBox.isChecked()) {
								showLbsVal = "2";
							} else if (lbsCheckBox.isChecked() && lbsSecondCheckBox.isChecked()) {
								showLbsVal = "3";
							} else {
								showLbsVal = "0";
							}
						} else {
							showLbsVal = "0";
						}
						properties.put("ShowLBS", showLbsVal);
					} else {
						// The old API sends only the first box, as "1" or "0".
						properties.put("ShowLBS", lbsCheckBox.isChecked() ? "1" : "0");
					}
					// Map type 1 sends "Google", and every other value sends "Baidu".
					properties.put("MapType", SettingsStore.getInstance(DeviceHistory.this).getMapType() == 1 ? "Google" : "Baidu");
					properties.put("SelectCount", 10000);
					// The listener is added before startRequest so that onResult receives this
					// request's reply.
					wsc.addListener(DeviceHistory.this);
					wsc.startRequest(properties);
				}
			}
		});        

        startDateEdit = (EditText)findViewById(R.id.startDateEdit);
        startTimeEdit = (EditText)findViewById(R.id.startTimeEdit);
        endDateEdit = (EditText)findViewById(R.id.endDateEdit);
        endTimeEdit = (EditText)findViewById(R.id.endTimeEdit);
        // The four fields cannot take focus, so no keyboard or cursor appears. A tap goes to the
        // click listeners below, which open pickers.
        startDateEdit.setCursorVisible(false);
        startDateEdit.setFocusable(false);
        startDateEdit.setFocusableInTouchMode(false);
        startTimeEdit.setCursorVisible(false);
        startTimeEdit.setFocusable(false);
        startTimeEdit.setFocusableInTouchMode(false);
        endDateEdit.setCursorVisible(false);
        endDateEdit.setFocusable(false);
        endDateEdit.setFocusableInTouchMode(false);
        endTimeEdit.setCursorVisible(false);
        endTimeEdit.setFocusable(false);
        endTimeEdit.setFocusableInTouchMode(false);
        
        startDateEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The picker opens on startCalendar's date. Picking a start date keeps the start's
				// hour and minute but also moves the end to the same day at 23:59, and refreshes
				// both end fields. The end's seconds are left as they were, so one pick gives a
				// single-day range.
				new DatePickerDialog(DeviceHistory.this, 
						new DatePickerDialog.OnDateSetListener() {				
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						startCalendar.set(Calendar.YEAR, year);
						startCalendar.set(Calendar.MONTH, month);
						startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						startTime = startCalendar.getTime();
						startDateEdit.setText(dateFormat.format(startTime));
						
						endCalendar.set(Calendar.YEAR, year);
						endCalendar.set(Calendar.MONTH, month);
						endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endCalendar.set(Calendar.HOUR_OF_DAY, 23);
						endCalendar.set(Calendar.MINUTE, 59);
						endTime = endCalendar.getTime();
						endDateEdit.setText(dateFormat.format(endTime));
						endTimeEdit.setText(timeFormat.format(endTime));
					}
				}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), 
				startCalendar.get(Calendar.DAY_OF_MONTH)).show();				
			}
		});
        
        startTimeEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DeviceHistory.this, new TimePickerDialog.OnTimeSetListener() {					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Only the hour and minute change. Seconds stay at what startCalendar
						// already held, which is 0 after either preset.
						startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						startCalendar.set(Calendar.MINUTE, minute);
						startTime = startCalendar.getTime();
						startTimeEdit.setText(timeFormat.format(startTime));
					}
				},  startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true).show();
			}
		});
        
        endDateEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new DatePickerDialog(DeviceHistory.this, 
						new DatePickerDialog.OnDateSetListener() {				
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						// Unlike the start date, this changes only the end's date and leaves its
						// hour and minute alone.
						endCalendar.set(Calendar.YEAR, year);
						endCalendar.set(Calendar.MONTH, month);
						endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endTime = endCalendar.getTime();
						endDateEdit.setText(dateFormat.format(endTime));
					}
				}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), 
				endCalendar.get(Calendar.DAY_OF_MONTH)).show();					
				
			}
		});
        
        endTimeEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DeviceHistory.this, new TimePickerDialog.OnTimeSetListener() {					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// The end's time changes while its date and seconds stay as they are. The
						// picker runs in 24-hour mode.
						endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						endCalendar.set(Calendar.MINUTE, minute);
						endTime = endCalendar.getTime();
						endTimeEdit.setText(timeFormat.format(endTime));
					}
				},  endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true).show();
			}
		});
        
        // This must run after the four EditTexts are found, because onClick writes to them. It
        // also gives startTime/endTime their first values, so the query button never sees null
        // Dates.
        onClick(todayRadio);
        
        // 非新版的时候不显示该选项
        lbsSecondCheckBox.setVisibility(SettingsStore.getInstance(this).isNewApi() ? View.VISIBLE : View.GONE);
    }	
    
	private EditText startDateEdit; 
	private EditText endDateEdit;
	private EditText startTimeEdit;
	private EditText endTimeEdit;

	private RadioButton todayRadio;
	private RadioButton yesterdayRadio;
	private RadioButton customRadio;
	private CheckBox lbsCheckBox;
	private CheckBox lbsSecondCheckBox;
	private CheckBox showStayCheckBox;
	
	private Button queryButton;
	
	/**
	 * These stay null until onClick runs a preset. Every picker rebuilds them from the matching
	 * Calendar with getTime.
	 */
	private Date startTime;
	private Date endTime;
	
	/**
	 * Hold the working date and time that the pickers change field by field. The presets overwrite
	 * them with setTime.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	
	/**
	 * These formats use the device's default time zone. The request sends the zone separately as
	 * "TimeZones".
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	/**
	 * Stays 0 when the device is not found in the array.
	 */
	private int deviceModel = 0;
}
