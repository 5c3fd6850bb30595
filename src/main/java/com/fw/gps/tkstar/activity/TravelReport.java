/*
 * Lists one device's recorded trips for a single day and lets the user step between days. The day
 * is held in the date field as a yyyy/MM/dd string. onCreate starts it at today, and the previous
 * and next buttons or the CalendarView result change it, relabel the date button and call
 * loadHistory. loadHistory sends GetOBDHistory for that device and day, and onResult, called with
 * the reply, rebuilds items from its JSON array and refreshes RecordAdapter. Each row shows a
 * trip's times, duration, distance and nine dash-separated OBD values, can be expanded to show
 * those values, and opens DeviceHistoryViewG for the trip's time span.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WebServiceCaller.ResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header buttons and as the ResultListener that receives
 * the GetOBDHistory reply.
 */
public class TravelReport extends Activity implements OnClickListener,ResultListener{

	
	/**
	 * Set to this in onCreate and used as the Context for the request, the adapter and the
	 * calendar intent.
	 */
	private Activity activity;
	
	/**
	 * Selected device, read from SettingsStore once in onCreate and sent as DeviceID on every
	 * request.
	 */
	private int deviceId;
	
	/**
	 * Day being shown; getToday and shiftDate keep it in yyyy/MM/dd form, and it is prefixed to
	 * every time shown and to the history range.
	 */
	String date;
	private Button dateButton;
	
	ListView listView;
	RecordAdapter adapter;
	/**
	 * Backing list for RecordAdapter, replaced as a whole in onResult; any change to it needs
	 * adapter.notifyDataSetChanged afterwards.
	 */
	List<TravelRecord> items = new ArrayList<TravelRecord>();

	/**
	 * One trip as received: the times are HH:mm strings within the shown day, and obdParts is
	 * obdData split on '-', which the adapter reads at indexes 0 to 8.
	 */
	public class TravelRecord{
		public TravelRecord() {
		}
		
		public String startTime;
		public String endTime;
		public String startAddress;
		public String endAddress;
		public String obdData;
		public String[] obdParts;
		/**
		 * Held on the record rather than the row view, so a recycled view shows each trip's own
		 * state; records from a reload start collapsed.
		 */
		boolean expanded = false;
	}

	/**
	 * Used by timeDiff; it parses HH:mm only, so both times fall on the same base day and the date
	 * part cancels out.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Both times are parsed as "HH:mm" only, so the result is the gap in milliseconds within one
	 * day, e.g. "08:15" to "09:45" gives 5,400,000. A trip whose end time is earlier in the day
	 * than its start ran past midnight, e.g. "23:30" to "00:15" gives 2,700,000; either time
	 * failing to parse gives 0.
	 */
	public long timeDiff(String endTime,String startTime)
	{
		
		long time1 = 0;
		long time2 = 0;
		try {
			time1 = timeFormat.parse(endTime).getTime();
			time2 = timeFormat.parse(startTime).getTime();
			
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
				
		return  time1 >= time2 ? time1 - time2 : time1 - time2 + 24 * 60 * 60 * 1000L;
	}
	
	
	/**
	 * Request code 0 is the code onResult checks before it accepts the reply.
	 */
	private void loadHistory()
	{
		WebServiceCaller wsc = new WebServiceCaller(activity,0,false,"GetOBDHistory");
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("DeviceID", deviceId);
		params.put("StartDates",date);
		wsc.addListener(this);
		wsc.startRequest(params);
	}
	
	/**
	 * Moves a yyyy/MM/dd day by numDays through Calendar, so month and year boundaries roll over
	 * (for example, -1 from the first of a month gives the last day of the month before). An
	 * unparseable input is returned unchanged.
	 */
	private String shiftDate(String baseDate,int numDays)
	{
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	    	Calendar c  = Calendar.getInstance();
	    	c.setTime(sdf.parse(baseDate));
	    	c.add(Calendar.DAY_OF_YEAR, numDays);
			return sdf.format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return baseDate;
		}
	}
	
	
    /**
     * Uses the same pattern as shiftDate, so the string equality tests in onClick and
     * onActivityResult can tell when today is shown.
     */
    public static String getToday()
    {
    	return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }
	
	/**
	 * Caches a row's child views in the row's tag, so getView looks them up only when it inflates
	 * a new row.
	 */
	class RecordViewHolder
	{
		ImageView icon;
        TextView titleView;
        TextView durationView;
        TextView startView;
        TextView endView;
        TextView value0;
        TextView value1;
        TextView value2;
        TextView value3;
        TextView value4;
        TextView value5;
        TextView value6;
        TextView value7;
        TextView value8;
        LinearLayout toggleRow;
        LinearLayout detailsPanel;
        RelativeLayout historyRow;
	}
	
    /**
     * Reads items from the enclosing activity directly; each position also serves as the item id.
     */
    private class RecordAdapter extends BaseAdapter {
        private Context context;
        public RecordAdapter(Context context)
        {
        	this.context = context;
        }
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public TravelRecord getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}
	
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
	
            RecordViewHolder holder = null;
            
