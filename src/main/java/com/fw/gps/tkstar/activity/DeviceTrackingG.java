/*
 * Shows one tracked device live on a Google map, polling the web service for its latest position
 * and drawing it next to the phone's own location. A background thread posts a tick each second to
 * refreshHandler; when the countdown runs out it calls requestTracking, whose reply arrives in
 * onResult, is parsed into deviceInfo and is handed to updateHandler, which redraws the marker,
 * the info text, the connecting line, the trail and the distance. Other Handler fields carry
 * command replies, progress dialogs and geocoded addresses onto the main thread. mapMode is shared
 * by the camera, location and button callbacks and decides whether the camera fits both points,
 * follows the phone or follows the device.
 */
package com.fw.gps.tkstar.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.fw.gps.tkstar.R;
import com.fw.gps.util.Application;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.MapWrapperLayout;
import com.fw.gps.util.MarkerTouchListener;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WindDirectionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.model.TrackRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets web-service replies through onResult, the phone's location through onMyLocationChange,
 * camera moves through onCameraChange and the map itself through onMapReady; map stays null until
 * that last callback has run.
 */
public class DeviceTrackingG extends BaseFragmentActivity implements WebServiceCaller.ResultListener, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraChangeListener, OnMapReadyCallback
{
	/**
	 * Latest parsed device reply, read by updateHandler, the navigation button and the info window
	 * adapter. Its fields hold other data than their names say: province holds the course,
	 * altitude the speed, startHour the status code, endHour the location source, remark the stop
	 * minutes, and x and y the navigation coordinates.
	 */
	private TrackRecord deviceInfo;
	
	/**
	 * Device sent as DeviceID in tracking requests; reloaded from SettingsStore on every onResume.
	 */
	private int deviceId=0;
	/**
	 * Id returned by a successful command send, sent back as CommandID when polling for the
	 * device's answer.
	 */
	private int commandId;
	/**
	 * Seconds between tracking requests; countdown is reset to this value after each request.
	 */
	private int refreshInterval = 15;
	/**
	 * Seconds left before the next tracking request, lowered by one on each tick of
	 * refreshHandler. Setting it to 1 and sending one tick makes the request happen at once.
	 */
	private int countdown = refreshInterval;
	/**
	 * Number of answer polls made for the current command; set to 1 when a command id arrives and
	 * compared against 3.
	 */
	private int commandRetries;
	private View markerView;
	
	/**
	 * True until the first device position is shown in mode 0, when the camera jumps to the device
	 * at zoom 13 and opens its info window.
	 */
	boolean firstLoad = true;

	/**
	 * Fallback timer started when a command is accepted; it is cancelled when an answer or an
	 * error arrives, and otherwise ends the wait after 50 seconds.
	 */
	Timer timeoutTimer;
	
	/**
	 * Ticker thread created in onResume and interrupted in onPause, so ticks only run while the
	 * screen is in the foreground.
	 */
	private Thread trackingThread = null;
	private ProgressDialog progressDialog;
	
	private GoogleMap map;
	private TextView countdownText;
	private TextView addressText;
	MapWrapperLayout mapWrapper;
	Button modeButton;
	private int mapMode = 0;  // 0 缩放模式  1跟踪模式  2设备跟随
	/**
	 * Read in onCreate; the stop button is made visible only when this is 1.
	 */
	private int showDw;
	private Marker deviceMarker;
	private Polyline trackLine;
	/**
	 * Phone position from the my-location layer; null until the first location callback.
	 */
	private LatLng myLatLng;
	/**
	 * Device position from the last drawn reply; null until the first reply is drawn.
	 */
	private LatLng deviceLatLng;
	/**
	 * End of the trail drawn so far; the next trail segment starts here.
	 */
	private LatLng lastTrailLatLng;

	/**
	 * Runs on the main thread, and each message is one one-second tick. Example: with countdown at
	 * 1 the tick drops it to 0, calls requestTracking and resets it to 15, so the label reads 15.
	 */
	private Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				countdown--;
				if (countdown <= 0)
				{
					requestTracking();

					countdown = refreshInterval;
				}

				// The #n placeholder in the resource text is replaced with the seconds left.
				countdownText.setText(getResources().getString(R.string.msg_nextup).replace("#n", String.valueOf(countdown)));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Passed to the first WebServiceCaller after creation or a manual refresh, then cleared so
	 * that later automatic requests pass false.
	 */
	private boolean firstFetch = true;
	/**
	 * When true, geocodeLocation shows the locating text before the lookup; it is cleared after
	 * the first lookup and set again by the refresh button.
	 */
	private boolean geocodeNeeded = true;
	
	/**
	 * Coordinates of the last geocode lookup, used to skip a repeat lookup when the position has
	 * not changed.
	 */
	private double lastLng;
	private double lastLat;
	
	/**
	 * Gets the first address line from the geocoding thread in msg.obj and shows it after the
	 * device name, because the view may only be changed on the main thread.
	 */
	private Handler addressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				addressText.setText(SettingsStore.getInstance(DeviceTrackingG.this).getSelectedDeviceName() + ":" + msg.obj);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds a new spinner dialog that can't be cancelled; hideProgressHandler dismisses it and
	 * nulls the field, and the timeout task checks that field to tell whether a command is still
	 * waiting.
	 */
	private Handler showProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				progressDialog = new ProgressDialog(DeviceTrackingG.this);
				progressDialog.setMessage(getResources().getString(R.string.msg_operating));
			    progressDialog.setCancelable(false);
			    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			     
			    progressDialog.show();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	private Handler hideProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;	
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * what 1 means the device answered the command, and any other value means it did not; both
	 * paths hide the dialog and stop the timeout timer so it can't report a second failure later.
	 */
	private Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				hideProgressHandler.sendEmptyMessage(0);
				
