/*
 * Shows a vehicle's OBD totals and one day's trips. loadTodayOBD and loadTrip each send a request,
 * and onResult tells the two apart by id. Id 1 fills the distance and fuel views and starts a
 * background thread that counts the score up through scoreHandler on the main thread. Id 2
 * replaces records, which TripAdapter renders. The date view and the prevday control each open a
 * date picker that sets selectedDate and reloads the trips; tapping a trip opens
 * DeviceHistoryViewG with its start and end times.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WebServiceCaller.ResultListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OBD summary screen: request id 1 loads today's totals and driving score, id 2 loads the trip
 * list for the chosen date. Tapping a trip opens its history view.
 */
public class DeviceOBD extends Activity implements ResultListener {

	/**
	 * These views are filled from the request-1 reply; pidView stays hidden until a non-empty pid
	 * arrives.
	 */
	private TextView allDistanceView, todayDistanceView, allOilView,
			dateView, pidView, todayOilView, oil100View;
	private TextView scoreView;
	/**
	 * Holds the running score animation so that a new reply or onPause can interrupt it.
	 */
	private Thread animThread = null;
	/**
	 * dateFormat formats the date shown on screen, and timeFormat formats the Time parameter sent
	 * with the trip request.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Trips for the selected day; each request-2 reply replaces them, and both TripAdapter and the
	 * item click handler read them.
	 */
	private List<JSONObject> records;
	private Date selectedDate;
	/**
	 * Keeps the picked date between picker openings: each picker starts from it and writes the new
	 * day back.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	private void loadTodayOBD(){
		WebServiceCaller caller = new WebServiceCaller(this, 1,
				(String) getResources().getText(R.string.loading), "GetCarTodayOBD");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
		caller.addListener(this);
		caller.startRequest(params);
	}
	
	private void loadTrip(){
		WebServiceCaller caller = new WebServiceCaller(this, 2,
				(String) getResources().getText(R.string.loading), "GetTrip");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
		// The selected day keeps its date but takes the current hour and minute, so picking the
		// 5th at 14:30 sends the 5th at 14:30 in yyyy-MM-dd HH:mm form.
		this.selectedDate.setHours(new Date().getHours());
		this.selectedDate.setMinutes(new Date().getMinutes());
		params.put("Time", this.timeFormat.format(this.selectedDate));
		params.put("TimeZones", SettingsStore.getInstance(DeviceOBD.this).getTimeZone());
		caller.addListener(this);
		caller.startRequest(params);
	}

	@Override
	public void onResult(String method, int requestId, String result) {
		try {
			JSONObject json = new JSONObject(result);
			int state = json.getInt("state");
			if (state == 0) {
				if(requestId == 1){
					allDistanceView.setText(json.getString("allDistance"));
					todayDistanceView.setText(json.getString("todayDistance"));
					allOilView.setText(json.getString("allOIL"));
					todayOilView.setText(json.getString("todayOil"));
					oil100View.setText(json.getString("Oil100"));
					scoreView.setText("0");
					// Counting restarts from 0 toward the new target.
					currentScore = 0;
					targetScore = Integer.parseInt(json.getString("score"));
					// Any older animation is interrupted so that two threads do not both raise
					// currentScore.
					if(animThread != null){
						animThread.interrupt();
					}
					// counts the displayed score up to the target in steps of 10
					animThread = new Thread(new Runnable(){

						@Override
						public void run() {
							// Steps can pass the target: for a target of 85 the counter goes 10,
							// 20 … 80, 90 and then stops, and the handler shows 85 for that last
							// step.
							while(currentScore < targetScore){
								try {
									currentScore += 10;
									// This thread cannot touch views, so it only signals
									// scoreHandler, which updates scoreView on the main thread.
									scoreHandler.sendEmptyMessage(0);
									Thread.sleep(75);
								} catch (InterruptedException e) {
									e.printStackTrace();
									// An interrupt during the sleep ends the count early and
									// leaves the last value that was displayed.
									break;
								}
							}
						}
						
					});
					animThread.start();
					// pidView is shown only for a non-empty pid; once shown, a later empty value
					// does not hide it again.
					if(json.getString("pid").length() > 0){
						pidView.setText(json.getString("pid"));
						pidView.setVisibility(View.VISIBLE);
					}
				} else if(requestId == 2){
					JSONArray arrs = json.getJSONArray("arr");
					// Records are replaced rather than appended, so each reply shows the trips of
					// a single day.
					records.clear();
					for (int i = 0; i < arrs.length(); i++) {
						records.add(arrs.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				}
			} else if (state == 2002) {
				if(requestId == 1){
					Toast.makeText(this, R.string.no_content, 3000).show();
				} else {
					// When the day has no trips, the list empties and TripAdapter shows its
					// placeholder row.
					records.clear();
					adapter.notifyDataSetChanged();
				}
			} else {
				// Any other state, for either request, reports a connection error and leaves the
				// views unchanged.
				Toast.makeText(this, R.string.connect_error, 3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private int currentScore, targetScore;
	/**
	 * Because it is created as a field, the handler is bound to the main thread that constructs
	 * the activity; it clamps the shown value so an overshoot never displays more than
	 * targetScore.
	 */
	private Handler scoreHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if(currentScore <= targetScore){
					scoreView.setText(String.valueOf(currentScore));
				} else {
					scoreView.setText(String.valueOf(targetScore));
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	};