            // A recycled view arrives with its holder already in the tag. Every field below is set
            // on every call, because the view may still show another trip.
            if (view == null)
            {
                holder = new RecordViewHolder();
                
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.travel_record_item,parent,false);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.titleView = (TextView) view.findViewById(R.id.dateTitle);
                holder.durationView = (TextView) view.findViewById(R.id.duration);
                holder.startView = (TextView) view.findViewById(R.id.startTime);
                holder.endView = (TextView) view.findViewById(R.id.stopTime);
                holder.value0 = (TextView) view.findViewById(R.id.value0);
                holder.value1 = (TextView) view.findViewById(R.id.value1);
                holder.value2 = (TextView) view.findViewById(R.id.value2);
                holder.value3 = (TextView) view.findViewById(R.id.value3);
                holder.value4 = (TextView) view.findViewById(R.id.value4);
                holder.value5 = (TextView) view.findViewById(R.id.value5);
                holder.value6 = (TextView) view.findViewById(R.id.value6);
                holder.value7 = (TextView) view.findViewById(R.id.value7);
                holder.value8 = (TextView) view.findViewById(R.id.value8);
                holder.toggleRow = (LinearLayout) view.findViewById(R.id.toggle);
                holder.detailsPanel = (LinearLayout) view.findViewById(R.id.detailsPanel);
                holder.historyRow = (RelativeLayout) view.findViewById(R.id.historyRow);
                           