				if (msg.what == 1)
				{
					Toast.makeText(DeviceTrackingG.this, R.string.msg_commandsuccess, 3000).show();
					
					if (timeoutTimer != null)
					{
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}

				}
				else
				{
					// Command failed
		    		Toast.makeText(DeviceTrackingG.this, R.string.msg_commandfailed, 3000).show();
		    		
		    		if (timeoutTimer != null)
					{
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Polls the web service for the device's answer to commandId, sending the TimeZones setting
	 * with it; each poll is a new WebServiceCaller with this activity as its listener.
	 */
	private Handler responsePollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				WebServiceCaller request = new WebServiceCaller(DeviceTrackingG.this, 11, false, "GetResponse");
		        
		        HashMap<String, Object> params = new HashMap<String, Object>();
		        
		        
		        params.put("CommandID", commandId);
			    params.put("TimeZones", SettingsStore.getInstance(DeviceTrackingG.this).getTimeZone());
			    
			    request.addListener(DeviceTrackingG.this);
			    request.startRequestDirect(params);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Redraws everything from deviceInfo on the main thread: it starts a geocode lookup, creates
	 * or moves the marker, rebuilds the info text, redraws the line to the phone, extends the
	 * trail, refreshes the distance and moves the camera as mapMode requires.
	 */
	private Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				geocodeLocation(deviceInfo.latitude, deviceInfo.longitude);
				
				deviceLatLng = new LatLng(deviceInfo.latitude, deviceInfo.longitude);

				// The first position only seeds the trail; a segment is drawn from the next
				// position that differs.
				if (lastTrailLatLng == null)
					lastTrailLatLng = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
				
				// The icon is chosen from the course and the status code; the marker bitmap is the
				// mapmarker layout holding this icon and the device name.
				Drawable directionIcon = getResources().getDrawable(WindDirectionUtils.getWindIconResForMode(Integer.parseInt(deviceInfo.province), deviceInfo.startHour));
	            markerView = getLayoutInflater().inflate(R.layout.mapmarker, null);
	            TextView tv = (TextView) markerView.findViewById(R.id.title);
	            ImageView image = (ImageView) markerView.findViewById(R.id.image);
	            image.setImageDrawable(directionIcon);
	    	    tv.setText(deviceInfo.title);
	            
				String tip = "";
				
					// The status code picks the status word, and the suffix kept in street is
					// appended. Example: the reply status "1-abc" was parsed into startHour 1 and
					// street "abc", which gives the running text followed by " abc". Unknown codes
					// leave tip empty.
					switch(deviceInfo.startHour)
					{
						case 0:
							tip = getResources().getString(R.string.msg_parking) + " " + deviceInfo.street;
            				break;
						case 1:
							tip = getResources().getString(R.string.msg_running) + " " + deviceInfo.street;
            				break;
						case 2:
							tip = getResources().getString(R.string.msg_shutdown) + " " + deviceInfo.street;
            				break;
						case 3:
							tip = getResources().getString(R.string.msg_missemerrency) + " " + deviceInfo.street;
            				break;
						case 4:
							tip = getResources().getString(R.string.tip_overspeed) + " " + deviceInfo.street;
            				break;
						default:
							break;
            			
					}
				// The location source code adds a prefix: 0 gives LBS, 1 GPS, 2 WIFI and anything
				// else a single space.
				switch(deviceInfo.endHour)
				{
					case 0:
						tip = "LBS " + tip + "\n";
        				break;
					case 1:
						tip = "GPS " + tip + "\n";
        				break;
					case 2:
						tip = "WIFI " + tip + "\n";
        				break;
        			default:
						tip = " " + tip + "\n";
						break;
				}
				
				if(deviceInfo.postCode!=null && deviceInfo.postCode.length()>0)
				{
					tip += deviceInfo.postCode + "\n";
				}
				
				// Unit setting: 0 = km, otherwise miles
				if(SettingsStore.getInstance(DeviceTrackingG.this).getVelocityUnit()==0)
					tip += deviceInfo.description + "\n" + getResources().getString(R.string.msg_speed) + ":" + deviceInfo.altitude + "Km/h  " + getResources().getString(R.string.msg_direction) + ":" + getResources().getString(WindDirectionUtils.getWindIconRes(Integer.parseInt(deviceInfo.province)));
				else
					tip += deviceInfo.description + "\n" + getResources().getString(R.string.msg_speed) + ":" + DistanceUtils.kmToMilesText(deviceInfo.altitude) + getResources().getString(R.string.abbreviations_mile) + "  " + getResources().getString(R.string.msg_direction) + ":" + getResources().getString(WindDirectionUtils.getWindIconRes(Integer.parseInt(deviceInfo.province)));
        			
				
				// The stop duration appears only when the device reported it is stopped and stm
				// was present; remark holds whole minutes. Example: 1505 gives 1 day (1505/1440),
				// 1 hour ((1505-1440)/60) and 5 minutes. Hours show whenever days do, even at
				// zero, and minutes always show.
				if (deviceInfo.enabled && deviceInfo.remark != null && deviceInfo.remark.length() > 0)
	        	{
					int day_diff = Integer.parseInt(deviceInfo.remark)/1440;
		        	int hour_diff = (Integer.parseInt(deviceInfo.remark)-day_diff*24*60)/60;
		        	int minute_diff = Integer.parseInt(deviceInfo.remark)-day_diff*24*60-hour_diff*60;
		        	
		        	String dur = getResources().getString(R.string.text_stopduration) + ":";
		        	
		        	if (day_diff > 0)
		        		dur = dur + day_diff + getResources().getString(R.string.value_day);
		        	
		        	if (hour_diff > 0 || day_diff >0)
		        		dur = dur + hour_diff + getResources().getString(R.string.value_hour);
		        	
		        	dur = dur + minute_diff + getResources().getString(R.string.abbreviations_minute);
		        	
		        	tip = tip + "\n" + dur;
	        	}
				
				// Rendered again on every update because the direction icon and the name can
				// change.
				Bitmap bitmap = captureViewBitmap(markerView);
				if(deviceMarker==null)
				{
        			// The horizontal anchor is half the direction icon's width divided by the
        			// whole bitmap's width, so the map point sits under the centre of the icon
        			// rather than the centre of icon plus name. Example: a 40 px icon in a 200 px
        			// bitmap gives 0.1. The info window is anchored at the same x, on the top
        			// edge.
        			deviceMarker = map.addMarker(new MarkerOptions()
			                .position(deviceLatLng)
			                .title(tip)
			                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor((float)directionIcon.getIntrinsicWidth()/2/bitmap.getWidth(), 0.5f)
			                .infoWindowAnchor((float)directionIcon.getIntrinsicWidth()/2/bitmap.getWidth(), 0f));
				}
				else
				{
                    // An existing marker is updated in place, which keeps its info window state.
                    deviceMarker.setPosition(deviceLatLng);
                    deviceMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    deviceMarker.setTitle(tip);
				}

	    	    updateTrackLine();
	    	    addTrailSegment();
	    	    
	    	    updateDistanceText();

				// In mode 2 the camera follows the device on every update, in mode 0 it moves only
				// on the first update, and in mode 1 it is left to the phone location callback.
				if(mapMode==2)
				{
					map.moveCamera(CameraUpdateFactory.newLatLng(deviceLatLng));
				}
				else if(mapMode==0)
				{
					if(firstLoad)
					{
						firstLoad = false;
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng, 13));
				
						deviceMarker.showInfoWindow();
					}
				}
				