	private ListView listView;
	private TripAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_device_obd);

		records = new LinkedList<JSONObject>();
		listView = (ListView) this.findViewById(R.id.listViewTrip);
		adapter = new TripAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		
		this.findViewById(R.id.buttonBack).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				DeviceOBD.this.finish();
			}
			
		});

		allDistanceView = (TextView) this
				.findViewById(R.id.device_obd_alldistance);
		todayDistanceView = (TextView) this
				.findViewById(R.id.device_obd_todaydistance);
		allOilView = (TextView) this.findViewById(R.id.device_obd_alloil);
		todayOilView = (TextView) this
				.findViewById(R.id.device_obd_todayoil);
		oil100View = (TextView) this.findViewById(R.id.device_obd_oil100);
		pidView = (TextView) this.findViewById(R.id.device_obd_pid);
		scoreView = (TextView)this.findViewById(R.id.device_obd_score);
		
		pidView.setVisibility(View.GONE);

		dateView = (TextView) this.findViewById(R.id.device_trip_date);
		// The initial date is today at 00:00:00, which also seeds the calendar the pickers open
		// with.
		this.selectedDate = new Date();
		selectedDate.setHours(0);
		selectedDate.setMinutes(0);
		selectedDate.setSeconds(0);
		calendar.setTime(selectedDate);
		dateView.setText(dateFormat.format(selectedDate));
		dateView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new DatePickerDialog(DeviceOBD.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(
									DatePicker view,
									int year,
									int month,
									int dayOfMonth) {
								// Only year, month and day change; the calendar keeps its midnight
								// time, and loadTrip later replaces the hour and minute.
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, month);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								selectedDate = calendar.getTime();
								dateView.setText(dateFormat.format(selectedDate));
								loadTrip();
							}

						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
			
		});
		
		// Opens the same picker, with the same handling, as the date view.
		this.findViewById(R.id.device_trip_prevday).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new DatePickerDialog(DeviceOBD.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(
									DatePicker view,
									int year,
									int month,
									int dayOfMonth) {
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, month);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								selectedDate = calendar.getTime();
								dateView.setText(dateFormat.format(selectedDate));
								loadTrip();
							}

						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
			
		});
		
		this.findViewById(R.id.btnSearch).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Search reloads only the totals and the score, not the trip list.
				loadTodayOBD();
			}
			
		});

		// Each of the three buttons opens DeviceOBDCheck and differs only in the viewtype extra it
		// passes: 1, 2 or 3.
		this.findViewById(R.id.device_obd_permanent).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.putExtra("viewtype", 1);
						i.setClass(DeviceOBD.this, DeviceOBDCheck.class);
						startActivity(i);
					}

				});
		this.findViewById(R.id.device_obd_current).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.putExtra("viewtype", 2);
						i.setClass(DeviceOBD.this, DeviceOBDCheck.class);
						startActivity(i);
					}

				});
		this.findViewById(R.id.device_obd_repair).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.putExtra("viewtype", 3);
						i.setClass(DeviceOBD.this, DeviceOBDCheck.class);
						startActivity(i);
					}

				});
		// Both requests start together; results are told apart by request id, not by order.
		loadTodayOBD();
		loadTrip();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the placeholder row shown for an empty list has no record
				if (position >= records.size()) {
					return;
				}
				Intent i = new Intent();
				i.setClass(DeviceOBD.this, DeviceHistoryViewG.class);
				
				try {
					// If either time is missing, the exception is logged and the history screen
					// still opens with one or both extras absent.
					i.putExtra("start", records.get(position).getString("startTime"));
					i.putExtra("end", records.get(position).getString("endTime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(i);
			}
		});
	}

	@Override
	protected void onPause() {
		if(animThread != null){
			// Stops the score count when the screen leaves the front; nothing restarts it on
			// resume.
			animThread.interrupt();
		}
		super.onPause();
	}
	
	private class TripAdapter extends BaseAdapter {

		private Context context;

		public TripAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// With no records the count is 1, so a single placeholder row can state that there is
			// no content.
			if(records.size() > 0){
				return records.size();
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout line = null;
			// Rows are recycled, so the texts and the visibility of end are set again on every
			// call.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				line = (RelativeLayout) inflater.inflate(
						R.layout.device_trip_item, parent, false);
			} else {
				line = (RelativeLayout) convertView;
			}

			TextView start = (TextView) line
					.findViewById(R.id.device_trip_start);
			TextView end = (TextView) line.findViewById(R.id.device_trip_end);
			// A recycled row may have had end hidden while it served as the placeholder, so end is
			// made visible again for real trips.
			if(records.size() > 0){
				end.setVisibility(View.VISIBLE);
				try {
					start.setText(records.get(position).getString("startTime"));
					end.setText(records.get(position).getString("endTime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				start.setText(R.string.no_content);
				end.setVisibility(View.GONE);
			}

			return line;
		}
	}
	
}