                view.setTag(holder);
            }
            else
            {
                holder = (RecordViewHolder) view.getTag();
            }
            
            holder.titleView.setText((date + " " + getItem(position).startTime));
            // Unit 0 shows obdParts[3] as kilometres, as received; any other unit parses it as a
            // double and converts it to miles. For the duration, 08:15 to 09:45 gives 5400
            // seconds, which formatDuration shows as 1 hour 30 minutes.
            int velocityUnit = SettingsStore.getInstance(TravelReport.this).getVelocityUnit();
            if (velocityUnit == 0) {
            	holder.durationView.setText(getString(R.string.str_duration)+":"+formatDuration((int)(timeDiff(getItem(position).endTime, getItem(position).startTime)/1000))+" "+getItem(position).obdParts[3]+"KM");
            } else {
            	holder.durationView.setText(getString(R.string.str_duration)+":"+formatDuration((int)(timeDiff(getItem(position).endTime, getItem(position).startTime)/1000))+" "+DistanceUtils.kmToMilesText(Double.parseDouble(getItem(position).obdParts[3]))+"MILE");
            }
            holder.startView.setText(date + " " + getItem(position).startTime+"\n"+getItem(position).startAddress);
            holder.endView.setText(date + " " + getItem(position).endTime+"\n"+getItem(position).endAddress);
            holder.value0.setText(getItem(position).obdParts[0]);
            holder.value1.setText(getItem(position).obdParts[1]);
            holder.value2.setText(getItem(position).obdParts[2]);
            holder.value3.setText(getItem(position).obdParts[3]);
            // Parsing through int drops leading zeros, e.g. "007" shows as "7"; an empty part
            // empties the view, which may have shown another record.
            if (!TextUtils.isEmpty(getItem(position).obdParts[4]))
            {
            	holder.value4.setText(String.valueOf(Integer.valueOf(getItem(position).obdParts[4])));
            }
            else
            {
            	holder.value4.setText("");
            }
            holder.value5.setText(getItem(position).obdParts[5]);
            holder.value6.setText(getItem(position).obdParts[6]);
            holder.value7.setText(getItem(position).obdParts[7]);
            holder.value8.setText(getItem(position).obdParts[8]);
            // The panel and the icon follow the record's flag, so a recycled row shows this trip's
            // state and not the previous one's.
            if (getItem(position).expanded)
            {
                holder.detailsPanel.setVisibility(View.VISIBLE);
            	holder.icon.setImageResource(R.drawable.expand);        	
            }
            else
            {
                holder.detailsPanel.setVisibility(View.GONE);
            	holder.icon.setImageResource(R.drawable.collapse);
            }

            final RecordViewHolder vh = holder;

            // The listener is set again on each bind so that it uses the current position. The
            // click changes the views directly and flips the flag, without refreshing the adapter.
            holder.toggleRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	            	if (getItem(position).expanded)
	            	{
	            		vh.detailsPanel.setVisibility(View.GONE);
	                	vh.icon.setImageResource(R.drawable.collapse);
	            	}
	            	else
	            	{
	            		vh.detailsPanel.setVisibility(View.VISIBLE);
	            		vh.icon.setImageResource(R.drawable.expand);        	
	            	}
	            	getItem(position).expanded = !getItem(position).expanded;
				}
			});
            
            
            // Seconds are appended so the range covers whole minutes: a trip from 08:15 to 09:45
            // asks for the day at 08:15:00 through the day at 09:45:59.
            holder.historyRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
				
					intent.setClass(TravelReport.this, DeviceHistoryViewG.class);
					intent.putExtra("start", date + " " + getItem(position).startTime+":00");
					intent.putExtra("end", date + " " + getItem(position).endTime+":59");
					intent.putExtra("showlbs", true);
					TravelReport.this.startActivity(intent);
				}
			});
            
			return view;
		}
    	
    }

	/**
	 * Under 60 seconds, only seconds are shown. Otherwise the seconds are dropped, and every unit
	 * below the largest nonzero one is shown. For example, 3725 gives minute 62, hour 1, day 0,
	 * then minute 62-60=2, so 1 hour 2 minutes; 90000 gives 1 day 1 hour 0 minutes.
	 */
	public String formatDuration(int duration) {
		if (duration < 60) {
			return String.valueOf(duration)+getString(R.string.str_seconds);
		} else {
			int minute = duration/60;
			int hour = minute/60;
			int day = hour/24;
			hour = hour - day * 24;
			minute = minute - hour * 60 - day * 24 * 60;

            String ret = "";
			if (day > 0) {
				ret += day+getString(R.string.str_day);
				ret += hour+getString(R.string.str_hour);
				ret += minute+getString(R.string.str_minute);
			} else if (hour > 0) {
				ret += hour+getString(R.string.str_hour);
				ret += minute+getString(R.string.str_minute);
			} else {
				ret += minute+getString(R.string.str_minute);
			}
			return ret;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 is the code the date button uses to start CalendarView; a cancelled pick
		// leaves the day unchanged.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				date = data.getStringExtra("Date");
				loadHistory();
				// The picked day gets the today suffix only when its string equals getToday
				// exactly.
				if (!date.equals(getToday())) {
					dateButton.setText(date);
				} else {
					dateButton.setText(getToday()+"("+getResources().getString(R.string.str_today)+")");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.returnButton:
	    	finish();
			break;
	    case R.id.prevDate:
	    	date = shiftDate(date,-1);
			loadHistory();
			if (!date.equals(getToday())) {
				dateButton.setText(date);
			} else {
				dateButton.setText(getToday()+"("+getResources().getString(R.string.str_today)+")");
			}
			break;
	    case R.id.nextDate:
	    	// Forward stepping stops at today, tested by string equality with getToday.
	    	if (date.equals(getToday())) {
	    		return;
	    	}
	    	date = shiftDate(date,1);
			loadHistory();
			if (!date.equals(getToday())) {
				dateButton.setText(date);
			} else {
				dateButton.setText(getToday()+"("+getResources().getString(R.string.str_today)+")");
			}
			break;
	    // The chosen day comes back in onActivityResult with request code 0.
	    case R.id.date:
			Intent intent = new Intent(activity, CalendarView.class);
			TravelReport.this.startActivityForResult(intent, 0);
			break;			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.travel_record);
		activity = this;

		SettingsStore settings = SettingsStore.getInstance(this);
		deviceId = settings.getSelectedDevice();

		findViewById(R.id.returnButton).setOnClickListener(this);
		findViewById(R.id.alarmInfo).setOnClickListener(this);
		findViewById(R.id.prevDate).setOnClickListener(this);
		findViewById(R.id.nextDate).setOnClickListener(this);
		dateButton = (Button)findViewById(R.id.date);
		dateButton.setOnClickListener(this);
		// date must be set before loadHistory, which sends it in the request.
		date = getToday();
		dateButton.setText(date+"("+getResources().getString(R.string.str_today)+")");

		listView = (ListView) findViewById(R.id.listView);
		// The adapter is attached before the first request, so onResult always has a list to
		// refresh.
		adapter = new RecordAdapter(activity);
		listView.setAdapter(adapter);
		
		loadHistory();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();		
	}


	@Override
	public void onResult(String methodName, int requestCode, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Request code 0 matches the code loadHistory gives WebServiceCaller; replies with
			// other codes are ignored.
			if (requestCode == 0) {
				if (json.has("Code")) {
					int code = json.getInt("Code");
					if (code == 1) { // get ok
						// The list is cleared before it is filled, so only the newly received day
						// is shown; setSelection(0) then scrolls back to the first trip.
						JSONArray ja = json.getJSONArray("arr");
						items.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject entry = ja.getJSONObject(i);
							TravelRecord item = new TravelRecord();
							// The value is not kept, but a missing or non-integer id throws and
							// ends the loop, and the catch below empties the list.
							entry.getInt("id");
							item.startTime = entry.getString("startTime");
							item.endTime = entry.getString("endTime");
							item.startAddress = entry.getString("startAddress");
							item.endAddress = entry.getString("endAddress");
							item.obdData = entry.getString("obdData");
							// Each '-'-separated field becomes one obdParts entry, which getView
							// reads by index.
							item.obdParts = item.obdData.split("-");
							items.add(item);
						}
						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					} else {
						items.clear();
						adapter.notifyDataSetChanged();
						Toast.makeText(this, R.string.str_get_data_fail, Toast.LENGTH_LONG).show();
					}
				} else {
					items.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(this, R.string.str_get_data_fail, Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that cannot be read, or none (a failed call gives null), fails like a failure
			// code, so neither a half-built day nor the previous day is listed.
			items.clear();
			adapter.notifyDataSetChanged();
			Toast.makeText(this, R.string.str_get_data_fail, Toast.LENGTH_LONG).show();
		}
	}
}