				// Showing an open info window again redraws it with the new title.
				if(deviceMarker.isInfoWindowShown())
					deviceMarker.showInfoWindow();


			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * what 1 sends the command with procedure 10, which onResult handles, and any other value uses
	 * procedure 20. onCreate and the refresh button send 0; the stop button sends 1.
	 */
	private Handler requestHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				super.handleMessage(msg);
				
				if(msg.what==1)
					sendCommand(10);
				else
					sendCommand(20);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Turns a view that was never attached to a window into a bitmap: the UNSPECIFIED specs let it
	 * take its natural size, layout places it at that size, and the drawing cache then holds its
	 * pixels. Without measure and layout the view would have zero size.
	 */
	public static Bitmap captureViewBitmap(final View view){
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    view.buildDrawingCache();
	    return view.getDrawingCache();
	}
    /**
     * Sends a CR command for the selected device; the reply comes to onResult under the given
     * procedure number.
     */
    private void sendCommand(int procedure)
    {
    	WebServiceCaller request = new WebServiceCaller(this, procedure, true, "SendCommandByAPP");
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        params.put("SN", "");
        params.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
        params.put("CommandType", "CR");
        params.put("Model", "0");
        params.put("Paramter", "");

	    request.addListener(this);
	    request.startRequest(params);
    }
    
    /**
     * Shows the distance from device to phone, or hides the row when either point is missing, when
     * the phone position has a 0 or -1 coordinate, or when the distance is 3,000,000 m or more. In
     * kilometre mode, values under 1000 m show as whole metres and larger ones as truncated km:
     * 850.7 m shows 850m and 2500 m shows 2km. The mile branch passes kilometres to
     * formatDistance.
     */
    private void updateDistanceText()
    {
    	if(deviceLatLng==null||myLatLng==null||myLatLng.latitude==0||myLatLng.longitude==0||myLatLng.latitude==-1||myLatLng.longitude==-1)
		{
			findViewById(R.id.dinstance).setVisibility(View.GONE);
			return;
		}
		else
			findViewById(R.id.dinstance).setVisibility(View.VISIBLE);
    	
		double distance = distanceMeters(deviceLatLng.latitude, deviceLatLng.longitude, myLatLng.latitude, myLatLng.longitude);
		if(distance<3000000)
		{
			// Unit setting: 0 = km, otherwise miles
			if(SettingsStore.getInstance(this).getVelocityUnit()==0)
			{
				if(distance<1000)
					((TextView)findViewById(R.id.txtDistance)).setText(getResources().getString(R.string.msg_distance) + " " + (int)distance + "m");
				else
					((TextView)findViewById(R.id.txtDistance)).setText(getResources().getString(R.string.msg_distance) + " " + (int)(distance/1000) + "km");
			}
			else
			{
				((TextView)findViewById(R.id.txtDistance)).setText(getResources().getString(R.string.msg_distance) + " " + formatDistance(distance/1000) + "MILE");
			}
		}
		else
		{
			findViewById(R.id.dinstance).setVisibility(View.GONE);
			return;
		}
    }
    
    /**
     * Installs the custom info window adapter and the location and camera listeners, and turns off
     * the built-in zoom and my-location buttons. When both checkSelfPermission calls return nonzero for the
     * fine and the coarse location permission, the method returns before the my-location layer is
     * enabled.
     */
    private void setupMap() {
        map.setInfoWindowAdapter(new MarkerInfoAdapter());
        map.setOnMyLocationChangeListener(this);
        map.setOnCameraChangeListener(this);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without a location permission the my-location layer stays off
            return;
        }
        map.setMyLocationEnabled(true);
    }
    /**
     * Asks the fragment for the map asynchronously; onMapReady fills in map later, so code that
     * runs before then can't use map.
     */
    private void initMapFragment() {
        if (map == null) {
        	mapWrapper = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }
    
    /**
     * Fits the camera around the phone and device positions with 50 px of padding; when only one
     * point is known, the bounds shrink to that point. Returns when neither point is known.
     */
    private void zoomToFit()
    {
    	if(deviceLatLng==null&&myLatLng==null)
    		return;
    	
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	// 把所有点都include进去（LatLng类型）
    	if(myLatLng != null)
    		builder.include(myLatLng);
    	if(deviceLatLng != null)
    		builder.include(deviceLatLng);
    	
    	if(deviceLatLng!=null||myLatLng!=null)
    	{
    		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));  //第二个参数为四周留空宽度
    	}
    }
    
    /**
     * Stores the choice in SettingsStore so onCreate restores it, and shows either the minimised
     * right panel or the command list.
     */
    private void setTrackingMode(boolean bottom)
    {
    	SettingsStore.getInstance(this).setShowTrackingBottom(bottom);
    	
    	if(bottom)
    	{
	    	findViewById(R.id.layRightWinMin).setVisibility(View.GONE);
	    	findViewById(R.id.layCommandList).setVisibility(View.VISIBLE);
    	}
    	else
    	{
	    	findViewById(R.id.layRightWinMin).setVisibility(View.VISIBLE);
	    	findViewById(R.id.layCommandList).setVisibility(View.GONE);
    	}
    }
    
  //send 2 gps point and return distnce in meters
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula with the diameter standing for 2R: D·asin(sqrt(sin²(Δlat/2) + cos
        // lat1·cos lat2·sin²(Δlng/2))). Example: two points one degree of latitude apart on the
        // same meridian give asin(sin 0.5°) ≈ 0.0087266 rad, times 12756274, which is about
        // 111,319 m.
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double sinLat = Math.sin((radLat1 - radLat2) / 2.0);
        double sinLng = Math.sin((lng1 - lng2) * Math.PI / 180.0 / 2.0);
        // 12756274 m is the Earth's diameter
        return 12756274.0 * Math.asin(Math.sqrt(sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng));
    }
    
    /**
     * Looks up a street address off the main thread and hands it to addressHandler. A repeat call
     * with the same coordinates returns at once, so an unchanged position causes no lookup.
     */
    private void geocodeLocation(final double lat, final double lng)
    {
    	
    	if(lastLat == lat && lastLng == lng)
    		return;
    	else
    	{
    		lastLat = lat;
    		lastLng = lng;
    	}

    	if(geocodeNeeded)
    		addressText.setText(SettingsStore.getInstance(DeviceTrackingG.this).getSelectedDeviceName() + ":" + getResources().getString(R.string.text_locating));
    	
    	Thread t = new Thread(new Runnable()
    	{
    		public void run()
    		{
    			Geocoder geoCoder = new Geocoder(DeviceTrackingG.this);
    			
    			try 
    			{
    				// Up to five results are requested, but only the first line of the first
    				// result is shown; an empty list leaves the previous text in place.
    				List<Address> addrs = geoCoder.getFromLocation(lat, lng, 5);
    				
    				if (addrs.size() > 0)
    				{
    					Message m = new Message();
    					m.obj = addrs.get(0).getAddressLine(0);

    					addressHandler.sendMessage(m);
    				}
    			}
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}

    		}
    	});
    	
    	t.start();
    	
    	geocodeNeeded = false;
    }
    
	
    /**
     * Requests the latest position for deviceId in Google map coordinates and in the device's
     * language; the reply arrives in onResult as procedure 0.
     */
    private void requestTracking()
    {
	    WebServiceCaller request = new WebServiceCaller(this, 0, firstFetch, "GetTracking");
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        params.put("DeviceID", deviceId);
	    params.put("Model", 0);
	    params.put("TimeZones", SettingsStore.getInstance(this).getTimeZone());
	    params.put("MapType", "Google");
	    params.put("Language", getResources().getConfiguration().locale.getLanguage());
	        
        request.addListener(this);
	    request.startRequestDirect(params);
	    firstFetch = false;
    }
    
    /**
     * Dispatches replies by procedure: 0 is a tracking reply, 10 a command send and 11 a poll for
     * a command answer.
     */
    @Override
    public void onResult(String type, int procedure, String result)
    {
    	if (procedure == 0)
    	{
    		try 
    		{
    			JSONObject obj = new JSONObject(result);
    			
    			// Maps positionTime, lng, lat, course, speed, isStop, stm, isGPS, status, work,
    			// olat/olng and battery into the record. stm is optional and a failure to read it
    			// is ignored; battery defaults to -1, which hides the battery row.
    			if (obj.getInt("state") == 0)
	        	{
	    			deviceInfo = new TrackRecord();

    				deviceInfo.id = SettingsStore.getInstance(this).getSelectedDevice();
	        		deviceInfo.title = SettingsStore.getInstance(this).getSelectedDeviceName();
		    		deviceInfo.description = obj.getString("positionTime");
		    		deviceInfo.longitude = Double.parseDouble(obj.getString("lng"));
		    		deviceInfo.latitude = Double.parseDouble(obj.getString("lat"));
		    		deviceInfo.province = obj.getString("course");
		    		deviceInfo.altitude = Double.parseDouble(obj.getString("speed"));
		    		deviceInfo.enabled = obj.getInt("isStop")==1;
		    		
		    		try
		    		{
		    			deviceInfo.remark = obj.getString("stm");
		    		}
		    		catch (Exception ex)
		    		{
		    			
		    		}
		    		
	    			
	    			deviceInfo.endHour = obj.getInt("isGPS");
	    			deviceInfo.street = "";
	    			
	    			// status may have the form code-text: "3-abc" gives startHour 3 and street
	    			// "abc", while a plain number is read as the code and street stays empty.
	    			if(obj.getString("status").indexOf("-")>=0)
	    			{
	    				String[] status = obj.getString("status").split("-");
	    				deviceInfo.startHour = Integer.parseInt(status[0]);
	    				if(status.length>1)
	    			    	deviceInfo.street = status[1];
	    			}
	    			else
	    				deviceInfo.startHour = obj.getInt("status");
	    			
	    			if(obj.has("work"))
	    				deviceInfo.postCode = obj.getString("work");
	    			
	    			// The navigation coordinates use olat/olng when present and fall back to
	    			// lat/lng.
	    			if(obj.has("olat"))
	    				deviceInfo.x = Double.parseDouble(obj.getString("olat"));
	    			else
	    				deviceInfo.x = Double.parseDouble(obj.getString("lat"));
	    			
	    			if(obj.has("olng"))
	    				deviceInfo.y = Double.parseDouble(obj.getString("olng"));	    				
	    			else
	    				deviceInfo.y = Double.parseDouble(obj.getString("lng"));
	    				
	    			if(obj.has("battery"))
	    				deviceInfo.level = Integer.parseInt(obj.getString("battery"));	    				
	    			else
	    				deviceInfo.level = -1;
	        	}
    			// Sent for every reply that parses, so a reply with a non-zero state redraws from
    			// the previous deviceInfo.
    			updateHandler.sendEmptyMessage(0);
    		}
    		catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    	else if(procedure == 10)
    	{
    		// Negative codes are rejection reasons, each shown as a toast with no polling; -5 and
    		// -6 share one message. Any other reply is taken as the new command id.
    		if (result.equals("-1"))
    		{
	    		Toast.makeText(this, R.string.msg_devicedisabled, 3000).show();
    		}
	    	else if (result.equals("-2"))
	    	{
	    		Toast.makeText(this, R.string.msg_deviceoffline, 3000).show();
	    	}
	    	else if (result.equals("-3"))
	    	{
	    		Toast.makeText(this, R.string.msg_devicenosupport, 3000).show();
	    	}
	    	else if (result.equals("-4"))
	    	{
	    		Toast.makeText(this, R.string.msg_nouserpermission, 3000).show();
	    	}
	    	else if (result.equals("-5"))
	    	{
	    		Toast.makeText(this, R.string.msg_nocommand, 3000).show();
	    	}
	    	else if (result.equals("-6"))
	    	{
	    		Toast.makeText(this, R.string.msg_nocommand, 3000).show();
	    	}
	    	else
	    	{
	    		// The dialog goes up and the 50-second timer starts before the first poll, so the
	    		// wait still ends if the device never answers.
	    		showProgressHandler.sendEmptyMessage(0);
	    		
	    		if (timeoutTimer != null)
				{
					timeoutTimer.cancel();
					timeoutTimer.purge();
				}
				
				timeoutTimer = new Timer();
				
				timeoutTimer.schedule(new TimerTask()
				{
					@Override
					public void run() 
					{			
						// Looper.prepare lets this timer thread create a Toast. The failure toast
						// shows only while the dialog is still up, which means no answer or error
						// arrived first.
						Looper.prepare();
									
						if (progressDialog != null)
						{
							Toast.makeText(DeviceTrackingG.this, R.string.msg_commandfailed, 3000).show();
							hideProgressHandler.sendEmptyMessage(0);
						}

						timeoutTimer = null;
									
						// Ends the loop once a long toast has had its time, so this thread ends.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						}, 5000);
						Looper.loop();
					}
				}, 1000 * 50);
		    	
	    		commandRetries = 1;
	    		commandId = Integer.parseInt(result);
	    		responsePollHandler.sendEmptyMessage(0);
	    	}
    	}
    	else if (procedure == 11)
    	{
    		try 
    		{
    			JSONObject obj = new JSONObject(result);
    			int state = obj.getInt("state");
    			
    			if (state == 0)
    			{
    				// isResponse 0 means no answer yet: while commandRetries, raised per poll, is below
    				// 3 the code waits 2 seconds and polls again, and otherwise it reports failure
    				// through resultHandler.
    				int isResponse = obj.getInt("isResponse");
    				
    				if (isResponse == 0)
    				{
    					// No reponse yet
    					if (commandRetries++ < 3)
    					{
    						try 
    						{
    							Thread.sleep(1000 * 2);
    						} 
    						catch (InterruptedException e) 
    						{
    							e.printStackTrace();
    						}
    						
    						responsePollHandler.sendEmptyMessage(0);
    					}
    					else
    					{
    						// Response timeout
    						resultHandler.sendEmptyMessage(0);
    					}
    				}
    				else
    				{
    					// Command success
    					resultHandler.sendEmptyMessage(1);
    				}
    			}
    			else
    			{
    				// Any non-zero state ends the wait: the timer is cancelled and the dialog
    				// hidden; 2002 shows the no-privilege toast and every other state the server
    				// error toast.
    				if (state == 2002)
    				{
    					if (timeoutTimer != null)
    					{
    						timeoutTimer.cancel();
    						timeoutTimer.purge();
    					}
    					
    					hideProgressHandler.sendEmptyMessage(0);
    					Toast.makeText(DeviceTrackingG.this, R.string.msg_noprivilege, 3000).show();
    				}
    				else
    				{
    					if (timeoutTimer != null)
        				{
        					timeoutTimer.cancel();
        					timeoutTimer.purge();
        				}
        				
        				hideProgressHandler.sendEmptyMessage(0);
    					Toast.makeText(DeviceTrackingG.this, R.string.msg_servererr, 3000).show();
    				}
    			}
    		}
    		catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    }
	 
	/**
	 * Wires up the buttons, decides whether the stop button shows, sets the first texts, starts
	 * loading the map and sends a first command request; the tracking poll itself starts in
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Setup map
  		setContentView(R.layout.tracking);

  		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
						
					finish();
			 
			}
		});
  		
  		// Refresh forces an immediate tracking request (countdown 1, then one tick), sets the
  		// locating-text and first-fetch flags again, and sends a command request as well.
  		findViewById(R.id.layTrackRefresh).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
						
				firstFetch = true;
				geocodeNeeded = true;
				countdown = 1;
				refreshHandler.sendEmptyMessage(0);
				
				requestHandler.sendEmptyMessage(0);
			 
			}
		});
  		
  		findViewById(R.id.layOpenFence).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				 Intent	i = new Intent(DeviceTrackingG.this, DeviceZone.class);
		         startActivity(i);
			 
			}
		});
  		
  		findViewById(R.id.layHistory).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				 Intent	i = new Intent(DeviceTrackingG.this, DeviceHistory.class);
		         startActivity(i);
			 
			}
		});
  		
  		findViewById(R.id.layMore).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				 Intent	i = new Intent(DeviceTrackingG.this, Setting.class);
		         startActivity(i);
			 
			}
		});
  		
  		findViewById(R.id.layStop).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {						
			    requestHandler.sendEmptyMessage(1);			 
			}
		});
  		
  		findViewById(R.id.layStop).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {						
			    requestHandler.sendEmptyMessage(1);			 
			}
		});
  		
		// Login type 0 reads showDW from the matching entry in Application's device array; other
		// login types read it from SettingsStore. showDw stays 0 when no entry matches or the
		// entry has no showDW.
        if(SettingsStore.getInstance(this).getLoginType() == 0)
  		for(int i = 0; i < Application.getDeviceArray().length(); i++)
		{
			try 
			{
				JSONObject device;
				device = Application.getDeviceArray().getJSONObject(i);
				
				if(SettingsStore.getInstance(this).getSelectedDevice() == device.getInt("id"))
				{
					device.getInt("model");
					
					// showDW decides whether the stop button is shown
					if(device.has("showDW")==true)
						showDw = device.getInt("showDW");
					break;
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
        else
        {
        	SettingsStore.getInstance(this).getSelectedDeviceModel();
        	showDw = SettingsStore.getInstance(this).getSelectedDeviceShowDw();
        }
        
  		
        // layStop is only ever made visible here; when showDw isn't 1 it keeps the visibility set
        // in the layout.
        if(showDw == 1)
			findViewById(R.id.layStop).setVisibility(View.VISIBLE);
  		
		addressText = (TextView) findViewById(R.id.address);
    	addressText.setText(SettingsStore.getInstance(this).getSelectedDeviceName() + ":" + getResources().getString(R.string.text_locating));
    	
	    countdownText = (TextView) findViewById(R.id.countdown);
	    // Runs before any position is known, so it hides the distance row at start.
	    updateDistanceText();
	    
	    modeButton = (Button)findViewById(R.id.btnTrackMode);
		// Cycles the map mode: 0 goes to 1, which follows the phone; 1 goes to 2, which follows
		// the device, but only once deviceInfo exists; anything else goes back to 0. Modes 1 and 2
		// turn off scrolling and remove the connecting line; mode 0 turns scrolling back on, fits
		// both points and redraws the line. From mode 1 with no device data yet, the cycle returns
		// to 0.
		modeButton.setOnClickListener(new View.OnClickListener()
	    {
	    	
			@Override
			public void onClick(View v)
			{
				if (mapMode == 0)
				{
					mapMode = 1;
					modeButton.setBackgroundResource(R.drawable.fun_but_track_pre);
					map.getUiSettings().setScrollGesturesEnabled(false);

	    	    	if(myLatLng!=null)
	    	    	{
	    	    		map.moveCamera(CameraUpdateFactory.newLatLng(myLatLng));
	    	    	}
	    	    	
	    	    	if(trackLine!=null) 
	    	    	{
	    	    		trackLine.remove();
	    	    		trackLine = null;
	    	    	}
				}
				else if(mapMode == 1 && deviceInfo != null)
				{
	    			mapMode = 2;
	    	    	if(deviceLatLng!=null)
	    	    	{
	    	    		map.moveCamera(CameraUpdateFactory.newLatLng(deviceLatLng));
	    	    	}
					map.getUiSettings().setScrollGesturesEnabled(false);

	    	    	mapMode = 2;
					modeButton.setBackgroundResource(R.drawable.fun_but_myposition_pre);
	    	    	
	    	    	if(trackLine!=null) 
	    	    	{
	    	    		trackLine.remove();
	    	    		trackLine = null;
	    	    	}
				}
				else
				{
					mapMode = 0;
					modeButton.setBackgroundResource(R.drawable.fun_but_zoom_pre);
					map.getUiSettings().setScrollGesturesEnabled(true);
					
					zoomToFit();
					updateTrackLine();
				}
			}
	    });
		
		CheckBox satelliteCb = ((CheckBox) findViewById(R.id.satellite));
		satelliteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	    {
      		// Reads the checkbox state and switches between the satellite and the normal map.
      		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
      		{
      			if (((CheckBox)findViewById(R.id.satellite)).isChecked())
      				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
      			else	
      				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		    }
	    });
		
		findViewById(R.id.btnTrackNavi).setOnClickListener(new View.OnClickListener()
	     {
	     	@Override
	     	public void onClick(View v)
	     	{
	     		// Opens an external map app at the navigation coordinates with a geo URI that also
	     		// places a query pin there; nothing happens before the first reply, and the case
	     		// of no app handling the URI is caught.
	     		try 
				{
					if(deviceInfo == null)
						return;
					
		        	LatLng latlng = new LatLng(deviceInfo.x, deviceInfo.y);
		        	String geoUri = "geo:" + latlng.latitude + "," + latlng.longitude + "?q=" + latlng.latitude + "," + latlng.longitude;
		        	Uri mapUri = Uri.parse(geoUri);
		
		        	Intent mapCall = new Intent(android.content.Intent.ACTION_VIEW, mapUri);
		        	startActivity(mapCall);
				} 
	     		catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
	     	}
	     });
		
		findViewById(R.id.zoomIn).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
						
				map.animateCamera(CameraUpdateFactory.zoomIn(), 1000, null);
			 
			}
		});
		
		findViewById(R.id.zoomOut).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
						
				map.animateCamera(CameraUpdateFactory.zoomOut(), 1000, null);
			 
			}
		});
		
		initMapFragment();
		
		requestHandler.sendEmptyMessage(0);
		
		findViewById(R.id.btnCommandList).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {						
			    setTrackingMode(false);			 
			}
		});
		
		findViewById(R.id.layRightWinMin).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {						
			    setTrackingMode(true);			 
			}
		});
		
		// Restores the panel layout saved by setTrackingMode.
		setTrackingMode(SettingsStore.getInstance(this).isShowTrackingBottom());
	}
	
	/**
	 * Renders the device marker's info window from one inflated view reused on every call; the
	 * text comes from the marker title and the battery row from deviceInfo.
	 */
	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
	{
		private final View infoView;

		MarkerInfoAdapter()
		{
			infoView = getLayoutInflater().inflate(R.layout.mapinfo, null);
		}

		private void fillInfo(Marker marker, View view)
		{
			TextView tv = (TextView) view.findViewById(R.id.info_title);
			tv.setText(marker.getTitle());
			
			ImageButton closeBtn = (ImageButton) view.findViewById(R.id.btnCloseMarker);
			closeBtn.setOnTouchListener(new MarkerTouchListener(closeBtn, android.R.color.transparent, android.R.color.transparent) 
			{
				@Override
				protected void onClick(View v, Marker marker)
				{
					deviceMarker.hideInfoWindow();
				}
			});
			
			closeBtn.setVisibility(View.GONE);
			
			
			ImageView levelImg = (ImageView) view.findViewById(R.id.levelImg);
			TextView levelText = (TextView) view.findViewById(R.id.levelText);
			
			// -1 means there is no battery reading and hides the row. Values outside 1..100 return
			// early and leave the row as the previous call left it. Otherwise the icon steps down
			// at 80, 60, 40, 20 and 10: 55 shows level3 and 10 shows level0.
			if(deviceInfo.level==-1)
			{
				levelImg.setVisibility(View.GONE);
				levelText.setVisibility(View.GONE);
			}
			else
			{
				if(deviceInfo.level<=0 || deviceInfo.level>100)
					return;
				
				levelImg.setVisibility(View.VISIBLE);
				levelText.setVisibility(View.VISIBLE);
				levelText.setText(deviceInfo.level + "%");
				
				if (deviceInfo.level > 80)
					levelImg.setImageResource(R.drawable.level5);
				else if (deviceInfo.level > 60)
					levelImg.setImageResource(R.drawable.level4);
				else if (deviceInfo.level > 40)
					levelImg.setImageResource(R.drawable.level3);
				else if (deviceInfo.level > 20)
					levelImg.setImageResource(R.drawable.level2);
				else if (deviceInfo.level > 10)
					levelImg.setImageResource(R.drawable.level1);
				else if (deviceInfo.level > 0)
					levelImg.setImageResource(R.drawable.level0);
			}
		}

		/**
		 * Returning a view here makes Google Maps use it as the whole window frame, so
		 * getInfoContents is not used while this returns non-null; the wrapper is also given the
		 * marker and the view.
		 */
		@Override
		public View getInfoWindow(Marker marker)
		{
			fillInfo(marker, infoView);
			mapWrapper.setMarkerInfo(marker, infoView);
			
			
			return(infoView);
		}

		@Override
		public View getInfoContents(Marker marker)
		{
			fillInfo(marker, infoView);

			return(infoView);
		}
	}

	/**
	 * When both points are known, the old line is always removed, and a new line is drawn only in
	 * mode 0, so in the other modes this call just clears it.
	 */
	public void updateTrackLine ()
	{
		if(deviceLatLng==null||myLatLng==null)
		{
			return;
		}

    	if (trackLine != null)
		{
    		trackLine.remove();
    		trackLine = null;
		}
    	
    	if(mapMode == 0)
    	{
    		int color = Color.rgb(0, 255, 51);
        	PolylineOptions rectOptions = new PolylineOptions()
        		.add(deviceLatLng, myLatLng);
        		
        	trackLine = map.addPolyline(rectOptions.color(color).width(5));
    	}
	}

	/**
	 * Extends the blue trail with a segment from the last trail point to the current device
	 * position, then makes the current position the new end of the trail. Returns without drawing
	 * when the position is unchanged. Segments are never removed, so the trail
	 * grows with every drawn move.
	 */
	public void addTrailSegment ()
	{
		
		if(deviceLatLng==null)
			return;
		
		if(lastTrailLatLng==null)
			return;

		if(lastTrailLatLng.latitude == deviceLatLng.latitude 
			&& lastTrailLatLng.longitude == deviceLatLng.longitude)
		{
			return;
		}
		
		int color = Color.rgb(8, 30, 141);
    	PolylineOptions rectOptions = new PolylineOptions()
    		.add(deviceLatLng, lastTrailLatLng);
    		
		map.addPolyline(rectOptions.color(color).width(5));

		lastTrailLatLng = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
	}
	
	/**
	 * Stores the map, configures it, and gives the wrapper the map together with 29 dp converted
	 * to pixels.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		setupMap();
		mapWrapper.setMap(map, dpToPx(29));
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 29 dp at density 2.0 gives
	 * 58.5, which becomes 58, and at density 1.5 gives 43.5 + 0.5, which becomes 44.
	 */
	public int dpToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

	/**
	 * Stores the phone position, keeps the camera on it in mode 1, and redraws the line and the
	 * distance, which both need this point.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
    	if(mapMode== 1)
		{
    		map.moveCamera(CameraUpdateFactory.newLatLng(myLatLng));
		}
    	
	    updateTrackLine();
	    updateDistanceText();
	}

	/**
	 * Interrupts the ticker so no tracking requests run in the background, then turns off the
	 * my-location layer behind the same check used in setupMap.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (trackingThread != null)
			trackingThread.interrupt();
		if (map != null) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
	                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
			map.setMyLocationEnabled(false);

		}
	}

	/**
	 * Reloads the selected device, forces an immediate request with countdown 1 and one tick, then
	 * starts a thread that posts a tick every second until it is interrupted.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		deviceId = SettingsStore.getInstance(this).getSelectedDevice();
		countdown = 1;

		refreshHandler.sendEmptyMessage(0);

		trackingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						refreshHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		trackingThread.start();

		if (map != null) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
	                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
			map.setMyLocationEnabled(true);
		} 
	}

	/**
	 * Keeps the camera locked in the follow modes: any move away from the followed point snaps
	 * back, and the equality check stops each snap from starting another one. An open info window
	 * is shown again so it is redrawn after the move.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if(mapMode==1&&myLatLng != null)
		{
			if(position.target.latitude != myLatLng.latitude || position.target.longitude != myLatLng.longitude)
			{
				map.moveCamera(CameraUpdateFactory.newLatLng(myLatLng));
			}
		}
		else if(mapMode==2 && deviceLatLng!=null) 
		{
			if(position.target.latitude != deviceLatLng.latitude || position.target.longitude != deviceLatLng.longitude)
			{
				map.moveCamera(CameraUpdateFactory.newLatLng(deviceLatLng));
			}
		}
		
		if(deviceMarker!=null && deviceMarker.isInfoWindowShown())
			deviceMarker.showInfoWindow();
	}

		/**
		 * Kilometre mode truncates the value; otherwise it is converted to miles and truncated.
		 */
		public int formatDistance(double distance)
		{
			try
			{
				// Unit setting: 0 = km, otherwise miles
				if(SettingsStore.getInstance(DeviceTrackingG.this).getVelocityUnit()==0)
				{
					return (int)distance;
				}
				else
				{
					return (int) (distance * 0.6213712);
				}
			}
			catch (Exception ex)
			{
				return (int)distance;
			}
		}
}
